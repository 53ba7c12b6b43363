package com.zennolix.amcompany.applock.Layout.Blockeo;

import com.zennolix.amcompany.applock.R;

/** PIN lock screen, opened when "Configurado" is "P". */
public class ActivityAppLockerPing extends ActivityAPPLockerPatron {
    {
        tipo = "P";
        layout = R.layout.activity_pin;
    }
}
