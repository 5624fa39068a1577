package com.lorvenix.flitebook.api.airlines.dlh.json;

/**
 * Gson target of a processing error's "innerError" object. The app never reads its content (the
 * processing error hands it out only as Object), so no field is mapped and Gson skips the keys.
 */
@SuppressWarnings("unused")
public class DLH_ErrorModel_InnerError {

}
