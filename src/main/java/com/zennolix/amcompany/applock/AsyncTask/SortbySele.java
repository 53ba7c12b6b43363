package com.zennolix.amcompany.applock.AsyncTask;

import com.zennolix.amcompany.applock.Adatadores.Apps;

import java.util.Comparator;

class SortbySele implements Comparator<Apps> {

    // Used for sorting in ascending order of
    // lock icon resource
    public int compare(Apps a, Apps b) {

        return a.block -b.block;
    }
}
