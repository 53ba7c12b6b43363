package com.zennolix.amcompany.applock.Layout;

import com.zennolix.amcompany.applock.APPLocker;
import com.zennolix.amcompany.applock.R;

/** PIN screen: sets the PIN ("Configurado" = "P") or asks for it before the list opens. */
public class ActivityAppLockerPin extends APPLocker {
    {
        tipo = "P";
        layout = R.layout.activity_pin;
    }
}
