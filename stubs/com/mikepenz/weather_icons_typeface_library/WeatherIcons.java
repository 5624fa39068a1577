/*
 * Stand-in for com.mikepenz.weather_icons_typeface_library.WeatherIcons (the Weather Icons font
 * for Iconics, not served by any package registry). It is an Iconics ITypeface (iconics-core
 * 3.0.4) with the prefix "wic" and the icons the project names. Its font is a copy of DejaVu Sans
 * (assets/fonts/weather-icons-stand-in.ttf); each icon is drawn as a weather-like symbol of that
 * font: sun, cloud, umbrella, snowflake, lightning, shades for haze and dust, lines for fog and
 * wind, moon phases as discs and crescents. As in the real font, each wic_yahoo_N icon shows the glyph of its weather condition.
 * Iconics finds the font through the string resource define_font_WeatherIcons, whose value is this
 * class's name.
 */
package com.mikepenz.weather_icons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class WeatherIcons implements ITypeface {

    private static final String TTF_FILE = "fonts/weather-icons-stand-in.ttf";

    private static Typeface typeface = null;

    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> aChars = new HashMap<>();
            for (Icon v : Icon.values()) {
                aChars.put(v.name(), v.character);
            }
            mChars = aChars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return "wic";
    }

    @Override
    public String getFontName() {
        return "Weather Icons";
    }

    @Override
    public String getVersion() {
        // A fixed marker, where the published library returns its release version.
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "DejaVu fonts (glyphs of the stand-in)";
    }

    @Override
    public String getUrl() {
        // Empty, where the published typeface returns its project's web address.
        return "";
    }

    @Override
    public String getDescription() {
        return "Stand-in weather icons drawn with symbols of DejaVu Sans";
    }

    @Override
    public String getLicense() {
        return "Bitstream Vera Fonts License";
    }

    @Override
    public String getLicenseUrl() {
        // Empty, where the published typeface returns the address of its license.
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    /**
     * The published enum has many more icons and puts each at a private-use code point; here only
     * the listed ones exist, each an ordinary Unicode symbol of the bundled font, so several icons
     * share one glyph.
     */
    public enum Icon implements IIcon {
        wic_day_sunny('\u2600'),
        wic_day_cloudy('\u263c'),
        wic_cloudy('\u2601'),
        wic_cloudy_gusts('\u224b'),
        wic_day_haze('\u2591'),
        wic_day_windy('\u2248'),
        wic_windy('\u223f'),
        wic_fog('\u2261'),
        wic_dust('\u2592'),
        wic_smog('\u2593'),
        wic_smoke('\u2307'),
        wic_sprinkle('\u2234'),
        wic_rain('\u2602'),
        wic_showers('\u2614'),
        wic_rain_mix('\u2745'),
        wic_sleet('\u2042'),
        wic_hail('\u2059'),
        wic_snow('\u2744'),
        wic_snowflake_cold('\u2746'),
        wic_thunderstorm('\u2608'),
        wic_storm_showers('\u26a1'),
        wic_tornado('\u2634'),
        wic_hurricane('\u229a'),
        wic_hot('\u2668'),
        wic_yahoo_0('\u2634'),
        wic_yahoo_1('\u26a1'),
        wic_yahoo_2('\u229a'),
        wic_yahoo_3('\u2608'),
        wic_yahoo_4('\u2608'),
        wic_yahoo_5('\u2745'),
        wic_yahoo_6('\u2745'),
        wic_yahoo_7('\u2745'),
        wic_yahoo_8('\u2234'),
        wic_yahoo_9('\u2234'),
        wic_yahoo_10('\u2059'),
        wic_yahoo_11('\u2614'),
        wic_yahoo_12('\u2614'),
        wic_yahoo_13('\u2744'),
        wic_yahoo_14('\u2744'),
        wic_yahoo_15('\u2744'),
        wic_yahoo_16('\u2744'),
        wic_yahoo_17('\u2059'),
        wic_yahoo_18('\u2042'),
        wic_yahoo_19('\u2592'),
        wic_yahoo_20('\u2261'),
        wic_yahoo_21('\u2591'),
        wic_yahoo_22('\u2307'),
        wic_yahoo_23('\u224b'),
        wic_yahoo_24('\u223f'),
        wic_yahoo_25('\u2746'),
        wic_yahoo_26('\u2601'),
        wic_yahoo_27('\u263d'),
        wic_yahoo_28('\u263c'),
        wic_yahoo_29('\u263d'),
        wic_yahoo_30('\u263c'),
        wic_yahoo_31('\u263e'),
        wic_yahoo_32('\u2600'),
        wic_yahoo_33('\u263e'),
        wic_yahoo_34('\u2600'),
        wic_yahoo_35('\u2745'),
        wic_yahoo_36('\u2668'),
        wic_yahoo_37('\u26a1'),
        wic_yahoo_38('\u26a1'),
        wic_yahoo_39('\u26a1'),
        wic_yahoo_40('\u2614'),
        wic_yahoo_41('\u2744'),
        wic_yahoo_42('\u2744'),
        wic_yahoo_43('\u2744'),
        wic_yahoo_44('\u263c'),
        wic_yahoo_45('\u26a1'),
        wic_yahoo_46('\u2744'),
        wic_yahoo_47('\u26a1'),
        wic_yahoo_3200('\u22ef'),
        wic_moon_new('\u25cf'),
        wic_moon_waxing_crescent_1('\u263d'),
        wic_moon_waxing_crescent_2('\u263d'),
        wic_moon_waxing_crescent_3('\u263d'),
        wic_moon_waxing_crescent_4('\u263d'),
        wic_moon_waxing_crescent_5('\u263d'),
        wic_moon_waxing_crescent_6('\u263d'),
        wic_moon_first_quarter('\u25d1'),
        wic_moon_waxing_gibbous_1('\u25d4'),
        wic_moon_waxing_gibbous_2('\u25d4'),
        wic_moon_waxing_gibbous_3('\u25d4'),
        wic_moon_waxing_gibbous_4('\u25d4'),
        wic_moon_waxing_gibbous_5('\u25d4'),
        wic_moon_waxing_gibbous_6('\u25d4'),
        wic_moon_full('\u25cb'),
        wic_moon_waning_gibbous_1('\u25d5'),
        wic_moon_waning_gibbous_2('\u25d5'),
        wic_moon_waning_gibbous_3('\u25d5'),
        wic_moon_waning_gibbous_4('\u25d5'),
        wic_moon_waning_gibbous_5('\u25d5'),
        wic_moon_waning_gibbous_6('\u25d5'),
        wic_moon_third_quarter('\u25d0'),
        wic_moon_waning_crescent_1('\u263e'),
        wic_moon_waning_crescent_2('\u263e'),
        wic_moon_waning_crescent_3('\u263e'),
        wic_moon_waning_crescent_4('\u263e'),
        wic_moon_waning_crescent_5('\u263e'),
        wic_moon_waning_crescent_6('\u263e');

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        // remember the typeface so we can use it later
        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new WeatherIcons();
            }
            return typeface;
        }
    }
}
