/*
 * Backs a ListView of Apps rows and filters them by text. The constructor points both apps1 (the
 * visible rows) and appsTodos (the full set) at the same array. getCount and getView read only
 * apps1, so Filtrar narrows the display by swapping in a new array of matches and calling
 * notifyDataSetChanged. appsTodos stays the source for every later filter. Rows are recycled by
 * keeping an AppsHolder in each view's tag.
 */
package com.zennolix.amcompany.applock.Adatadores;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.amcompany.applock.R;
import com.google.android.gms.common.util.ArrayUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends ArrayAdapter<Apps> {
    Context cont;
    int layouResoulseID;
    public Apps[] apps1 = null;
    public Apps[] appsTodos = null;
    static class AppsHolder
    {
        ImageView imageIcono;
        ImageView imageBlock;
        TextView textAppName;
        TextView packet;
    }
    public AppsAdapter(Context cont, int layoutResourceID, Apps[] Apps1)
    {
        super(cont, layoutResourceID, Apps1);
        this.cont = cont;
        this.layouResoulseID= layoutResourceID;
        this.apps1 = Apps1;
        this.appsTodos = Apps1;
    }

    @Override
    public int getCount() {
        // Counts apps1 rather than the superclass's list, so the row count follows the current
        // filter.
        return apps1.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View row = view;
        AppsHolder holder = null;

        // Child views are looked up only for a newly inflated row; a recycled row already carries
        // its holder in the tag.
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)cont).getLayoutInflater();
            row = inflater.inflate(layouResoulseID, parent, false);

            holder = new AppsHolder();
            holder.imageIcono = row.findViewById(R.id.imageViewIcon);
            holder.imageBlock = row.findViewById(R.id.imageViewLock);
            holder.textAppName = row.findViewById(R.id.textViewAppName);
            holder.packet = row.findViewById(R.id.packet);
            row.setTag(holder);
        } else {
            holder = (AppsHolder)row.getTag();
        }

        Apps app1 = apps1[position];
        holder.textAppName.setText(app1.name);
        holder.packet.setText(app1.packete);
        // block is a drawable resource id, not a URL, so Picasso loads a local resource; if that
        // throws, the same id is set directly on the ImageView.
        try {
            holder.imageIcono.setImageDrawable(app1.icon);
            Picasso.get().load(app1.block).into(holder.imageBlock);
        }
        catch (Exception e){
            holder.imageBlock.setImageResource(app1.block);
        }
        return row;
    }

    public void Filtrar(String prefijo) {

        try{
            List<Apps> appsFiltradas = new ArrayList<>();

            int position = 0;
            ArrayUtils.removeAll(apps1,new Apps[0]);
            // An empty prefix restores the full set. Otherwise the match is a case-insensitive
            // substring test, not a prefix test: "ap" matches both "Maps" and "Apple".
            if (prefijo.length() == 0) {
                apps1 = appsTodos;
            } else {
                for (Apps item : appsTodos) {
                    // Stores each item's index in appsTodos so a filtered row can be traced back
                    // to the full array; position advances once per item, matched or not.
                    appsTodos[position].setPosicionOriginal(position);
                    if (item.name.toLowerCase().contains(prefijo.toLowerCase())) {
                        appsFiltradas.add(item);
                    }

                    position = position + 1;
                }
                apps1 = new Apps[appsFiltradas.size()];
                apps1 = appsFiltradas.toArray(apps1);
            }
            notifyDataSetChanged();
        }catch (Exception ax){
            Log.e("am-company23",ax.getMessage());

        }



    }
}
