/*
 * Part of the local server stand-in (see LocalServer): it stands for the tax expense service
 * taxlines.de (api.taxlines.de, www.taxlines.de), which cannot be reached here.
 */
package com.lorvenix.standin.server;

import java.io.IOException;
import java.util.List;

/**
 * The tax expense service, as flightlog/export/UploadToTaxlinesTask calls it: POST
 * api.taxlines.de/taxlines/api.jsf with the form fields username, password, api and csv (a header
 * line {@code from;to;;;;homebase;;staff no;;;9;to;}, then one line per duty
 * {@code start;end;title;from;to;;;staff no;;;type;;}, times as dd.MM.yyyy HH:mm). The answer is a
 * page whose h1 reads "STATUS - CODE - WORD": "OK - 100 - IMPORTED" when the duties were taken (the
 * csv is kept), "ERROR - 505 - LOGIN" for unknown credentials, "ERROR - 503 - API" for an unknown
 * api name, "ERROR - 510 - CSV" for a csv it cannot read. www.taxlines.de/ is the site's start
 * page. Accounts and api names come from data/upload_accounts.txt.
 */
public class TaxlinesService implements Service {

    private static final String TIME = "\\d{2}\\.\\d{2}\\.\\d{4} \\d{2}:\\d{2}";

    private final UploadAccounts accounts = new UploadAccounts("taxlines");

    @Override
    public String[] hosts() {
        return new String[]{"api.taxlines.de", "www.taxlines.de"};
    }

    /** The csv files accepted since the server started, oldest first. */
    public List<String> uploads() {
        return accounts.uploads();
    }

    @Override
    public void handle(Request request) throws IOException {
        if (request.host().equals("www.taxlines.de") && request.path().equals("/")) {
            page(request, "taxlines", "<p>Travel expenses and allowances for flight crews. Rosters are imported from the crew's app.</p>");
            return;
        }
        if (!request.host().equals("api.taxlines.de") || !request.path().equals("/taxlines/api.jsf")
                || !request.method().equals("POST")) {
            request.notFound();
            return;
        }
        String status;
        if (!accounts.isApp(request.form("api"))) {
            status = "ERROR - 503 - API";
        } else if (!accounts.login(request.form("username"), request.form("password"))) {
            status = "ERROR - 505 - LOGIN";
        } else {
            int duties = duties(request.form("csv"));
            if (duties < 0) {
                status = "ERROR - 510 - CSV";
            } else {
                accounts.keep(request.form("username"), "import.csv", request.form("csv"));
                status = "OK - 100 - IMPORTED";
                page(request, status, "<p>" + duties + " duties imported.</p>");
                return;
            }
        }
        page(request, status, "");
    }

    /** Number of duty lines of an import, -1 if it cannot be read. */
    private static int duties(String csv) {
        if (csv == null || csv.trim().isEmpty()) {
            return -1;
        }
        String[] lines = csv.split("\r?\n");
        String[] header = lines[0].split(";", -1);
        if (header.length < 12 || !header[0].matches(TIME) || !header[1].matches(TIME)) {
            return -1;
        }
        int count = 0;
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            String[] fields = lines[i].split(";", -1);
            if (fields.length < 12 || !fields[0].matches(TIME) || !fields[1].matches(TIME) || !fields[10].matches("\\d+")) {
                return -1;
            }
            count++;
        }
        return count;
    }

    private static void page(Request request, String heading, String body) throws IOException {
        request.respond(200, "text/html; charset=UTF-8", ("<html><head><title>taxlines</title></head><body><h1>"
                + heading + "</h1>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
