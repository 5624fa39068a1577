/*
 * Shows one crew member of the seniority list as a card in a FastAdapter list. bindView copies the
 * member's names, ids, dates, seniority number and icons into the ViewHolder and loads the profile
 * picture and airline logo with Glide. When no last-flight date is stored, it starts
 * GetLastFlightDateTask to query Realm off the UI thread. unbindView puts the views back to hidden
 * or empty defaults, which bindView relies on because several of its branches only ever make views
 * visible. The holder's tag carries the member id so the background task can tell whether the card
 * still shows the member it queried.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineIcons;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.dao.CrewDao;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Realm;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

class SenlistViewHolder extends ModelAbstractItem<CrewMemberData, SenlistViewHolder, SenlistViewHolder.ViewHolder> {

    SenlistViewHolder(CrewMemberData shadowModel) {
        super(shadowModel);
    }

    /**
     * Item type id the adapter uses to separate this kind of row from others; getLayoutRes names
     * the card layout inflated for it.
     */
    @Override
    public int getType() {
        return R.id.fb__senlist_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__senlist_card;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        final Context context = holder.itemView.getContext();
        CrewMemberData crewMemberData = getModel();

        // The checkmark follows the adapter's selection state and is skipped when the holder has
        // no such view.
        if (holder.ivCheckmark != null)
            holder.ivCheckmark.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
        // Must be set before the last-flight task is created further down, since the task copies
        // the tag in its constructor.
        holder.setTag(crewMemberData.getId());
        holder.tvFunction.setText(crewMemberData.getSenlistFunction());
        holder.tvName.setText(crewMemberData.getLastName());
        holder.tvFirstName.setText(crewMemberData.getFirstName());
        holder.tvPK.setText(crewMemberData.getEmployeeId());
        // -1 marks an unknown entry date and shows ??.??.????; any other value, including 0, is
        // formatted as dd.MM.yyyy.
        holder.tvSenDat1.setText(crewMemberData.getEntryDate() != -1L ? DateUtil.customDateTimeFormatter(crewMemberData.getEntryDate(), "dd.MM.yyyy") : "??.??.????");
        // At most one optional row is revealed: a positive upgrade date shows the second seniority
        // date, formatted in UTC, and only without it does a non-empty course number show the fbl
        // row.
        if (crewMemberData.getUpgradeDate() > 0) {
            holder.tvSenDat2.setText(
                    new DateTime(crewMemberData.getUpgradeDate(), DateTimeZone.UTC).toString("dd.MM.yyyy")
            );
            holder.vSendat2Wrapper.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(crewMemberData.getCourseNo())){
            holder.tvFbl.setText(crewMemberData.getCourseNo());
            holder.vFblWrapper.setVisibility(View.VISIBLE);
        }
        // Seniority number 42 appears as "# 42".
        holder.tvSeniorityNumber.setText("# " + String.valueOf(crewMemberData.getSeniorityNo()));
        holder.ivIconBday.setVisibility(crewMemberData.hasBirthday() ? View.VISIBLE : View.GONE);

        File profilePic = crewMemberData.getProfilePic();
        if(profilePic != null && !TextUtils.isEmpty(profilePic.getPath())){

            // The stored path is resolved relative to the app's profile-picture directory.
            java.io.File file = new java.io.File(FileUtils.getDir(context, FileUtils.DIR_PROFILE_PICS), crewMemberData.getProfilePic().getPath());

            GlideApp.with(context)
                    .load(file)
                    .placeholder(R.drawable.ic_crew_placeholder)
                    .fallback(R.drawable.ic_crew_placeholder)
                    .signature(new ObjectKey(file.exists() ? file.lastModified() : System.currentTimeMillis()))
                    .fitCenter()
                    .into(holder.ivProfilePic);
        }else{
            // Without a picture path the placeholder is set directly and no Glide load is started.
            holder.ivProfilePic.setImageResource(R.drawable.ic_crew_placeholder);
        }

        GlideApp.with(context)
                .load(AirlineIcons.get(crewMemberData.getAirlineCode()))
                .fitCenter()
                .into(holder.ivAirlineLogo);

        // The note icon appears only when a note object exists and its text is non-null and
        // non-empty.
        boolean hasNote = crewMemberData.getNote() != null && !TextUtils.isEmpty(crewMemberData.getNote().getNote());
        holder.ivNote.setVisibility(hasNote ? View.VISIBLE : View.GONE);

        // A value of -1 means no last-flight date is stored, so it is looked up in the background.
        // A stored date is shown as the lookup's result would be.
        if(crewMemberData.getLastFlightDate() == -1L)
            new GetLastFlightDateTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        else if(crewMemberData.getLastFlightDate() > 0) {
            // Reached only for a positive stored date; zero or negative values other than -1 fall
            // through both branches, leaving the row hidden as unbindView left it.
            holder.tvLastFlight.setText(DateUtil.customDateTimeFormatter(crewMemberData.getLastFlightDate(), "dd.MM.yyyy"));
            holder.tvLastFlightTitle.setVisibility(View.VISIBLE);
            holder.tvLastFlight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every view bindView may change. bindView only reveals the fbl, second-date and
     * last-flight rows and never hides them, so a recycled card would otherwise keep the previous
     * member's rows.
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // defaults
        holder.ivIconBday.setVisibility(View.GONE);
        holder.ivNote.setVisibility(View.GONE);
        holder.tvFunction.setText(null);
        holder.tvName.setText(null);
        holder.tvFirstName.setText(null);
        holder.tvPK.setText(null);
        holder.vFblWrapper.setVisibility(View.GONE);
        holder.tvFbl.setText(null);
        holder.tvLastFlightTitle.setVisibility(View.GONE);
        holder.tvLastFlight.setVisibility(View.GONE);
        holder.tvLastFlight.setText(null);
        holder.tvSeniorityNumber.setText(null);
        holder.tvSenDat1.setText(null);
        holder.vSendat2Wrapper.setVisibility(View.GONE);
        holder.tvSenDat2.setText(null);
        // Cancelling the Glide request keeps a slow logo load for the old member from landing on
        // the reused view.
        GlideApp.with(holder.itemView.getContext()).clear(holder.ivAirlineLogo);
        holder.ivAirlineLogo.setImageDrawable(null);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Holds the card's views; ButterKnife.bind in the constructor fills the annotated fields
     * through this holder's binding class.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        RelativeLayout rlView;
        @BindView(R.id.pk)
        TextView tvPK;
        @BindView(R.id.fbl_wrapper)
        View vFblWrapper;
        @BindView(R.id.title_fbl)
        View tvFblTitle;
        @BindView(R.id.fbl)
        TextView tvFbl;
        @BindView(R.id.title_last_flight)
        View tvLastFlightTitle;
        @BindView(R.id.last_flight)
        TextView tvLastFlight;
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
        @BindView(R.id.airline_logo)
        ImageView ivAirlineLogo;
        @BindView(R.id.note)
        IconicsImageView ivNote;
        @BindView(R.id.seniority_number)
        TextView tvSeniorityNumber;
        @BindView(R.id.title_sendat1)
        View tvSenDat1Title;
        @BindView(R.id.sendat1)
        TextView tvSenDat1;
        @BindView(R.id.sendat2_wrapper)
        View vSendat2Wrapper;
        @BindView(R.id.title_sendat2)
        View tvSenDat2Title;
        @BindView(R.id.sendat2)
        TextView tvSenDat2;
        /**
         * Crew member id of the currently bound item, set in bindView.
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

    /**
     * Raw AsyncTask that looks up one member's last flight date in Realm and shows it on the
     * holder if the holder still belongs to that member.
     */
    private static class GetLastFlightDateTask extends AsyncTask {
        private ViewHolder viewHolder;
        private String tag;

        GetLastFlightDateTask(ViewHolder viewHolder) {
            // The tag is copied now, at bind time, so the later comparison can detect that the
            // holder has been rebound.
            tag = viewHolder.getTag();
            this.viewHolder = viewHolder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The empty String[] passed at execution arrives as this array, so the cast succeeds.
            return fetchLastFlightDate((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showLastFlightDate((String) o);
        }



        protected String fetchLastFlightDate(String... strings){
            // A Realm instance is opened on the worker thread because Realm instances are tied to
            // the thread that opened them; the finally block closes it on every path.
            Realm realm = RealmHelper.getDefaultRealm();
            try {
                long date = CrewDao.getLastFlightDate(realm, tag, System.currentTimeMillis());
                // A non-positive date, like any exception below, yields null so the card is left
                // unchanged.
                return date > 0 ? DateUtil.customDateTimeFormatter(date, "dd.MM.yyyy") : null;
            }catch (Exception e){
                Timber.e(e);
                return null;
            }finally {
                realm.close();
            }
        }

        protected void showLastFlightDate(String formattedDate){
            // Runs on the UI thread. If the holder was recycled for member B while the query for
            // member A ran, the tags differ and A's date is dropped.
            if(!TextUtils.isEmpty(formattedDate) && tag.equals(viewHolder.getTag())) {
                viewHolder.tvLastFlight.setText(formattedDate);
                viewHolder.tvLastFlightTitle.setVisibility(View.VISIBLE);
                viewHolder.tvLastFlight.setVisibility(View.VISIBLE);
            }
        }

    }
}
