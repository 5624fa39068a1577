/*
 * Part of the local server stand-in (see LocalServer): it stands for the exchange-rate endpoint of
 * the app's data service (api.example), which cannot be reached here.
 */
package com.lorvenix.standin.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exchange rates, as api/DataCollector.getCurrencies reads them: GET /currency/rates?base=&amp;symbols=
 * (symbols comma separated) answers {base, date, rates: {code: units of that currency per one unit
 * of the base}} for the symbols it knows. The rates come from data/exchange_rates.txt (euro
 * reference rates of one day); other bases are crossed through the euro. An unknown base gives
 * 400. Other paths of the host are left to the host's next service.
 */
public class ExchangeRateService implements Service {

    private final Map<String, BigDecimal> perEuro = new LinkedHashMap<>();
    private String date = "";

    public ExchangeRateService() {
        File file = new File(new File(LocalServer.home(), "data"), "exchange_rates.txt");
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(";");
                if (parts[0].equals("date")) {
                    date = parts[1].trim();
                } else {
                    perEuro.put(parts[0].trim(), new BigDecimal(parts[1].trim()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file + ": " + e, e);
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{"api.example"};
    }

    @Override
    public void handle(Request request) throws IOException {
        if (!request.path().equals("/currency/rates")) {
            return;
        }
        String base = request.query("base") == null ? "EUR" : request.query("base").trim().toUpperCase();
        BigDecimal basePerEuro = perEuro.get(base);
        if (basePerEuro == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Unknown base currency " + base);
            request.json(400, error);
            return;
        }
        JsonObject rates = new JsonObject();
        String symbols = request.query("symbols");
        Iterable<String> codes = symbols == null || symbols.isEmpty() ? perEuro.keySet() : java.util.Arrays.asList(symbols.split(","));
        for (String code : codes) {
            BigDecimal codePerEuro = perEuro.get(code.trim().toUpperCase());
            if (codePerEuro != null) {
                rates.addProperty(code.trim().toUpperCase(), codePerEuro.divide(basePerEuro, MathContext.DECIMAL64).doubleValue());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("base", base);
        answer.addProperty("date", date);
        answer.add("rates", rates);
        request.json(200, answer);
    }
}
