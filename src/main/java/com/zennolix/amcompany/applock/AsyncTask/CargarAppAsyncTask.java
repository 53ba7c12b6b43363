/*
 * Loads the launchable installed apps off the UI thread and shows them in a ListView. onPreExecute
 * shows the progress bar. doInBackground builds Apps rows, choosing a lock or unlock icon from a
 * stored per-package flag, and publishes the resulting AppsAdapter through the static
 * MainActivity.adapter. onPostExecute hides the bar, attaches that adapter and stretches the
 * ListView to fit every row. The static field is the only hand-off between the background step and
 * the UI step.
 */
package com.zennolix.amcompany.applock.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zennolix.amcompany.applock.Adatadores.APPInfo;
import com.zennolix.amcompany.applock.Adatadores.Apps;
import com.zennolix.amcompany.applock.Adatadores.AppsAdapter;
import com.zennolix.amcompany.applock.MainActivity;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;
import com.zennolix.amcompany.applock.R;

import java.util.ArrayList;

public class CargarAppAsyncTask extends AsyncTask<Void, Void, Void> {


    private ProgressDialog progressDialog;
    Context cont;
    ProgressBar bar;
    ListView listAPP;
    ManejadorGeneral manejadorG;
    public CargarAppAsyncTask(Context cont, ProgressBar bar, ListView listAPP) {
        this.cont = cont;
        this.bar = bar;
        this.listAPP = listAPP;
        manejadorG = new ManejadorGeneral();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        bar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);


        try {
            bar.setVisibility(View.INVISIBLE);
            listAPP.setAdapter(MainActivity.adapter);

            setListViewHeightBasedOnChildren(listAPP);
        }catch (Exception ax){
            Log.e("am_company","error2: " + ax.getMessage());
        }

    }

    @Override
    protected Void doInBackground(Void... params) {

        LlenarList();



        return null;
    }

    /**
     * The stored value for each package defaults to "0", and only "1" counts as locked and gets
     * toolbar_lock; any other value gets toolbar_unlock. posicionOriginal starts at -1.
     */
    public void LlenarList(){
        try{
            ArrayList<APPInfo> appsInstaladas =   getInstalledApps();
            Apps[] appss = new Apps[appsInstaladas.size()] ;
            APPInfo individual;

            int cantidad = appsInstaladas.size();
            for(int px=0;px<cantidad;px++){
                individual = appsInstaladas.get(px);
                String bloq = manejadorG.ConsultarMemoriaInterna(cont, individual.packeName, "0");
                if (bloq.equals("1")) {
                  appss[px] = new Apps(individual.icon,individual.appname, R.drawable.toolbar_lock,individual.packeName,-1);
                } else {
                    appss[px] = new Apps(individual.icon,individual.appname, R.drawable.toolbar_unlock,individual.packeName,-1);
                }
            }
            MainActivity.adapter = new AppsAdapter(cont, R.layout.list_view_row, appss);
            // Two passes: by name, then by block resource id. The second pass decides the final
            // order by grouping rows by icon id. ArrayAdapter.sort relies on the stable
            // Collections.sort, so names stay in order within each group. The name compare is
            // case-sensitive, so "Zoom" sorts before "apps".
            MainActivity.adapter.sort(new SortbyName());
            MainActivity.adapter.sort(new SortbySele());
        }catch (Exception ax){
            Log.e("am_company","Error :" + ax.getMessage());
        }
    }

    /**
     * Keeps only packages that have a launch intent, meaning apps that can be opened from a
     * launcher. It drops every package that BuscarPaEnList flags.
     */
    private ArrayList<APPInfo> getInstalledApps() {

        ArrayList<APPInfo> appList = new ArrayList<APPInfo>();
        PackageManager pm = cont.getPackageManager();

        for (ApplicationInfo packageInfo : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {

                APPInfo appInfo = new APPInfo();


                if(!BuscarPaEnList(packageInfo.packageName)) {
                    appInfo.appname = packageInfo.loadLabel(pm).toString();
                    appInfo.packeName = packageInfo.packageName;
                    appInfo.icon = packageInfo.loadIcon(pm);
                    appList.add(appInfo);
                }

            }

        }
        return appList;
    }

    /**
     * Returns true for a fixed set of package names, among them this app's own package and the
     * system settings app; getInstalledApps leaves those out.
     */
    private boolean BuscarPaEnList(String paquete){
        if (paquete.equals("com.zennolix.amcompany.applock")) {
            return true;
        }else if (paquete.equals("com.android.settings")) {
            return true;
        } else if (paquete.equals("com.whatsapp")) {
            return true;
        } else if (paquete.equals("com.facebook.katana")) {
            return true;
        } else if (paquete.equals("com.sec.android.gallery3d")) {
            return true;
        } else if (paquete.equals("com.amcompany.callrecords")) {
            return true;
        } else if (paquete.equals("com.google.android.apps.photos")) {
            return true;
        }

        return false;
    }


    /**
     * Makes the ListView tall enough to show all rows at once. Each row is built and measured with
     * unspecified constraints (measure(0, 0)), the heights are summed, and one divider is added
     * between each pair of rows. For example, 3 rows of 120 px with a 2 px divider give 360 + 4 =
     * 364.
     */
    public static  void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int cant = listAdapter.getCount();
        for (int i = 0; i < cant; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (cant - 1));
        listView.setLayoutParams(params);
    }
}
