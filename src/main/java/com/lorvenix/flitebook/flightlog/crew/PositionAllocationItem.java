/*
 * Represents one crew member row in a FastAdapter list for position allocation, showing order
 * number, function abbreviation, position tag and name. Callers set the fields through chained
 * withX calls that return this. bindView then copies them into the ViewHolder's text views and
 * highlights rows that have a position or are marked COC. unbindView clears the texts when a
 * holder is recycled. getType and getLayoutRes tell the adapter which layout to inflate, and
 * getViewHolder wraps the inflated view, with ButterKnife filling in the holder's fields.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class PositionAllocationItem extends AbstractItem<PositionAllocationItem, PositionAllocationItem.ViewHolder> {

    private String id;
    private String function;
    private String firstname;
    private String lastname;
    private String position;
    private boolean isCoc;
    private int order;

    public String getId() {
        return id;
    }

    public PositionAllocationItem withId(String id) {
        this.id = id;
        return this;
    }

    public String getFunction() {
        return function;
    }

    public PositionAllocationItem withFunction(String function) {
        this.function = function;
        return this;
    }

    public String getFirstname() {
        return firstname;
    }

    public PositionAllocationItem withFirstname(String firstname) {
        this.firstname = firstname;
        return this;
    }

    public String getLastname() {
        return lastname;
    }

    public PositionAllocationItem withLastname(String lastname) {
        this.lastname = lastname;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public PositionAllocationItem withPosition(String position) {
        this.position = position;
        return this;
    }

    public boolean isCoc() {
        return isCoc;
    }

    public PositionAllocationItem withCoc(boolean coc) {
        isCoc = coc;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public PositionAllocationItem withOrder(int order) {
        this.order = order;
        return this;
    }

    /**
     * binds the data of this item onto the viewHolder
     *
     * @param viewHolder the viewHolder of this item
     */
    @Override
    public void bindView(PositionAllocationItem.ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // The order is shown with a leading '#', so order 3 reads "#3" and an unset order reads
        // "#0".
        viewHolder.tvOrder.setText("#" + order);

        String function = "";
        if (!TextUtils.isEmpty(this.function)) {
            // A non-empty function may be any length. At most its first two characters plus a
            // space are shown, e.g. "ABCD" shows "AB ".
            function = this.function.substring(0, Math.min(2, this.function.length())) + " ";
        }
        viewHolder.tvFunction.setText(function);

        // A row counts as allocated when it has a position or is COC; otherwise the position view
        // is INVISIBLE, which hides it but keeps its layout space.
        viewHolder.tvPosition.setVisibility(position != null || isCoc ? View.VISIBLE : View.INVISIBLE);
        // COC wins over any position: with isCoc true the text is "COC" even if a position is set,
        // and with both unset the hidden view gets null text.
        viewHolder.tvPosition.setText(!isCoc ? position : "COC");
        viewHolder.tvFirstName.setText(firstname);
        viewHolder.tvLastName.setText(lastname);

        // The same allocated test chooses the light primary background, and other rows are white;
        // because every bind sets the colour, a recycled holder never keeps a previous row's
        // highlight.
        viewHolder.itemView.setBackgroundColor((position != null || isCoc) ? ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorPrimaryLight) : Color.WHITE);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);

        // Only the texts are cleared here; visibility and background stay as last bound until the
        // next bindView overwrites them.
        holder.tvOrder.setText(null);
        holder.tvFunction.setText(null);
        holder.tvPosition.setText(null);
        holder.tvFirstName.setText(null);
        holder.tvLastName.setText(null);
    }

    //The logic to create a new ViewHolder
    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    //The viewType id for our type
    @Override
    public int getType() {
        // An id resource serves as the view type, so every PositionAllocationItem shares one type
        // and their holders can be recycled among them.
        return R.id.fb__crewlist_position_allocation_item;
    }

    //The layout of this item
    @Override
    public int getLayoutRes() {
        return R.layout.fb__crewlist_position_allocation_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order)
        TextView tvOrder;
        @BindView(R.id.function)
        TextView tvFunction;
        @BindView(R.id.position)
        TextView tvPosition;
        @BindView(R.id.firstname)
        TextView tvFirstName;
        @BindView(R.id.lastname)
        TextView tvLastName;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through
            // PositionAllocationItem$ViewHolder_ViewBinding, so they are usable as soon as the
            // constructor returns.
            ButterKnife.bind(this, view);
        }
    }
}
