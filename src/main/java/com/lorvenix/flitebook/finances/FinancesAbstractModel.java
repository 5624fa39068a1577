/*
 * Wraps a FinanceItem as a FastAdapter list item that renders either a header row with only a
 * title or a transaction row. A transaction row shows date, location code, currency flag, checked
 * and attachment markers, a foreign amount with its rate, and the amount in the base currency.
 * getType picks both the layout and how the holder binds its views. A header holder has only
 * tvTitle set, so bindView and unbindView stop after the title for headers. CheckboxClickEvent
 * flips an item's checked state and has the adapter rebind that row.
 */
package com.lorvenix.flitebook.finances;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import org.joda.time.DateTime;

public class FinancesAbstractModel extends ModelAbstractItem<FinanceItem, FinancesAbstractModel, FinancesAbstractModel.ViewHolder> {

    /**
     * Read once per item in the constructor, so an item keeps the base currency that was set when
     * it was built.
     */
    private final Currency baseCurrency;

    public FinancesAbstractModel(Context context, FinanceItem model) {
        super(model);
        // Falls back to "EUR" when no base currency preference is stored.
        String baseCurrencyId = PreferenceHelper.getInstance(context).getString(context.getString(R.string.pref_base_currency), "EUR");
        Currency base = DbAdapter.getInstance(context).getCurrencyById(baseCurrencyId);
        // The currency table holds no row for currencies taken from the public data.
        baseCurrency = base != null ? base : new Currency(baseCurrencyId);
    }

    @Override
    public int getType() {
        // Any model type other than TYPE_HEADER is treated as a transaction row.
        return getModel().getType() != FinancesFragment.TYPE_HEADER ? R.id.fb__finance_item : R.id.fb__finance_header_item;
    }

    @Override
    public int getLayoutRes() {
        return getType() == R.id.fb__finance_item ? R.layout.fb__finance_item : R.layout.fb__flightlog_seperator_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        Context ctx = viewHolder.itemView.getContext();

        FinanceItem item = getModel();

        //all items
        viewHolder.tvTitle.setText(item.getTitle());

        // Header holders never bind the other fields, so they are null past this point.
        if (getType() == R.id.fb__finance_header_item)
            return;

        if (viewHolder.rlView != null)
            viewHolder.rlView.setBackground(FastAdapterUIUtils.getSelectableBackground(ctx, ContextCompat.getColor(ctx, R.color.list_selected_item), true));

        Currency curr = item.getCurrency();

        //date
        DateTime date = DateUtil.getFlightlogDate(item.getDate());
        // Two-digit day, month and year, separated by dots.
        viewHolder.tvDate.setText(date.toString("dd.MM.yy"));

        //location
        String loc = !TextUtils.isEmpty(item.getLocation()) ? item.getLocation().substring(0, Math.min(3, item.getLocation().length())).toUpperCase() : "XXX";
        viewHolder.tvLocation.setText(loc);
        //flag (-1: none, as on the detail page)
        if (curr.getFlagId() > -1) viewHolder.ivFlag.setImageResource(curr.getFlagId());
        else viewHolder.ivFlag.setImageDrawable(null);

        //checkbox
        int checkedColor = item.isChecked() ? R.color.colorAccent : R.color.md_grey_300;
        viewHolder.ivCheckbox.getIcon().color(ContextCompat.getColor(ctx, checkedColor));

        // A null, empty or literal "[]" pictures string counts as no attachment.
        boolean hasAttachment = !TextUtils.isEmpty(item.getPics()) && !item.getPics().equals("[]");
        int attachmentColor = hasAttachment ? R.color.colorPrimaryDark : R.color.md_grey_300;
        viewHolder.ivAttachment.getIcon().color(ContextCompat.getColor(ctx, attachmentColor));

        //currency, rate
        if (!curr.getId().equals(baseCurrency.getId())) {
            viewHolder.tvCurrency.setText(curr.getSymbol());
            String rawValue = String.format("%1$,.2f", curr.getRawValue());
            String rate = " @ " + String.format("%1$,.2f", curr.getRate()) + " " + curr.getId() + "/" + baseCurrency.getId();
            viewHolder.tvRate.setText(rawValue + rate);
        }
        //base currency and value
        boolean isExpense = item.getType() == FinancesFragment.TYPE_EXPENSE;
        // Expenses are drawn red and every other type green, on both the symbol and the value.
        int color = isExpense ? R.color.md_red_500 : R.color.md_green_500;
        viewHolder.tvBaseCurrency.setTextColor(ContextCompat.getColor(ctx, color));
        viewHolder.tvBaseCurrency.setText(baseCurrency.getSymbol());
        viewHolder.tvValue.setText(String.format("%1$,.2f", curr.getBaseValue()) + "");
        viewHolder.tvValue.setTextColor(ContextCompat.getColor(ctx, color));
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Text is cleared so a recycled holder keeps no stale values. The flag and icon colours
        // are not cleared because bindView sets them on every bind.
        holder.tvTitle.setText(null);

        if (getType() == R.id.fb__finance_header_item)
            return;

        holder.tvLocation.setText(null);
        holder.tvDate.setText(null);

        holder.tvRate.setText(null);
        holder.tvCurrency.setText(null);
        holder.tvBaseCurrency.setText(null);
        holder.tvValue.setText(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        // The type decides whether the holder binds all fields or only the title.
        return new ViewHolder(v, getType());
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        RelativeLayout rlView;

        @BindView(R.id.location)
        TextView tvLocation;
        @BindView(R.id.date)
        TextView tvDate;
        @BindView(R.id.title)
        TextView tvTitle;
        @BindView(R.id.rate)
        TextView tvRate;
        @BindView(R.id.currency)
        TextView tvCurrency;
        @BindView(R.id.base_currency)
        TextView tvBaseCurrency;
        @BindView(R.id.value)
        TextView tvValue;
        @BindView(R.id.checkbox)
        IconicsImageView ivCheckbox;
        @BindView(R.id.hasAttachment)
        IconicsImageView ivAttachment;

        @BindView(R.id.flag)
        ImageView ivFlag;

        public ViewHolder(View view, int type) {
            super(view);
            // Only the transaction layout has every bound id, so ButterKnife.bind runs just for
            // it. Other layouts get only the title and hide their options view if they have one.
            if (type == R.id.fb__finance_item) {
                ButterKnife.bind(this, view);
            } else {
                tvTitle = (TextView) view.findViewById(R.id.title);
                View optionsView = view.findViewById(R.id.options);
                if (optionsView != null)
                    optionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Attaches a click hook to each row's checkbox icon.
     */
    public static class CheckboxClickEvent extends ClickEventHook<FinancesAbstractModel> {
        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            return ((ViewHolder) viewHolder).ivCheckbox;
        }

        @Override
        public void onClick(View v, int position, FastAdapter<FinancesAbstractModel> fastAdapter, FinancesAbstractModel item) {
            FinanceItem financeItem = item.getModel();
            // The change is made on the model in memory; notifyAdapterItemChanged then runs
            // bindView again, which recolours the icon.
            financeItem.setChecked(!financeItem.isChecked());
            fastAdapter.notifyAdapterItemChanged(position);
        }
    }
}
