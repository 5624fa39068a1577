package com.lorvenix.flitebook.api.airlines.dlh.json;

/**
 * Gson target of a landing report's "tango" event. The app reads only the flight log times and the
 * report's own fields, so no field of this object is mapped and Gson skips its keys.
 */
@SuppressWarnings("unused")
public class DLH_LandingReport_Tango {

}
