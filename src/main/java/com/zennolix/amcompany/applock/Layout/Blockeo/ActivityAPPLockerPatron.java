/*
 * Adds what a lock shown over another app needs to the inherited pattern flow. The parent builds
 * the grid and the OK button, then this class shows the locked app's icon and the stored
 * background. Its Ingresar only checks the code against "Clave" and never stores one. A right code
 * sets "PackegDesb", clears "SonandoAlerta" and stops Servicioalarma. A wrong one sets
 * "SonandoAlerta" and starts Servicioalarma. The PIN lock screen inherits all of this and changes
 * only the type and the layout.
 */
package com.zennolix.amcompany.applock.Layout.Blockeo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennolix.amcompany.applock.APPLocker;
import com.zennolix.amcompany.applock.Manejadores.ImageManejador;
import com.zennolix.amcompany.applock.R;
import com.zennolix.amcompany.applock.ServicioBlock.Servicioalarma;

/**
 * Pattern lock screen that AppsLockService opens over a locked app (extra "packeg"), over the
 * background chosen in Themas. The right code lets the user into that app until they leave it; a
 * wrong one sounds the alarm.
 */
public class ActivityAPPLockerPatron extends APPLocker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's redirect to the PIN screen is skipped here, because getClass() is not
        // APPLocker.
        super.onCreate(savedInstanceState);
        // If the icon can't be loaded, for example because the package isn't installed, the
        // layout's own image stays.
        try {
            ((ImageView) findViewById(R.id.iconoApp)).setImageDrawable(
                    getPackageManager().getApplicationIcon(getIntent().getStringExtra("packeg")));
        } catch (Exception ex) {
        }
        View fondo = findViewById(R.id.fondo);
        // Settings are read from the preferences file named "Themas". When "FondoExterno" is "S",
        // the gallery image saved by ImageManejador is used. Otherwise the stored text is a
        // drawable resource id, and fondo1 is the default.
        if (manejadorGeneral.ConsultarMemoriaInterna("Themas", this, "FondoExterno", "N").equals("S")) {
            fondo.setBackground(Drawable.createFromPath(ImageManejador.ConsultarRutaImage(this)));
        } else {
            fondo.setBackgroundResource(Integer.parseInt(manejadorGeneral.ConsultarMemoriaInterna(
                    "Themas", this, "FondoInternoURL", String.valueOf(R.drawable.fondo1))));
        }
    }

    @Override
    protected void Ingresar(String codigo) {
        // The code is only compared here, so no new code is ever saved, even with "CambiarPass".
        if (CodigoCorrecto(codigo)) {
            manejadorGeneral.GuardarMemoriaVirtual(this, "PackegDesb", "S");
            manejadorGeneral.GuardarMemoriaVirtual(this, "SonandoAlerta", "N");
            stopService(new Intent(this, Servicioalarma.class));
            // No list opens; finishing shows the locked app again.
            finish();
        } else {
            Toast.makeText(this, "Código incorrecto", Toast.LENGTH_SHORT).show();
            // A start command reaches Servicioalarma on each wrong code.
            manejadorGeneral.GuardarMemoriaVirtual(this, "SonandoAlerta", "S");
            startService(new Intent(this, Servicioalarma.class));
        }
    }
}
