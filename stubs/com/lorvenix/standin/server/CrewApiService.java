/*
 * Part of the local server stand-in (see LocalServer): it stands for the airline's crew API and
 * its OAuth server (oauth.lufthansa.com, api.lufthansa.com), which cannot be reached here.
 */
package com.lorvenix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The airline's crew API and its OAuth server, as api/airlines/dlh (DLH_LoginFragment,
 * DLH_ServiceGenerator, DLH_CrewApi) calls them, serving the accounts and rosters of
 * data/crew_api.txt (its top comment gives the format).
 * <p>
 * OAuth (oauth.lufthansa.com), authorization code with PKCE (S256):
 * <ul>
 * <li>GET /oauth/authorize?response_type=code&amp;client_id&amp;redirect_uri&amp;scope&amp;code_challenge
 * &amp;code_challenge_method=S256[&amp;state]: the sign-in page, a form with the fields username
 * (employee id) and password that posts to /oauth/authorize; a client or redirect uri not
 * registered gives a 400 page;</li>
 * <li>POST /oauth/authorize: right credentials redirect (302) to redirect_uri?code=...; wrong ones
 * to redirect_uri?error=access_denied&amp;error_description=...;</li>
 * <li>POST /oauth/token, grant_type=authorization_code (code, client_id, client_secret,
 * code_verifier, redirect_uri) or refresh_token (refresh_token, client_id, client_secret):
 * {access_token, token_type, expires_in, refresh_token}; a refresh token is used once. Errors:
 * 400/401 {error, error_description}.</li>
 * </ul>
 * Crew API (api.lufthansa.com/v1/flight_operations/crew_services/), with "Authorization: Bearer
 * token" of the signed-in account, answers in the JSON the app's api/airlines/dlh/json classes
 * read:
 * <ul>
 * <li>COMMON_DUTY_EVENTS?fromDate&amp;toDate (yyyy-MM-ddZ): {pkNumber, fromDate, toDate, rosterDays:
 * [{day, events: [{eventType (FLIGHT, BRIEFING, HOTEL, GROUNDEVENT), eventCategory, eventDetails,
 * startTime, endTime, wholeDay, startLocation, endLocation, eventAttributes {rotationId}, _links
 * {flightInfo, checkInTimes, crewList, landingReport: {href}}}]}]};</li>
 * <li>COMMON_FLIGHT_LEG_DETAILS, COMMON_CHECK_IN_TIMES, COMMON_CREWLIST (flightDate,
 * flightDesignator, departureAirport), COMMON_LANDING_REPORT (the same; only once the leg is
 * on block) for a leg of the account's roster.</li>
 * </ul>
 * Errors of the crew API: {serviceHost, requestIdentifier, processingErrors: [{type, code,
 * retryIndicator, infoUrl, description}]} with the HTTP status as code (401 without a valid token,
 * 404 for a leg or data that does not exist, 400 for a missing parameter).
 * <p>
 * The roster's months count from the current month, so it always lies around today. Codes and
 * tokens live in memory. {@link #hold(String)} and {@link #release()} make requests for a crew API
 * resource wait, as on a slow network (a download can then be cancelled while it runs).
 */
public class CrewApiService implements Service {

    static final String OAUTH_HOST = "oauth.lufthansa.com";
    static final String API_HOST = "api.lufthansa.com";
    static final String API_PATH = "/v1/flight_operations/crew_services/";
    static final long TOKEN_LIFETIME_S = 2 * 60 * 60;
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd'Z'");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Client> clients = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, CrewMember> crew = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private String held;
    private int waiting;

    static final class Client {
        String id, secret, redirectUri;
    }

    static final class CrewMember {
        String employeeId, position, lastName, firstName;
        int course;
    }

    static final class Account {
        CrewMember person;
        String password;
        final List<String[]> roster = new ArrayList<>();
    }

    static final class Code {
        String account, client, redirectUri, challenge;
        long expiry;
    }

    static final class Token {
        String account, client;
        long expiry;
    }

    /** A leg of an account's roster for the current months. */
    static final class Leg {
        String rotationId, flight, from, to, registration, subtype, depGate, arrGate, room;
        ZonedDateTime std, sta, out, in, briefing;
        boolean landing;
        List<String> crew;
        Leg previous, next;
        int sequence;
    }

    /** A ground duty of an account's roster. */
    static final class Ground {
        String category, details, location;
        ZonedDateTime day, start, end;
    }

    public CrewApiService() {
        this(new File(LocalServer.home(), "data/crew_api.txt"));
    }

    CrewApiService(File data) {
        try {
            Account account = null;
            for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(";", -1);
                switch (f[0]) {
                    case "client":
                        Client c = new Client();
                        c.id = f[1];
                        c.secret = f[2];
                        c.redirectUri = f[3];
                        clients.put(c.id, c);
                        break;
                    case "account":
                        account = new Account();
                        account.person = person(f[1], f[5], f[3], f[4], f[6]);
                        account.password = f[2];
                        accounts.put(f[1].toUpperCase(), account);
                        break;
                    case "crew":
                        CrewMember m = person(f[1], f[2], f[3], f[4], f[5]);
                        crew.put(m.employeeId, m);
                        break;
                    case "rotation":
                    case "leg":
                    case "ground":
                        if (account == null) throw new IOException("Roster line before any account: " + line);
                        account.roster.add(f);
                        break;
                    default:
                        throw new IOException("Unknown line: " + line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Crew API data not readable: " + data, e);
        }
    }

    private static CrewMember person(String id, String position, String lastName, String firstName, String course) {
        CrewMember m = new CrewMember();
        m.employeeId = id;
        m.position = position;
        m.lastName = lastName;
        m.firstName = firstName;
        m.course = Integer.parseInt(course);
        return m;
    }

    @Override
    public String[] hosts() {
        return new String[]{OAUTH_HOST, API_HOST};
    }

    @Override
    public void handle(Request request) throws IOException {
        if (request.host().equals(OAUTH_HOST)) {
            if (request.path().equals("/oauth/authorize") && request.method().equals("GET")) {
                authorizePage(request);
            } else if (request.path().equals("/oauth/authorize") && request.method().equals("POST")) {
                signIn(request);
            } else if (request.path().equals("/oauth/token") && request.method().equals("POST")) {
                token(request);
            } else {
                request.notFound();
            }
            return;
        }
        waitWhileHeld(request.path());
        crewApi(request);
    }

    // ---------------------------------------------------------------------------------------
    // Slow network

    /** From now on requests for this crew API resource (e.g. COMMON_CREWLIST) wait until {@link #release()}, a minute at most. */
    public synchronized void hold(String resource) {
        held = resource;
    }

    public synchronized void release() {
        held = null;
        notifyAll();
    }

    /** Number of crew API requests waiting because of {@link #hold(String)}. */
    public synchronized int waiting() {
        return waiting;
    }

    private synchronized void waitWhileHeld(String path) {
        if (held == null || !path.equals(API_PATH + held)) return;
        long until = System.currentTimeMillis() + 60_000;
        waiting++;
        try {
            while (held != null && System.currentTimeMillis() < until) {
                wait(until - System.currentTimeMillis());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            waiting--;
        }
    }

    // ---------------------------------------------------------------------------------------
    // OAuth

    /** The registered client the request names with its redirect uri, or null after a 400 page. */
    private Client client(Request request, String clientId, String redirectUri) throws IOException {
        Client client = clients.get(clientId);
        if (client == null || !client.redirectUri.equals(redirectUri)) {
            request.respond(400, "text/html; charset=UTF-8", page("Sign-in not possible",
                    "<p>The app that sent you here is not registered for this sign-in.</p>").getBytes(StandardCharsets.UTF_8));
            return null;
        }
        return client;
    }

    private void authorizePage(Request request) throws IOException {
        Client client = client(request, request.query("client_id"), request.query("redirect_uri"));
        if (client == null) return;
        if (!"code".equals(request.query("response_type")) || request.query("code_challenge") == null
                || !"S256".equals(request.query("code_challenge_method"))) {
            redirect(request, client.redirectUri, "error", "invalid_request",
                    "error_description", "response_type code with an S256 code_challenge is required");
            return;
        }
        StringBuilder form = new StringBuilder();
        form.append("<p>Sign in with your employee id and password to let the app read your roster, flights,")
                .append(" crew lists and check-in times.</p>\n<form method=\"post\" action=\"/oauth/authorize\">\n");
        for (String name : new String[]{"response_type", "client_id", "redirect_uri", "scope", "code_challenge",
                "code_challenge_method", "state"}) {
            String value = request.query(name);
            if (value != null) {
                form.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(escape(value)).append("\">\n");
            }
        }
        form.append("<label>Employee id <input type=\"text\" name=\"username\"></label>\n")
                .append("<label>Password <input type=\"password\" name=\"password\"></label>\n")
                .append("<button type=\"submit\">Sign in</button>\n</form>");
        request.respond(200, "text/html; charset=UTF-8", page("Crew login", form.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private void signIn(Request request) throws IOException {
        Client client = client(request, request.form("client_id"), request.form("redirect_uri"));
        if (client == null) return;
        String state = request.form("state");
        String username = request.form("username") == null ? "" : request.form("username").trim().toUpperCase();
        Account account = accounts.get(username);
        if (account == null || !account.password.equals(request.form("password"))) {
            redirect(request, client.redirectUri, "error", "access_denied",
                    "error_description", "Employee id or password wrong", "state", state);
            return;
        }
        Code code = new Code();
        code.account = username;
        code.client = client.id;
        code.redirectUri = client.redirectUri;
        code.challenge = request.form("code_challenge");
        code.expiry = System.currentTimeMillis() + CODE_LIFETIME_MS;
        String value = secret();
        synchronized (this) {
            codes.put(value, code);
        }
        redirect(request, client.redirectUri, "code", value, "state", state);
    }

    private void token(Request request) throws IOException {
        Client client = clients.get(request.form("client_id"));
        if (client == null || !client.secret.equals(request.form("client_secret"))) {
            oauthError(request, 401, "invalid_client", "Client unknown or secret wrong");
            return;
        }
        String account;
        String grant = request.form("grant_type");
        if ("authorization_code".equals(grant)) {
            Code code;
            synchronized (this) {
                code = codes.remove(String.valueOf(request.form("code")));
            }
            if (code == null || code.expiry < System.currentTimeMillis() || !code.client.equals(client.id)) {
                oauthError(request, 400, "invalid_grant", "Authorization code unknown, used or expired");
                return;
            }
            if (!code.redirectUri.equals(request.form("redirect_uri"))) {
                oauthError(request, 400, "invalid_grant", "redirect_uri differs from the authorization request");
                return;
            }
            String verifier = request.form("code_verifier");
            if (verifier == null || !challenge(verifier).equals(code.challenge)) {
                oauthError(request, 400, "invalid_grant", "code_verifier does not match the code_challenge");
                return;
            }
            account = code.account;
        } else if ("refresh_token".equals(grant)) {
            Token refresh;
            synchronized (this) {
                refresh = refreshTokens.remove(String.valueOf(request.form("refresh_token")));
            }
            if (refresh == null || !refresh.client.equals(client.id)) {
                oauthError(request, 400, "invalid_grant", "Refresh token unknown or used");
                return;
            }
            account = refresh.account;
        } else {
            oauthError(request, 400, "unsupported_grant_type", "grant_type " + grant + " is not supported");
            return;
        }
        Token access = new Token();
        access.account = account;
        access.client = client.id;
        access.expiry = System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000;
        Token refresh = new Token();
        refresh.account = account;
        refresh.client = client.id;
        String accessToken = secret(), refreshToken = secret();
        synchronized (this) {
            accessTokens.put(accessToken, access);
            refreshTokens.put(refreshToken, refresh);
        }
        JsonObject json = new JsonObject();
        json.addProperty("access_token", accessToken);
        json.addProperty("token_type", "Bearer");
        json.addProperty("expires_in", TOKEN_LIFETIME_S);
        json.addProperty("refresh_token", refreshToken);
        request.json(200, json);
    }

    private static void oauthError(Request request, int status, String error, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        request.json(status, json);
    }

    /** A 302 to the uri with these query parameters (name, value pairs; null values left out). */
    private static void redirect(Request request, String uri, String... params) throws IOException {
        StringBuilder location = new StringBuilder(uri);
        char separator = uri.contains("?") ? '&' : '?';
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] == null) continue;
            location.append(separator).append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            separator = '&';
        }
        request.addHeader("Location", location.toString());
        request.status(302);
    }

    private String secret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String challenge(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h1>"
                + title + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------------------------------
    // Crew API

    private void crewApi(Request request) throws IOException {
        if (!request.path().startsWith(API_PATH)) {
            apiError(request, 404, "No service at " + request.path());
            return;
        }
        Token token = null;
        String authorization = request.header("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            synchronized (this) {
                token = accessTokens.get(authorization.substring(7).trim());
            }
        }
        if (token == null || token.expiry < System.currentTimeMillis()) {
            apiError(request, 401, "Access token missing, unknown or expired");
            return;
        }
        Account account = accounts.get(token.account);
        String resource = request.path().substring(API_PATH.length());
        if (resource.equals("COMMON_DUTY_EVENTS")) {
            dutyEvents(request, account);
            return;
        }
        Leg leg = null;
        String date = request.query("flightDate"), flight = request.query("flightDesignator"), from = request.query("departureAirport");
        if (date == null || flight == null || from == null) {
            apiError(request, 400, "flightDate, flightDesignator and departureAirport are required");
            return;
        }
        for (Leg l : legs(account)) {
            if (l.std.format(DAY).equals(date) && l.flight.equals(flight.replace(" ", "")) && l.from.equals(from)) leg = l;
        }
        if (leg == null) {
            apiError(request, 404, "No leg " + flight + " " + from + " on " + date + " in the roster of " + account.person.employeeId);
            return;
        }
        switch (resource) {
            case "COMMON_FLIGHT_LEG_DETAILS":
                request.json(200, legDetails(leg));
                break;
            case "COMMON_CHECK_IN_TIMES":
                if (leg.briefing == null) {
                    apiError(request, 404, "No check-in for " + flight + ": the leg does not start a duty");
                } else {
                    request.json(200, checkIn(leg));
                }
                break;
            case "COMMON_CREWLIST":
                request.json(200, crewList(account, leg));
                break;
            case "COMMON_LANDING_REPORT":
                if (leg.in.isAfter(ZonedDateTime.now(ZoneOffset.UTC))) {
                    apiError(request, 404, "No landing report for " + flight + " yet");
                } else {
                    request.json(200, landingReport(account, leg));
                }
                break;
            default:
                apiError(request, 404, "No service " + resource);
        }
    }

    private static void apiError(Request request, int status, String description) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("type", status >= 500 ? "SYSTEM" : "BUSINESS");
        error.addProperty("code", status);
        error.addProperty("retryIndicator", false);
        error.add("infoUrl", JsonNull.INSTANCE);
        error.addProperty("description", description);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject json = new JsonObject();
        json.addProperty("serviceHost", request.host());
        json.addProperty("requestIdentifier", UUID.randomUUID().toString());
        json.add("processingErrors", errors);
        request.json(status, json);
    }

    private void dutyEvents(Request request, Account account) throws IOException {
        ZonedDateTime from, to;
        try {
            from = java.time.LocalDate.parse(request.query("fromDate"), DAY).atStartOfDay(ZoneOffset.UTC);
            to = java.time.LocalDate.parse(request.query("toDate"), DAY).atStartOfDay(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            apiError(request, 400, "fromDate and toDate are required as yyyy-MM-ddZ");
            return;
        }
        // the events of each day, by start time
        TreeMap<ZonedDateTime, List<JsonObject>> days = new TreeMap<>();
        for (Leg leg : legs(account)) {
            if (leg.briefing != null) {
                JsonObject briefing = event("BRIEFING", "brf", "BRIEFING", leg.briefing, leg.std, leg.from, leg.from);
                briefing.add("eventAttributes", rotation(leg.rotationId));
                add(days, briefing, leg.briefing);
            }
            JsonObject flight = event("FLIGHT", "flt", leg.flight, leg.std, leg.sta, leg.from, leg.to);
            flight.add("eventAttributes", rotation(leg.rotationId));
            JsonObject links = new JsonObject();
            String query = legQuery(leg);
            links.add("flightInfo", href("COMMON_FLIGHT_LEG_DETAILS" + query));
            if (leg.briefing != null) links.add("checkInTimes", href("COMMON_CHECK_IN_TIMES" + query));
            links.add("crewList", href("COMMON_CREWLIST" + query));
            links.add("landingReport", href("COMMON_LANDING_REPORT" + query));
            flight.add("_links", links);
            add(days, flight, leg.std);
            if (leg.next != null && leg.next.std.truncatedTo(ChronoUnit.DAYS).isAfter(leg.sta.truncatedTo(ChronoUnit.DAYS))) {
                JsonObject hotel = event("HOTEL", "htl", "HOTEL " + leg.to, leg.sta.plusMinutes(45),
                        (leg.next.briefing != null ? leg.next.briefing : leg.next.std).minusMinutes(30), leg.to, leg.to);
                hotel.add("eventAttributes", rotation(leg.rotationId));
                add(days, hotel, leg.sta.plusMinutes(45));
            }
        }
        for (Ground ground : grounds(account)) {
            JsonObject event = event("GROUNDEVENT", ground.category, ground.details, ground.start, ground.end,
                    ground.location, ground.location);
            event.addProperty("wholeDay", ground.start == null);
            event.add("eventAttributes", JsonNull.INSTANCE);
            add(days, event, ground.start != null ? ground.start : ground.day);
        }
        JsonArray rosterDays = new JsonArray();
        for (Map.Entry<ZonedDateTime, List<JsonObject>> day : days.subMap(from, true, to, true).entrySet()) {
            JsonObject rosterDay = new JsonObject();
            rosterDay.addProperty("day", day.getKey().format(DAY));
            JsonArray events = new JsonArray();
            for (JsonObject e : day.getValue()) {
                e.remove("sortKey");
                events.add(e);
            }
            rosterDay.add("events", events);
            rosterDays.add(rosterDay);
        }
        JsonObject json = new JsonObject();
        json.addProperty("pkNumber", account.person.employeeId);
        json.addProperty("fromDate", from.format(DAY));
        json.addProperty("toDate", to.format(DAY));
        json.add("rosterDays", rosterDays);
        request.json(200, json);
    }

    private static void add(TreeMap<ZonedDateTime, List<JsonObject>> days, JsonObject event, ZonedDateTime at) {
        // events of a day stay sorted by start: insert before the first that starts later
        List<JsonObject> list = days.computeIfAbsent(at.truncatedTo(ChronoUnit.DAYS), k -> new ArrayList<>());
        int i = 0;
        while (i < list.size() && list.get(i).get("sortKey").getAsLong() <= at.toEpochSecond()) i++;
        event.addProperty("sortKey", at.toEpochSecond());
        list.add(i, event);
    }

    private static JsonObject event(String type, String category, String details, ZonedDateTime start, ZonedDateTime end,
                                    String from, String to) {
        JsonObject e = new JsonObject();
        e.addProperty("eventType", type);
        e.addProperty("eventCategory", category);
        e.addProperty("eventDetails", details);
        e.add("startTime", timestamp(start));
        e.add("endTime", timestamp(end));
        e.addProperty("wholeDay", false);
        e.addProperty("startLocation", from);
        e.addProperty("endLocation", to);
        return e;
    }

    private static JsonObject rotation(String id) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("rotationId", id);
        return attributes;
    }

    private static JsonObject href(String resource) {
        JsonObject link = new JsonObject();
        link.addProperty("href", "https://" + API_HOST + API_PATH + resource);
        return link;
    }

    private static String legQuery(Leg leg) {
        return "?flightDate=" + leg.std.format(DAY) + "&flightDesignator=" + leg.flight + "&departureAirport=" + leg.from
                + "&arrivalAirport=" + leg.to;
    }

    private static com.google.gson.JsonElement timestamp(ZonedDateTime t) {
        return t == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(t.format(TIMESTAMP));
    }

    private static JsonObject legDetails(Leg leg) {
        JsonObject json = new JsonObject();
        json.addProperty("flightDesignator", leg.flight);
        json.addProperty("operatingAirline", leg.flight.substring(0, 2));
        json.addProperty("flightDate", leg.std.format(DAY));
        json.addProperty("departureAirport", leg.from);
        json.addProperty("arrivalAirport", leg.to);
        json.add("scheduledTimeOfDeparture", timestamp(leg.std));
        json.add("scheduledTimeOfArrival", timestamp(leg.sta));
        json.addProperty("aircraftRegistration", leg.registration);
        json.addProperty("aircraftSubtype", leg.subtype);
        json.addProperty("departureGate", leg.depGate);
        json.add("departurePosition", JsonNull.INSTANCE);
        json.addProperty("arrivalGate", leg.arrGate);
        json.add("arrivalPosition", JsonNull.INSTANCE);
        Duration block = Duration.between(leg.std, leg.sta);
        json.addProperty("flightTime", String.format("%02d:%02d", block.toHours(), block.toMinutes() % 60));
        return json;
    }

    private static JsonObject checkIn(Leg leg) {
        JsonObject json = new JsonObject();
        json.addProperty("flightDesignator", leg.flight);
        json.addProperty("flightDate", leg.std.format(DAY));
        json.addProperty("departureAirport", leg.from);
        json.addProperty("arrivalAirport", leg.to);
        json.addProperty("briefingRoom", leg.room);
        json.add("briefingBegin", timestamp(leg.briefing));
        json.add("crewAtSecurityCheck", timestamp(leg.briefing.plusMinutes(30)));
        json.add("crewBusDeparture", timestamp(leg.std.minusMinutes(50)));
        json.add("readinessNotification", timestamp(leg.std.minusMinutes(15)));
        json.add("boardingBegin", timestamp(leg.std.minusMinutes(40)));
        json.add("paxOnBoard", JsonNull.INSTANCE);
        return json;
    }

    private JsonObject crewList(Account account, Leg leg) {
        JsonArray members = new JsonArray();
        members.add(crewMember(account.person, leg));
        for (String id : leg.crew) {
            CrewMember m = crew.get(id);
            if (m != null) members.add(crewMember(m, leg));
        }
        JsonObject json = new JsonObject();
        json.add("crewMembers", members);
        return json;
    }

    private static JsonObject crewMember(CrewMember m, Leg leg) {
        JsonObject json = new JsonObject();
        json.addProperty("pkNumber", m.employeeId);
        json.addProperty("crewPosition", m.position);
        json.add("posPrefix", JsonNull.INSTANCE);
        json.addProperty("lastName", m.lastName.toUpperCase());
        json.addProperty("firstName", m.firstName.toUpperCase());
        json.addProperty("courseNumber", m.course);
        json.add("dutyCode", JsonNull.INSTANCE);
        json.add("exFlight", connection(leg.previous));
        json.add("toFlight", connection(leg.next));
        return json;
    }

    private static com.google.gson.JsonElement connection(Leg leg) {
        if (leg == null) return JsonNull.INSTANCE;
        JsonObject json = new JsonObject();
        json.addProperty("flightDesignator", leg.flight);
        json.addProperty("flightDate", leg.std.format(DAY));
        json.addProperty("legSequenceNo", leg.sequence);
        json.add("dutyCode", JsonNull.INSTANCE);
        return json;
    }

    private static JsonObject landingReport(Account account, Leg leg) {
        JsonObject flightLog = new JsonObject();
        flightLog.add("out", timestamp(leg.out));
        flightLog.add("in", timestamp(leg.in));
        JsonObject events = new JsonObject();
        events.add("flightLog", flightLog);
        JsonObject json = new JsonObject();
        json.add("events", events);
        json.addProperty("flightDesignator", leg.flight);
        json.addProperty("flightDate", leg.std.format(DAY));
        json.addProperty("departureAirport", leg.from);
        json.addProperty("destinationAirport", leg.to);
        json.addProperty("landingPerformed", leg.landing);
        json.addProperty("lowVisibilityApproach", false);
        json.addProperty("tailsign", leg.registration);
        json.addProperty("pkNumber", account.person.employeeId);
        return json;
    }

    // ---------------------------------------------------------------------------------------
    // The roster of the current months

    private static ZonedDateTime monthStart(String offset) {
        return ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1)
                .plusMonths(Integer.parseInt(offset));
    }

    /** A time of the data file ("HH:mm", optionally "+N" days) on a day; null for an empty field. */
    private static ZonedDateTime at(ZonedDateTime day, String time) {
        if (time.isEmpty()) return null;
        int plus = time.indexOf('+');
        ZonedDateTime t = day.with(LocalTime.parse(plus < 0 ? time : time.substring(0, plus)));
        return plus < 0 ? t : t.plusDays(Integer.parseInt(time.substring(plus + 1)));
    }

    List<Leg> legs(Account account) {
        List<Leg> legs = new ArrayList<>();
        ZonedDateTime rotationDay = null;
        String rotationId = null;
        List<String> rotationCrew = null;
        Leg previous = null;
        int sequence = 0;
        for (String[] f : account.roster) {
            if (f[0].equals("rotation")) {
                rotationDay = monthStart(f[1]).withDayOfMonth(Integer.parseInt(f[2]));
                rotationId = "R" + rotationDay.format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8);
                rotationCrew = java.util.Arrays.asList(f[3].split(","));
                previous = null;
                sequence = 0;
            } else if (f[0].equals("leg")) {
                ZonedDateTime day = rotationDay.plusDays(Integer.parseInt(f[1]));
                Leg leg = new Leg();
                leg.rotationId = rotationId;
                leg.crew = rotationCrew;
                leg.flight = f[2];
                leg.from = f[3];
                leg.to = f[4];
                leg.std = at(day, f[5]);
                leg.sta = at(day, f[6]);
                leg.out = at(day, f[7]);
                leg.in = at(day, f[8]);
                leg.registration = f[9];
                leg.subtype = f[10];
                leg.depGate = f[11];
                leg.arrGate = f[12];
                leg.briefing = at(day, f[13]);
                leg.room = f[14];
                leg.landing = f[15].equals("Y");
                leg.sequence = ++sequence;
                leg.previous = previous;
                if (previous != null) previous.next = leg;
                previous = leg;
                legs.add(leg);
            }
        }
        return legs;
    }

    List<Ground> grounds(Account account) {
        List<Ground> grounds = new ArrayList<>();
        for (String[] f : account.roster) {
            if (!f[0].equals("ground")) continue;
            Ground g = new Ground();
            g.day = monthStart(f[1]).withDayOfMonth(Integer.parseInt(f[2]));
            g.category = f[3];
            g.details = f[4];
            g.start = at(g.day, f[5]);
            g.end = at(g.day, f[6]);
            g.location = f[7];
            grounds.add(g);
        }
        return grounds;
    }
}
