/*
 * Fills a ListView with crew mail folders, one row per folder showing its title, a message count
 * phrase and a badge. The badge shows the number of new mails with a highlighted background, or
 * "0" with the plain folder background. setData replaces the whole contents. getView reuses
 * recycled rows through a holder stored in the row's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.lorvenix.flitebook.crewmail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.List;

public class CrewMailAdapter extends ArrayAdapter<CrewMailFolder> {

    public Context mContext;
    public DbAdapter mDbAdapter;

    class CrewMailViewHolder {
        TextView newCountView;
        TextView titleView;
        TextView messageCountView;
    }

    public CrewMailAdapter(Context context) {
        super(context, R.layout.fb__crewmail_overview_item);
        this.mContext = context;
        // The shared DbAdapter instance is opened as soon as the adapter is built.
        mDbAdapter = DbAdapter.getInstance(context);
        mDbAdapter.open();
    }

    public void setData(List<CrewMailFolder> data) {
        clear();
        // A null list leaves the adapter empty after clear.
        if (data != null) {
            for (CrewMailFolder mailbox : data) {
                add(mailbox);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CrewMailViewHolder holder;

        CrewMailFolder crewMailFolder = getItem(position);

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.fb__crewmail_overview_item, parent, false);

            holder = new CrewMailViewHolder();

            holder.newCountView = (TextView) row.findViewById(R.id.foldercount);
            holder.titleView = (TextView) row.findViewById(R.id.mailbox_title);
            holder.messageCountView = (TextView) row.findViewById(R.id.message_count);

            row.setTag(holder);
        } else {
            holder = (CrewMailViewHolder) row.getTag();
        }

        // A recycled row's badge text and background are always overwritten in both branches, so
        // stale values from a previous folder do not remain. For a folder with 12 mails and 3 new,
        // the text becomes the plural form for 12 followed by ", " and the new-count string for 3,
        // and the badge shows "3".
        if (crewMailFolder != null) {
            holder.titleView.setText(crewMailFolder.getFolderTitle());

            holder.messageCountView.setText(mContext.getResources().getQuantityString(R.plurals.crewmail_overview_count, crewMailFolder.getFolderCount(), crewMailFolder.getFolderCount()));

            if (crewMailFolder.getFolderNewCount() > 0) {
                holder.messageCountView.append(", " + mContext.getString(R.string.new_count, crewMailFolder.getFolderNewCount()));
                holder.newCountView.setText("" + crewMailFolder.getFolderNewCount());
                holder.newCountView.setBackgroundResource(R.drawable.fb__ic_email_folder_new);
            } else {
                holder.newCountView.setText("0");
                holder.newCountView.setBackgroundResource(R.drawable.fb__ic_email_folder);
            }
        }

        return row;
    }

    /**
     * There is only one row layout, so every position reports type 0 and any recycled view fits.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

}
