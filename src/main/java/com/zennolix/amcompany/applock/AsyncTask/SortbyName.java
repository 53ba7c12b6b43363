package com.zennolix.amcompany.applock.AsyncTask;

import com.zennolix.amcompany.applock.Adatadores.Apps;

import java.util.Comparator;

class SortbyName implements Comparator<Apps> {

    // Used for sorting in ascending order of
    // app name
    public int compare(Apps a, Apps b) {

        return a.name.compareTo(b.name);
    }
}
