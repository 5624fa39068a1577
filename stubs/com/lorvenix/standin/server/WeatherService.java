/*
 * Part of the local server stand-in (see LocalServer): it stands for the weather part of the app's
 * data service (api.example/weather/...), which cannot be reached here.
 */
package com.lorvenix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The weather queries of api/DataCollector, answered from data/weather_reports.txt (METARs, TAFs
 * and five-day forecasts of some airports; the file says how the times are put in):
 * <ul>
 * <li>GET /weather/metar?icao: the station's METARs, newest first, [{station_id, observation_time,
 * raw_text}];</li>
 * <li>GET /weather/taf?icao: its TAF, [{station_id, issue_time, raw_text}];</li>
 * <li>GET /weather/actual?icao&amp;lang&amp;units&amp;id: the current weather decoded from the newest
 * METAR, as {id, name, dt, weather: [{id, main, description}], main: {temp, humidity, pressure},
 * wind: {speed (m/s), deg}}; "id" is the station's number, which also finds it instead of icao;</li>
 * <li>GET /weather/forecast?icao: [{date "dd MMM yyyy", code, text, high, low}] from today on.</li>
 * </ul>
 * A station without reports gives 404.
 */
public class WeatherService implements Service {

    static final String DATA_FILE = "weather_reports.txt";
    private static final long HOUR = 60L * 60 * 1000;

    /** The reports of one station as the data file holds them. */
    static final class Station {
        final int number;
        final String icao;
        final List<String> metars = new ArrayList<>();
        String taf;
        String[] forecast;

        Station(int number, String icao) {
            this.number = number;
            this.icao = icao;
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{"api.example"};
    }

    @Override
    public void handle(Request request) throws IOException {
        if (!request.path().startsWith("/weather/")) {
            return;
        }
        Map<String, Station> stations = read(new File(new File(LocalServer.home(), "data"), DATA_FILE));
        Station station = find(stations, request.query("icao"), request.query("id"));
        if (station == null) {
            request.text(404, "No weather reports for " + request.query("icao"));
            return;
        }
        long now = System.currentTimeMillis();
        switch (request.path()) {
            case "/weather/metar":
                request.json(200, metars(station, now));
                return;
            case "/weather/taf":
                if (station.taf == null) {
                    request.text(404, "No TAF for " + station.icao);
                } else {
                    request.json(200, taf(station, now));
                }
                return;
            case "/weather/actual":
                request.json(200, actual(station, now));
                return;
            case "/weather/forecast":
                if (station.forecast == null) {
                    request.text(404, "No forecast for " + station.icao);
                } else {
                    request.json(200, forecast(station, now));
                }
                return;
            default:
                request.notFound();
        }
    }

    private static Station find(Map<String, Station> stations, String icao, String id) {
        if (id != null) {
            for (Station s : stations.values()) {
                if (String.valueOf(s.number).equals(id)) {
                    return s;
                }
            }
        }
        return icao == null ? null : stations.get(icao.toUpperCase(Locale.ROOT));
    }

    static Map<String, Station> read(File file) throws IOException {
        Map<String, Station> stations = new LinkedHashMap<>();
        if (!file.isFile()) {
            return stations;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split(";");
            Station s = stations.get(parts[1]);
            if (s == null) {
                s = new Station(2900000 + stations.size() + 1, parts[1]);
                stations.put(parts[1], s);
            }
            switch (parts[0]) {
                case "METAR":
                    s.metars.add(parts[2]);
                    break;
                case "TAF":
                    s.taf = parts[2];
                    break;
                case "FORECAST":
                    s.forecast = java.util.Arrays.copyOfRange(parts, 2, parts.length);
                    break;
                default:
                    break;
            }
        }
        return stations;
    }

    // ---------------------------------------------------------------------------------------
    // Reports with their times

    /** Time of the newest METAR: the last full or half hour. */
    private static long latestObservation(long now) {
        return now - now % (HOUR / 2);
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static JsonArray metars(Station station, long now) {
        JsonArray array = new JsonArray();
        // Observation times come from the clock, not from the data file: the newest METAR gets the
        // last full or half hour and each older one half an hour less, so at 14:47 UTC they are
        // dated 14:30, 14:00, 13:30; a live feed dates each report when it was made.
        long time = latestObservation(now);
        for (String body : station.metars) {
            JsonObject o = new JsonObject();
            o.addProperty("station_id", station.icao);
            o.addProperty("observation_time", format("yyyy-MM-dd'T'HH:mm:ss'Z'", time));
            o.addProperty("raw_text", metarText(station.icao, time, body));
            array.add(o);
            time -= HOUR / 2;
        }
        return array;
    }

    private static String metarText(String icao, long time, String body) {
        return icao + " " + format("ddHHmm", time) + "Z " + body;
    }

    static JsonArray taf(Station station, long now) {
        // The TAF is also dated from the clock: at 14:47 UTC the period starts at 12:00, the issue
        // time is 11:00, the validity runs 30 hours to 18:00 the next day, and each {n} in the
        // stored text becomes the day and hour n hours after 12:00.
        long start = now - now % (6 * HOUR);
        Matcher m = Pattern.compile("\\{(\\d+)\\}").matcher(station.taf);
        StringBuffer body = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(body, format("ddHH", start + Integer.parseInt(m.group(1)) * HOUR));
        }
        m.appendTail(body);
        String text = "TAF " + station.icao + " " + format("ddHHmm", start - HOUR) + "Z "
                + format("ddHH", start) + "/" + format("ddHH", start + 30 * HOUR) + " " + body;
        JsonObject o = new JsonObject();
        o.addProperty("station_id", station.icao);
        o.addProperty("issue_time", format("yyyy-MM-dd'T'HH:mm:ss'Z'", start - HOUR));
        o.addProperty("raw_text", text);
        JsonArray array = new JsonArray();
        array.add(o);
        return array;
    }

    static JsonArray forecast(Station station, long now) {
        JsonArray array = new JsonArray();
        for (int day = 0; day < station.forecast.length; day++) {
            String[] f = station.forecast[day].split(",");
            JsonObject o = new JsonObject();
            // Forecast days are dated from now in UTC, one per stored entry, so the stored entries
            // always read as today and the days after it, whenever the file was written.
            o.addProperty("date", format("dd MMM yyyy", now + day * 24 * HOUR));
            o.addProperty("code", f[0]);
            o.addProperty("text", f[1]);
            o.addProperty("high", Double.parseDouble(f[2]));
            o.addProperty("low", Double.parseDouble(f[3]));
            array.add(o);
        }
        return array;
    }

    // ---------------------------------------------------------------------------------------
    // Current weather decoded from the newest METAR

    private static final Pattern WIND = Pattern.compile("^(\\d{3}|VRB)(\\d{2,3})(?:G(\\d{2,3}))?(KT|MPS)$");
    private static final Pattern TEMPERATURE = Pattern.compile("^(M?\\d{2})/(M?\\d{2})?$");
    private static final Pattern QNH = Pattern.compile("^([QA])(\\d{4})$");
    private static final Pattern WEATHER = Pattern.compile("^([-+]|VC)?(MI|BC|PR|DR|BL|SH|TS|FZ)?((?:DZ|RA|SN|SG|PL|GR|GS|BR|FG|FU|HZ|SA|DU)+)$");
    private static final Pattern TS = Pattern.compile("^([-+])?TS$");
    private static final Pattern CLOUDS = Pattern.compile("^(FEW|SCT|BKN|OVC|VV)\\d{3}.*$");

    static JsonObject actual(Station station, long now) {
        long time = latestObservation(now);
        String[] groups = station.metars.get(0).split(" ");
        Double deg = null;
        double speed = 0;
        double temp = Double.NaN;
        double dew = Double.NaN;
        double pressure = Double.NaN;
        String[] condition = null;
        String clouds = "CLR";
        for (String g : groups) {
            if (g.equals("RMK") || g.equals("TEMPO") || g.equals("BECMG") || g.equals("NOSIG")) {
                break;
            }
            Matcher m;
            if ((m = WIND.matcher(g)).matches()) {
                deg = m.group(1).equals("VRB") ? null : Double.valueOf(m.group(1));
                speed = Integer.parseInt(m.group(2)) * (m.group(4).equals("KT") ? 0.514444 : 1);
            } else if ((m = TEMPERATURE.matcher(g)).matches()) {
                temp = degrees(m.group(1));
                dew = m.group(2) == null ? Double.NaN : degrees(m.group(2));
            } else if ((m = QNH.matcher(g)).matches()) {
                pressure = m.group(1).equals("Q") ? Integer.parseInt(m.group(2))
                        : Integer.parseInt(m.group(2)) / 100.0 * 33.8639;
            } else if (condition == null && (m = WEATHER.matcher(g)).matches()) {
                condition = condition(m.group(1), m.group(2), m.group(3));
            } else if (condition == null && (m = TS.matcher(g)).matches()) {
                condition = new String[]{"211", "Thunderstorm", "thunderstorm"};
            } else if ((m = CLOUDS.matcher(g)).matches()) {
                clouds = m.group(1);
            }
        }
        if (condition == null) {
            condition = clouds(clouds);
        }

        JsonObject weather = new JsonObject();
        weather.addProperty("id", Integer.parseInt(condition[0]));
        weather.addProperty("main", condition[1]);
        weather.addProperty("description", condition[2]);
        JsonArray weatherArray = new JsonArray();
        weatherArray.add(weather);

        JsonObject main = new JsonObject();
        main.addProperty("temp", temp);
        if (!Double.isNaN(dew)) {
            main.addProperty("humidity", Math.round(humidity(temp, dew)));
        }
        main.addProperty("pressure", Math.round(pressure));

        JsonObject wind = new JsonObject();
        wind.addProperty("speed", Math.round(speed * 10) / 10.0);
        if (deg != null) {
            wind.addProperty("deg", deg);
        }

        JsonObject o = new JsonObject();
        o.addProperty("id", station.number);
        o.addProperty("name", station.icao);
        o.addProperty("dt", time / 1000);
        o.add("weather", weatherArray);
        o.add("main", main);
        o.add("wind", wind);
        return o;
    }

    private static double degrees(String group) {
        return group.startsWith("M") ? -Integer.parseInt(group.substring(1)) : Integer.parseInt(group);
    }

    /** Relative humidity (%) from temperature and dew point (Magnus formula). */
    static double humidity(double temp, double dew) {
        return 100 * Math.exp(17.625 * dew / (243.04 + dew)) / Math.exp(17.625 * temp / (243.04 + temp));
    }

    /** Condition code, group and description of a present weather group. */
    private static String[] condition(String intensity, String descriptor, String phenomena) {
        boolean light = "-".equals(intensity);
        boolean heavy = "+".equals(intensity);
        if ("TS".equals(descriptor)) {
            return light ? new String[]{"200", "Thunderstorm", "thunderstorm with light rain"}
                    : heavy ? new String[]{"202", "Thunderstorm", "thunderstorm with heavy rain"}
                    : new String[]{"201", "Thunderstorm", "thunderstorm with rain"};
        }
        if (phenomena.contains("SN")) {
            if ("SH".equals(descriptor)) {
                return new String[]{light ? "620" : "621", "Snow", light ? "light shower snow" : "shower snow"};
            }
            return light ? new String[]{"600", "Snow", "light snow"}
                    : heavy ? new String[]{"602", "Snow", "heavy snow"} : new String[]{"601", "Snow", "snow"};
        }
        if (phenomena.contains("RA")) {
            if ("FZ".equals(descriptor)) {
                return new String[]{"511", "Rain", "freezing rain"};
            }
            if ("SH".equals(descriptor)) {
                return light ? new String[]{"520", "Rain", "light intensity shower rain"}
                        : heavy ? new String[]{"522", "Rain", "heavy intensity shower rain"}
                        : new String[]{"521", "Rain", "shower rain"};
            }
            return light ? new String[]{"500", "Rain", "light rain"}
                    : heavy ? new String[]{"502", "Rain", "heavy intensity rain"} : new String[]{"501", "Rain", "moderate rain"};
        }
        if (phenomena.contains("DZ")) {
            return light ? new String[]{"300", "Drizzle", "light intensity drizzle"} : new String[]{"301", "Drizzle", "drizzle"};
        }
        if (phenomena.contains("FG")) {
            return new String[]{"741", "Fog", "fog"};
        }
        if (phenomena.contains("BR")) {
            return new String[]{"701", "Mist", "mist"};
        }
        if (phenomena.contains("HZ")) {
            return new String[]{"721", "Haze", "haze"};
        }
        if (phenomena.contains("FU")) {
            return new String[]{"711", "Smoke", "smoke"};
        }
        return new String[]{"761", "Dust", "dust"};
    }

    /** Condition of the densest cloud layer (the last one reported). */
    private static String[] clouds(String cover) {
        switch (cover) {
            case "FEW":
                return new String[]{"801", "Clouds", "few clouds"};
            case "SCT":
                return new String[]{"802", "Clouds", "scattered clouds"};
            case "BKN":
                return new String[]{"803", "Clouds", "broken clouds"};
            case "OVC":
            case "VV":
                return new String[]{"804", "Clouds", "overcast clouds"};
            default:
                return new String[]{"800", "Clear", "clear sky"};
        }
    }
}
