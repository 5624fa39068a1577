/*
 * Shows one CurrencyRate as a row in a FastAdapter list. bindView fills the row from the rate and
 * from shared state in CurrencyHelper, the base currency and the amount being converted, so every
 * row reflects the same base and amount. unbindView resets what bindView set, so a recycled row
 * shows nothing stale. AddEntryClickEvent attaches a click to the row's add-entry icon and hands
 * the clicked rate to a listener.
 */
package com.lorvenix.flitebook.finances;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class CurrencyAbstractModel extends ModelAbstractItem<CurrencyRate, CurrencyAbstractModel, CurrencyAbstractModel.ViewHolder> {

    /**
     * Controls only the star icon; it is set through withIsSelectedItem before the item is bound.
     */
    private boolean isSelectedItem;

    public boolean isSelectedItem() {
        return isSelectedItem;
    }

    /**
     * Returns this so the call can be chained while building the item.
     */
    public CurrencyAbstractModel withIsSelectedItem(boolean selectedItem) {
        isSelectedItem = selectedItem;
        return this;
    }

    public CurrencyAbstractModel(CurrencyRate model) {
        super(model);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        final Context context = holder.itemView.getContext();
        // Rows typed as the finance header id skip all binding below.
        if (getType() == R.id.fb__finance_header_item) return;

        final String baseCurrency = CurrencyHelper.getBaseCurrency();
        final CurrencyRate currencyRate = getModel();
        final double value = CurrencyHelper.getCurrencyValue();

        // Names are per currency, e.g. USD_flag, so shared-element transitions can find the
        // matching views; unbindView clears them again.
        ViewCompat.setTransitionName(holder.ivFlag, currencyRate.getCode() + "_flag");
        ViewCompat.setTransitionName(holder.flValueContainer, currencyRate.getCode() + "_value");
        ViewCompat.setTransitionName(holder.tvTitle, currencyRate.getCode() + "_title");

        String locale = Flitebook.getUserData(context).getLocale();
        String dateFormatted = DateUtil.customDateTimeFormatter(currencyRate.getDate(), "dd.MM.yy");
        // A rate dated more than seven days before now is shown in red, e.g. one from eight days
        // ago, while a six-day-old rate keeps the normal colour.
        boolean old = new DateTime(currencyRate.getDate()).isBefore(new DateTime().minusDays(7));

        holder.tvCode.setText(currencyRate.getCode());
        holder.tvDate.setText(dateFormatted);
        holder.tvDate.setTextColor(ContextCompat.getColor(context, old ? R.color.md_red_500 : R.color.secondaryTextDark));

        // The name uses the user's stored locale, while the numbers below are formatted with the
        // device default locale.
        holder.tvTitle.setText(currencyRate.getCurrency().getLocalizedName(locale));
        double convertedRate = currencyRate.getConvertedRate();

        // Five decimals with grouping, e.g. 1 EUR = 1.08000. The value line multiplies the same
        // rate by the shared amount, so 1.08 times 100 shows 108.00, or 108,00 under a German
        // default locale.
        holder.tvSubtitle.setText("1 " + baseCurrency + " = " + String.format(Locale.getDefault(), "%1$,.5f", convertedRate));
        holder.tvSymbol.setText(currencyRate.getCurrency().getSymbol());
        holder.tvValue.setText(String.format(Locale.getDefault(), "%1$,.2f", (convertedRate * value)));

        holder.ivStar.setVisibility(isSelectedItem ? View.VISIBLE : View.GONE);

        GlideApp.with(context)
                .load(Uri.parse(currencyRate.getCurrency().getFlag(true)))
                .dontAnimate()
                .into(holder.ivFlag);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);

        holder.tvCode.setText(null);
        holder.tvSymbol.setText(null);
        holder.tvDate.setText(null);
        holder.tvTitle.setText(null);
        holder.tvSubtitle.setText(null);
        holder.tvValue.setText(null);
        holder.ivFlag.setImageDrawable(null);
        // The star is hidden rather than left as bound, so a recycled row starts unselected.
        holder.ivStar.setVisibility(View.GONE);
        ViewCompat.setTransitionName(holder.ivFlag, null);
        ViewCompat.setTransitionName(holder.flValueContainer, null);
        ViewCompat.setTransitionName(holder.tvTitle, null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__currency_list_item;
    }

    /**
     * FastAdapter uses this id to tell item kinds apart, so it must differ from the types of other
     * items in the same adapter.
     */
    @Override
    public int getType() {
        return R.id.fb__currency_item;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        RelativeLayout rlView;
        @BindView(R.id.code)
        TextView tvCode;
        @BindView(R.id.flag)
        ImageView ivFlag;
        @BindView(R.id.symbol)
        TextView tvSymbol;
        @BindView(R.id.date)
        TextView tvDate;
        @BindView(R.id.title)
        TextView tvTitle;
        @BindView(R.id.add_entry)
        ImageView ivAddEntry;
        @BindView(R.id.star)
        ImageView ivStar;
        @BindView(R.id.subtitle)
        TextView tvSubtitle;
        @BindView(R.id.value_container)
        FrameLayout flValueContainer;
        @BindView(R.id.value)
        TextView tvValue;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AddEntryClickEvent extends ClickEventHook<CurrencyAbstractModel> {

        Context context;
        ExchangeRateFragment.OnCurrencyAddEntryClickListener addEntryListener;

        public AddEntryClickEvent(Context context, ExchangeRateFragment.OnCurrencyAddEntryClickListener addEntryListener) {
            this.context = context;
            this.addEntryListener = addEntryListener;
        }

        /**
         * The hook attaches its click listener only to the add-entry icon, not to the whole row.
         */
        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            return ((ViewHolder) viewHolder).ivAddEntry;
        }

        @Override
        public void onClick(View v, int pos, FastAdapter<CurrencyAbstractModel> fastAdapter, CurrencyAbstractModel item) {
            // The listener receives the wrapped CurrencyRate, not the list item.
            addEntryListener.onAddEntryClick(item.getModel());
        }
    }
}
