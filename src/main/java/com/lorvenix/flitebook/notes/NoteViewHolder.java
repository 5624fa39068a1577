package com.lorvenix.flitebook.notes;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.util.DateUtil;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

/**
 * Row item for one Note: category icon, title, category and note text. Collapsed, the text is
 * cut to two lines and the action icons are hidden; expanded, the full text and the actions (map,
 * share, edit, delete) are shown. The expanded state lives only on this item.
 */
class NoteViewHolder extends ModelAbstractItem<Note, NoteViewHolder, NoteViewHolder.ViewHolder> {

    private static final int COLLAPSED_LINES = 2;

    private boolean isExpanded;

    NoteViewHolder(Note note) {
        super(note);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context context = holder.itemView.getContext();
        Note note = getModel();
        // Read on every bind, so a changed category shows after the adapter is notified.
        NoteCategory category = note.getNoteCategory();

        holder.wrapper.setBackgroundColor(ContextCompat.getColor(context,
                isSelected() ? R.color.list_selected_item : R.color.white));

        // A selected row shows a check in the accent colour, like the category list. Otherwise
        // the category icon in its colour, or the comment icon in the primary colour.
        IconicsDrawable icon;
        if (isSelected()) {
            icon = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_check)
                    .color(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            String iconKey = category != null && !TextUtils.isEmpty(category.getIcon())
                    ? category.getIcon() : GoogleMaterial.Icon.gmd_comment.getName();
            // -1 and white (the default) would not be visible on the white card.
            int color = category != null && category.getColor() != -1
                    && category.getColor() != ContextCompat.getColor(context, R.color.white)
                    ? category.getColor() : ContextCompat.getColor(context, R.color.colorPrimary);
            icon = new IconicsDrawable(context).icon(iconKey).color(color);
        }
        holder.ivIcon.setIcon(icon.sizeDp(24));

        holder.tvTitle.setText(note.getTitle());

        if (category != null && !TextUtils.isEmpty(category.getTitle())) {
            holder.tvCategory.setText(category.getTitle());
            holder.tvCategory.setVisibility(View.VISIBLE);
        } else {
            holder.tvCategory.setVisibility(View.GONE);
        }

        // -1 marks a date that was never set.
        long date = note.getDateModified() != -1 ? note.getDateModified() : note.getDateCreated();
        if (date != -1) {
            holder.tvDate.setText(DateUtil.customDateTimeFormatter(date, "dd.MM.yyyy"));
            holder.tvDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvDate.setVisibility(View.GONE);
        }

        holder.tvNote.setText(note.getNote());
        holder.tvNote.setVisibility(TextUtils.isEmpty(note.getNote()) ? View.GONE : View.VISIBLE);
        holder.tvNote.setMaxLines(isExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);

        int actionColor = ContextCompat.getColor(context, R.color.colorPrimary);
        holder.ivShowOnMap.setIcon(new IconicsDrawable(context, GoogleMaterial.Icon.gmd_place).color(actionColor).sizeDp(24));
        holder.ivShare.setIcon(new IconicsDrawable(context, GoogleMaterial.Icon.gmd_share).color(actionColor).sizeDp(24));
        holder.ivEdit.setIcon(new IconicsDrawable(context, GoogleMaterial.Icon.gmd_edit).color(actionColor).sizeDp(24));
        holder.ivDelete.setIcon(new IconicsDrawable(context, GoogleMaterial.Icon.gmd_delete_forever).color(actionColor).sizeDp(24));
        // The map action only makes sense for a note with a stored location.
        holder.ivShowOnMap.setVisibility(note.getLocation() != null ? View.VISIBLE : View.GONE);
        holder.vActions.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the texts so a recycled row never shows another note.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.tvTitle.setText(null);
        holder.tvCategory.setText(null);
        holder.tvDate.setText(null);
        holder.tvNote.setText(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__note_card;
    }

    @Override
    public int getType() {
        return R.id.fb__note_item;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        View wrapper;

        @BindView(R.id.icon)
        IconicsImageView ivIcon;

        @BindView(R.id.title)
        TextView tvTitle;

        @BindView(R.id.category)
        TextView tvCategory;

        @BindView(R.id.date)
        TextView tvDate;

        @BindView(R.id.note)
        TextView tvNote;

        @BindView(R.id.actions)
        View vActions;

        @BindView(R.id.show_on_map)
        IconicsImageView ivShowOnMap;

        @BindView(R.id.share)
        IconicsImageView ivShare;

        @BindView(R.id.edit)
        IconicsImageView ivEdit;

        @BindView(R.id.delete)
        IconicsImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
