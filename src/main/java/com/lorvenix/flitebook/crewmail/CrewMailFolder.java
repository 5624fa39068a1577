/*
 * Describes one crew mail folder: its numeric id, display title, an optional link key, and its
 * total and new message counts. It doubles as a FastAdapter item that binds itself to a
 * RecyclerView row. bindView writes the title, a pluralised count phrase and a new-count badge,
 * and colours the box with the accent colour when there are new mails or the primary-dark colour
 * when there are none. unbindView clears the three texts when the row is recycled. ViewHolder
 * looks up the row's views once, from the layout returned by getLayoutRes.
 */
package com.lorvenix.flitebook.crewmail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class CrewMailFolder extends AbstractItem<CrewMailFolder, CrewMailFolder.ViewHolder> {

    private int folderId;
    private String folderTitle;
    private String folderLink;
    private int folderCount;
    private int folderNewCount;

    /**
     * No-argument form leaves the id and counts at 0 and the title and link null.
     */
    public CrewMailFolder() {
    }

    /**
     * The counts are not set here and start at 0. The activity's folder table passes null as the
     * link for the drafts and outbox folders.
     */
    public CrewMailFolder(int id, String title, String link) {
        this.folderId = id;
        this.folderTitle = title;
        this.folderLink = link;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public String getFolderLink() {
        return folderLink;
    }

    public void setFolderLink(String folderLink) {
        this.folderLink = folderLink;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public int getFolderNewCount() {
        return folderNewCount;
    }

    public void setFolderNewCount(int folderNewCount) {
        this.folderNewCount = folderNewCount;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        //get the context
        Context ctx = viewHolder.itemView.getContext();

        //set the text for the name
        viewHolder.tvTitle.setText(getFolderTitle());
        //set the text for the message count
        viewHolder.tvMessageCount.setText(ctx.getResources().getQuantityString(R.plurals.crewmail_overview_count, getFolderCount(), getFolderCount()));

        // Both branches set the badge text and background, so a reused holder never keeps the
        // previous folder's highlight. For example, a new count of 4 shows "4" on the accent
        // colour, while a new count of 0 shows "0" on primary-dark.
        if (getFolderNewCount() > 0) {
            viewHolder.tvMessageCount.append(", " + ctx.getString(R.string.new_count, getFolderNewCount()));
            viewHolder.tvNewCount.setText("" + getFolderNewCount());
            viewHolder.llBox.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorAccent));
        } else {
            viewHolder.tvNewCount.setText("0");
            viewHolder.llBox.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        // Only the texts are cleared here; the box colour is reset by the next bindView.
        super.unbindView(holder);
        holder.tvNewCount.setText(null);
        holder.tvTitle.setText(null);
        holder.tvMessageCount.setText(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__crewmail_overview_item;
    }

    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    @Override
    public int getType() {
        return R.id.fb__crewmail_folder;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvMessageCount;
        private TextView tvNewCount;
        private LinearLayout llBox;

        /**
         * All four views must exist in the layout, because the casts and later setText calls
         * assume each lookup found its view.
         */
        public ViewHolder(View view) {
            super(view);

            this.llBox = (LinearLayout) view.findViewById(R.id.box);
            this.tvNewCount = (TextView) view.findViewById(R.id.foldercount);
            this.tvTitle = (TextView) view.findViewById(R.id.mailbox_title);
            this.tvMessageCount = (TextView) view.findViewById(R.id.message_count);
        }
    }
}
