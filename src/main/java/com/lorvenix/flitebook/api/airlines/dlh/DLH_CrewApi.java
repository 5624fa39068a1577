/*
 * Declares the Retrofit endpoints of the crew services API: two form-encoded OAuth token requests,
 * and JSON GET requests for check-in times, crew lists, duty events, flight leg details and
 * landing reports. Paths without a leading slash are resolved against the base URL of the Retrofit
 * instance that implements this interface. Most data lookups come in pairs, one built from query
 * parameters and one taking a ready-made URL, so a link returned by the server can be followed as
 * it is. Each method returns an unexecuted Call, which the caller runs synchronously or queues.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import com.lorvenix.flitebook.api.AccessToken;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_CheckInDetails;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_CrewList;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_FlightLegDetails;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_LandingReport;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DLH_CrewApi {


    /**
     * Exchanges an authorization code for tokens; code_verifier must be the PKCE verifier whose
     * challenge went with the original authorization request, and redirect_uri must match the one
     * used there.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessToken> getAccessToken(@Field("grant_type") String grantType, @Field("code") String code, @Field("client_id") String clientID,
                                     @Field("client_secret") String clientSecret, @Field("code_verifier") String codeVerifier, @Field("redirect_uri") String redirectUri);


    /**
     * Trades a stored refresh token for a new AccessToken; the grant type comes from the caller
     * rather than being fixed here.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessToken> getRefreshToken(@Field("grant_type") String grantType,
                                      @Field("refresh_token") String refreshToken,
                                      @Field("redirect_uri") String redirectUri,
                                      @Field("client_id") String clientID,
                                      @Field("client_secret") String clientSecret);


    /**
     * Retrofit drops query parameters whose value is null, so optional ones such as the three
     * next-flight fields can be left null.
     */
    @Headers("Accept: application/json")
    @GET("COMMON_CHECK_IN_TIMES")
    Call<DLH_CheckInDetails> getCheckInDetails(@Query("flightDate") String date, @Query("flightDesignator") String flightDesignator, @Query("departureAirport") String departureAirport,
                                               @Query("arrivalAirport") String arrivalAirport, @Query("dutyType") String dutyType, @Query("crewCategory") String crewCategory,
                                               @Query("nextFlightDesignator") String nextFlightDesignator, @Query("nextFlightDate") String nextFlightDate,
                                               @Query("nextArrivalAirport") String nextArrivalAirport);


    @Headers("Accept: application/json")
    @GET
    Call<DLH_CheckInDetails> getCheckInDetails(@Url String url);

    @Headers("Accept: application/json")
    @GET("COMMON_CREWLIST")
    Call<DLH_CrewList> getCrewList(@Query("flightDate") String date, @Query("flightDesignator") String flightDesignator, @Query("departureAirport") String departureAirport,
                                   @Query("arrivalAirport") String arrivalAirport, @Query("accessCode") String accessCode);


    @Headers("Accept: application/json")
    @GET
    Call<DLH_CrewList> getCrewList(@Url String url);

    /**
     * Returns untyped JSON rather than a mapped class, so the caller decides how to read the body;
     * both dates go out exactly as given.
     */
    @Headers("Accept: application/json")
    @GET("COMMON_DUTY_EVENTS")
    Call<JsonElement> getDutyEvents(@Query("fromDate") String fromDate, @Query("toDate") String toDate);


    @Headers("Accept: application/json")
    @GET("COMMON_FLIGHT_LEG_DETAILS")
    Call<DLH_FlightLegDetails> getFlightLegDetails(@Query("flightDate") String date, @Query("flightDesignator") String flightDesignator, @Query("departureAirport") String departureAirport,
                                                   @Query("arrivalAirport") String arrivalAirport);

    @Headers("Accept: application/json")
    @GET
    Call<DLH_FlightLegDetails> getFlightLegDetails(@Url String url);


    @Headers("Accept: application/json")
    @GET("COMMON_LANDING_REPORT")
    Call<DLH_LandingReport> getLandingReport(@Query("flightDate") String date, @Query("flightDesignator") String flightDesignator, @Query("departureAirport") String departureAirport);


    @Headers("Accept: application/json")
    @GET
    Call<DLH_LandingReport> getLandingReport(@Url String url);

    /**
     * Generic fetch for any link whose reply is read as untyped JSON.
     */
    @Headers("Accept: application/json")
    @GET
    Call<JsonElement> getUrl(@Url String url);

}
