/*
 * Shows one crew member as a card in a FastAdapter list, filling the card from a CrewMember in
 * bindView and resetting it in unbindView. bindView only ever makes the optional rows visible, so
 * it relies on unbindView to hide them again before a recycled holder is reused. The last-flight
 * row comes either from a date stored on the crew member data or from a background Realm lookup in
 * GetLastFlightDateTask. The holder's tag holds the id of the crew member data it currently shows,
 * and the task compares it before writing, so a late result is dropped once the holder has been
 * rebound.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.dao.CrewDao;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Realm;

import java.util.List;

import timber.log.Timber;

/**
 * The model type is CrewMember, and the item hands back its own ViewHolder so the adapter can
 * recycle cards of this layout.
 */
public class CrewListItem extends ModelAbstractItem<CrewMember, CrewListItem, CrewListItem.ViewHolder> {

    private CrewMember crewMember;
    private boolean isSim;
    /**
     * Passed to the last-flight lookup together with the crew member id.
     */
    private long startTimeSked;
    /**
     * rotationStart and rotationEnd bound the window that hasBirthday checks to decide on the
     * birthday icon.
     */
    private long rotationStart;
    private long rotationEnd;


    public CrewListItem(CrewMember model, boolean isSim, long startTimeSked, long rotationStart, long rotationEnd) {
        super(model);
        this.crewMember = model;
        this.isSim = isSim;
        this.startTimeSked = startTimeSked;
        this.rotationStart = rotationStart;
        this.rotationEnd = rotationEnd;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Setting the tag to null here makes any pending lookup for this holder fail its tag
        // check, because tag.equals(null) is false.
        if (crewMember == null || crewMember.getCrewMemberData() == null) {
            viewHolder.setTag(null);
            return;
        }

        Context ctx = viewHolder.itemView.getContext();
        viewHolder.setTag(crewMember.getCrewMemberData().getId());

        // The checkmark follows the adapter's selection state, and it is set on every bind because
        // recycled holders keep their old visibility.
        if (viewHolder.ivCheckmark != null)
            viewHolder.ivCheckmark.setVisibility(isSelected() ? View.VISIBLE : View.GONE);

        CrewMember crewMember = getModel();

        boolean hasBirthday = crewMember.hasBirthday(rotationStart,rotationEnd);

        viewHolder.ivIconBday.setVisibility(hasBirthday ? View.VISIBLE : View.GONE);

        // function label
        String prefix = crewMember.getFunction();
        String lastname = crewMember.getCrewMemberData().getLastName();

        // a leading "+" in the last name is moved to the function label
        if (lastname.startsWith("+")) {
            lastname = lastname.replace("+", "");
            if (lastname.equals(".")) lastname = "?.";
            prefix = "+" + prefix;
        }
        viewHolder.tvName.setText(lastname);

        viewHolder.tvFirstName.setText(crewMember.getCrewMemberData().getFirstNameShort());

        // special check: QFB, DH, +
        if (!TextUtils.isEmpty(crewMember.getSpecial())) {
            // The special codes are checked in order, and "#" replaces the whole label with "QFB",
            // dropping the function and any "+" taken from the name. With function "FA", "DH"
            // gives "DH FA", while any other code such as "X" is joined without a space to give
            // "XFA".
            if (crewMember.getSpecial().equals("#")) prefix = "QFB";
            else if (crewMember.getSpecial().equals("+")) prefix = "+" + prefix;
            else if (crewMember.getSpecial().equals("DH")) prefix = "DH " + prefix;
            else prefix = crewMember.getSpecial() + prefix;
        }

        viewHolder.tvFunction.setText(prefix);

        // Manual Entry icon
        viewHolder.ivManualEntry.setVisibility(crewMember.isManualEntry() ? View.VISIBLE : View.GONE);

        // Crew Note icon
        boolean hasNote = crewMember.getCrewMemberData().getNote() != null
                && !TextUtils.isEmpty(crewMember.getCrewMemberData().getNote().getNote());
        viewHolder.ivNote.setVisibility(hasNote ? View.VISIBLE : View.GONE);

        // set profile pic
        File profilePic = crewMember.getCrewMemberData().getProfilePic();
        // An image is loaded only when the crew member data holds a file record with a non-empty
        // path. The path is resolved relative to the profile-pictures directory.
        if (profilePic != null && !TextUtils.isEmpty(profilePic.getPath())) {
            java.io.File profilePicFile = new java.io.File(FileUtils.getDir(ctx, FileUtils.DIR_PROFILE_PICS), crewMember.getCrewMemberData().getProfilePic().getPath());

            // The signature key is the file's modification time, so Glide's cache is bypassed once
            // the file is replaced. A missing file gets the current time, which yields a new key
            // on each bind.
            GlideApp.with(ctx).load(profilePicFile)
                    .placeholder(R.drawable.ic_crew_placeholder)
                    .fallback(R.drawable.ic_crew_placeholder)
                    .signature(new ObjectKey(profilePicFile.exists() ? profilePicFile.lastModified() : System.currentTimeMillis()))
                    .fitCenter()
                    .into(viewHolder.ivProfilePic);
        } else {
            // The placeholder is set explicitly, so a recycled holder does not keep showing the
            // previous member's picture.
            viewHolder.ivProfilePic.setImageResource(R.drawable.ic_crew_placeholder);
        }

        viewHolder.tvPK.setText(crewMember.getCrewMemberData().getEmployeeId());

        // Languages, course number and ExTo are each shown only when non-empty, and none of them
        // is hidden here, so the hiding in unbindView is what keeps rows from a previous member
        // off this card.
        if (!TextUtils.isEmpty(crewMember.getLanguages())) {
            viewHolder.tvLanguages.setText(crewMember.getLanguages());
            viewHolder.tvLanguagesTitle.setVisibility(View.VISIBLE);
            viewHolder.tvLanguages.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(crewMember.getCrewMemberData().getCourseNo())) {
            viewHolder.tvFbl.setText(crewMember.getCrewMemberData().getCourseNo());
            viewHolder.tvFblTitle.setVisibility(View.VISIBLE);
            viewHolder.tvFbl.setVisibility(View.VISIBLE);
        }

        // ExTO
        if (!TextUtils.isEmpty(crewMember.getExTo())) {
            viewHolder.tvExTo.setText(crewMember.getExTo());
            viewHolder.tvTitleExTo.setVisibility(View.VISIBLE);
            viewHolder.tvExTo.setVisibility(View.VISIBLE);
        }

        // room/pos box is not used for simulator flights
        if (!isSim) {

            viewHolder.rlPosRoomBox.setVisibility(View.VISIBLE);

            // The four branches cover each mix of empty and non-empty room and pos. A single
            // value, or the "+" shown when both are empty, gets 28sp, while both values together
            // get 16sp each. The size is set in every branch because a recycled holder keeps its
            // last size.
            if (TextUtils.isEmpty(crewMember.getRoom()) && TextUtils.isEmpty(crewMember.getPos())) {
                viewHolder.tvPos.setVisibility(View.GONE);
                viewHolder.tvRoom.setVisibility(View.VISIBLE);
                viewHolder.tvRoom.setText("+");
                viewHolder.tvRoom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            } else if (!TextUtils.isEmpty(crewMember.getRoom()) && TextUtils.isEmpty(crewMember.getPos())) {
                viewHolder.tvPos.setVisibility(View.GONE);
                viewHolder.tvRoom.setVisibility(View.VISIBLE);
                viewHolder.tvRoom.setText(crewMember.getRoom());
                viewHolder.tvRoom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            } else if (!TextUtils.isEmpty(crewMember.getPos()) && TextUtils.isEmpty(crewMember.getRoom())) {
                viewHolder.tvRoom.setVisibility(View.GONE);
                viewHolder.tvPos.setVisibility(View.VISIBLE);
                viewHolder.tvPos.setText(crewMember.getPos());
                viewHolder.tvPos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            } else if (!TextUtils.isEmpty(crewMember.getPos()) && !TextUtils.isEmpty(crewMember.getRoom())) {
                viewHolder.tvRoom.setVisibility(View.VISIBLE);
                viewHolder.tvPos.setVisibility(View.VISIBLE);
                viewHolder.tvRoom.setText(crewMember.getRoom());
                viewHolder.tvPos.setText(crewMember.getPos());
                viewHolder.tvRoom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                viewHolder.tvPos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        // A value of -1 means no last-flight date is stored, so it is looked up off the UI thread.
        // The thread-pool executor lets several cards run their lookups in parallel. A stored date
        // is shown as the lookup's result would be.
        if (crewMember.getCrewMemberData().getLastFlightDate() == -1) {
            new GetLastFlightDateTask(viewHolder,startTimeSked).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (crewMember.getCrewMemberData().getLastFlightDate() > 0) {
            viewHolder.tvLastFlight.setText(DateUtil.customDateTimeFormatter(crewMember.getCrewMemberData().getLastFlightDate(), "dd.MM.yyyy"));
            viewHolder.tvLastFlightTitle.setVisibility(View.VISIBLE);
            viewHolder.tvLastFlight.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Static, so a running task holds no reference to the list item, only to the holder.
     */
    private static class GetLastFlightDateTask extends AsyncTask<String, String, String> {

        private ViewHolder viewHolder;
        /**
         * Read from the holder at construction, which records the id this lookup belongs to, even
         * if the holder is rebound before the result arrives.
         */
        private String tag;
        private long startTimeSked;

        GetLastFlightDateTask(ViewHolder viewHolder, long startTimeSked) {
            tag = viewHolder.getTag();
            this.viewHolder = viewHolder;
            this.startTimeSked = startTimeSked;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Realm instances are bound to the thread that opens them, so this background thread
            // opens its own and closes it in finally on every path.
            Realm realm = RealmHelper.getDefaultRealm();
            try {
                long lastFlightDateMillis = CrewDao.getLastFlightDate(realm, tag, startTimeSked);
                // A date of zero or below, like any exception, yields null, which
                // showLastFlightDate ignores.
                if (lastFlightDateMillis <= 0) return null;
                return DateUtil.customDateTimeFormatter(lastFlightDateMillis, "dd.MM.yyyy");
            } catch (Exception e) {
                Timber.e(e);
                return null;
            } finally {
                realm.close();
            }
        }

        @Override
        protected void onPostExecute(String lastFlightDate) {
            showLastFlightDate(lastFlightDate);
        }

        protected void showLastFlightDate(String lastFlightDate) {
            // only update if the holder has not been rebound to another crew member meanwhile
            if (!TextUtils.isEmpty(lastFlightDate)
                    && tag.equals(viewHolder.getTag())) {
                viewHolder.tvLastFlight.setText(lastFlightDate);
                viewHolder.tvLastFlightTitle.setVisibility(View.VISIBLE);
                viewHolder.tvLastFlight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets the texts and hides the optional rows and icons that bindView may have shown, so the
     * next bind starts from a blank card. The checkmark, the picture and the room/pos sizes are
     * left alone, because bindView sets them itself.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);

        holder.ivIconBday.setVisibility(View.GONE);
        holder.tvFunction.setText(null);

        holder.tvName.setText(null);
        holder.tvFirstName.setText(null);

        holder.tvPK.setText(null);
        holder.tvLanguagesTitle.setVisibility(View.GONE);
        holder.tvLanguages.setVisibility(View.GONE);
        holder.tvLanguages.setText(null);
        holder.tvFblTitle.setVisibility(View.GONE);
        holder.tvFbl.setVisibility(View.GONE);
        holder.tvFbl.setText(null);
        holder.tvLastFlightTitle.setVisibility(View.GONE);
        holder.tvLastFlight.setVisibility(View.GONE);
        holder.tvLastFlight.setText(null);
        holder.tvTitleExTo.setVisibility(View.GONE);
        holder.tvExTo.setVisibility(View.GONE);
        holder.tvExTo.setText(null);

        holder.tvRoom.setText(null);
        holder.tvPos.setText(null);

        holder.ivManualEntry.setVisibility(View.GONE);
        holder.ivNote.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__crew_member_card;
    }

    @Override
    public int getType() {
        return R.id.fb__crewlist_item;
    }

    /**
     * The constructor has ButterKnife fill the annotated fields, and it throws if a required view
     * is missing from the layout.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        RelativeLayout rlView;

        @BindView(R.id.pic)
        ImageView ivProfilePic;

        @BindView(R.id.checkmark)
        IconicsImageView ivCheckmark;

        @BindView(R.id.icon_bday)
        ImageView ivIconBday;

        @BindView(R.id.function)
        TextView tvFunction;

        @BindView(R.id.name)
        TextView tvName;

        @BindView(R.id.firstname)
        TextView tvFirstName;

        @BindView(R.id.manual_entry)
        IconicsImageView ivManualEntry;

        @BindView(R.id.note)
        IconicsImageView ivNote;

        @BindView(R.id.pk)
        TextView tvPK;

        /**
         * Only the visibility of the title views is changed, so they are typed as plain View.
         */
        @BindView(R.id.title_languages)
        View tvLanguagesTitle;
        @BindView(R.id.languages)
        TextView tvLanguages;

        @BindView(R.id.title_fbl)
        View tvFblTitle;
        @BindView(R.id.fbl)
        TextView tvFbl;

        @BindView(R.id.title_last_flight)
        View tvLastFlightTitle;
        @BindView(R.id.last_flight)
        TextView tvLastFlight;

        @BindView(R.id.title_exto)
        View tvTitleExTo;
        @BindView(R.id.exto)
        TextView tvExTo;

        @BindView(R.id.pos_room_box)
        RelativeLayout rlPosRoomBox;

        @BindView(R.id.roomnumber)
        TextView tvRoom;

        @BindView(R.id.pos)
        TextView tvPos;

        /**
         * Holds the id of the crew member data currently bound, or null when the card has no data.
         * GetLastFlightDateTask compares against it before writing.
         */
        private String tag;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

}
