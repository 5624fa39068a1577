/*
 * Shows one block of formatted text plus a divider as an expandable child row beneath a
 * FastAdapter parent. The with methods set its content and return the item for chaining. bindView
 * shows the Spanned html and hides the divider when isLast is set, and unbindView clears the text
 * again. The Parent bound requires an item that is expandable, a sub item and clickable all at
 * once.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.MyWebView;
import com.mikepenz.fastadapter.IClickable;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISubItem;
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem;

import java.util.List;

import javax.annotation.Nullable;

public class LayoverInfoAbstractItem<Parent extends IItem & IExpandable & ISubItem & IClickable> extends AbstractExpandableItem<Parent, LayoverInfoAbstractItem.ViewHolder, LayoverInfoAbstractItem<Parent>> {

    private String text;

    private Spanned html;

    /**
     * Set through withIsLast on the final child so no divider is drawn beneath it. The default
     * false keeps the divider visible.
     */
    private boolean isLast;

    public LayoverInfoAbstractItem withText(String text) {
        this.text = text;
        return this;
    }

    public LayoverInfoAbstractItem withHtml(Spanned html) {
        this.html = html;
        return this;
    }

    public boolean isLast() {
        return isLast;
    }

    public LayoverInfoAbstractItem withIsLast(boolean isLast) {
        this.isLast = isLast;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // A null html leaves the TextView empty, the same state unbindView restores.
        holder.html.setText(html);
        holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.html.setText(null);

    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__layoverinfo_item;
    }

    @Override
    public int getType() {
        return R.id.fb__layover_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.html)
        TextView html;

        /**
         * Nullable because the layout may lack the web view, in which case the field stays null
         * after binding.
         */
        @Nullable
        @BindView(R.id.webview)
        MyWebView webView;

        @BindView(R.id.divider)
        View divider;

        protected View rootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }


}
