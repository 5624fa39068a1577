/*
 * A list row that shows a single date above a group of crew mails. It always reports the header
 * type, whatever the model's status, so the inherited getViewHolder creates this class's holder.
 * bindView converts the model timestamp with DateUtil and writes a two-digit day, the full month
 * name and a four-digit year in the device locale. unbindView clears that text.
 */
package com.lorvenix.flitebook.crewmail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.DateUtil;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class CrewMailHeaderItem extends CrewMailGenericItem {

    public CrewMailHeaderItem(CrewMail crewMail) {
        super(crewMail);
    }

    @Override
    public void bindView(CrewMailGenericItem.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();
        // This cast holds because getType is fixed to the header id, and the inherited
        // getViewHolder builds CrewMailHeaderItem.ViewHolder for that id.
        CrewMailHeaderItem.ViewHolder headerholder = (CrewMailHeaderItem.ViewHolder)holder;
        DateTime crewMailDate = DateUtil.getFlightlogDate(getModel().getTimestamp());
        headerholder.dateView.setText(crewMailDate.toString("dd. MMMM yyyy", Locale.getDefault()));
    }

    @Override
    public void unbindView(CrewMailGenericItem.ViewHolder holder) {
        super.unbindView(holder);
        ((CrewMailHeaderItem.ViewHolder)holder).dateView.setText(null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__crewmail_header_item;
    }

    @Override
    public int getType() {
        return R.id.fb__crewmail_header;
    }

    //The viewHolder used for this item. This viewHolder is always reused by the RecyclerView so scrolling is blazing fast
    protected static class ViewHolder extends CrewMailGenericItem.ViewHolder {
        TextView dateView;
        private Context context;

        public ViewHolder(View view) {
            super(view);

            // The date TextView is looked up once when the holder is built, not on every bind.
            this.context = view.getContext();
            this.dateView = (TextView) view.findViewById(R.id.date);
        }
    }
}
