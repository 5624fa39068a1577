/*
 * Adapts a list of ProfileItem into rows that each show an optional icon, a title and a coloured
 * value. The caller's ArrayList is handed to ArrayAdapter and also kept here, so add, getData and
 * getView all work on that same list. Inflated rows are recycled, with a ViewHolder stored in each
 * row's tag so the child views are looked up only once.
 */
package com.lorvenix.flitebook.user;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvenix.flitebook.R;

import java.util.ArrayList;

public class ProfileGridAdapter extends ArrayAdapter<ProfileItem> {
    /**
     * Must be an Activity, because getView casts it to obtain the layout inflater.
     */
    private Context context;
    private int layoutResourceId;
    private ArrayList<ProfileItem> data;


    public ProfileGridAdapter(Context context, int layoutResourceId, ArrayList<ProfileItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public void add(ProfileItem object) {
        data.add(object);
        this.notifyDataSetChanged();
    }

    public ArrayList<ProfileItem> getData() {
        return data;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // Only a row with no recycled view is inflated and gets a new holder; a recycled row
        // reuses the holder from its tag.
        if (row == null) {
            LayoutInflater inflater =
                    ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) row.findViewById(R.id.icon);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.value = (TextView) row.findViewById(R.id.value);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ProfileItem item = data.get(position);
        // An iconId of -1, the ProfileItem default, hides the icon. Visibility is set in both
        // branches because a recycled row may still show the previous item's state.
        if(item.getIconId() > -1) {
            holder.icon.setImageResource(item.getIconId());
            holder.icon.setVisibility(View.VISIBLE);
        }
        else
            holder.icon.setVisibility(View.GONE);

        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());
        // getColor holds a colour resource id, which is resolved to an actual colour here.
        holder.value.setTextColor(ContextCompat.getColor(context, item.getColor()));

        return row;
    }

    private class ViewHolder {
        private ImageView icon;

        private TextView title;
        private TextView value;
    }


}
