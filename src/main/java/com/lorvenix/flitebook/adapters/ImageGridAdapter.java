package com.lorvenix.flitebook.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends ArrayAdapter<String> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<String> data;
    private String path;
    private OnItemRemovedListener listener;

    public ImageGridAdapter(Context context, int layoutResourceId, String path,
                            ArrayList<String> data, OnItemRemovedListener listener) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.path = path;
        this.data = data;
        this.listener = listener;
    }

    public interface OnItemRemovedListener {
        public void onItemRemoved(int position);
    }

    public void add(int index, String object) {
        data.add(index, object);
        notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    /**
     * Returns the index of the last entry, so calling add at that index puts the new name just
     * before the current last one. On an empty list it returns -1.
     */
    public int getNextInsertPosition() {
        return data.size() - 1;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation goes through the context cast to Activity, so the adapter must be built
            // with an Activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.deleteBtn = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String filename = data.get(position);

        // Recycled views keep their old visibility, so both branches set it explicitly.
        if (!TextUtils.isEmpty(filename)) {
            holder.image.setVisibility(View.VISIBLE);

            String fullPath = "file://" + path + File.separator + filename;

            GlideApp
                    .with(context)
                    .load(fullPath)
                    .placeholder(R.drawable.fb__progress_animation)
                    .fitCenter()
                    .centerCrop()
                    .into(holder.image);

            holder.deleteBtn.setVisibility(View.VISIBLE);
            // The click handler captures this row's position. Removing that entry shifts later
            // entries down one place before the grid refreshes, and the listener then receives the
            // removed index.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    data.remove(position);
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onItemRemoved(position);
                }
            });
        } else {
            holder.image.setVisibility(View.GONE);
            holder.deleteBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
        private IconicsImageView deleteBtn;
    }

}
