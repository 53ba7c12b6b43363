package com.zennolix.amcompany.applock.ADS;

import android.content.Context;

import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;

public class ManajadorADS {

    /**
     * True when the ad-free time stored under "TiempoSinAnuncios" (the end, in milliseconds since
     * the epoch) has run out or was never set.
     */
    public boolean TimeVideoVencido(Context cont) {
        String fin = new ManejadorGeneral().ConsultarMemoriaInterna(cont, "TiempoSinAnuncios", "0");
        return System.currentTimeMillis() >= Long.parseLong(fin);
    }
}
