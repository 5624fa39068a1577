/*
 * Downloads crew-related data from a remote crew services REST API through Retrofit and stores it
 * in Realm: the duty roster, check-in details, flight leg details, crew lists and landing reports.
 * It also fetches layover info files from a cloud file service into a local directory.
 * processPackage picks the package type, swaps dynamic packages for generated request lists and
 * then calls loopThroughPackage, while handleRequest turns one BaseRequest into a BaseResponse and
 * reports it through handleParseResult. Every method here shares mRealm, the counters behind the
 * status notification and apiService, which onCreate must build before any download runs. When
 * server values disagree with values already stored, the compare helpers record them in a
 * DiffEvent instead of overwriting the event.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.DownloadService;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_CheckInDetails;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_CrewList;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_DutyEvents_Links;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_ErrorModel;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_FlightLegDetails;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_LandingReport;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_LandingReport_Events;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_LandingReport_Flightlog;
import com.lorvenix.flitebook.api.models.DataRequestPackage;
import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.api.models.request.ActualFlightDataRequest;
import com.lorvenix.flitebook.api.models.request.BaseRequest;
import com.lorvenix.flitebook.api.models.request.BasicFlightDataRequest;
import com.lorvenix.flitebook.api.models.request.CheckinDataRequest;
import com.lorvenix.flitebook.api.models.request.CrewListRequest;
import com.lorvenix.flitebook.api.models.request.RosterRequest;
import com.lorvenix.flitebook.api.models.response.BaseResponse;
import com.lorvenix.flitebook.cloud.CloudApi;
import com.lorvenix.flitebook.cloud.CloudFileList;
import com.lorvenix.flitebook.cloud.CloudServiceGenerator;
import com.lorvenix.flitebook.flightlog.FlightlogUtils;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.DiffEvent;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.Tailsign;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.MalformedJsonException;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Maps each request type to a download method; HTTP errors become the first processing error's
 * code, exceptions become 903 and a missing link becomes 902.
 */
public class DLH_DownloadService extends DownloadService {
    /**
     * Retrofit interface for the crew services endpoint, built once in onCreate with the crew API
     * token and used by every download method except the layover download.
     */
    private DLH_CrewApi apiService;
    /**
     * The base class's mApiClient viewed as its airline-specific type, so the crew API token can
     * be read from it.
     */
    private DLH_ApiClient apiClient;

    @Override
    public void onCreate() {
        super.onCreate();

        // The cast assumes the base class created a DLH_ApiClient; any other client type throws
        // ClassCastException here.
        apiClient = (DLH_ApiClient) mApiClient;

        // The base URL is changed before createService is called, so the service built on the next
        // line targets the crew services endpoint.
        DLH_ServiceGenerator.changeApiBaseUrl("https://api.lufthansa.com/v1/flight_operations/crew_services/");
        apiService = DLH_ServiceGenerator.createService(DLH_CrewApi.class, apiClient.getCrewApiToken(), mContext);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only delegates; all intent handling lives in the base class.
        super.onHandleIntent(intent);
    }

    @Override
    public void processPackage(DataRequestPackage drp) {
        // The base class sees the package first; the switch then does the type-specific work.
        super.processPackage(drp);
        switch (drp.getType()) {
            case ROSTER:
                Logger.Debug(mContext, "--- ROSTER ---");
                loopThroughPackage(drp);
                Logger.Debug(mContext, "--- /ROSTER ---");
                break;
            case CHECKIN_DATA:
                Logger.Debug(mContext, "--- CHECKIN DATA ---");

                // A dynamic package holds one placeholder item whose selection option drives the
                // generated list; get(0) throws if the package is empty.
                if (drp.isDynamicRequest())
                    drp.replace(CheckinDataRequest.getList(drp.getItems().get(0).getSelectionOption()));
                loopThroughPackage(drp);

                Logger.Debug(mContext, "--- /CHECKIN DATA ---");
                break;
            case BASIC_FLIGHT_DATA:
                Logger.Debug(mContext, "--- BASIC FLIGHT DATA ---");

                if (drp.isDynamicRequest()) {
                    DownloadSelection selection = drp.getItems().get(0).getSelectionOption();
                    // Unlike check-in data, the basic flight data list also needs the context to
                    // build its requests.
                    drp.replace(BasicFlightDataRequest.getList(mContext, selection));
                }
                loopThroughPackage(drp);

                Logger.Debug(mContext, "--- /BASIC FLIGHT DATA ---");
                break;
            case CREWLIST:
                Logger.Debug(mContext, "--- CREWLIST ---");

                if (drp.isDynamicRequest()) {
                    drp.replace(CrewListRequest.getList(drp.getItems().get(0).getSelectionOption()));
                }
                loopThroughPackage(drp);

                Logger.Debug(mContext, "--- /CREWLIST ---");
                break;
            case ACTUAL_FLIGHT_DATA:
                Logger.Debug(mContext, "--- ACTUAL FLIGHT DATA ---");

                if (drp.isDynamicRequest()) {
                    // Actual flight data requests are generated from the context alone; the
                    // selection option of the first item is not read.
                    drp.replace(ActualFlightDataRequest.getList(mContext));
                }
                loopThroughPackage(drp);

                Logger.Debug(mContext, "--- /ACTUAL FLIGHT DATA ---");
                break;
            case LAYOVER_INFO_DLH:
                Logger.Debug(mContext, "--- LAYOVER INFO DLH ---");

                // Layover packages bypass loopThroughPackage and handleRequest; the first item's
                // selection and option are passed straight to downloadLayoverInfos.
                DownloadSelection selection = drp.getItems().get(0).getSelectionOption();
                int option = drp.getItems().get(0).getOption();

                // Two remote folders are fetched for this package type, each into its own local
                // subdirectory named after the suffix.
                downloadLayoverInfos("dlh_layover_infos", selection, option);
                downloadLayoverInfos("dlh_layover_infos_classic", selection, option);

                Logger.Debug(mContext, "--- /LAYOVER INFO DLH ---");
                break;
            case LAYOVER_INFO_LCAG:
                Logger.Debug(mContext, "--- LAYOVER INFO LCAG ---");

                // Reuses the selection and option variables declared in the previous case, which
                // share the switch block's scope.
                selection = drp.getItems().get(0).getSelectionOption();
                option = drp.getItems().get(0).getOption();

                downloadLayoverInfos("gec_layover_infos", selection, option);

                Logger.Debug(mContext, "--- /LAYOVER INFO LCAG ---");
                break;
        }
    }

    @Override
    public void handleRequest(BaseRequest br) {
        super.handleRequest(br);

        // Stays null for request types without a branch here (such as the layover types), and then
        // nothing is reported.
        BaseResponse resp = null;
        switch (br.getRequestType()) {
            case ROSTER:
                resp = downloadRoster((RosterRequest) br);
                break;
            case CHECKIN_DATA:
                resp = downloadCheckinData((CheckinDataRequest) br);
                break;
            case BASIC_FLIGHT_DATA:
                resp = downloadBasicFlightData((BasicFlightDataRequest) br);
                break;
            case CREWLIST:
                resp = downloadCrewList((CrewListRequest) br);
                break;
            case ACTUAL_FLIGHT_DATA:
                resp = downloadActualFlightData((ActualFlightDataRequest) br);
                break;
        }

        if (resp != null) {
            // The response string is the result text, and success is whatever hasError decides
            // about the response code.
            handleParseResult(resp.getResponseString(), !hasError(resp), resp.getErrorMessage());
        }
    }

    /**
     * Fetches the duty events for the request's date range and hands the JSON object to
     * DLH_DataParser.parseRoster, which writes the roster into mRealm.
     */
    private BaseResponse downloadRoster(RosterRequest r) {
        String handleMsg = mContext.getString(R.string.duty_events);
        updateStatusNotification(makeStatusMessage(handleMsg), mPackageCount, mProcessedCount);

        // Both bounds are sent as a yyyy-MM-dd date with a literal Z appended; the time of day in
        // begin and end is dropped.
        Call<JsonElement> call = apiService.getDutyEvents(r.getBegin().toString("yyyy-MM-dd") + "Z", r.getEnd().toString("yyyy-MM-dd") + "Z");
        try {

            Response<JsonElement> response = call.execute();
            JsonObject jsonObject;
            // Only status 200 counts as success; any other code, including other 2xx codes, goes
            // to the error branch.
            if (response.code() == 200) {
                // getAsJsonObject throws if the body is not a JSON object, and the catch below
                // turns that into a 903 response.
                jsonObject = response.body().getAsJsonObject();

                Logger.Info(mContext, response.body().toString());
                if (jsonObject != null) {
                    new DLH_DataParser(mContext, mRealm).parseRoster(jsonObject);
                }
                // A successful roster response carries only the title; the parser has already
                // written the data.
                return new BaseResponse(200).withTitle(handleMsg);
            } else {
                // The error body is parsed as a DLH_ErrorModel, and its first processing error
                // supplies the code and message; an empty error list throws in get(0) and ends up
                // as 903.
                JsonParser p = new JsonParser();
                jsonObject = (JsonObject) p.parse(response.errorBody().string());
                DLH_ErrorModel individualError = new Gson().fromJson(jsonObject, DLH_ErrorModel.class);
                // errorBody().string() has already consumed the body; close releases the
                // underlying connection.
                response.errorBody().close();

                return new BaseResponse(individualError.getProcessingErrors().get(0).getCode()).withTitle(handleMsg).withErrorMessage(individualError.getProcessingErrors().get(0).getDescription());
            }
        } catch (Exception e) {
            Timber.w(e);
            // 903 is the catch-all code for any exception in this method, from network failures to
            // malformed error bodies.
            return new BaseResponse(903).withTitle(handleMsg).withErrorMessage(e.getMessage());
        }
    }

    /**
     * Reads the check-in details behind the request's link and updates the event's briefing room
     * and briefing time; without a link nothing is fetched and 902 is returned.
     */
    private BaseResponse downloadCheckinData(final CheckinDataRequest r) {
        // The formatted date appears only in the status and result messages.
        String date = DateUtil.formatLLEG(r.getDate());
        String handleMsg = mContext.getString(R.string.dlh_checkin_data) + " " + r.getFlightNumber() + "/" + date;
        updateStatusNotification(makeStatusMessage(handleMsg), mPackageCount, mProcessedCount);

        if (!TextUtils.isEmpty(r.getLink())) {
            Call<DLH_CheckInDetails> call = apiService.getCheckInDetails(r.getLink());

            try {
                Response<DLH_CheckInDetails> response = call.execute();
                JsonObject jsonObject;
                if (response.code() == 200) {
                    Logger.Info(mContext, response.body().toString());
                    final DLH_CheckInDetails details = response.body();
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The event is looked up by the request's event id; if it has since
                            // been deleted nothing is written, but 200 is still returned.
                            Event e = realm.where(Event.class).equalTo("id", r.getEventId()).findFirst();
                            if (e != null) {
                                // An empty room or the literal "n/a" (compared ignoring case) is
                                // stored as null, so a placeholder never shows as a room name.
                                e.withBriefingRoom(
                                        !TextUtils.isEmpty(details.getBriefingRoom())
                                                && !details.getBriefingRoom().equalsIgnoreCase("n/a")
                                                ? details.getBriefingRoom() : null
                                );
                                // DLH_parseTimestamp turns the briefing begin string into a
                                // DateTime, and getMillis gives epoch milliseconds for comparison
                                // with the stored value.
                                long briefingTime = DateUtil.DLH_parseTimestamp(details.getBriefingBegin()).getMillis();
                                // A positive briefing time that differs from the stored one is
                                // recorded by compareBriefingTime in a DiffEvent, which makes it
                                // return non-null, so the event keeps its current briefing time.
                                // compareBriefingTime writes through mRealm, the same instance
                                // that runs this transaction.
                                if (compareBriefingTime(e, briefingTime) != null || briefingTime == e.getBriefingTime())
                                    return;
                                e.withBriefingTime(briefingTime);
                            }
                        }
                    });
                    return new BaseResponse(200);
                } else {
                    JsonParser p = new JsonParser();
                    jsonObject = (JsonObject) p.parse(response.errorBody().string());
                    response.errorBody().close();

                    DLH_ErrorModel e = new Gson().fromJson(jsonObject, DLH_ErrorModel.class);
                    // Unlike the roster error path, no title is set; the response string carries
                    // the error description followed by the raw error JSON.
                    return new BaseResponse(e.getProcessingErrors().get(0).getCode()).withResponseString(e.getProcessingErrors().get(0).getDescription() + "\n" + jsonObject.toString());
                }
            } catch (Exception e) {
                Timber.w(e);
                return new BaseResponse(903).withTitle(handleMsg).withErrorMessage(e.getMessage());
            }
        }
        // 902 marks a request that could not be sent because it had no link.
        return new BaseResponse(902).withResponseString(handleMsg);
    }

    /**
     * Fetches one flight leg, copies gates, positions, registration and subtype into the event,
     * and re-runs flight log processing over the affected span when the scheduled times moved.
     */
    private BaseResponse downloadBasicFlightData(final BasicFlightDataRequest r) {
        String date = DateUtil.formatLLEG(r.getDate());
        String handleMsg = mContext.getString(R.string.basic_flight_Data) + " " + r.getFlightNumber() + "/" + date;
        updateStatusNotification(makeStatusMessage(handleMsg), mPackageCount, mProcessedCount);

        Call<DLH_FlightLegDetails> call;
        // A stored link is preferred; otherwise the leg is queried by UTC date, flight number and
        // departure and arrival airports.
        if (!TextUtils.isEmpty(r.getLink()))
            call = apiService.getFlightLegDetails(r.getLink());
        else {

            call = apiService.getFlightLegDetails(DateUtil.getUtcTime(r.getDate()).toString("yyyy-MM-dd'Z'"),
                    r.getFlightNumber(), r.getDepAirport(), r.getArrAirport());
        }

        try {
            Response<DLH_FlightLegDetails> response = call.execute();
            JsonObject jsonObject;
            if (response.code() == 200) {
                Logger.Info(mContext, response.body().toString());
                final DLH_FlightLegDetails details = response.body();
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Event e = realm.where(Event.class).equalTo("id", r.getEventId()).findFirst();
                        if (e != null) {
                            // An unmanaged snapshot taken before any change, because the managed
                            // event e is updated in place and would no longer show the old
                            // schedule.
                            Event old = realm.copyFromRealm(e);

                            long startTime = details.getScheduledTimeOfDeparture().getMillis();
                            long endTime = details.getScheduledTimeOfArrival().getMillis();
                            boolean hasChanged = false;

                            // Gate, position, registration and subtype are overwritten
                            // unconditionally, without a DiffEvent check.
                            e.getEventFlightDetails().withDepGate(details.getDepartureGate());
                            e.getEventFlightDetails().withDepPosition(details.getDeparturePosition());
                            e.getEventFlightDetails().withDestGate(details.getArrivalGate());
                            e.getEventFlightDetails().withDestPosition(details.getArrivalPosition());
                            e.getEventFlightDetails().withTailsign(details.getAircraftRegistration());
                            e.getEventFlightDetails().withAircraftSubtype(details.getAircraftSubtype());

                            // Scheduled times are compared as epoch milliseconds, and only a real
                            // change sets hasChanged and triggers the reprocessing below.
                            if (e.getStartTimeSked() != startTime) {
                                hasChanged = true;
                                e.withStartTimeSked(startTime);
                            }

                            if (e.getEndTimeSked() != endTime) {
                                hasChanged = true;
                                e.withEndTimeSked(endTime);
                            }

                            // A moved schedule can affect neighbouring duty events, so every event
                            // between the old and new positions is processed again.
                            if(hasChanged){

                                Event earliestEvent;
                                // Picks whichever version starts earlier; on a tie the new copy
                                // wins. Example: old start 10:00, new start 09:30, so
                                // earliestEvent is the new copy.
                                if(old.getStartTimeSked() < e.getStartTimeSked())
                                    earliestEvent = old;
                                else
                                    earliestEvent = realm.copyFromRealm(e);

                                Event latestEvent;
                                // Picks whichever version ends later. Example: old end 12:00, new
                                // end 11:30, so latestEvent is the old snapshot and the span
                                // reaches back to 12:00.
                                if(old.getEndTimeSked() > e.getEndTimeSked())
                                    latestEvent = old;
                                else
                                    latestEvent = realm.copyFromRealm(e);

                                // Collects the non-private duty events whose scheduled start lies
                                // between the earliest start and the latest event's start;
                                // non-duty event types are excluded.
                                RealmResults<Event> oldAndAffectedEvents = realm.where(Event.class)
                                        .between("startTimeSked", earliestEvent.getStartTimeSked(), latestEvent.getStartTimeSked())
                                        .not().in("type", Event.getNonDutyEventTypes())
                                        .equalTo("isPrivate", false)
                                        .findAll();

                                // Detached copies let the list be sorted freely without touching
                                // managed objects.
                                ArrayList<Event> oldAndAffectedEventList = new ArrayList<>(realm.copyFromRealm(oldAndAffectedEvents));

                                Collections.sort(oldAndAffectedEventList, new FlightlogUtils.EventDateComparator());
                                // getCompleteEventList widens the sorted list for the window, and
                                // processEvents then handles the span from the earliest start to
                                // the latest end.
                                FlightlogUtils.processEvents(realm, FlightlogUtils.getCompleteEventList(realm, oldAndAffectedEventList, earliestEvent.getStartTimeSked(), latestEvent.getStartTimeSked()), earliestEvent.getStartTimeSked(), latestEvent.getEndTimeSked());
                            }
                        }
                    }
                });
                return new BaseResponse(200);
            } else {
                JsonParser p = new JsonParser();
                jsonObject = (JsonObject) p.parse(response.errorBody().string());
                response.errorBody().close();
                DLH_ErrorModel e = new Gson().fromJson(jsonObject, DLH_ErrorModel.class);
                return new BaseResponse(e.getProcessingErrors().get(0).getCode()).withResponseString(e.getProcessingErrors().get(0).getDescription() + "\n" + jsonObject.toString());
            }
        } catch (Exception e) {
            Timber.w(e);
            return new BaseResponse(903).withTitle(handleMsg).withErrorMessage(e.getMessage());
        }
    }

    /**
     * Fetches the crew list for a flight. When the request has no link, it first looks the flight
     * up in that day's duty events, stores the links found there and takes the crew list link from
     * them.
     */
    private BaseResponse downloadCrewList(final CrewListRequest r) {
        String date = DateUtil.formatLLEG(r.getDate());
        String handleMsg = getString(R.string.crew) + " " + r.getFlightNumber() + "/" + date;
        updateStatusNotification(makeStatusMessage(handleMsg), mPackageCount, mProcessedCount);

        // This discovery step runs only without a link; any exception in it is logged and
        // swallowed, and the method then falls through to the 902 check.
        if (TextUtils.isEmpty(r.getLink())) {
            try {
                DateTime dt = DateUtil.getUtcTime(r.getDate());
                // Begin and end are the same UTC day, so the roster holds at most that day's
                // events.
                Response<JsonElement> response = apiService.getDutyEvents(dt.toString("yyyy-MM-dd'Z'"), dt.toString("yyyy-MM-dd'Z'")).execute();
                if (response.code() == 200) {
                    JsonObject jo = response.body().getAsJsonObject();
                    // The Gson tree is converted to an org.json object so the roster days and
                    // events can be walked by key.
                    JSONObject obj = new JSONObject(jo.toString());
                    JSONArray rosterDays = obj.getJSONArray("rosterDays");

                    for (int i = 0, l = rosterDays.length(); i < l; i++) {
                        JSONObject rosterDay = rosterDays.getJSONObject(i);
                        DateTime day = DateUtil.DLH_parseDate(rosterDay.getString("day"));
                        // Days are matched by day of month only. Example: a request for the 5th
                        // matches a roster day whose date falls on the 5th.
                        if (day.withTimeAtStartOfDay().getDayOfMonth() == dt.getDayOfMonth()) {
                            JSONArray daysEvents = rosterDay.getJSONArray("events");
                            for (int j = 0; j < daysEvents.length(); j++) {
                                JSONObject daysEvent = daysEvents.getJSONObject(j);
                                // The event must match the flight number exactly, compared as an
                                // exact string equality against eventDetails.
                                if (daysEvent.getString("eventDetails").equals(r.getFlightNumber())) {
                                    if (daysEvent.has("_links")) {
                                        JsonParser p = new JsonParser();
                                        // The _links object is read back as a string and parsed
                                        // again with Gson so it can be mapped onto the
                                        // DLH_DutyEvents_Links model.
                                        jo = (JsonObject) p.parse(daysEvent.getString("_links"));
                                        DLH_DutyEvents_Links links = new Gson().fromJson(jo, DLH_DutyEvents_Links.class);
                                        final RealmList<EventLink> eventLinks = new RealmList<>();

                                        // Each link is stored only if it is present and has a
                                        // non-empty href, and each is tagged with its EventLink
                                        // type and the request's event id.
                                        if (links.getFlightInfo() != null && !TextUtils.isEmpty(links.getFlightInfo().getHref())) {
                                            Logger.Info(mContext, links.getFlightInfo().getHref());
                                            eventLinks.add(new EventLink().withType(EventLink.FLIGHT_LEG_DETAILS).withUrl(links.getFlightInfo().getHref()).createFor(r.getEventId()));
                                        }
                                        if (links.getCheckInTimes() != null && !TextUtils.isEmpty(links.getCheckInTimes().getHref())) {
                                            Logger.Info(mContext, links.getCheckInTimes().getHref());
                                            eventLinks.add(new EventLink().withType(EventLink.CHECKIN_DETAILS).withUrl(links.getCheckInTimes().getHref()).createFor(r.getEventId()));
                                        }
                                        if (links.getCrewList() != null && !TextUtils.isEmpty(links.getCrewList().getHref())) {
                                            Logger.Info(mContext, links.getCrewList().getHref());
                                            eventLinks.add(new EventLink().withType(EventLink.CREWLIST).withUrl(links.getCrewList().getHref()).createFor(r.getEventId()));
                                            // The crew list href also becomes the request's link,
                                            // which is what lets the second half of this method
                                            // make the actual crew list call.
                                            r.setLink(links.getCrewList().getHref());
                                        }
                                        if (links.getLandingReport() != null && !TextUtils.isEmpty(links.getLandingReport().getHref())) {
                                            Logger.Info(mContext, links.getLandingReport().getHref());
                                            eventLinks.add(new EventLink().withType(EventLink.LANDING_REPORT).withUrl(links.getLandingReport().getHref()).createFor(r.getEventId()));
                                        }

                                        // All found links are written in one transaction;
                                        // insertOrUpdate replaces existing links with the same
                                        // primary key.
                                        if (eventLinks.size() > 0) {
                                            mRealm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    realm.insertOrUpdate(eventLinks);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Timber.w(e);
            }
        }

        // Still no link after discovery means the flight or its crew list link was not found,
        // reported as 902.
        if (TextUtils.isEmpty(r.getLink())) return new BaseResponse(902).withResponseString(handleMsg);
        else {
            Call<DLH_CrewList> call = apiService.getCrewList(r.getLink());
            try {
                Response<DLH_CrewList> response = call.execute();
                JsonObject jsonObject;
                if (response.code() == 200) {
                    Logger.Info(mContext, response.body().toString());
                    final DLH_CrewList crew = response.body();
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // An empty or null crew list writes nothing but still returns 200;
                            // parseCrewList is given mRealm, the instance running this
                            // transaction.
                            if (crew.getCrewMembers() != null && crew.getCrewMembers().size() > 0)
                                new DLH_DataParser(mContext, mRealm).parseCrewList(r.getEventId(), crew);
                        }
                    });
                    return new BaseResponse(200);
                } else {
                    JsonParser p = new JsonParser();
                    jsonObject = (JsonObject) p.parse(response.errorBody().string());
                    response.errorBody().close();

                    DLH_ErrorModel e = new Gson().fromJson(jsonObject, DLH_ErrorModel.class);
                    final int code = e.getProcessingErrors().get(0).getCode();
                    // On a 404 from the crew list, the event's modifications are marked as crew
                    // list finalized. The response is the same either way.
                    if (code == 404) {
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Event e = realm.where(Event.class).equalTo("id", r.getEventId()).findFirst();
                                if (e != null) {
                                    e.getEventModifications().withCrewListFinalized(true);
                                }
                            }
                        });
                        return new BaseResponse(code).withResponseString(e.getProcessingErrors().get(0).getDescription() + "\n" + jsonObject.toString());
                    } else
                        return new BaseResponse(code).withResponseString(e.getProcessingErrors().get(0).getDescription() + "\n" + jsonObject.toString());
                }
            } catch (Exception e) {
                Timber.w(e);
                return new BaseResponse(903).withTitle(handleMsg).withErrorMessage(e.getMessage());
            }
        }
    }

    /**
     * Fetches the landing report for a flight and applies registration, landing count, low
     * visibility flag and actual block times to the event. Values that conflict with stored data
     * go to a DiffEvent, and a missing aircraft subtype is filled in from the registration.
     */
    private BaseResponse downloadActualFlightData(final ActualFlightDataRequest r) {
        String date = DateUtil.formatLLEG(r.getDate());
        String handleMsg = getString(R.string.actual_flight_data) + " " + r.getFlightNumber() + "/" + date;
        updateStatusNotification(makeStatusMessage(handleMsg), mPackageCount, mProcessedCount);


        Call<DLH_LandingReport> call;
        // Without a link the report is queried by UTC date, flight number and departure airport
        // only; the arrival airport is not sent.
        if (!TextUtils.isEmpty(r.getLink()))
            call = apiService.getLandingReport(r.getLink());
        else {
            call = apiService.getLandingReport(DateUtil.getUtcTime(r.getDate()).toString("yyyy-MM-dd'Z'"),
                    r.getFlightNumber(), r.getDepAirport());
        }

        // If a caller already holds a transaction on mRealm, this method joins it and neither
        // begins nor commits; Realm forbids nested beginTransaction on the same instance.
        boolean hasOuterTransaction = mRealm.isInTransaction();
        try {
            Response<DLH_LandingReport> response = call.execute();
            JsonObject jsonObject;
            if (response.code() == 200) {
                Logger.Info(mContext, response.body().toString());
                final DLH_LandingReport report = response.body();
                if (!hasOuterTransaction)
                    mRealm.beginTransaction();

                Event e = mRealm.where(Event.class).equalTo("id", r.getEventId()).findFirst();
                if (e != null) {
                    // The values are written directly only when compareActualFlightData found no
                    // conflict. Example: stored landing count 0 and a reported landing gives a
                    // DiffEvent with count 1, and the event keeps 0.
                    if (compareActualFlightData(e, report) == null) {
                        e.getEventFlightDetails().withTailsign(report.getTailsign());
                        e.getEventFlightDetails().withLandingCount(report.wasLandingPerformed() ? 1 : 0);
                        e.getEventFlightDetails().withLvo(report.wasLowVisibilityApproach());
                    }

                    DLH_LandingReport_Events events = report.getEvents();
                    if (events != null) {
                        DLH_LandingReport_Flightlog flightlog = events.getFlightLog();
                        // Both the out and in times are required; if either is missing the
                        // transaction is committed with whatever was written above, and 903 is
                        // returned.
                        if (flightlog != null && !TextUtils.isEmpty(flightlog.getOut()) && !TextUtils.isEmpty(flightlog.getIn())) {
                            // A stored actual time of zero never counts as a conflict, so
                            // first-time actuals are written straight to the event.
                            if (compareActualFlightTimes(e, flightlog) == null) {
                                e.withStartTimeActual(DateUtil.DLH_parseTimestamp(flightlog.getOut()).getMillis());
                                e.withEndTimeActual(DateUtil.DLH_parseTimestamp(flightlog.getIn()).getMillis());
                            }
                            // Actuals are marked finalized whenever block times were present,
                            // whether they went to the event or to a DiffEvent.
                            e.getEventModifications().withActualsFinalized(true);

                            //Also update Actype!
                            if(TextUtils.isEmpty(e.getEventFlightDetails().getAircraftSubtype())
                                    && !TextUtils.isEmpty(e.getEventFlightDetails().getTailsign())){
                                // First, try with global Tailsign DB
                                RealmResults<Tailsign> ts = mPublicRealm.where(Tailsign.class).equalTo("tailsign", e.getEventFlightDetails().getTailsign()).findAll();
                                // The global tailsign table is used only when the registration
                                // matches exactly one entry; zero or several matches fall back to
                                // the previous-flight search.
                                if(ts.size() == 1){
                                    Tailsign tailsign = ts.get(0);
                                    AircraftType actype = tailsign.getType();
                                    // A tailsign without an aircraft type leaves the subtype
                                    // empty, and the fallback search is not tried in that case.
                                    if(tailsign != null && actype != null){
                                        String actypeString = actype.getCode();
                                        e.getEventFlightDetails().withAircraftSubtype(actypeString);
                                    }
                                }else {
                                    //If that's not possible, try by looking at last previous flight
                                    Event nEvent = mRealm.where(Event.class)
                                            .equalTo("eventFlightDetails.tailsign", e.getEventFlightDetails().getTailsign())
                                            .lessThanOrEqualTo("startTimeSked", e.getStartTimeSked())
                                            .sort("startTimeSked", Sort.DESCENDING)
                                            .findFirst();
                                    if (nEvent != null && nEvent.getEventFlightDetails() != null) {
                                        e.getEventFlightDetails().withAircraftSubtype(nEvent.getEventFlightDetails().getAircraftSubtype());
                                    }
                                }
                            }
                        } else {
                            if (!hasOuterTransaction)
                                mRealm.commitTransaction();
                            return new BaseResponse(903).withResponseString("No Flightlog times");
                        }
                    } else {
                        if (!hasOuterTransaction)
                            mRealm.commitTransaction();
                        return new BaseResponse(903).withResponseString("No Flightlog");
                    }
                }

                // Also reached when the event is missing, so an unknown event id still yields 200.
                if (!hasOuterTransaction)
                    mRealm.commitTransaction();
                return new BaseResponse(200);
            } else {
                JsonParser p = new JsonParser();
                jsonObject = (JsonObject) p.parse(response.errorBody().string());
                DLH_ErrorModel e = new Gson().fromJson(jsonObject, DLH_ErrorModel.class);
                response.errorBody().close();
                final int code = e.getProcessingErrors().get(0).getCode();
                // On a 404 the event is marked actuals finalized in its own transaction.
                if (code == 404) {
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            Event e = realm.where(Event.class).equalTo("id", r.getEventId()).findFirst();
                            if (e != null)
                                e.getEventModifications().withActualsFinalized(true);

                        }
                    });
                }
                return new BaseResponse(code).withResponseString(e.getProcessingErrors().get(0).getDescription() + "\n" + jsonObject.toString());
            }
        } catch (MalformedJsonException e) {
            Timber.w(e);
            return new BaseResponse(903).withTitle(handleMsg).withErrorMessage(e.getMessage());
        } catch (IOException e) {
            Timber.w(e);
            return new BaseResponse(903).withTitle(handleMsg).withErrorMessage(e.getMessage());
        } catch (RuntimeException e) {
            if (!hasOuterTransaction && mRealm.isInTransaction())
                mRealm.cancelTransaction();
            Timber.w(e);
            return new BaseResponse(903).withTitle(handleMsg).withErrorMessage(e.getMessage());
        }
    }

    /**
     * Lists the files in one remote layover info folder and downloads new or changed ones into a
     * matching local folder. When an option or selection is set, a file is downloaded only if its
     * airport appears in the selected events.
     */
    private void downloadLayoverInfos(String apiSuffix, DownloadSelection selection, int option) {
        // Each apiSuffix gets its own subdirectory under the LayoverInfo directory.
        String localDir = "" + FileUtils.getDir(mContext, "LayoverInfo") + "/" + apiSuffix;
        int processed = 0;
        // The gec_layover_infos suffix uses its own status text; every other suffix shares the
        // other one.
        updateStatusNotification(makeStatusMessage(getString(apiSuffix.equals("gec_layover_infos") ? R.string.gec_update_layoverinfos : R.string.dlh_update_layoverinfos)), mPackageCount, mProcessedCount);

        // Switches the shared cloud generator to the cloud base URL before the service is created
        // on the next line.
        CloudServiceGenerator.changeApiBaseUrl("https://cloud.example/");
        CloudApi apiService = CloudServiceGenerator.createService(CloudApi.class);

        // The employee id and the airline code of the current homebase identify the user on both
        // the list and file calls. Only IOException is caught below, so runtime exceptions from
        // these lookups or from the loop leave this method.
        User user = new UserDao(mRealm).getUserData();
        String employeeId = user.getEmployeeId();
        String airlineCode = user.getHomebase(System.currentTimeMillis()).getAirlineCode();

        Call<CloudFileList> call = apiService.getFileList(airlineCode, apiSuffix, employeeId, 0L);
        try {
            Response<CloudFileList> response = call.execute();
            CloudFileList fileList = null;
            if (response.code() == 200) {
                fileList = response.body();

                // A 200 response with no body ends the method without reporting any result.
                if (fileList == null) return;
                File f;
                boolean downloadLayoverInfo;

                for (CloudFileList.CloudFile cloudFile : fileList.getFiles()) {
                    // The server-provided name is resolved inside the local folder and then
                    // checked, so a name such as ../x that points outside the folder is skipped.
                    f = new File(localDir, cloudFile.getFile());
                    if (!isInsideDir(new File(localDir), f)) {
                        continue;
                    }
                    // Defaults to downloading; the filter below can only turn this off.
                    downloadLayoverInfo = true;
                    // A local copy is kept when it is at least as new as the server date and has
                    // the same size.
                    if (f.exists() && f.lastModified() >= cloudFile.getDate() && f.length() == cloudFile.getSize()) {
                        continue;
                    }

                    // With option 0 and selection id 0 every new or changed file is downloaded;
                    // otherwise a file is fetched only if some event matches the query built here.
                    if (option != 0 || selection.getId() != 0) {
                        RealmQuery<Event> q = mRealm.where(Event.class);
                        // Selection ids 1 to 7 mean a day window starting at today's UTC midnight.
                        // Example: a value of 3 covers events scheduled in the next three days; a
                        // non-numeric value throws NumberFormatException.
                        if (selection.getId() >= 1 && selection.getId() <= 7) {
                            DateTime begin = DateUtil.getUtcMidnight();
                            q.between("startTimeSked", begin.getMillis(), begin.plusDays(Integer.valueOf(selection.getValue())).getMillis());
                        } else if (selection.getId() >= 30 && selection.getId() <= 32) {
                            q.equalTo("eventRotationDetails.id", selection.getValue());
                        } else {
                            // Any other selection id matches every event from today's UTC midnight
                            // onward.
                            q.greaterThanOrEqualTo("startTimeSked", DateUtil.getUtcMidnight().getMillis());
                        }

                        // The first three characters of the file name are taken as an IATA airport
                        // code. Example: a file named ABCinfo.pdf is matched against airport ABC.
                        if (cloudFile.getFile().length() >= 3) {
                            Airport a = mPublicRealm.where(Airport.class)
                                    .equalTo("iata", cloudFile.getFile().substring(0, 3)).findFirst();
                            // If the name is shorter than three characters or the airport is
                            // unknown, no location filter is added, and any event in the time
                            // selection lets the file through.
                            if (a != null) {
                                q.beginGroup().equalTo("locationIcao", a.getIcao())
                                        .or().equalTo("destinationIcao", a.getIcao()).endGroup();

                                // Option 1 narrows the match to nightstop events or the first
                                // event after a layover at that airport.
                                if (option == 1)
                                    q.beginGroup()
                                            .equalTo("isNightstop", true)
                                            .or()
                                            .equalTo("isFirstAfterLayover", true)
                                            .endGroup();
                            }
                        }
                        downloadLayoverInfo = (q.count() > 0);
                    }

                    if (downloadLayoverInfo) {
                        String title = "Layover Info " + cloudFile.getFile();
                        updateStatusNotification(makeStatusMessage(title), mPackageCount, mProcessedCount);

                        Call<ResponseBody> call2 = apiService.getFile(airlineCode, apiSuffix, cloudFile.getFile(), employeeId);
                        Response<ResponseBody> response2 = call2.execute();
                        // A failed file download is neither reported nor retried, but it still
                        // counts as processed.
                        if (response2.isSuccessful()) {
                            try {
                                // A file whose written size differs from the listed size is
                                // deleted, so f.exists() below reports it as a failure.
                                org.apache.commons.io.FileUtils.copyInputStreamToFile(response2.body().byteStream(), f);
                                if (f.length() != cloudFile.getSize()) {
                                    f.delete();
                                }
                            } catch (Exception e) {
                                Timber.e(e);
                                f.delete();
                            }
                            handleParseResult(title, f.exists(), null);
                        }
                        processed++;
                    }
                }

                // When nothing needed downloading, one success result is reported for the whole
                // folder.
                if (processed == 0) {
                    handleParseResult(getString(apiSuffix.equals("gec_layover_infos") ? R.string.gec_update_layoverinfos : R.string.dlh_update_layoverinfos), true, null);
                }
            } else {
                // A failed file list is reported as a failure, with the error body text as the
                // message.
                handleParseResult(getString(apiSuffix.equals("gec_layover_infos") ? R.string.gec_update_layoverinfos : R.string.dlh_update_layoverinfos), false, response.errorBody().string());
            }
        } catch (IOException e) {
            Timber.w(e);
            handleParseResult(getString(apiSuffix.equals("gec_layover_infos") ? R.string.gec_update_layoverinfos : R.string.dlh_update_layoverinfos), false, null);
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links. Appending the separator stops a
     * sibling such as LayoverInfoX from passing as inside LayoverInfo, and the directory itself
     * never counts as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Records a changed briefing time in the event's DiffEvent and returns it, or returns null
     * when there is nothing to record. -1 means unchanged: a time of zero or below, or one equal
     * to the stored time, becomes -1. The DiffEvent is created on demand through
     * copyToRealmOrUpdate, so the caller must hold a transaction on mRealm.
     */
    private DiffEvent compareBriefingTime(Event e, long briefingTime) {
        DiffEvent diff = null;
        if (briefingTime <= 0) briefingTime = -1;
        if (briefingTime == e.getBriefingTime()) briefingTime = -1;

        if (briefingTime != -1) {
            diff = mRealm.where(DiffEvent.class).
                    equalTo("id", e.getId()).findFirst();
            if (diff == null)
                diff = mRealm.copyToRealmOrUpdate(new DiffEvent(e.getId()));
            diff.withBriefingTime(briefingTime);
        }
        return diff;
    }

    /**
     * Records actual block times that conflict with the stored ones. A time counts as a conflict
     * only when the stored value is non-zero, the new value is positive and the two differ. If
     * either time conflicts, the conflicting one goes into the DiffEvent and the other is written
     * straight to the event. Example: stored 1000/5000 and reported 1000/5200 give diff end 5200,
     * with the event start set to 1000. Returns null when neither conflicts.
     */
    private DiffEvent compareActualFlightTimes(Event e, DLH_LandingReport_Flightlog flightlog) {
        DiffEvent diff = null;
        // Parses the flightlog strings again; the caller has already checked that both are
        // non-empty.
        long startTimeActual = DateUtil.DLH_parseTimestamp(flightlog.getOut()).getMillis();
        long endTimeActual = DateUtil.DLH_parseTimestamp(flightlog.getIn()).getMillis();
        long newStartTimeActual = startTimeActual;
        long newEndTimeActual = endTimeActual;

        if (e.getStartTimeActual() == 0 || newStartTimeActual <= 0 || e.getStartTimeActual() == newStartTimeActual) {
            newStartTimeActual = -1;
        }

        if (e.getEndTimeActual() == 0 || newEndTimeActual <= 0 || e.getEndTimeActual() == newEndTimeActual) {
            newEndTimeActual = -1;
        }

        if (newStartTimeActual != -1 || newEndTimeActual != -1) {
            diff = mRealm.where(DiffEvent.class).
                    equalTo("id", e.getId()).findFirst();
            if (diff == null)
                diff = mRealm.copyToRealmOrUpdate(new DiffEvent(e.getId()));
            if (newStartTimeActual != -1)
                diff.withStartTimeActual(newStartTimeActual);
            else
                e.withStartTimeActual(startTimeActual);

            if (newEndTimeActual != -1)
                diff.withEndTimeActual(newEndTimeActual);
            else
                e.withEndTimeActual(endTimeActual);
        }
        return diff;
    }

    /**
     * Compares registration, landing count and low visibility flag with the landing report, and
     * returns a DiffEvent holding the conflicting values, or null. Once any field conflicts, the
     * fields that agree are written straight to the event's flight details.
     */
    private DiffEvent compareActualFlightData(Event e, DLH_LandingReport report) {
        DiffEvent diff = null;
        String newTailsign = null;
        int newLandingCount = -1;
        Boolean newLvo = null;

        // A registration conflict needs both values present, and the reported one is normalised
        // with formatTailsign before comparing; an empty stored registration never conflicts.
        if (!TextUtils.isEmpty(e.getTailsign()) && !TextUtils.isEmpty(report.getTailsign())) {
            newTailsign = EventFlightDetails.formatTailsign(report.getTailsign());
            if (e.getTailsign().equals(newTailsign))
                newTailsign = null;
        }

        // A reported landing maps to a count of 1, otherwise 0, and -1 marks an unchanged count.
        if (e.getLandingCount() != (report.wasLandingPerformed() ? 1 : 0))
            newLandingCount = report.wasLandingPerformed() ? 1 : 0;

        // A null Boolean marks an unchanged low visibility flag, which keeps it apart from a real
        // false.
        if (!(e.isLvo() == report.wasLowVisibilityApproach()))
            newLvo = report.wasLowVisibilityApproach();

        if (!TextUtils.isEmpty(newTailsign) || newLandingCount != -1 || newLvo != null) {
            diff = mRealm.where(DiffEvent.class).
                    equalTo("id", e.getId()).findFirst();
            if (diff == null)
                diff = mRealm.copyToRealmOrUpdate(new DiffEvent(e.getId()));
            if (!TextUtils.isEmpty(newTailsign))
                diff.withTailsign(newTailsign);
            else if (!TextUtils.isEmpty(report.getTailsign()))
                e.getEventFlightDetails().withTailsign(report.getTailsign());

            if (newLandingCount != -1)
                diff.withLandingCount(newLandingCount);
            else
                e.getEventFlightDetails().withLandingCount(report.wasLandingPerformed() ? 1 : 0);


            if (newLvo != null)
                diff.withLvo(newLvo);
            else
                e.getEventFlightDetails().withLvo(report.wasLowVisibilityApproach());
        }
        return diff;
    }

    @Override
    public void createStatusNotification(String message) {
        super.createStatusNotification("CRA Update");
    }
}
