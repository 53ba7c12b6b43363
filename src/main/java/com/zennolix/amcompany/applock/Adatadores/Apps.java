/*
 * Row model for the app list: icon, label, package name, and in block the drawable resource id of
 * the lock or unlock icon shown for the app.
 */
package com.zennolix.amcompany.applock.Adatadores;

import android.graphics.drawable.Drawable;

public class Apps {
    public Drawable icon;
    public String name;
    public int block;
    public String packete;
    /**
     * Index of this row in the adapter's full array; the loader sets -1 and each non-empty filter
     * rewrites it.
     */
    public int posicionOriginal;
    public Apps(Drawable icon, String name, int block, String packete, int posicionOriginal ) {
        this.icon = icon;
        this.name = name;
        this.block = block;
        this.packete = packete;
        this.posicionOriginal=posicionOriginal;
    }
    public Apps(){

    }
    public void setPosicionOriginal(int posicionOriginal){
        this.posicionOriginal = posicionOriginal;
    }

    public int getPosicionOriginal(){
        return posicionOriginal;
    }
}
