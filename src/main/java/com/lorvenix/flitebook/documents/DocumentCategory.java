/*
 * Describes one document category row in a FastAdapter list that supports dragging. Chained
 * with-setters collect the title, icon, counts, protection flag and position, and bindView renders
 * them onto the row. The icon shows the category icon normally, a drag handle while dragging is
 * enabled, and a check mark when the row is selected. The subtitle is a pluralised document count,
 * and an unread label with its separator appears only for a positive unread count. The lock icon
 * is red for protected categories and pale grey otherwise.
 */
package com.lorvenix.flitebook.documents;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.drag.IDraggable;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

/**
 * Represents a drag&drop-able item
 */
public class DocumentCategory extends AbstractItem<DocumentCategory, DocumentCategory.ViewHolder> implements IDraggable<DocumentCategory, IItem> {
    private String title;
    private int documentType;
    /**
     * Stays -1 unless withDocumentId is called, so -1 marks a category with no document id.
     */
    private long documentId = -1;
    /**
     * Counts default to 0. At 0 unread, the separator and unread label stay hidden.
     */
    private int position, count, unreadCount;
    private IIcon icon;
    /**
     * isDraggable is changed through the IDraggable method withIsDraggable and only affects which
     * icon bindView shows.
     */
    private boolean isDraggable, isProtected;

    /**
     * Only the document type is required; everything else is added through the chained
     * with-methods.
     */
    public DocumentCategory(int documentType) {
        this.documentType = documentType;
    }

    public DocumentCategory withDocumentId (long documentId) {
        this.documentId = documentId;
        return this;
    }

    public DocumentCategory withTitle(String title) {
        this.title = title;
        return this;
    }

    public DocumentCategory withIcon(IIcon icon) {
        this.icon = icon;
        return this;
    }

    public DocumentCategory withCount(int count) {
        this.count = count;
        return this;
    }

    public DocumentCategory withUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        return this;
    }

    public DocumentCategory withIsProtected(boolean isProtected) {
        this.isProtected = isProtected;
        return this;
    }

    public DocumentCategory withPosition(int position) {
        this.position = position;
        return this;
    }

    public long getDocumentId() {
        return documentId;
    }

    public int getDocumentType() {
        return documentType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isProtected() {
        return isProtected;
    }

    @Override
    public boolean isDraggable() {
        return isDraggable;
    }

    @Override
    public DocumentCategory withIsDraggable(boolean draggable) {
        isDraggable = draggable;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * binds the data of this item onto the viewHolder
     *
     * @param viewHolder the viewHolder of this item
     */
    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        Context ctx = viewHolder.itemView.getContext();

        // Selection is shown by switching the plain white background to the list_selected_item
        // colour.
        viewHolder.wrapper.setBackgroundColor(ContextCompat.getColor(ctx,
                !isSelected() ? R.color.white : R.color.list_selected_item));

        // Selection takes precedence over dragging, so a row that is both selected and draggable
        // shows the check mark.
        IIcon icon = !isSelected() ? (!isDraggable() ? this.icon : GoogleMaterial.Icon.gmd_drag_handle) : GoogleMaterial.Icon.gmd_check;
        viewHolder.icon.getIcon().icon(icon);
        viewHolder.icon.getIcon().color(ContextCompat.getColor(ctx, !isSelected() ?
                R.color.colorPrimaryDark : R.color.colorAccent));

        viewHolder.title.setText(title);
        Resources resources = ctx.getResources();
        // getQuantityString picks the plural form for count and also formats count into it; for
        // example, 1 and 3 can select different wordings.
        viewHolder.subtitle.setText(resources.getQuantityString(R.plurals.document_count, count, count));

        // The separator and the unread text use the same unreadCount > 0 test, so both appear or
        // vanish together; otherwise the text is set to null.
        viewHolder.seperator.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        viewHolder.unreadCount.setText(unreadCount > 0
            ? ctx.getString(R.string.unread_count, unreadCount) : null);

        // the category with type 99999 shows no lock
        viewHolder.lock.setVisibility(documentType != 99999 ? View.VISIBLE : View.GONE);
        // The lock colour is applied even when the lock is hidden.
        viewHolder.lock.getIcon().color(ContextCompat.getColor(ctx,
            !isProtected ? R.color.md_grey_200 : R.color.md_red_500));
    }

    @Override
    public void unbindView(ViewHolder holder) {
        // Only texts are cleared; the background, icon and visibilities are set again on every
        // bind.
        super.unbindView(holder);
        holder.title.setText(null);
        holder.subtitle.setText(null);
        holder.unreadCount.setText(null);
    }

    //The viewHolder used by this item. This viewHolder will be used to retrieve the inner views in the onBindViewHolder method
    //as well as for removing content in onFailedToRecycleView etc
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by ButterKnife.bind in the constructor through the generated ViewBinding class.
         */
        @BindView(R.id.wrapper)
        View wrapper;

        @BindView(R.id.box)
        View box;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.icon)
        IconicsImageView icon;

        @BindView(R.id.subtitle)
        TextView subtitle;

        @BindView(R.id.seperator)
        TextView seperator;

        @BindView(R.id.unread_count)
        TextView unreadCount;

        @BindView(R.id.lock)
        IconicsImageView lock;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            // The inflated layout must contain every bound id, or the generated lookups throw.
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * @return the layoutRes for this item
     */
    @Override
    public int getLayoutRes() {
        return R.layout.fb__category_card;
    }

    /**
     * @return the type for this item. this is needed to correctly handle different items types
     */
    @Override
    public int getType() {
        // This id resource is how FastAdapter tells category items apart from other item types in
        // a shared adapter.
        return R.id.fb__document_category;
    }
}
