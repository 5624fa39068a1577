/*
 * Shows one rotation as a selectable FastAdapter row. bindView fills in the rotation id and the
 * date range at once, then starts a background task that queries Realm for the rotation's
 * nightstop events and writes a layover line when it finishes. Selection state comes from the
 * adapter: CheckBoxClickEvent sends checkbox taps to toggleSelection, and that changes the
 * isSelected() value bindView reads for the checkbox and the background. The holder's tag is set
 * to the rotation id on every bind, so a finished task can check that its holder still shows the
 * same rotation before writing into it.
 */
package com.lorvenix.flitebook.base;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class RotationSelectItem extends ModelAbstractItem<EventRotationDetails, RotationSelectItem, RotationSelectItem.ViewHolder> {

    /**
     * When true, bindView sets the checkbox to GONE, so it takes no space; selection still shows
     * through the background colour.
     */
    private boolean isCheckboxHidden;

    public RotationSelectItem(EventRotationDetails rotationDetails) {
        super(rotationDetails);
    }

    public RotationSelectItem withCheckboxHidden(boolean checkboxHidden) {
        isCheckboxHidden = checkboxHidden;
        return this;
    }

    public boolean isCheckboxHidden() {
        return isCheckboxHidden;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        EventRotationDetails rotationDetails = getModel();

        // The tag must be set before GetTitleTask is created, because the task copies it in its
        // constructor and compares against it later.
        holder.setTag(rotationDetails.getId());
        holder.checkBox.setVisibility(isCheckboxHidden ? View.GONE : View.VISIBLE);
        holder.checkBox.setChecked(isSelected());
        // Selected rows get list_selected_item and others get white. The colour is set on every
        // bind because holders are reused across rows.
        holder.wrapper.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), !isSelected() ? R.color.white : R.color.list_selected_item));

        holder.rotId.setText(rotationDetails.getRotationId());
        // The start date is read in UTC, so the shown day does not move with the device time zone.
        DateTime startDate = new DateTime(rotationDetails.getRotationStartDate(), DateTimeZone.UTC);
        String rot_dates = startDate.toString("dd.MM.yyyy");
        // The end date is the start plus days minus one. With 3 rotation days the end is 2 days
        // after the start, and the quoted ' - ' in the pattern adds the separator as literal text.
        // With 0 days, only the start date is shown.
        int rot_days = rotationDetails.getRotationDays().size();
        if (rot_days > 0)
            rot_dates += startDate.plusDays(rot_days - 1).toString("' - 'dd.MM.yyyy");
        // The destinations text is left as it is here; the task started next fills it later, or
        // leaves it empty if there are no nightstops.
        holder.rotDates.setText(rot_dates);

        /*
        Run getTitleTask
         */
        new GetTitleTask(holder, rotationDetails.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Clearing the texts keeps a recycled holder from showing the previous rotation's
        // layovers. Once the holder gets a new tag, a late result from the old bind is dropped in
        // showLayovers.
        holder.rotId.setText(null);
        holder.rotDates.setText(null);
        holder.rotDestinations.setText(null);
    }

    @Override
    public int getType() {
        // FastAdapter uses this view type id to pair the item with holders of its layout.
        return R.id.fb__rotation_select_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__rotation_select_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Holds the row views, which ButterKnife binds in the constructor. It also carries a tag, the
     * rotation id of the last bind, which GetTitleTask compares before writing.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkbox)
        public CheckBox checkBox;
        @BindView(R.id.rot_id)
        public TextView rotId;
        @BindView(R.id.rot_dates)
        TextView rotDates;
        @BindView(R.id.rot_destinations)
        TextView rotDestinations;
        @BindView(R.id.wrapper)
        RelativeLayout wrapper;

        protected View rootView;
        private String tag;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.rootView = view;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Sends clicks on the row's checkbox to toggleSelection at that position, so the adapter's
     * selection state changes and not just the box. onBind returns null for other holder types, so
     * no hook is attached to them.
     */
    public static class CheckBoxClickEvent extends ClickEventHook<RotationSelectItem> {

        @Override
        public void onClick(View v, int position, FastAdapter<RotationSelectItem> fastAdapter, RotationSelectItem item) {
            fastAdapter.toggleSelection(position);
        }

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolder) {
                return ((ViewHolder) viewHolder).checkBox;
            }
            return null;
        }
    }

    /**
     * Loads the layover text off the UI thread and writes it into the holder. It keeps the holder
     * and the tag the holder had at creation, so a result that arrives after the holder was
     * rebound to another rotation is ignored.
     */
    private static class GetTitleTask extends AsyncTask {

        private String tag;
        private ViewHolder viewHolder;
        private String id;

        GetTitleTask(ViewHolder viewHolder, String id) {
            this.tag = viewHolder.getTag();
            this.viewHolder = viewHolder;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The params are the empty String array passed at execute; loadLayovers ignores them
            // and filters by id.
            return loadLayovers((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showLayovers((String) result);
        }


        protected String loadLayovers(String... numberIds) {
            Realm realm = RealmHelper.getDefaultRealm();
            try {
                // Finds this rotation's nightstop events, earliest scheduled start first, so the
                // IATA codes come out in flight order.
                RealmResults<Event> nightstops = realm.where(Event.class)
                        .equalTo("eventRotationDetails.id", id)
                        .equalTo("isNightstop", true)
                        .sort("startTimeSked", Sort.ASCENDING)
                        .findAll();

                // build a clear array list with the destination names
                if (nightstops.size() <= 0) {
                    // A null result leaves the destinations text empty, because showLayovers skips
                    // empty results.
                    return null;
                }
                ArrayList<String> nightstopNames = new ArrayList<>();
                for (Event event : nightstops) {
                    nightstopNames.add(event.getDestination().getIata());
                }

                // The plural label is chosen by the number of nightstops. For two stops, the text
                // is the plural form, then ": ", then the two codes joined with ", ".
                String s = Flitebook.getContext().getResources().getQuantityString(R.plurals.x_layover, nightstopNames.size());
                s += ": " + Util.implodeArrayList(nightstopNames, ", ");
                return s;
            } catch (Exception e) {
                // Any exception in the query or the loop is logged and ends in a null result, so
                // nothing is shown.
                Timber.e(e);
            } finally {
                // Realm is closed on every path, including the early return, because this
                // background thread opened its own instance.
                realm.close();
            }
            return null;
        }

        protected void showLayovers(String result) {
            // Writes only when there is text and the holder's tag still equals the one captured
            // when the task was created.
            if (!TextUtils.isEmpty(result) && tag.equals(viewHolder.getTag())) {
                viewHolder.rotDestinations.setText(result);
            }
        }

    }

}
