package com.zennolix.amcompany.applock.Manejadores;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Store of the app's settings in SharedPreferences: the forms without a file name use the app's
 * default file, the others the named file.
 */
public class ManejadorGeneral {

    public String ConsultarMemoriaInterna(Context cont, String clave, String defecto) {
        return ConsultarMemoriaInterna(cont.getPackageName() + "_preferences", cont, clave, defecto);
    }

    public void GuardarMemoriaVirtual(Context cont, String clave, String valor) {
        GuardarMemoriaVirtual(cont.getPackageName() + "_preferences", cont, clave, valor);
    }

    public String ConsultarMemoriaInterna(String archivo, Context cont, String clave, String defecto) {
        return cont.getSharedPreferences(archivo, Context.MODE_PRIVATE).getString(clave, defecto);
    }

    public void GuardarMemoriaVirtual(String archivo, Context cont, String clave, String valor) {
        cont.getSharedPreferences(archivo, Context.MODE_PRIVATE).edit().putString(clave, valor).commit();
    }

    /**
     * Returns true when READ_EXTERNAL_STORAGE had to be asked for (request code 0), false when it
     * is already granted.
     */
    public boolean VerificarSolicitarPermisos(Context cont, Activity activity) {
        if (ContextCompat.checkSelfPermission(cont, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        return true;
    }
}
