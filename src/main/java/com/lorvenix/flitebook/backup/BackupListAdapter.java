/*
 * Feeds a RecyclerView with backup metadata, showing each entry's type, date and size on a card.
 * The adapter keeps the caller's list by reference, so the add and remove methods change that list
 * and notify the view of the single affected position. Taps on a card's options icon reach the
 * listener set with setOnItemClickListener through each ViewHolder.
 */
package com.lorvenix.flitebook.backup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;

public class BackupListAdapter extends RecyclerView.Adapter<BackupListAdapter.ViewHolder> {
    private ArrayList<Metadata> mBackups;
    private BackupListCallbacks mListener;

    public void setOnItemClickListener(BackupListCallbacks listener) {
        mListener = listener;
    }

    public Metadata getItemAtPosition(int position) {
        return mBackups.get(position);
    }

    public void removeItemAtPosition(int position) {
        mBackups.remove(position);
        notifyItemRemoved(position);
    }

    public void addItemAtPosition(int position, Metadata metadata) {
        mBackups.add(position, metadata);
        notifyItemInserted(position);
    }

    public void setBackupList(ArrayList<Metadata> backups) {
        mBackups = backups;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb__backup_file_card, parent, false);
        // The wrapper reads mListener at click time, so a listener set after the holders are
        // created still receives the clicks.
        return new ViewHolder(view, new BackupListCallbacks() {
            @Override
            public void onItemClick(View v, int position) {
                mListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Metadata backup = mBackups.get(position);
        Context context = holder.itemView.getContext();
        // Full and simple backups differ in both label and text color.
        holder.tvFileType.setText(context.getString(backup.isFullBackup() ? R.string.full_backup : R.string.simple_backup));
        holder.tvFileType.setTextColor(ContextCompat.getColor(context, backup.isFullBackup() ?
                R.color.colorPrimaryDark : R.color.colorPrimary));

        String date = DateUtil.getFormattedCET(backup.getFileDate().getMillis(), "dd.MM.yyy HH:mm");
        holder.tvFileDate.setText(date);

        holder.tvFileSize.setText(FileUtils.getHumanReadableFileSize(backup.getFileSize()));
    }

    @Override
    public int getItemCount() {
        // Reports zero until setBackupList supplies a list, so the view can be attached before the
        // data arrives.
        return mBackups != null ? mBackups.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the card's three text views; only the options icon is wired to clicks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvFileType;
        private final TextView tvFileDate;
        private final TextView tvFileSize;

        private final IconicsImageView ibOptions;

        public BackupListCallbacks listener;

        public ViewHolder(View itemView, BackupListCallbacks listener) {
            super(itemView);
            this.listener = listener;
            tvFileType = (TextView) itemView.findViewById(R.id.type);
            tvFileDate = (TextView) itemView.findViewById(R.id.date);
            tvFileSize = (TextView) itemView.findViewById(R.id.size);
            ibOptions = (IconicsImageView) itemView.findViewById(R.id.options);

            ibOptions.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while an update is pending,
            // and that value is passed on as is.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Receives the tapped view and the adapter position of its card.
     */
    public interface BackupListCallbacks {
        void onItemClick(View view, int position);
    }
}
