/*
 * Deletes every imported, non-private flight event, then rebuilds the flight log and calendar
 * entries across the time span those events covered. All of the work runs inside one Realm
 * transaction on the task's background thread. Any exception makes the task report false, and the
 * Realm instance is closed in every case. The outcome is posted as a sticky TaskComplete event on
 * EventBus, so a subscriber that registers after the task has finished still receives it.
 */
package com.lorvenix.flitebook.tasks;

import android.os.Looper;

import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.FlightlogUtils;
import com.lorvenix.flitebook.flightlog.export.ExportHelper;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteImportedFlightsTask extends FlitebookTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        // The varargs are passed through unused; the task needs no input.
        return deleteImportedFlights(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // This runs on the UI thread after doInBackground and passes its Boolean result on to the
        // event bus.
        postResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Boolean deleteImportedFlights(Void... params) {

        // Looper.prepare throws if the thread already has a looper, so a looper is created only
        // when none exists.
        if(Looper.myLooper() == null)
            Looper.prepare();

        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // executeTransaction commits when execute returns normally. If execute throws, it
            // cancels the transaction and rethrows the exception, which the catch below turns into
            // false.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    RealmResults<Event> imported_flights = realm.where(Event.class)
                            .equalTo("isImported", true)
                            .equalTo("isPrivate", false).findAll();

                    long imported_from;
                    long imported_to;
                    // When nothing matches, nothing is deleted or reprocessed, the empty
                    // transaction commits, and the task reports true.
                    if (imported_flights.size() > 0) {
                        // The range must be read before the delete, because the results are empty
                        // afterwards. Example: imported events starting at 1000 and 5000 give the
                        // range 1000 to 5000.
                        imported_from = imported_flights.where().min("startTimeSked")
                                .longValue();
                        imported_to = imported_flights.where().max("startTimeSked")
                                .longValue();

                        // delete
                        Event.cascadeDelete(imported_flights);

                        // re-process
                        RealmResults<Event> rel_events = realm.where(Event.class)
                                .between("startTimeSked", imported_from, imported_to)
                                .equalTo("isPrivate", false).sort("startTimeSked").findAll();
                        // The remaining events in the range are copied out of Realm as unmanaged
                        // objects in startTimeSked order, and that list is handed to
                        // processEvents.
                        ArrayList<Event> events = new ArrayList<>();
                        events.addAll(realm.copyFromRealm(rel_events));
                        // Reprocessing covers the same from–to span, so entries that depended on
                        // the deleted flights are recomputed.
                        FlightlogUtils.processEvents(realm, FlightlogUtils.getCompleteEventList(realm, events, imported_from, imported_to),
                                imported_from, imported_to);

                        // update calendar
                        ExportHelper eh = new ExportHelper(Flitebook.getContext());
                        // Calendar entries are rebuilt for the same span inside the transaction,
                        // so a failure here also rolls back the deletion.
                        eh.makeCalendarEntries(imported_from, imported_to);

                    }
                }
            });
        } catch (Exception e) {
            // The exception itself is discarded; callers see only false in the posted event.
            return false;
        } finally {
            realm.close();
        }
        // This is reached only after a committed transaction, including the case where there was
        // nothing to delete.
        return true;
    }

    protected void postResult(Boolean result)
    {
        // postSticky keeps the latest TaskComplete on the bus for subscribers that register later.
        GenericEvents.TaskComplete e = new GenericEvents.TaskComplete(5, result, null);
        EventBus.getDefault().postSticky(e);
    }
}
