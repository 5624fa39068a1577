package com.lorvenix.flitebook.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

/**
 * General IconItem
 * <p/>
 * Takes care of binding the data to the ViewHolder
 */
public class IconItem extends AbstractItem<IconItem, IconItem.ViewHolder> {
    /**
     * defines the identifier of the icon
     */
    private String icon;

    /**
     * Default -1. IconSelectFragment always replaces it with a real color before adding items.
     */
    private int color = -1;

    /**
     * creates a new IconItem
     *
     * @param icon   the identifier of the icon
     */
    public IconItem(String icon) {
        this.icon = icon;
    }

    /**
     * get the icon identifier
     *
     * @return the icon identifier
     */
    public String getIcon() {
        return icon;
    }

    /**
     * set the icon as identifier
     *
     * @param icon the identifier of the icon
     * @return this item
     */
    public IconItem withIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Returns this so it can be chained after the constructor, as IconSelectFragment does.
     */
    public IconItem withColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        viewHolder.itemView.getContext();

        //apply icon and color to the drawable of the view
        viewHolder.icon.getIcon().icon(icon);
        // Icon and color are set on every bind because ViewHolders are reused. Without this, a
        // recycled view would keep the previous item's icon or color.
        viewHolder.icon.getIcon().color(color);
    }

    @Override
    public int getType() {
        // FastAdapter's type id for this item. Items with the same type share recycled
        // ViewHolders.
        return R.id.fb__icon_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__icon_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        IconicsImageView icon;

        ViewHolder(View v) {
            super(v);
            // Fills the icon field from v. bindView relies on this having run.
            ButterKnife.bind(this, v);
        }
    }
}
