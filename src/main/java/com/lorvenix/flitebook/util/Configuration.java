/*
 * Holds a single shared string constant, MAPS_ZIP, referenced by name.
 */
package com.lorvenix.flitebook.util;

public class Configuration {

    public static final String MAPS_ZIP = "maps_r1";
}
