/*
 * Wraps one NoteCategory for FastAdapter and adds an edit-mode flag that is kept only in memory,
 * not in Realm. bindView draws the icon, tint and title from the model and switches the row
 * between read-only display and edit controls according to the flag. The edit fragment flips the
 * flag and rebinds the row to change modes.
 */
package com.lorvenix.flitebook.notes;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

class NoteCategoryViewHolder extends ModelAbstractItem<NoteCategory, NoteCategoryViewHolder, NoteCategoryViewHolder.ViewHolder> {

    /**
     * Lost whenever the wrapper is recreated, for example when the whole list is replaced.
     */
    private boolean isInEditMode;

    NoteCategoryViewHolder(NoteCategory category) {
        super(category);
    }

    public void setInEditMode(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    @Override
    public void bindView(final ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context context = holder.itemView.getContext();
        NoteCategory category = getModel();

        // icon
        String iconKey;
        // A selected row always shows a check icon. Otherwise the stored icon is used, or
        // gmd_comment when none is stored.
        if (!isSelected()) {
            if (!TextUtils.isEmpty(category.getIcon())) {
                iconKey = category.getIcon();
            } else {
                iconKey = GoogleMaterial.Icon.gmd_comment.getName();
            }
        } else {
            iconKey = GoogleMaterial.Icon.gmd_check.getName();
        }
        holder.ivIcon.getIcon().icon(iconKey);
        int iconColor;
        if (!isSelected()) {
            // -1 marks a category without a color, which is then tinted colorPrimary.
            if (category.getColor() != -1) {
                iconColor = category.getColor();
            } else {
                iconColor = ContextCompat.getColor(context, R.color.colorPrimary);
            }
        } else {
            iconColor = ContextCompat.getColor(context, R.color.colorAccent);
        }
        holder.ivIcon.setColorFilter(iconColor);

        // Every bind resets the field to the stored title, replacing any text typed but not saved.
        holder.etTitle.setText(category.getTitle());

        if (!isInEditMode) {
            holder.etTitle.setEnabled(false);
            holder.ivIconSelector.setVisibility(View.GONE);
            holder.vIconSelectSeperator.setVisibility(View.GONE);
            holder.ivEdit.getIcon().icon(GoogleMaterial.Icon.gmd_edit);
            holder.ivDelete.getIcon().icon(GoogleMaterial.Icon.gmd_delete_forever);
            holder.ivDelete.getIcon().color(ContextCompat.getColor(context, R.color.colorPrimary));

            // The category with id "general" gets no delete button in read-only mode. In edit mode
            // the same button is shown again as the save check.
            if (category.getId().equals("general")) {
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }

        } else {
            holder.etTitle.setEnabled(true);
            holder.ivIconSelector.setVisibility(View.VISIBLE);
            holder.vIconSelectSeperator.setVisibility(View.VISIBLE);
            holder.ivEdit.getIcon().icon(GoogleMaterial.Icon.gmd_color_lens);
            holder.ivDelete.getIcon().icon(GoogleMaterial.Icon.gmd_check);
            holder.ivDelete.getIcon().color(ContextCompat.getColor(context, R.color.colorAccent));
            holder.ivDelete.setVisibility(View.VISIBLE);
            // Auto-focus happens only for a blank title or one equal to the default new-category
            // string. The whole text is selected so that typing replaces it, and the keyboard is
            // shown.
            if (TextUtils.isEmpty(category.getTitle()) || category.getTitle().equals(context.getString(R.string.new_category))) {
                // The focus request is posted with a 50 ms delay instead of running during the
                // bind.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.etTitle.requestFocus();
                        holder.etTitle.setSelection(0, holder.etTitle.getText().length());
                        Util.showKeyboard(holder.etTitle);
                    }
                }, 50);
            }
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Clears the title when the holder is recycled so the next item does not briefly show old
        // text.
        holder.etTitle.setText(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__note_category_card;
    }

    @Override
    public int getType() {
        // Uses an id resource as the view type, so these rows get their own type in the adapter.
        return R.id.fb__note_category_item;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        IconicsImageView ivIcon;

        @BindView(R.id.title)
        EditText etTitle;

        @BindView(R.id.icon_selector)
        IconicsImageView ivIconSelector;

        @BindView(R.id.icon_select_seperator)
        View vIconSelectSeperator;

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
