/*
 * Part of the local server stand-in (see LocalServer): it stands for the duty roster service
 * www.easydutyplan.com, which cannot be reached here.
 */
package com.lorvenix.standin.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app upload API of the duty roster service, as flightlog/export/UploadToEasyDutyplanTask calls
 * it: POST /de/appApi.html, a multipart form with command "loginAndUpload", app_key, email, pwd and
 * the roster file dutyRosterFile ("IMPORT DPA V1.0", then one line
 * {@code dd.MM.;yyyy;title;from;HH:mm;to;HH:mm;airline;entry code;} per duty). The answer is JSON
 * {result, ...}: 0 with the number of duties imported, or the service's error code (1 no SSL, 2
 * unknown command, 3 no app key, 4 unknown app key, 6 wrong login, 22 no file, 24 a file it cannot
 * read). Accounts and app keys come from data/upload_accounts.txt; accepted files are kept.
 */
public class EasyDutyplanService implements Service {

    private final UploadAccounts accounts = new UploadAccounts("easydutyplan");

    @Override
    public String[] hosts() {
        return new String[]{"www.easydutyplan.com"};
    }

    /** The roster files accepted since the server started, oldest first. */
    public List<String> uploads() {
        return accounts.uploads();
    }

    @Override
    public void handle(Request request) throws IOException {
        if (!request.path().equals("/de/appApi.html") || !request.method().equals("POST")) {
            request.notFound();
            return;
        }
        Map<String, Part> form = parse(request);
        Part file = form.get("dutyRosterFile");
        int result;
        int imported = 0;
        if (!request.isSecure()) {
            result = 1;
        } else if (!"loginAndUpload".equals(value(form, "command"))) {
            result = 2;
        } else if (value(form, "app_key") == null || value(form, "app_key").isEmpty()) {
            result = 3;
        } else if (!accounts.isApp(value(form, "app_key"))) {
            result = 4;
        } else if (!accounts.login(value(form, "email"), value(form, "pwd"))) {
            result = 6;
        } else if (file == null || file.content.length == 0) {
            result = 22;
        } else {
            String content = new String(file.content, StandardCharsets.UTF_8);
            imported = duties(content);
            if (imported < 0) {
                result = 24;
                imported = 0;
            } else {
                accounts.keep(value(form, "email"), file.fileName != null ? file.fileName : "roster.csv", content);
                result = 0;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        if (result == 0) {
            answer.addProperty("imported", imported);
        }
        request.json(200, answer);
    }

    /** Number of duty lines of a roster file, -1 if it is not one. */
    private static int duties(String content) {
        String[] lines = content.split("\r?\n");
        if (!lines[0].trim().equals("IMPORT DPA V1.0")) {
            return -1;
        }
        int count = 0;
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            String[] fields = lines[i].split(";", -1);
            if (fields.length < 9 || !fields[0].matches("\\d{2}\\.\\d{2}\\.") || !fields[1].matches("\\d{4}")
                    || !fields[4].matches("\\d{2}:\\d{2}") || !fields[6].matches("\\d{2}:\\d{2}")) {
                return -1;
            }
            count++;
        }
        return count;
    }

    private static String value(Map<String, Part> form, String name) {
        Part part = form.get(name);
        return part == null ? null : new String(part.content, StandardCharsets.UTF_8);
    }

    /** One field of a multipart form. */
    private static final class Part {
        String fileName;
        byte[] content;
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, Part> parse(Request request) {
        Map<String, Part> parts = new HashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").trim();
        byte[] body = request.body();
        // ISO-8859-1 keeps one char per byte, so indexes found in the text are byte offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length();
            if (text.startsWith("--", headersStart)) {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            String name = attribute(headers, "name");
            if (name != null) {
                Part part = new Part();
                part.fileName = attribute(headers, "filename");
                part.content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                parts.put(name, part);
            }
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
