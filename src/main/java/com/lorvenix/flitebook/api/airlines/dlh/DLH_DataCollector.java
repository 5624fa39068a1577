/*
 * Fetches DLH crew data through the Retrofit crew API and wraps the outcomes in BaseResponse
 * objects to meet the app's generic DataCollector contract. The constructor first points
 * DLH_ServiceGenerator at the crew services base URL and then creates the service, using the token
 * that DLH_ApiClient holds at that moment. Requests run synchronously with execute(), so these
 * methods have to be called off the Android main thread. Non-200 replies are read as a JSON body
 * holding error and error_description; that text is logged, and for the roster it is also returned
 * as the response text.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.DataCollector;
import com.lorvenix.flitebook.api.DownloadService;
import com.lorvenix.flitebook.api.ParseResult;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_CrewList;
import com.lorvenix.flitebook.api.models.request.ActualFlightDataRequest;
import com.lorvenix.flitebook.api.models.request.AircraftRotationRequest;
import com.lorvenix.flitebook.api.models.request.AircraftTechInfoRequest;
import com.lorvenix.flitebook.api.models.request.BaseRequest;
import com.lorvenix.flitebook.api.models.request.BasicFlightDataRequest;
import com.lorvenix.flitebook.api.models.request.BookingDataRequest;
import com.lorvenix.flitebook.api.models.request.BriefingDocumentRequest;
import com.lorvenix.flitebook.api.models.request.CrewListRequest;
import com.lorvenix.flitebook.api.models.request.CrewRotationRequest;
import com.lorvenix.flitebook.api.models.request.DocumentRequest;
import com.lorvenix.flitebook.api.models.request.HotelVoucherRequest;
import com.lorvenix.flitebook.api.models.request.PdfRosterRequest;
import com.lorvenix.flitebook.api.models.request.RosterBdflRequest;
import com.lorvenix.flitebook.api.models.request.RosterRequest;
import com.lorvenix.flitebook.api.models.response.BaseResponse;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.util.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class DLH_DataCollector extends DataCollector {

    private final Context mContext;
    private final Realm mRealm;
    private final DLH_ApiClient mApiClient;
    /**
     * Holds the service created once in the constructor from the token read at that time.
     */
    private DLH_CrewApi apiService;


    public DLH_DataCollector(Context context, Realm realm) {
        mContext = context;
        mRealm = realm;
        // The cast expects the app-wide client to be a DLH_ApiClient; any other type throws
        // ClassCastException here.
        mApiClient = ((DLH_ApiClient) Flitebook.getApiClient(mContext));
        DLH_ServiceGenerator.changeApiBaseUrl("https://api.lufthansa.com/v1/flight_operations/crew_services/");
        apiService = DLH_ServiceGenerator.createService(DLH_CrewApi.class, mApiClient.getCrewApiToken(), mContext);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public BaseResponse getActualFlightData(ActualFlightDataRequest request) {
        return null;
    }

    @Override
    public BaseResponse getAircraftRotation(AircraftRotationRequest request) {
        return null;
    }

    @Override
    public BaseResponse getAircraftTechInfo(AircraftTechInfoRequest request) {
        return null;
    }

    @Override
    public BaseResponse getBasicFlightData(BasicFlightDataRequest request) {
        return null;
    }

    @Override
    public BaseResponse getBookingData(BookingDataRequest request) {
        return null;
    }

    @Override
    public BaseResponse downloadBriefingDocs(DownloadService downloadService, BriefingDocumentRequest request) {
        return null;
    }

    @Override
    public BaseResponse getCheckinData(BaseRequest request) {
        return null;
    }

    @Override
    public BaseResponse getCrewList(CrewListRequest request) {


        String link = request.getLink();

        Call<DLH_CrewList> call = null;

        // Only the link form of the crew-list request is used; with a null or empty link no call
        // is built, and the method returns ERROR_GEN.
        if (!TextUtils.isEmpty(link)) {

            call = apiService.getCrewList(link);
        }

        if (call != null) {

            try {
                // execute() blocks until the reply arrives; a network failure or a cancellation
                // surfaces as the IOException caught below.
                Response<DLH_CrewList> response = call.execute();

                if (response.code() == 200) {
                    Logger.Info(mContext, response.body().toString());
                } else {
                    // The error body is parsed as JSON with error and error_description keys; if
                    // it is not JSON, or either key is missing, the JSONException branch logs the
                    // raw text instead.
                    String errorString = null;
                    try {
                        errorString = response.errorBody().string();
                        JSONObject errorJson = new JSONObject(errorString);
                        Logger.Info(mContext, errorJson.getString("error") + " " + errorJson.getString("error_description"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        Logger.Info(mContext, errorString);
                    }

                }

            } catch (IOException e) {
                Timber.e(e);

            }

        } else return new BaseResponse(BaseResponse.ERROR_GEN);
        return null;
    }

    @Override
    public BaseResponse getCrewRotation(CrewRotationRequest request) {
        return null;
    }

    @Override
    public BaseResponse downloadDocument(DownloadService downloadService, int docId, ParseResult result) {
        return null;
    }

    @Override
    public BaseResponse getDocumentList(DocumentRequest request) {
        return null;
    }

    @Override
    public BaseResponse getHotelVoucher(HotelVoucherRequest request) {
        return null;
    }

    @Override
    public BaseResponse downloadPdfRoster(DownloadService downloadService, PdfRosterRequest request, ParseResult result) {
        return null;
    }

    @Override
    public BaseResponse getPdfRosterList(PdfRosterRequest request) {
        return null;
    }

    @Override
    public BaseResponse getRoster(RosterRequest request) {


        // Each bound is formatted with the pattern yyyy-MM-dd and then gets a literal Z appended,
        // so a begin on the 5th of a month yields a string ending in -05Z.
        Call<JsonElement> call = apiService.getDutyEvents(request.getBegin().toString("yyyy-MM-dd") + "Z", request.getEnd().toString("yyyy-MM-dd") + "Z");

        try {
            Response<JsonElement> response = call.execute();
            String errorString = null;
            // A non-200 reply becomes ERROR_GEN carrying both JSON fields joined by a space: a
            // body with error X and error_description Y gives the text "X Y".
            if (response.code() != 200) {
                try {
                    errorString = response.errorBody().string();
                    JSONObject errorJson = new JSONObject(errorString);
                    Logger.Info(mContext, errorJson.getString("error") + " " + errorJson.getString("error_description"));
                    return new BaseResponse(BaseResponse.ERROR_GEN).withResponseString(errorJson.getString("error") + " " + errorJson.getString("error_description"));

                } catch (IOException e) {
                    // Reading the error body failed; nothing is returned here, so control falls
                    // through to the plain ERROR_GEN at the end.
                    e.printStackTrace();
                } catch (JSONException e) {
                    // The body was not JSON, or a key was missing; the exception message becomes
                    // the response text.
                    Logger.Info(mContext, errorString);
                    return new BaseResponse(BaseResponse.ERROR_GEN).withResponseString(e.getMessage());
                }

            } else {


                // getAsJsonObject throws IllegalStateException when the body is a JSON array or
                // primitive rather than an object.
                JsonObject json = response.body().getAsJsonObject();
                Logger.Info(mContext, response.body().toString());
                if (json != null) {
                    // On success, the whole JSON object is passed on as a string for the caller to
                    // parse.
                    return new BaseResponse(BaseResponse.OK).withResponseString(json.toString());
                }
            }


        } catch (IOException e) {
            // A network or I/O failure during execute() is logged and returned as ERROR_GEN with
            // the exception message.
            Timber.e(e);
            return new BaseResponse(BaseResponse.ERROR_GEN).withResponseString(e.getMessage());
        }
        // Reached when the error body could not be read, or when the success body gave no object.
        return new BaseResponse(BaseResponse.ERROR_GEN);

    }

    @Override
    public BaseResponse getTxtRoster(RosterBdflRequest request) {
        return null;
    }
}
