/*
 * Gathers stateless static helpers for locale and resource lookup, for joining arrays and lists
 * into delimited strings, and for reducing text to ASCII or to lowercase alphanumeric keys. It
 * also capitalises words, decodes hex, reads the installed version, shows or hides the soft
 * keyboard and picks a readable text colour. No method keeps state between calls, so they can be
 * called in any order.
 */
package com.lorvenix.flitebook.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

public class Util {

    /**
     * Returns "de" only when the default locale's language is German and "en" otherwise. For
     * example, a French default gives "fr", which fails both checks and becomes "en".
     */
    public static String getLangCode() {
        String locale = Locale.getDefault().getLanguage();
        if (!locale.equals("de") && !locale.equals("en")) locale = "en";
        return locale;
    }

    public static int getDrawableIdentifier(Context context, String name) {
        // Resources.getIdentifier returns 0 when no drawable with that name exists in this
        // package, so callers must treat 0 as not found.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Joins with glueString between items. The first element is appended unconditionally; later
     * ones are added only if they are non-blank after trimming. A null later element throws inside
     * the try and is skipped. Example: {"a", " ", "b"} with ", " gives "a, b". An empty array
     * gives "".
     */
    public static String implodeArray(String[] inputArray, String glueString) {
        String output = "";
        if (inputArray.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(inputArray[0]);
            for (int i = 1; i < inputArray.length; i++) {
                try {
                    if (inputArray[i].trim().length() > 0) {
                        sb.append(glueString);
                        sb.append(inputArray[i]);
                    }
                } catch (Exception e) {    }
            }
            output = sb.toString();
        }
        return output;
    }

    /**
     * Unlike implodeArray, joins every element after the first even when it is blank, and
     * StringBuilder.append writes a null element as "null". For example, [1, 2, 3] with "-" gives
     * "1-2-3".
     */
    public static String implodeArrayList(ArrayList<?> inputArray, String glueString) {
        String output = "";
        if (inputArray.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(inputArray.get(0));
            for (int i = 1; i < inputArray.size(); i++) {
                sb.append(glueString);
                sb.append(inputArray.get(i));
            }
            output = sb.toString();
        }
        return output;
    }

    /**
     * Same join as implodeArrayList but for any List. Each get(i) in the loop is constant time on
     * array-backed lists and linear on a LinkedList.
     */
    public static String implodeList(List<?> inputArray, String glueString) {
        String output = "";
        if (inputArray.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(inputArray.get(0));
            for (int i = 1; i < inputArray.size(); i++) {
                sb.append(glueString);
                sb.append(inputArray.get(i));
            }
            output = sb.toString();
        }
        return output;
    }

    public static String normalizeString(String string) {
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[\\s]+", "_").replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
    }

    /**
     * Lowercases everything, then uppercases the first letter of each word. Only a letter can be
     * uppercased: in "3rd" the digit leaves the flag unset, so the result is "3Rd". "o'NEIL-smith
     * jr" gives "O'Neil-Smith Jr".
     */
    public static String capitalizeString(String string) {
        char[] chars = string.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i]=='-' || chars[i]=='\'') { // You can add other chars here
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    /**
     * Null-safe equality: two nulls are equal, and a null is never equal to a non-null. Otherwise
     * String.equals decides, case-sensitively.
     */
    public static boolean compareString( String s1, String s2 )
    {
        if( s1 == null ) {
            return s2 == null ? true : false;
        }
        return s1.equals( s2 );
    }

    /**
     * Each pair of hex digits becomes one byte, high nibble first. For example, "0aFF" gives
     * {0x0A, (byte) 0xFF}, the latter being -1 as a signed byte. An odd-length string throws
     * StringIndexOutOfBoundsException when the code reads the missing second digit.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Turns a missing own package into an unchecked exception, so callers need no checked
            // handler.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getVersionName(@Nullable Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void showKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // Posting defers the focus and show request to the view's message queue, so it runs after
        // the current pass, for example once a newly shown view is attached. A null view is
        // ignored.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void closeKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // Focus is taken at once, but hiding waits for the posted runnable. That runnable uses
        // this view's window token to say which window's keyboard to close.
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    public static int getContrastColor(int colorIn) {
        // Weighted luma from the red, green and blue channels; alpha is ignored. Yellow
        // (255,255,0) gives about 0.886 and so black text, while blue (0,0,255) gives 0.114 and so
        // white text.
        double y = (0.299 * Color.red(colorIn) + 0.587 * Color.green(colorIn) + 0.114 * Color.blue(colorIn)) / 255.0;
        return y > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static String normalize(String string) {
        // NFD plus stripping non-ASCII turns "é" into "e". Characters with no ASCII decomposition
        // vanish entirely, so "Straße" becomes "Strae". Null or empty input gives "".
        if (!TextUtils.isEmpty(string))
            return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        else return "";
    }

}
