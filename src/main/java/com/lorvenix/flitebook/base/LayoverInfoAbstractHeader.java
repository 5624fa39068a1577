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
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

/**
 * Expandable list header showing an icon, a title, an expand arrow and a divider; children are
 * SubItem rows.
 */
public class LayoverInfoAbstractHeader<Parent extends IItem & IExpandable, SubItem extends IItem & ISubItem>
        extends AbstractExpandableItem<LayoverInfoAbstractHeader<Parent, SubItem>, LayoverInfoAbstractHeader.ViewHolder, SubItem> {

    private IIcon icon;
    private String title;
    private OnClickListener<LayoverInfoAbstractHeader> mOnClickListener;

    public LayoverInfoAbstractHeader withIcon(IIcon icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LayoverInfoAbstractHeader<Parent, SubItem> withTitle(String title) {
        this.title = title;
        return this;
    }

    public OnClickListener<LayoverInfoAbstractHeader> getOnClickListener() {
        return mOnClickListener;
    }

    public LayoverInfoAbstractHeader<Parent, SubItem> withOnClickListener(OnClickListener<LayoverInfoAbstractHeader> onClickListener) {
        this.mOnClickListener = onClickListener;
        return this;
    }

    @Override
    public OnClickListener<LayoverInfoAbstractHeader<Parent, SubItem>> getOnItemClickListener() {
        // Hands the adapter the internal listener, not mOnClickListener; the internal one animates
        // the header and then forwards to mOnClickListener.
        return onClickListener;
    }

    @Override
    public boolean isSelectable() {
        // Only a null sub-item list makes the header selectable; an empty but non-null list does
        // not.
        return getSubItems() == null;
    }

    /**
     * Binds the title and sets the expand_icon and divider according to the sub items and expanded state.
     */
    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Recycled views may still carry an animation from a click on another item.
        viewHolder.view.clearAnimation();

        // Title is cleared in unbindView, so it must be set on every bind.
        viewHolder.title.setText(title);

        //If the item has subItems (is expandable) we show the expand_icon otherwise we show the divider line
        if (getSubItems() != null && getSubItems().size() != 0) {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.expand_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.expand_icon.setVisibility(View.GONE);
        }

        //Set the expand_icon rotation and divider according to the expanded state
        if (isExpanded()) {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.expand_icon.setRotation(0);
        } else {
            viewHolder.expand_icon.setRotation(180);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default header click listener: animates the expand_icon and divider for expandable items
     * and forwards the click to the listener set via withOnClickListener.
     */
    private final OnClickListener<LayoverInfoAbstractHeader<Parent, SubItem>> onClickListener = new OnClickListener<LayoverInfoAbstractHeader<Parent, SubItem>>() {
        @Override
        public boolean onClick(View v, IAdapter adapter, @NonNull LayoverInfoAbstractHeader item, int position) {
            // Any non-null sub-item list counts as expandable here, even an empty one, unlike
            // bindView.
            boolean consumed = false;
            //If we have subItems we will want to expand or collapse
            if (item.getSubItems() != null) {
                //Rotate the expand_icon and fade the divider in or out depending on the current state
                if (!item.isExpanded()) {
                    Animations.fadeIn(v.findViewById(R.id.divider));
                    ViewCompat.animate(v.findViewById(R.id.expand_icon)).rotation(180).start();
                } else {
                    ViewCompat.animate(v.findViewById(R.id.expand_icon)).rotation(0).start();
                    Animations.fadeOut(v.findViewById(R.id.divider));
                }
                if (mOnClickListener != null) {
                    consumed = !mOnClickListener.onClick(v, adapter, item, position);
                }
            } else { // if there are no subItems to expand or collapse the result depends only on the click listener
                consumed = true;
                if (mOnClickListener != null) {
                    consumed = !mOnClickListener.onClick(v, adapter, item, position);
                }
            }
            // Returns the forwarded listener's result. With no listener it returns true when sub
            // items exist and false otherwise.
            return !consumed;
        }
    };

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__layover_info_header;
    }

    @Override
    public int getType() {
        return R.id.fb__layover_info_header;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        IconicsImageView icon;
        @BindView(R.id.expand_icon)
        IconicsImageView expand_icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.divider)
        View divider;
        protected View view;


        /**
         * The root view is kept so bindView can clear its animation.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }

    /**
     * Clears the arrow's rotate animation so it cannot finish on a reused view.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.title.setText(null);
        holder.expand_icon.clearAnimation();
        ViewCompat.animate(holder.expand_icon).cancel();
    }
}
