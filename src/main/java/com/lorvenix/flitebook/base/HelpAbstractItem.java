/*
 * Models a child row of an expandable help list that carries a title, an icon and a file name, all
 * set by chained with-methods. When bound it shows the title and re-anchors its divider. Rows not
 * marked last start the divider under the title, and the last row starts it at the parent's left
 * edge. The item is typed as its own sub item type, with Parent as the header it belongs to.
 */
package com.lorvenix.flitebook.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.IClickable;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISubItem;
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;

public class HelpAbstractItem<Parent extends IItem & IExpandable & ISubItem & IClickable> extends AbstractExpandableItem<Parent, HelpAbstractItem.ViewHolder, HelpAbstractItem<Parent>> {
    /**
     * Set through withIsLast. It defaults to false, so a row is treated as not last unless it is
     * marked.
     */
    private boolean isLast;
    public String getFilename() {
        return filename;
    }

    public HelpAbstractItem withFilename(String filename) {
        this.filename = filename;
        return this;
    }

    /**
     * Kept for callers through getFilename; bindView does not use it.
     */
    private String filename;

    public IIcon getIcon() {
        return icon;
    }

    public HelpAbstractItem withIcon(IIcon icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Like filename, the icon is only stored and returned, and bindView does not draw it.
     */
    private IIcon icon;

    public String getTitle() {
        return title;
    }

    public HelpAbstractItem withTitle(String title) {
        this.title = title;
        return this;
    }

    private String title;


    /**
     * binds the data of this item onto the viewHolder
     *
     * @param viewHolder the viewHolder of this item
     */
    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        //bind the basic view parts
        viewHolder.title.setText(title);
        // The cast assumes the divider sits in a RelativeLayout, and any other parent type makes
        // it throw a ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.divider.getLayoutParams();
        // Both alignment rules are removed first because a recycled holder may still carry the
        // rule from a previous item, and keeping it would combine both alignments. removeRule
        // needs API level 17 or later.
        params.removeRule(RelativeLayout.ALIGN_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Example: with isLast false the divider's left edge lines up with the title's left edge.
        // After withIsLast(true) the divider is instead pinned to the parent's left edge, so it
        // spans from the row's start.
        if(!isLast)
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.title);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

    }

    /**
     * unbinds the data of this item from the viewHolder
     *
     * @param holder the viewHolder of this item
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.title.setText(null);
    }

    //The viewHolder used for this item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.divider)
        View divider;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }

    /**
     * return our ViewHolder
     */
    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__help_item;
    }

    /**
     * the type for this item
     *
     * @return the type
     */
    @Override
    public int getType() {
        // Uses a different id from the header type, so the two row kinds are recycled separately.
        return R.id.fb__help_item;
    }

    public boolean isLast() {
        return isLast;
    }

    public HelpAbstractItem withIsLast(boolean isLast) {
        this.isLast = isLast;
        return this;
    }
}
