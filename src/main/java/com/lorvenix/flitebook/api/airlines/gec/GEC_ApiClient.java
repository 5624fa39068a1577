/*
 * Keeps the inherited DLH API client behaviour unchanged and only reports GEC as its airline.
 */
package com.lorvenix.flitebook.api.airlines.gec;

import android.content.Context;

import com.lorvenix.flitebook.api.airlines.dlh.DLH_ApiClient;
import com.lorvenix.flitebook.user.Airline;

public class GEC_ApiClient extends DLH_ApiClient {

    public GEC_ApiClient(Context context) {
        super(context);
    }

    @Override
    public Airline getAirline() {
        return Airline.GEC;
    }
}
