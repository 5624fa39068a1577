package com.lorvenix.flitebook.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.airlines.dlh.DLH_DataCollector;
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
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.realm.models.CurrencyRateFields;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.realm.models.WeatherFields;
import com.lorvenix.flitebook.util.Util;

import io.realm.Realm;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

/**
 * Fetches data for DownloadService, one request at a time, and stores what it received. The
 * airline's crew data (roster, flight data, crew lists, documents) is up to the airline's
 * subclass. Weather and exchange rates are the same for every airline and come from the app's data
 * service; they are written to the given Realm here.
 *
 * Every call returns a BaseResponse: 200 when data was stored, the HTTP code of a failed call,
 * 902 for an empty answer, 901 for an answer of unexpected shape, 907 for a timeout and 903 for
 * any other failure.
 */
public abstract class DataCollector {

    /**
     * The app's data service, which answers the weather and exchange-rate queries.
     */
    public static final String DATA_SERVICE_BASE_URL = "https://api.example/";
    private static final String WEATHER_URL = DATA_SERVICE_BASE_URL + "weather/";
    private static final String CURRENCY_URL = DATA_SERVICE_BASE_URL + "currency/rates";

    /**
     * DLH and GEC share the DLH collector. A user without an airline gets it as well, as
     * Flitebook.getApiClient gives such a user the DLH client.
     */
    public static DataCollector get(Context context, Realm realm) {
        return new DLH_DataCollector(context, realm);
    }

    public abstract Context getContext();

    public abstract BaseResponse getActualFlightData(ActualFlightDataRequest request);

    public abstract BaseResponse getAircraftRotation(AircraftRotationRequest request);

    public abstract BaseResponse getAircraftTechInfo(AircraftTechInfoRequest request);

    public abstract BaseResponse getBasicFlightData(BasicFlightDataRequest request);

    public abstract BaseResponse getBookingData(BookingDataRequest request);

    public abstract BaseResponse downloadBriefingDocs(DownloadService downloadService, BriefingDocumentRequest request);

    public abstract BaseResponse getCheckinData(BaseRequest request);

    public abstract BaseResponse getCrewList(CrewListRequest request);

    public abstract BaseResponse getCrewRotation(CrewRotationRequest request);

    public abstract BaseResponse downloadDocument(DownloadService downloadService, int docId, ParseResult result);

    public abstract BaseResponse getDocumentList(DocumentRequest request);

    public abstract BaseResponse getHotelVoucher(HotelVoucherRequest request);

    public abstract BaseResponse downloadPdfRoster(DownloadService downloadService, PdfRosterRequest request, ParseResult result);

    public abstract BaseResponse getPdfRosterList(PdfRosterRequest request);

    public abstract BaseResponse getRoster(RosterRequest request);

    public abstract BaseResponse getTxtRoster(RosterBdflRequest request);

    // ------------------
    // EXCHANGE RATES
    // ------------------

    /**
     * Fetches the rates of the given codes against baseCurrency and stores one CurrencyRate per
     * code: the rate is units of that currency per one unit of the base, as CurrencyHelper.getRate
     * reads it, and the date is the time of the download. Favorites and other stored values of a
     * rate are kept. The base currency itself gets the rate 1. Codes the service does not know are
     * left as they were.
     */
    public BaseResponse getCurrencies(Realm realm, final String baseCurrency, ArrayList<String> codes, OkHttpClient client) {
        HttpUrl url = HttpUrl.parse(CURRENCY_URL).newBuilder()
                .addQueryParameter("base", baseCurrency)
                .addQueryParameter("symbols", Util.implodeArrayList(codes, ","))
                .build();

        BaseResponse response = fetch(client, url);
        if (response.getCode() != BaseResponse.OK)
            return response;

        final JSONObject rates;
        try {
            Object json = new JSONTokener(response.getResponseString()).nextValue();
            if (!(json instanceof JSONObject) || ((JSONObject) json).optJSONObject("rates") == null)
                return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(response.getResponseString());
            rates = ((JSONObject) json).getJSONObject("rates");
        } catch (JSONException e) {
            Timber.w(e);
            return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(e.getMessage());
        }

        final ArrayList<String> requested = new ArrayList<>(codes);
        if (rates.length() == 0 && !requested.contains(baseCurrency))
            return new BaseResponse(BaseResponse.ERROR_EMPTY_RESPONSE);

        final long now = System.currentTimeMillis();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (requested.contains(baseCurrency))
                    storeRate(realm, baseCurrency, 1, baseCurrency, now);

                Iterator<String> keys = rates.keys();
                while (keys.hasNext()) {
                    String code = keys.next();
                    double rate = rates.optDouble(code, Double.NaN);
                    // Only codes that were asked for and came with a number are stored.
                    if (!requested.contains(code) || Double.isNaN(rate))
                        continue;
                    storeRate(realm, code, rate, baseCurrency, now);
                }
            }
        });
        return new BaseResponse(BaseResponse.OK);
    }

    private static void storeRate(Realm realm, String code, double rate, String base, long date) {
        CurrencyRate currencyRate = realm.where(CurrencyRate.class)
                .equalTo(CurrencyRateFields.CODE, code)
                .findFirst();
        if (currencyRate == null)
            currencyRate = realm.copyToRealm(new CurrencyRate(code));
        currencyRate.withRate(rate).withBase(base).withDate(date);
    }

    // ------------------
    // WEATHER
    // ------------------

    /**
     * Current weather of a station, stored as the service's JSON object (weather, main, wind, dt,
     * as WeatherFragment reads it). The object's "id" names the weather station the service used;
     * it is kept as the Weather's owmId and sent along with later calls for the same airport.
     */
    public BaseResponse getWeatherActual(Realm realm, final String icao, String lang, OkHttpClient client) {
        Weather stored = realm.where(Weather.class).equalTo(WeatherFields.ICAO, icao).findFirst();
        HttpUrl.Builder url = HttpUrl.parse(WEATHER_URL + "actual").newBuilder()
                .addQueryParameter("icao", icao)
                .addQueryParameter("lang", lang)
                .addQueryParameter("units", "metric");
        if (stored != null && !TextUtils.isEmpty(stored.getOwmId()))
            url.addQueryParameter("id", stored.getOwmId());

        BaseResponse response = fetch(client, url.build());
        if (response.getCode() != BaseResponse.OK)
            return response;

        final String actual = response.getResponseString();
        final String owmId;
        try {
            Object json = new JSONTokener(actual).nextValue();
            if (!(json instanceof JSONObject) || !((JSONObject) json).has("main") || !((JSONObject) json).has("weather"))
                return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(actual);
            owmId = ((JSONObject) json).optString("id", null);
        } catch (JSONException e) {
            Timber.w(e);
            return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(e.getMessage());
        }

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Weather weather = getOrCreateWeather(realm, icao);
                weather.withActual(actual);
                weather.withActualTime(System.currentTimeMillis());
                if (!TextUtils.isEmpty(owmId))
                    weather.withOwmId(owmId);
            }
        });
        return new BaseResponse(BaseResponse.OK);
    }

    /**
     * Daily forecast of a station, stored as the service's JSON array of days (date as
     * "dd MMM yyyy", code, text, high, low).
     */
    public BaseResponse loadForecast(Realm realm, final String icao, String lang, OkHttpClient client) {
        HttpUrl url = HttpUrl.parse(WEATHER_URL + "forecast").newBuilder()
                .addQueryParameter("icao", icao)
                .addQueryParameter("lang", lang)
                .addQueryParameter("units", "metric")
                .build();

        BaseResponse response = fetch(client, url);
        if (response.getCode() != BaseResponse.OK)
            return response;

        final String forecast = response.getResponseString();
        BaseResponse check = checkArray(forecast, null);
        if (check != null)
            return check;

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Weather weather = getOrCreateWeather(realm, icao);
                weather.withForecast(forecast);
                weather.withForecastTime(System.currentTimeMillis());
            }
        });
        return new BaseResponse(BaseResponse.OK);
    }

    /**
     * Recent METARs of a station, newest first, stored as the service's JSON array of reports
     * that each carry raw_text. The first one is shown as the current METAR, the rest as history.
     */
    public BaseResponse loadMetar(Realm realm, final String icao, OkHttpClient client) {
        HttpUrl url = HttpUrl.parse(WEATHER_URL + "metar").newBuilder()
                .addQueryParameter("icao", icao)
                .build();

        BaseResponse response = fetch(client, url);
        if (response.getCode() != BaseResponse.OK)
            return response;

        final String metar = response.getResponseString();
        BaseResponse check = checkArray(metar, "raw_text");
        if (check != null)
            return check;

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Weather weather = getOrCreateWeather(realm, icao);
                weather.withMetar(metar);
                weather.withMetarTime(System.currentTimeMillis());
            }
        });
        return new BaseResponse(BaseResponse.OK);
    }

    /**
     * Latest TAF of a station. The service answers like for METARs, a JSON array of reports with
     * raw_text, newest first; only the newest report's text is stored.
     */
    public BaseResponse loadTaf(Realm realm, final String icao, OkHttpClient client) {
        HttpUrl url = HttpUrl.parse(WEATHER_URL + "taf").newBuilder()
                .addQueryParameter("icao", icao)
                .build();

        BaseResponse response = fetch(client, url);
        if (response.getCode() != BaseResponse.OK)
            return response;

        BaseResponse check = checkArray(response.getResponseString(), "raw_text");
        if (check != null)
            return check;

        final String taf;
        try {
            taf = new JSONArray(response.getResponseString()).getJSONObject(0).getString("raw_text");
        } catch (JSONException e) {
            Timber.w(e);
            return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(e.getMessage());
        }

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Weather weather = getOrCreateWeather(realm, icao);
                weather.withTaf(taf);
                weather.withTafTime(System.currentTimeMillis());
            }
        });
        return new BaseResponse(BaseResponse.OK);
    }

    /**
     * Must run inside a write transaction.
     */
    private static Weather getOrCreateWeather(Realm realm, String icao) {
        Weather weather = realm.where(Weather.class).equalTo(WeatherFields.ICAO, icao).findFirst();
        if (weather == null)
            weather = realm.copyToRealm(new Weather(icao));
        return weather;
    }

    /**
     * Returns null when the text is a non-empty JSON array whose first element is an object (with
     * the given key, if one is given), otherwise the response to report: 902 for an empty array,
     * 901 for anything else.
     */
    private static BaseResponse checkArray(String text, String requiredKey) {
        try {
            Object json = new JSONTokener(text).nextValue();
            if (!(json instanceof JSONArray))
                return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(text);
            JSONArray array = (JSONArray) json;
            if (array.length() == 0)
                return new BaseResponse(BaseResponse.ERROR_EMPTY_RESPONSE);
            JSONObject first = array.optJSONObject(0);
            if (first == null || (requiredKey != null && !first.has(requiredKey)))
                return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(text);
            return null;
        } catch (JSONException e) {
            Timber.w(e);
            return new BaseResponse(BaseResponse.ERROR_UNKNOWN_FORMAT).withErrorMessage(e.getMessage());
        }
    }

    /**
     * Runs a GET on the given client. A successful, non-empty answer comes back as 200 with the
     * body as response string.
     */
    private static BaseResponse fetch(OkHttpClient client, HttpUrl url) {
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            String body = response.body() != null ? response.body().string() : null;
            if (!response.isSuccessful())
                return new BaseResponse(response.code()).withTitle(url.encodedPath()).withErrorMessage(body);
            if (TextUtils.isEmpty(body) || TextUtils.isEmpty(body.trim()))
                return new BaseResponse(BaseResponse.ERROR_EMPTY_RESPONSE).withTitle(url.encodedPath());
            return new BaseResponse(BaseResponse.OK).withResponseString(body);
        } catch (SocketTimeoutException e) {
            Timber.w(e);
            return new BaseResponse(BaseResponse.ERROR_TIMEOUT).withTitle(url.encodedPath()).withErrorMessage(e.getMessage());
        } catch (IOException e) {
            Timber.w(e);
            return new BaseResponse(BaseResponse.ERROR_GEN).withTitle(url.encodedPath()).withErrorMessage(e.getMessage());
        } finally {
            if (response != null)
                response.close();
        }
    }
}
