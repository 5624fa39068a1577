/*
 * Turns a CrewMember into one FastAdapter row of the editable crew list by supplying its layout,
 * view type and holder. bindView fills the row from the model and from the item's selection state.
 * A selected row shows a check icon in the accent colour and hides the delete icon, while an
 * unselected row shows a drag handle in the primary colour. unbindView clears the row's text so
 * that a recycled holder does not show the previous member.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class CrewListEditItem extends ModelAbstractItem<CrewMember, CrewListEditItem, CrewListEditItem.ViewHolder> {

    public CrewListEditItem(CrewMember crewMember) {
        super(crewMember);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        // The super call runs before the row fields are set, which leaves the selection state
        // ready for the isSelected checks below.
        super.bindView(holder, payloads);
        Context context = holder.itemView.getContext();

        //Set icon
        GoogleMaterial.Icon icon = isSelected() ? GoogleMaterial.Icon.gmd_check : GoogleMaterial.Icon.gmd_drag_handle;
        holder.ivIcon.getIcon().icon(icon);
        holder.ivIcon.getIcon().color(ContextCompat.getColor(context, isSelected() ? R.color.colorAccent : R.color.colorPrimary));


        // The label is 1-based: adapter position 0 gives "#" followed by "1", which is "#1". The
        // char '#' joins the string by concatenation, not by numeric addition.
        holder.tvPosition.setText('#' + String.valueOf(holder.getAdapterPosition() + 1));
        holder.tvFunction.setText(getModel().getFunction());
        holder.ivManualEntry.setVisibility(getModel().isManualEntry()?View.VISIBLE:View.GONE);
        holder.tvLastName.setText(getModel().getCrewMemberData().getLastName());
        // Only the first space-separated word is shown, so "Anna Maria" displays as "Anna". An
        // empty first name gives a single empty element and shows nothing.
        holder.tvFirstName.setText(getModel().getCrewMemberData().getFirstName().split(" ")[0]);

        //Hide delete icon while selected
        holder.ivDelete.setVisibility(isSelected()?View.GONE:View.VISIBLE);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Icons and visibility are left as they are because bindView sets them again on every
        // bind.
        holder.tvPosition.setText(null);
        holder.tvFunction.setText(null);
        holder.tvLastName.setText(null);
        holder.tvFirstName.setText(null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__crew_manage_card;
    }

    @Override
    public int getType() {
        // This id tells FastAdapter which view type the item is, so holders are reused only among
        // items of this type.
        return R.id.fb__crewlist_manage_item;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * The fields are package-visible, not private, so that CrewListEditItem$ViewHolder_ViewBinding
     * can assign them directly.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        RelativeLayout rlWrapper;
        @BindView(R.id.position)
        TextView tvPosition;
        @BindView(R.id.icon)
        IconicsImageView ivIcon;
        @BindView(R.id.function)
        TextView tvFunction;
        @BindView(R.id.manual_entry)
        IconicsImageView ivManualEntry;
        @BindView(R.id.lastname)
        TextView tvLastName;
        @BindView(R.id.firstname)
        TextView tvFirstName;
        @BindView(R.id.delete)
        IconicsImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            // This bind fills every @BindView field once per holder, so bindView can use them
            // without further lookups.
            ButterKnife.bind(this, view);
        }

    }
}
