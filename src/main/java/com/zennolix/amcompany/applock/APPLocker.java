package com.zennolix.amcompany.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.amcompany.applock.Layout.ActivityAppLockerPin;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;

/**
 * Launcher activity and pattern screen. With the extra "CambiarPass" = "S", or while no lock is set
 * ("Configurado" is ""), the code entered becomes the new lock; otherwise the list opens only when
 * the code matches. The pattern is the order in which the nine buttons are tapped. The PIN screen
 * and the lock screens are built on this one.
 */
public class APPLocker extends AppCompatActivity {
    protected ManejadorGeneral manejadorGeneral = new ManejadorGeneral();
    /** The value of "Configurado" for this kind of code: "S" pattern, "P" PIN. */
    protected String tipo = "S";
    protected int layout = R.layout.activity_patron;
    protected TextView textoCodigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getClass() == APPLocker.class && !Cambiando() && Configurado().equals("P")) {
            startActivity(new Intent(this, ActivityAppLockerPin.class));
            finish();
            return;
        }
        setContentView(layout);
        textoCodigo = findViewById(R.id.textoCodigo);
        GridLayout grid = findViewById(R.id.grid);
        for (int i = 1; grid != null && i <= 9; i++) {
            Button punto = new Button(this);
            punto.setText(String.valueOf(i));
            punto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textoCodigo.append(((Button) v).getText());
                }
            });
            grid.addView(punto);
        }
        findViewById(R.id.botonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codigo = textoCodigo.getText().toString();
                textoCodigo.setText("");
                if (codigo.isEmpty()) {
                    Toast.makeText(APPLocker.this, "Ingrese el código", Toast.LENGTH_SHORT).show();
                } else {
                    Ingresar(codigo);
                }
            }
        });
    }

    protected boolean Cambiando() {
        return "S".equals(getIntent().getStringExtra("CambiarPass"));
    }

    protected String Configurado() {
        return manejadorGeneral.ConsultarMemoriaInterna(this, "Configurado", "");
    }

    protected boolean CodigoCorrecto(String codigo) {
        return codigo.equals(manejadorGeneral.ConsultarMemoriaInterna(this, "Clave", ""));
    }

    protected void Ingresar(String codigo) {
        if (Cambiando() || Configurado().equals("")) {
            manejadorGeneral.GuardarMemoriaVirtual(this, "Clave", codigo);
            manejadorGeneral.GuardarMemoriaVirtual(this, "Configurado", tipo);
        } else if (!CodigoCorrecto(codigo)) {
            Toast.makeText(this, "Código incorrecto", Toast.LENGTH_SHORT).show();
            return;
        }
        // After a change the screen goes back to where the change started.
        if (!Cambiando()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
