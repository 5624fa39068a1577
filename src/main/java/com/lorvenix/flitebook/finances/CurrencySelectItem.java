/*
 * FastAdapter creates a ViewHolder for each row view and calls bindView with the item's Currency
 * model, then calls unbindView when the row is recycled. Selection is held by the adapter: the
 * checkbox hook toggles it, and bindView reads isSelected for both the background colour and the
 * check mark, so the two show the same state.
 */
package com.lorvenix.flitebook.finances;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.util.List;

/**
 * One row of the currency selection dialog: flag, code, localized name and, in multi select, a
 * checkbox that follows the adapter's selection.
 */
public class CurrencySelectItem extends ModelAbstractItem<Currency, CurrencySelectItem, CurrencySelectItem.ViewHolder> {

    /**
     * False by default, so the checkbox shows unless withCheckboxHidden(true) is called before the
     * row is bound.
     */
    private boolean isCheckboxHidden;

    public CurrencySelectItem(Currency currency) {
        super(currency);
    }

    public CurrencySelectItem withCheckboxHidden(boolean checkboxHidden) {
        this.isCheckboxHidden = checkboxHidden;
        return this;
    }

    public boolean isCheckboxHidden() {
        return isCheckboxHidden;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context context = holder.itemView.getContext();
        Currency currency = getModel();

        // Both branches set a colour, so a recycled row cannot keep the highlight of the row it
        // showed before.
        holder.wrapper.setBackgroundColor(ContextCompat.getColor(context,
                isSelected() ? R.color.list_selected_item : R.color.white));

        holder.checkBox.setVisibility(isCheckboxHidden ? View.GONE : View.VISIBLE);
        // The check is set even when the box is hidden, so it stays in step with the selection.
        holder.checkBox.setChecked(isSelected());

        holder.tvCode.setText(currency.getCode());
        // The name follows the locale stored in the user data from Flitebook.getUserData.
        holder.tvTitle.setText(currency.getLocalizedName(Flitebook.getUserData(context).getLocale()));

        // A currency without a known flag keeps an empty image.
        String flag = currency.getFlag(true);
        if (!TextUtils.isEmpty(flag)) {
            // dontAnimate shows the flag at once, without a fade-in as rows scroll in.
            GlideApp.with(context)
                    .load(Uri.parse(flag))
                    .dontAnimate()
                    .into(holder.ivFlag);
        }
    }

    /**
     * Resets the row so a recycled holder shows nothing of the previous currency.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.tvCode.setText(null);
        holder.tvTitle.setText(null);
        holder.ivFlag.setImageDrawable(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__currency_select_item;
    }

    @Override
    public int getType() {
        // This id also serves as the view type, so these holders are reused only for other
        // CurrencySelectItem rows.
        return R.id.fb__currency_select_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wrapper)
        View wrapper;
        @BindView(R.id.checkbox)
        public CheckBox checkBox;
        @BindView(R.id.flag)
        ImageView ivFlag;
        @BindView(R.id.code)
        TextView tvCode;
        @BindView(R.id.title)
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields right away, so the first bindView call can use them.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A tap on the checkbox toggles the adapter's selection for the row; bindView then shows the
     * new state.
     */
    public static class CheckBoxClickEvent extends ClickEventHook<CurrencySelectItem> {

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Any other holder in the same adapter gets null, which leaves it without this click
            // hook.
            if (viewHolder instanceof ViewHolder) {
                return ((ViewHolder) viewHolder).checkBox;
            }
            return null;
        }

        @Override
        public void onClick(View v, int position, FastAdapter<CurrencySelectItem> fastAdapter, CurrencySelectItem item) {
            fastAdapter.toggleSelection(position);
        }
    }
}
