/*
 * A FastAdapter item that wraps one CrewMail and chooses between a date-header row and a mail row
 * from the model's status. A status of STATUS_HEADER selects the header type and layout, and any
 * other status selects the mail row. getViewHolder builds the holder class of the chosen subclass,
 * which lets the subclasses cast it in bindView.
 */
package com.lorvenix.flitebook.crewmail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.items.ModelAbstractItem;

import java.util.List;

class CrewMailGenericItem extends ModelAbstractItem<CrewMail, CrewMailGenericItem, CrewMailGenericItem.ViewHolder> {


    CrewMailGenericItem(CrewMail crewMail) {
        super(crewMail);
    }

    @Override
    public int getType() {
        // dirty hack
        if(getModel().getStatus() == CrewMailActivity.STATUS_HEADER) return R.id.fb__crewmail_header;
        else return R.id.fb__crewmail_item;
    }

    @Override
    public int getLayoutRes() {
        // The layout is derived from getType, so the view type and the layout always agree.
        if(getType() == R.id.fb__crewmail_item) return R.layout.fb__crewmail_item;
        else return R.layout.fb__crewmail_header_item;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        // Creating the subclass holders here is what makes the casts in CrewMailItem and
        // CrewMailHeaderItem bindView succeed for the matching type.
        if(getType() == R.id.fb__crewmail_item) {
            return new CrewMailItem.ViewHolder(v);
        } else {
            return new CrewMailHeaderItem.ViewHolder(v);
        }
    }

    //The viewHolder used for this item. This viewHolder is always reused by the RecyclerView so scrolling is blazing fast
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
