/*
 * Holds one launchable installed app's label, package name and icon; the app-loading task fills
 * these fields, then copies them into Apps rows.
 */
package com.zennolix.amcompany.applock.Adatadores;

import android.graphics.drawable.Drawable;

public class APPInfo {
    public  String  appname  = "";
    public  String  packeName = "";
    public Drawable icon;
    public int block;

    public APPInfo() {
    }

    public APPInfo(String appname, Drawable icon,String packete ) {
        this.appname = appname;
        this.packeName = packete;
        this.icon = icon;
    }

    public void prettyPrint() {
    }
}
