/*
 * Shows one airport as a selectable FastAdapter row. bindView copies the code, city and localized
 * country name of the wrapped Airport into the holder, loads the country flag and reflects the
 * selection state in the checkbox and background color. unbindView clears the text and flag before
 * the holder is reused. CheckBoxClickEvent turns checkbox taps into adapter selection toggles, and
 * the next bind reads that state back through isSelected(). withCheckboxHidden must be called
 * before binding, because the flag is only read inside bindView.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.util.List;

public class AirportSelectItem extends ModelAbstractItem<Airport, AirportSelectItem, AirportSelectItem.ViewHolder> {

    /**
     * True removes the checkbox with GONE, so it takes no layout space. The default false shows
     * it.
     */
    private boolean isCheckboxHidden;

    public AirportSelectItem(Airport airport) {
        super(airport);
    }

    public AirportSelectItem withCheckboxHidden(boolean isCheckboxHidden) {
        this.isCheckboxHidden = isCheckboxHidden;
        return this;
    }

    public boolean isCheckboxHidden() {
        return isCheckboxHidden;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();
        Airport airport = getModel();
        // The locale is read from user data on every bind, so a changed user locale appears the
        // next time the row is bound.
        String language = Flitebook.getUserData(ctx).getLocale();

        // Keeps the airport code on the holder, where getTag returns it.
        holder.setTag(airport.getCode());
        holder.checkBox.setVisibility(isCheckboxHidden ? View.GONE : View.VISIBLE);
        holder.checkBox.setChecked(isSelected());

        // Unselected rows are white and selected rows use list_selected_item, in step with the
        // checked state set just above.
        holder.wrapper.setBackgroundColor(ContextCompat.getColor(ctx, !isSelected() ? R.color.white : R.color.list_selected_item));
        holder.code.setText(airport.getCode());
        holder.name.setText(airport.getCity());
        holder.country.setText(airport.getCountry().getLocalizedName(language));
        GlideApp.with(ctx)
                .load(airport.getCountry().getFlagAsset())
                .into(holder.icon);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.icon.setImageDrawable(null);
        holder.code.setText(null);
        holder.country.setText(null);
        holder.name.setText(null);

    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__airport_select_item;
    }

    @Override
    public int getType() {
        // The item type is taken from a resource id, so every airport row shares one view type and
        // its holders can be recycled between rows.
        return R.id.fb__airport_select_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        RelativeLayout wrapper;

        @BindView(R.id.checkbox)
        CheckBox checkBox;

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.code)
        TextView code;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.country)
        TextView country;

        private String tag;
        protected View rootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

    }

    public static class CheckBoxClickEvent extends ClickEventHook<AirportSelectItem> {

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {

            if (viewHolder instanceof ViewHolder) {
                // Only this item's holder exposes a checkbox. Any other holder type returns null,
                // so no click listener is attached to it.
                return ((ViewHolder) viewHolder).checkBox;
            }
            return null;

        }

        @Override
        public void onClick(View v, int position, FastAdapter<AirportSelectItem> fastAdapter, AirportSelectItem item) {
            // Flips the selection at the tapped position. That new state is what bindView reads
            // through isSelected() for the checkbox and background.
            fastAdapter.toggleSelection(position);
        }
    }


}
