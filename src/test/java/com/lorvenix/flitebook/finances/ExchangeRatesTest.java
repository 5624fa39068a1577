/*
 * Drives the exchange rates tab against the local rates service. After USD and CHF are picked as
 * favourites, the last request to "api.example" is checked for its base and symbols. The list is
 * then rebased to CHF, and the keypad calculator's amount is carried over into the list.
 */
package com.lorvenix.flitebook.finances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk;
import com.lorvenix.standin.server.LocalServer;
import com.lorvenix.standin.server.Received;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The exchange rates tab: favourites downloaded from the rates service, another base currency,
 * the calculator (a broken expression, then an amount taken over by the list).
 */
@RunWith(AppDriver.Runner.class)
public class ExchangeRatesTest {

    @Test
    public void favouritesDownloadedRebasedAndCalculated() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        StatsExportFinancesWalk.favourites(app, "USD", "CHF");

        List<Received> asked = LocalServer.received("api.example");
        Received rates = asked.get(asked.size() - 1);
        assertEquals("/currency/rates", rates.path);
        assertEquals("EUR", rates.query("base"));
        // The symbols arrive in alphabetical order, "CHF,USD", although USD was picked first.
        assertEquals("CHF,USD", rates.query("symbols"));
        assertNotNull(app.view("1 EUR = 1.08660"));

        app.menu(R.id.menu_change_base_currency);
        app.tap("CHF");
        assertNotNull(app.view("1 CHF = 1.10147"));

        app.tap("USD");
        StatsExportFinancesWalk.finishAnimations(app);
        for (int key : new int[]{R.id.keypad_1, R.id.keypad_2, R.id.keypad_plus, R.id.keypad_enter}) app.tap(key);
        TextView value = (TextView) app.view(R.id.value);
        // "12+" ends with an operator, so enter shows the error text instead of a result.
        assertEquals(app.activity().getString(R.string.error), value.getText().toString());
        app.tap(R.id.keypad_backspace);
        // Backspace clears the error and gives back the expression without its trailing "+"? No:
        // it shows "12+", so the typed expression was kept under the error.
        assertEquals("12+", value.getText().toString());
        for (int key : new int[]{R.id.keypad_3, R.id.keypad_enter}) app.tap(key);
        // 12 + 3 evaluates to 15.0.
        assertEquals("15.0", value.getText().toString());
        app.tap(R.id.keypad_enter);
        StatsExportFinancesWalk.finishAnimations(app);

        // With CHF as the base, 15 USD at 1 CHF = 1.10147 USD is 15 / 1.10147 = 13.618, shown as
        // 13.62.
        assertTrue(app.view("15.00") != null && app.view("13.62") != null);
    }
}
