/*
 * Part of the local server stand-in (see LocalServer): it stands for the roster service
 * www.myroster.de, which cannot be reached here.
 */
package com.lorvenix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * The roster import of the roster service, as flightlog/export/UploadToMyRosterTask calls it:
 * POST /app/service/import with HTTP Basic credentials (the app encodes them in the URL-safe Base64
 * alphabet, which is read as well) and a JSON body {source, sourceVersion, requestUUID,
 * anzahlDienste, airline, dienste: [{startZeit, startIATA, zielZeit, zielIATA, dienstTyp,
 * dienstBezeichnung}]}. Unknown credentials are refused with 405. Otherwise the answer is 200 with
 * {messages: [{messageCode, messageText}]}: IMPORT_ERFOLGREICH when every duty was read (the
 * import is kept), IMPORT_FEHLERHAFT with the reason otherwise. Accounts come from
 * data/upload_accounts.txt.
 */
public class MyRosterService implements Service {

    private final UploadAccounts accounts = new UploadAccounts("myroster");

    @Override
    public String[] hosts() {
        return new String[]{"www.myroster.de"};
    }

    /** The imports accepted since the server started (their JSON), oldest first. */
    public List<String> uploads() {
        return accounts.uploads();
    }

    @Override
    public void handle(Request request) throws IOException {
        if (!request.path().equals("/app/service/import") || !request.method().equals("POST")) {
            request.notFound();
            return;
        }
        String[] login = basic(request.header("Authorization"));
        if (login == null || !accounts.login(login[0], login[1])) {
            request.text(405, "Not allowed");
            return;
        }
        String body = request.bodyText();
        String error = check(body);
        JsonObject message = new JsonObject();
        if (error == null) {
            int count = new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("dienste").size();
            accounts.keep(login[0], "import.json", body);
            message.addProperty("messageCode", "IMPORT_ERFOLGREICH");
            message.addProperty("messageText", count + " Dienste importiert");
        } else {
            message.addProperty("messageCode", "IMPORT_FEHLERHAFT");
            message.addProperty("messageText", error);
        }
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        request.json(200, answer);
    }

    /** What is wrong with an import, null if nothing. */
    private static String check(String body) {
        JsonObject json;
        try {
            json = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return "Kein JSON";
        }
        if (!json.has("dienste") || !json.get("dienste").isJsonArray()) {
            return "Keine Dienste";
        }
        JsonArray duties = json.getAsJsonArray("dienste");
        if (!json.has("anzahlDienste") || json.get("anzahlDienste").getAsInt() != duties.size()) {
            return "anzahlDienste passt nicht zu den Diensten";
        }
        for (JsonElement element : duties) {
            JsonObject duty = element.getAsJsonObject();
            for (String field : new String[]{"startZeit", "startIATA", "zielZeit", "zielIATA", "dienstTyp", "dienstBezeichnung"}) {
                if (!duty.has(field)) {
                    return "Dienst ohne " + field;
                }
            }
            if (!duty.get("startZeit").getAsString().matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}Z")) {
                return "Unlesbare Zeit " + duty.get("startZeit").getAsString();
            }
        }
        return null;
    }

    /** User and password of a Basic Authorization header, null if there is none. */
    private static String[] basic(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String encoded = header.substring("Basic ".length()).trim();
        byte[] decoded;
        try {
            decoded = encoded.contains("-") || encoded.contains("_")
                    ? Base64.getUrlDecoder().decode(encoded) : Base64.getDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String text = new String(decoded, StandardCharsets.UTF_8);
        int colon = text.indexOf(':');
        return colon < 0 ? null : new String[]{text.substring(0, colon), text.substring(colon + 1)};
    }
}
