/*
 * Binds one crew mail to a list row: a selectable background, a coloured status box, a status
 * icon, the subject, the sender or the recipients, and a preview of at most 200 characters.
 * bindView sets every view from the model, and unbindView clears the texts and the box colour so a
 * recycled row starts blank. The type and layout are fixed to the mail row, so the inherited
 * getViewHolder builds this class's holder.
 */
package com.lorvenix.flitebook.crewmail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class CrewMailItem extends CrewMailGenericItem {

    public CrewMailItem(CrewMail crewMail) {
        super(crewMail);
    }

    @Override
    public void bindView(CrewMailGenericItem.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();
        ViewHolder normalholder = (ViewHolder)holder;
        // getType in this class always returns the item id, so this background is set on every
        // bind unless a subclass overrides getType.
        if(getType() != R.id.fb__crewmail_header) {
            // Builds a selectable background whose selected state uses light blue 50; it is
            // created fresh on each bind.
            normalholder.rlView.setBackground(FastAdapterUIUtils.getSelectableBackground(ctx, ContextCompat.getColor(ctx, R.color.md_light_blue_50), true));
        }
        // New mails get the accent colour in the status box, and every other status gets the dark
        // primary colour.
        normalholder.llBox.setBackgroundColor(ContextCompat.getColor(ctx, getModel().getStatus() == CrewMailActivity.STATUS_NEW ? R.color.colorAccent : R.color.colorPrimaryDark));

        // Each known status maps to an icon, and NEW and SENT share the email icon. Any status not
        // listed, including STATUS_DELETED, falls back to the drafts icon that READ also uses.
        switch (getModel().getStatus()) {
            case CrewMailActivity.STATUS_READ:
                normalholder.ivIcon.getIcon().icon(GoogleMaterial.Icon.gmd_drafts);
                break;
            case CrewMailActivity.STATUS_NEW:
                normalholder.ivIcon.getIcon().icon(GoogleMaterial.Icon.gmd_email);
                break;
            case CrewMailActivity.STATUS_ANSWERED:
                normalholder.ivIcon.getIcon().icon(GoogleMaterial.Icon.gmd_reply);
                break;
            case CrewMailActivity.STATUS_FORWARDED:
                normalholder.ivIcon.getIcon().icon(GoogleMaterial.Icon.gmd_arrow_forward);
                break;
            case CrewMailActivity.STATUS_SENT:
                normalholder.ivIcon.getIcon().icon(GoogleMaterial.Icon.gmd_email);
                break;
            case CrewMailActivity.STATUS_SAVED:
                normalholder.ivIcon.getIcon().icon(GoogleMaterial.Icon.gmd_edit);
                break;
            default:
                normalholder.ivIcon.getIcon().icon(GoogleMaterial.Icon.gmd_drafts);
                break;
        }

        normalholder.tvSubject.setText(getModel().getSubject());
        // Status 9 adds strike-through. Every other status removes only the strike-through flag,
        // which clears any strike-through left on a recycled view.
        if(getModel().getStatus() == CrewMailActivity.STATUS_DELETED) {
            normalholder.tvSubject.setPaintFlags(normalholder.tvSubject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            normalholder.tvSubject.setPaintFlags(normalholder.tvSubject.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // In the three outgoing folders (drafts, outbox and sent) the second line shows the
        // recipients; in every other folder it shows the sender.
        if(getModel().getFolderId() == CrewMailActivity.FOLDER_DRAFTS || getModel().getFolderId() == CrewMailActivity.FOLDER_OUTBOX || getModel().getFolderId() == CrewMailActivity.FOLDER_SENT) {
            normalholder.tvSender.setText(getModel().getRecipients());
        } else {
            normalholder.tvSender.setText(getModel().getSender());
        }

        String message = getModel().getMessage();
        if(!TextUtils.isEmpty(message)) {
            // Each run of line feeds collapses to one space before the cut, for example
            // "Hi\n\nCrew" becomes "Hi Crew" with a limit of 7. A 350-character message keeps its
            // first 200 characters. Carriage returns are not matched, so "\r\n" leaves "\r ".
            message = message.replaceAll("(\n)+", " ");
            int limit = message.length() < 200 ? message.length() : 200;
            String messagePreview = message.replaceAll("(\n)+", " ").substring(0,limit);
            normalholder.tvMessage.setText(messagePreview);
        } else {
            // A null or empty message sets an empty preview, so a recycled row never keeps an
            // older mail's text.
            normalholder.tvMessage.setText("");
        }
    }

    /**
     * Resets every bound view so a recycled holder carries nothing over from its previous row. The
     * icon keeps its IconicsDrawable, which bindView sets anew (getIcon() is null without one).
     */
    @Override
    public void unbindView(CrewMailGenericItem.ViewHolder holder) {
        super.unbindView(holder);
        ViewHolder normalholder = (ViewHolder)holder;
        // White resets the status box; bindView always sets its colour again.
        normalholder.llBox.setBackgroundColor(Color.WHITE);
        normalholder.tvSubject.setText(null);
        normalholder.tvSender.setText(null);
        normalholder.tvMessage.setText(null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__crewmail_item;
    }

    @Override
    public int getType() {
        return R.id.fb__crewmail_item;
    }

    //The viewHolder used for this item. This viewHolder is always reused by the RecyclerView so scrolling is blazing fast
    protected static class ViewHolder extends CrewMailGenericItem.ViewHolder {
        private RelativeLayout rlView;
        private LinearLayout llBox;
        private IconicsImageView ivIcon;
        private TextView tvSubject;
        private TextView tvSender;
        private TextView tvMessage;
        private ImageView ivOptions;
        private Context context;

        /**
         * Child views are looked up by id once for each holder; a layout without one of these ids
         * leaves that field null.
         */
        public ViewHolder(View view) {
            super(view);

            this.context = view.getContext();
            this.rlView = (RelativeLayout)view.findViewById(R.id.wrapper);
            this.llBox = (LinearLayout) view.findViewById(R.id.box);
            this.ivIcon = (IconicsImageView) view.findViewById(R.id.icon);
            this.tvSubject = (TextView) view.findViewById(R.id.subject);
            this.tvSender = (TextView) view.findViewById(R.id.sender);
            this.tvMessage = (TextView) view.findViewById(R.id.message);
            this.ivOptions = (ImageView) view.findViewById(R.id.options);
        }
    }
}
