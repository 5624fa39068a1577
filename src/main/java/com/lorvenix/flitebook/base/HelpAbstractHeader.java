/*
 * Models an expandable header row in a help list built with FastAdapter. Chained with-methods set
 * its icon, title and an optional click listener, and each one returns the same item. When a row
 * is bound, bindView fills in the icon and title and sets the expand arrow and divider from
 * whether sub items exist and whether the header is expanded. Clicks reach the item's own
 * listener, which animates the arrow and divider for a header with sub items and then forwards the
 * click to the listener from withOnClickListener. unbindView clears the title and stops any arrow
 * animation before the row is reused.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.Animations;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISubItem;
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class HelpAbstractHeader<Parent extends IItem & IExpandable, SubItem extends IItem & ISubItem> extends AbstractExpandableItem<HelpAbstractHeader<Parent, SubItem>, HelpAbstractHeader.ViewHolder, SubItem> {
    /**
     * Optional: bindView draws it only when it is non-null.
     */
    private IIcon icon;

    public HelpAbstractHeader withIcon(IIcon icon) {
        this.icon = icon;
        return this;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public HelpAbstractHeader<Parent, SubItem> withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Listener supplied by the caller. It may stay null, and the internal listener below decides
     * the click result in that case.
     */
    private OnClickListener<HelpAbstractHeader> mOnClickListener;

    public OnClickListener<HelpAbstractHeader> getOnClickListener() {
        return mOnClickListener;
    }

    public HelpAbstractHeader<Parent, SubItem> withOnClickListener(OnClickListener<HelpAbstractHeader> onClickListener) {
        this.mOnClickListener = onClickListener;
        return this;
    }

    /**
     * animates the expand icon and divider when a header with sub items is clicked,
     * then forwards the click to the listener set via withOnClickListener
     */
    private final OnClickListener<HelpAbstractHeader<Parent, SubItem>> onClickListener = new OnClickListener<HelpAbstractHeader<Parent, SubItem>>() {
        // isExpanded is read as it stands at the moment of the click. A collapsed header fades the
        // divider in and animates the arrow to 180 degrees, and an expanded one animates the arrow
        // back to 0 and fades the divider out.
        @Override
        public boolean onClick(View v, IAdapter adapter, @NonNull HelpAbstractHeader item, int position) {
            if(item.getSubItems()!=null) {
                if (!item.isExpanded()) {
                    Animations.fadeIn(v.findViewById(R.id.divider));
                    ViewCompat.animate(v.findViewById(R.id.expand_icon)).rotation(180).start();
                } else {
                    ViewCompat.animate(v.findViewById(R.id.expand_icon)).rotation(0).start();
                    Animations.fadeOut(v.findViewById(R.id.divider));
                }
                // With sub items the result is true unless a set listener returns false. Without
                // sub items it is false unless a set listener returns true. Example: with no
                // listener set, a header with sub items yields true and one without yields false.
                return mOnClickListener == null || mOnClickListener.onClick(v, adapter, item, position);
            }else{
                return mOnClickListener != null && mOnClickListener.onClick(v, adapter, item, position);
            }
        }

    };

    /**
     * Hands FastAdapter the internal listener rather than the caller's, so the animations always
     * run before the caller's code.
     */
    @Override
    public com.mikepenz.fastadapter.listeners.OnClickListener<HelpAbstractHeader<Parent, SubItem>> getOnItemClickListener() {
        return onClickListener;
    }

    /**
     * the header is only selectable when it has no sub items
     *
     * @return true if there are no sub items
     */
    @Override
    public boolean isSelectable() {
        // An empty but non-null sub item list still counts as having sub items here, so such a
        // header is not selectable.
        return getSubItems() == null;
    }

    /**
     * binds the data of this item onto the viewHolder
     *
     * @param viewHolder the viewHolder of this item
     */
    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        // Stops any animation left on the root view of a recycled holder before new data is shown.
        // The icon is then drawn at 20 dp in colorPrimaryDark, but only when both the icon view
        // and the icon are non-null.
        viewHolder.view.clearAnimation();

        //bind the basic view parts
        if (viewHolder.icon != null && icon != null)
            viewHolder.icon.setIcon(new IconicsDrawable(viewHolder.itemView.getContext() , icon).colorRes(R.color.colorPrimaryDark).sizeDp(20));
        viewHolder.title.setText(title);

        // A null or empty list hides the arrow and shows the divider. Any sub item shows the arrow
        // and hides the divider.
        if (getSubItems() == null || getSubItems().size() == 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.expand_icon.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.expand_icon.setVisibility(View.VISIBLE);
        }

        //set the expanded state
        if (isExpanded()) {
            // Expanded: the divider is hidden and the arrow is set straight to 0 degrees, without
            // animation.
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.expand_icon.setRotation(0);
        } else {
            // Collapsed: the arrow is set straight to 180 degrees and the divider is shown.
            viewHolder.expand_icon.setRotation(180);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * unbinds the data of this item from the viewHolder
     *
     * @param holder the viewHolder of this item
     */
    @Override
    public void unbindView(ViewHolder holder) {
        // The title is cleared, and both the view animation and any ViewPropertyAnimator rotation
        // started by the click listener are stopped, so a reused holder does not keep turning its
        // arrow.
        super.unbindView(holder);
        holder.title.setText(null);
        holder.expand_icon.clearAnimation();
        ViewCompat.animate(holder.expand_icon).cancel();
    }

    //The viewHolder used for this item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        IconicsImageView icon;
        @BindView(R.id.expand_icon)
        IconicsImageView expand_icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.divider)
        View divider;

        /**
         * Root view of the row, which bindView uses to clear leftover animations.
         */
        protected View view;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through the matching binding class and
            // throws if a required view is missing.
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
        return R.layout.fb__help_header;
    }

    /**
     * the type for this item
     *
     * @return the type
     */
    @Override
    public int getType() {
        // The id resource doubles as the view type, which puts header rows in a separate
        // RecyclerView recycling pool from help item rows, since those use a different id.
        return R.id.fb__help_header;
    }
}
