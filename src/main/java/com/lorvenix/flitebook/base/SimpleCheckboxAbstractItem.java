/*
 * Builds a generic FastAdapter row with a title, an optional description and a checkbox, set up
 * with chained with... calls before the item is added. bindView shows selection through the
 * background colour and the checkbox, and CheckBoxClickEvent sends checkbox taps to the adapter's
 * selection toggle. The box is ticked only when the item is selected and isCheckboxChecked is also
 * true, so turning that flag off keeps the box empty even on a highlighted row.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.util.List;

public class SimpleCheckboxAbstractItem extends AbstractItem<SimpleCheckboxAbstractItem, SimpleCheckboxAbstractItem.ViewHolder> {

    private String id;
    private String title;
    private String description;
    private boolean isCheckboxHidden;
    /**
     * Defaults to true, so by default the checkbox simply follows selection.
     */
    private boolean isCheckboxChecked = true;

    public SimpleCheckboxAbstractItem withId(String id) {
        this.id = id;
        return this;
    }

    public SimpleCheckboxAbstractItem withTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleCheckboxAbstractItem withDescription(String description) {
        this.description = description;
        return this;
    }

    public SimpleCheckboxAbstractItem withCheckboxHidden(boolean checkboxHidden) {
        this.isCheckboxHidden = checkboxHidden;
        return this;
    }

    public SimpleCheckboxAbstractItem withCheckboxChecked(boolean checkboxChecked) {
        this.isCheckboxChecked = checkboxChecked;
        return this;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isCheckboxChecked() {
        return this.isCheckboxChecked;
    }

    public boolean isCheckboxHidden() {
        return this.isCheckboxHidden;
    }

    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // The colour is set on every bind because holders are reused; selected rows get
        // list_selected_item, others white.
        holder.wrapper.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), !this.isSelected() ? R.color.white : R.color.list_selected_item));
        holder.checkBox.setVisibility(this.isCheckboxHidden() ? View.GONE : View.VISIBLE);
        // Non-short-circuit & on two booleans: true only if both are true. For example, selected
        // with isCheckboxChecked false gives an empty box on a highlighted row.
        holder.checkBox.setChecked(this.isSelected() & this.isCheckboxChecked);
        holder.title.setText(this.title);
        // A null or empty description sets the view to GONE, so no blank line is left under the
        // title.
        if(!TextUtils.isEmpty(this.description)) {
            holder.description.setText(this.description);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }

    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.title.setText(null);
        holder.description.setText(null);
        // Hiding the description here, together with showing or hiding it on bind, keeps a
        // recycled holder from showing an old description.
        holder.description.setVisibility(View.GONE);
    }

    public int getType() {
        // FastAdapter uses this type id to reuse holders built from the same layout.
        return R.id.fb__simple_checkbox_item;
    }

    public int getLayoutRes() {
        return R.layout.fb__simple_checkbox_item;
    }

    public SimpleCheckboxAbstractItem.ViewHolder getViewHolder(View v) {
        return new SimpleCheckboxAbstractItem.ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wrapper)
        LinearLayout wrapper;
        @BindView(R.id.checkbox)
        public CheckBox checkBox;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        protected View rootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.rootView = view;
        }
    }

    /**
     * Sends taps on the checkbox to toggleSelection at that position, so bindView then reads the
     * new selected state. Other holder types get null from onBind and so get no hook.
     */
    public static class CheckBoxClickEvent extends ClickEventHook<SimpleCheckboxAbstractItem> {

        @Override
        public void onClick(View v, int position, FastAdapter<SimpleCheckboxAbstractItem> fastAdapter, SimpleCheckboxAbstractItem item) {
            fastAdapter.toggleSelection(position);
        }

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolder) {
                return ((ViewHolder) viewHolder).checkBox;
            }
            return null;
        }
    }
}
