/*
 * Presents one stored Document as a row in a FastAdapter RecyclerView list. bindView fills the
 * title, formatted date, file size, subtitle and type icon, and recolours the read-status and pin
 * icons. unbindView clears the texts so a recycled row shows nothing stale. Rows flagged through
 * setDeleted are hidden with GONE visibility rather than removed from the adapter. PinItemEvent
 * reacts to taps on the pin icon by writing the flipped pinned flag to the database and then
 * notifying its Callback.
 */
package com.lorvenix.flitebook.documents;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DocumentAbstractModel extends ModelAbstractItem<Document, DocumentAbstractModel, DocumentAbstractModel.ViewHolder> {

    /**
     * Chosen by the user's airline through DocumentHandler.get; bindView asks it for the icon and
     * category title of each document type.
     */
    private DocumentHandler documentHandler;
    /**
     * A list-only flag, separate from the Document's own isDeleted, that makes bindView hide the
     * whole row.
     */
    private boolean isDeleted;
    /**
     * Set through withPosition and read back through getPosition; bindView does not use it.
     */
    private int position;

    public DocumentAbstractModel(Context context, Document model) {
        super(model);
        documentHandler = DocumentHandler.get(context);
    }

    public DocumentAbstractModel withPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        Context ctx = viewHolder.itemView.getContext();
        Document document = getModel();

        // A hidden row returns before anything else is bound. The else branch is still needed
        // because a recycled holder may arrive already GONE from an earlier bind.
        if (isDeleted) {
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        // Gives the row a selectable background whose selected state uses the list_selected_item
        // colour.
        if (viewHolder.wrapper != null)
            viewHolder.wrapper.setBackground(FastAdapterUIUtils.getSelectableBackground(ctx,
                ContextCompat.getColor(ctx, R.color.list_selected_item), true));

        //bind the data to the views to display them
        viewHolder.title.setText(document.getTitle());

        // Any failure while reading the file's date or size is logged and binding continues,
        // leaving those two texts as unbindView left them.
        try {
            DateTime dt = new DateTime(document.getFile().getDate(), DateTimeZone.forID("Europe/Berlin"));
            // Read in Berlin time, the zone the print dates are parsed in. A timestamp at exactly
            // midnight shows the date only; any other time keeps its HH:mm part.
            String date = dt.toString("dd.MM.yyyy HH:mm").replace(" 00:00", ""); //strip midnight
            viewHolder.date.setText(date);
            // FileUtils turns the raw size into a readable string.
            String size = FileUtils.getHumanReadableFileSize(document.getFile().getSize());
            viewHolder.size.setText(size);
        } catch (Exception e) {
            Logger.Log(ctx, e);
        }

        // The category stays empty and the icon colour stays primary-dark unless the roster switch
        // below changes them.
        String category = "";
        int iconColor = ContextCompat.getColor(ctx, R.color.colorPrimaryDark);

        // documents of type 6 are labelled by their sub type
        if (document.getType() == DocumentTypes.ROSTER) {
            // Sub types without a case keep the empty category. NTF and eNTF share the red colour
            // and the same label.
            switch (document.getSubType()) {
                case RosterTypes.TYPE_ROSTER_PUB_GRP:
                    category = ctx.getString(R.string.cas_pub_group);
                    break;
                case RosterTypes.TYPE_ROSTER_PUB:
                    category = ctx.getString(R.string.cas_pub);
                    break;
                case RosterTypes.TYPE_ROSTER_PRE:
                    iconColor = ContextCompat.getColor(ctx, R.color.md_cyan_500);
                    category = ctx.getString(R.string.cas_pre);
                    break;
                case RosterTypes.TYPE_ROSTER_NTF:
                case RosterTypes.TYPE_ROSTER_eNTF:
                    iconColor = ContextCompat.getColor(ctx, R.color.md_red_500);
                    category = ctx.getString(R.string.cas_ntf);
                    break;
            }
        }

        // Selection wins over the type: a selected row shows a check mark in the accent colour,
        // and any other row shows its handler icon in iconColor.
        IIcon icon = !isSelected() ? documentHandler.getIcon(document.getType()) : GoogleMaterial.Icon.gmd_check;

        viewHolder.icon.getIcon().icon(icon);
        viewHolder.icon.getIcon().color(isSelected() ?
            ContextCompat.getColor(ctx, R.color.colorAccent) : iconColor);

        // The status icon is accent-coloured while the document is unread and light grey once it
        // is read.
        viewHolder.status.getIcon().color(ContextCompat.getColor(ctx,
            document.isRead() ? R.color.md_grey_300 : R.color.colorAccent));

        // A pinned document shows the filled star in red; an unpinned one shows the outline star
        // in grey.
        viewHolder.pin.getIcon()
            .icon(document.isPinned() ? GoogleMaterial.Icon.gmd_stars : GoogleMaterial.Icon.gmd_star)
            .color(ContextCompat.getColor(ctx, document.isPinned() ? R.color.md_red_A200 : R.color.md_grey_300));

        // Rosters replace the handler title with the category picked above. For a roster whose sub
        // type has no case this is the empty string, so the next lines hide the subtitle.
        String formId = documentHandler.getCategoryTitle(document.getType());

        if (document.getType() == DocumentTypes.ROSTER) {
            formId = category;
        }

        viewHolder.subtitle.setText(formId);
        viewHolder.subtitle.setVisibility(TextUtils.isEmpty(formId) ? View.GONE : View.VISIBLE);

        // Documents whose own deleted flag is set keep their row visible but lose the status and
        // pin icons.
        if (document.isDeleted()) {
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.pin.setVisibility(View.GONE);
        } else {
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.pin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only texts are cleared here; icons, colours and visibilities are set again on every
     * bindView.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.title.setText(null);
        holder.date.setText(null);
        holder.subtitle.setText(null);
        holder.size.setText(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__document_card;
    }

    @Override
    public int getType() {
        // FastAdapter uses this id resource to tell this item type apart from other item types in
        // the same adapter.
        return R.id.fb__document;
    }

    /**
     * Both fields must be assigned before a click arrives, because onClick uses them and this
     * class sets neither.
     */
    static class PinItemEvent extends ClickEventHook<DocumentAbstractModel> {

        Context context;
        Callback callback;

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Returning the pin view attaches the hook to that icon only, so taps elsewhere on the
            // row do not toggle pinning.
            return ((DocumentAbstractModel.ViewHolder) viewHolder).pin;
        }

        @Override
        public void onClick(View v, int position, FastAdapter<DocumentAbstractModel> fastAdapter, DocumentAbstractModel item) {
            // The database write comes first, keyed by document id. The callback then receives the
            // position and the negation of the pinned flag as the model reports it after that
            // write.
            DbAdapter.getInstance(context).setDocumentPinned(item.getModel().getId(), !item.getModel().isPinned());
            callback.onItemPinned(item.getModel(), position, !item.getModel().isPinned());
        }

        interface Callback {
            void onItemPinned(Document document, int position, boolean pinned);
        }
    }

    //The viewHolder used by this item. This viewHolder will be used to retrieve the inner views in the onBindViewHolder method
    //as well as for removing content in onFailedToRecycleView etc
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are filled by ButterKnife.bind in the constructor, which runs the matching
         * ViewBinding class.
         */
        @BindView(R.id.wrapper)
        View wrapper;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.icon)
        IconicsImageView icon;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.subtitle)
        TextView subtitle;

        @BindView(R.id.size)
        TextView size;

        @BindView(R.id.status)
        IconicsImageView status;

        @BindView(R.id.pin)
        IconicsImageView pin;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            // Binding needs the inflated layout to contain every bound id, otherwise the generated
            // lookups throw.
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }
}
