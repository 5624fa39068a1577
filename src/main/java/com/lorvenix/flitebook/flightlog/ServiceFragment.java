/*
 * Shows the seat-booking figures of one flight event as a table of rows and columns. onCreateView
 * loads the Event and its booking data from Realm. onViewCreated then parses the version, booked,
 * pad and forecast strings into five ServiceItem rows and draws them, with one TextView per class
 * column plus a total. Each string is a space-separated list of tokens such as "C20" or "[170]".
 * -99 marks a figure that is absent and is displayed as "-". The static class flags set while
 * parsing the version decide which class columns are visible, in the header and in every row.
 */
package com.lorvenix.flitebook.flightlog;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.BookingClasses;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.BookingDataSpecials;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends FlitebookFragment {

    /**
     * These four flags are set only while the version string is parsed, and read by
     * populateServiceView and addRow to hide class columns; being static, they are shared by every
     * instance of this fragment.
     */
    private static boolean mHasF;
    private static boolean mHasC;
    private static boolean mHasE;
    private static boolean mHasM;

    private Event mEvent;
    private BookingData mBookingData;
    /**
     * Rows built by loadData in display order; a null entry stands for a spacer row.
     */
    List<ServiceItem> serviceItems = null;

    @BindView(R.id.service_view) View mServiceView;
    /**
     * Optional binding: this stays null when the layout has no loading indicator.
     */
    @Nullable @BindView(R.id.loading_indicator)
    View mLoading;
    @BindView(R.id.booking_data_container)
    LinearLayout mBookingDataContainer;
    @BindView(R.id.specials_card) View mSpecialsCard;
    @BindView(R.id.specials_container)
    LinearLayout mSpecialsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must put the event id under "eventId" in the arguments; the Event found in
        // the inherited Realm must exist and have flight details, since both are dereferenced
        // directly.
        String eventId = getArguments().getString("eventId");
        mEvent = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
        // The booking data itself may be null; getBopData then treats all four strings as absent
        // and every figure stays -99.
        mBookingData = mEvent.getEventFlightDetails().getBookingData();
        View v = inflater.inflate(R.layout.fb__flightlog_detail_service, container, false);
        // Fills the @BindView fields from the freshly inflated view, so they are usable from
        // onViewCreated on.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Done here because populateServiceView needs getView() and the bound containers, which
        // exist only after onCreateView has returned the view.
        serviceItems = loadData();
        populateServiceView(serviceItems);
    }

    private List<ServiceItem> loadData() {
        // The flags are static, so they are cleared before each parse; otherwise a class column
        // seen for an earlier flight would stay visible.
        mHasF = false;
        mHasC = false;
        mHasE = false;
        mHasM = false;

        return getBopData();
    }

    private List<ServiceItem> getBopData() {
        List<ServiceItem> bopData = new ArrayList<>();

        // -99 is the no-value marker for every figure below; each figure is only overwritten when
        // its string holds a matching token.
        int vFC = -99;
        int vCC = -99;
        int vEC = -99;
        int vMC = -99;
        int vTL = -99;
        int bFC = -99;
        int bCC = -99;
        int bEC = -99;
        int bMC = -99;
        int bTL = -99;
        int sFC = -99;
        int sCC = -99;
        int sEC = -99;
        int sMC = -99;
        int sTL = -99;
        int fFC = -99;
        int fCC = -99;
        int fEC = -99;
        int fMC = -99;
        int fTL = -99;
        int pFC = -99;
        int pCC = -99;
        int pEC = -99;
        int pMC = -99;
        int pTL = -99;

        String version = null;
        String booked = null;
        String forecast = null;
        String pad = null;

        if (mBookingData != null) {
            version = mBookingData.getVersion();
            booked = mBookingData.getBooked();
            pad = mBookingData.getPads();
            forecast = mBookingData.getForecast();
        }

        // Each token goes to the first test it passes, in the order F, C, E, M, "["; the letter or
        // brackets are stripped and the rest parsed as an int, so "C20" gives vCC 20 and "[170]"
        // gives vTL 170. Tokens matching none are ignored. Only this string sets the column flags,
        // and a non-numeric token is logged and ends the loop, leaving later tokens unparsed.
        if (version != null) {
            String[] vers = version.split(" ");
            try {
                for (int i = 0; i < vers.length; i++) {
                    if (vers[i].contains("F")) {
                        mHasF = true;
                        vFC = Integer.valueOf(vers[i].replace("F", ""));
                    } else if (vers[i].contains("C")) {
                        mHasC = true;
                        vCC = Integer.valueOf(vers[i].replace("C", ""));
                    } else if (vers[i].contains("E")) {
                        mHasE = true;
                        vEC = Integer.valueOf(vers[i].replace("E", ""));
                    } else if (vers[i].contains("M")) {
                        mHasM = true;
                        vMC = Integer.valueOf(vers[i].replace("M", ""));
                    } else if (vers[i].contains("[")) {
                        vTL = Integer.valueOf(vers[i].replace("[", "").replace("]", ""));
                    }
                }
            } catch (NumberFormatException e) {
                Logger.Log(getActivity(), e);
            }
        }

        if (booked != null) {
            String[] bstr = booked.split(" ");
            for (int i = 0; i < bstr.length; i++) {
                if(bstr[i].contains("F")) {
                    bFC = Integer.valueOf(bstr[i].replace("F", ""));
                } else if (bstr[i].contains("C")) {
                    bCC = Integer.valueOf(bstr[i].replace("C", ""));
                } else if (bstr[i].contains("E")) {
                    bEC = Integer.valueOf(bstr[i].replace("E", ""));
                } else if (bstr[i].contains("M")) {
                    bMC = Integer.valueOf(bstr[i].replace("M", ""));
                } else if (bstr[i].contains("[")) {
                    int tmp = Integer.valueOf(bstr[i].replace("[", "").replace("]", ""));
                    // A nonzero total is always kept, but 0 is kept only if a class token came
                    // earlier in the same string: "[0]" alone gives -99 (shown "-"), while "C0
                    // [0]" gives 0.
                    bTL = (tmp != 0 || bFC != -99 || bCC != -99 || bEC != -99 || bMC != -99) ? tmp : -99;
                }
            }
        }

        // free seats = version - booked
        if (version != null && booked != null) {
            // Each class needs a non-negative figure on both sides, otherwise -99. Example:
            // version "C20 M150 [170]" and booked "C18 M155 [173]" give sCC 2, sMC -5 and sTL -3,
            // while sFC and sEC stay -99 because neither string had F or E.
            sFC = (vFC > -1 && bFC > -1) ? vFC - bFC : -99;
            sCC = (vCC > -1 && bCC > -1) ? vCC - bCC : -99;
            sEC = (vEC > -1 && bEC > -1) ? vEC - bEC : -99;
            sMC = (vMC > -1 && bMC > -1) ? vMC - bMC : -99;
            sTL = (vTL > -1 && bTL > -1) ? vTL - bTL : -99;
        }

        if (pad != null) {
            String[] pads = pad.split(" ");
            for (int i = 0; i < pads.length; i++) {
                if (pads[i].contains("F")) {
                    pFC = Integer.valueOf(pads[i].replace("F", ""));
                } else if (pads[i].contains("C")) {
                    pCC = Integer.valueOf(pads[i].replace("C", ""));
                } else if (pads[i].contains("E")) {
                    pEC = Integer.valueOf(pads[i].replace("E", ""));
                } else if (pads[i].contains("M")) {
                    pMC = Integer.valueOf(pads[i].replace("M", ""));
                } else if (pads[i].contains("[")) {
                    int tmp = Integer.valueOf(pads[i].replace("[", "").replace("]", ""));
                    // Same zero-total rule as for the booked string, judged against the pad class
                    // figures parsed so far.
                    pTL = (tmp != 0 || pFC != -99 || pCC != -99 || pEC != -99  || pMC != -99) ? tmp : -99;
                }
            }
        }

        if (forecast != null) {
            String[] fstr = forecast.split(" ");
            for (int i = 0; i < fstr.length; i++) {
                if(fstr[i].contains("F")) {
                    fFC = Integer.valueOf(fstr[i].replace("F", ""));
                } else if (fstr[i].contains("C")) {
                    fCC = Integer.valueOf(fstr[i].replace("C", ""));
                } else if (fstr[i].contains("E")) {
                    fEC = Integer.valueOf(fstr[i].replace("E", ""));
                } else if (fstr[i].contains("M")) {
                    fMC = Integer.valueOf(fstr[i].replace("M", ""));
                } else if (fstr[i].contains("[")) {
                    int tmp = Integer.valueOf(fstr[i].replace("[", "").replace("]", ""));
                    fTL = (tmp != 0 || fFC != -99 || fCC != -99 || fEC != -99 || fMC != -99) ? tmp : -99;
                }
            }
        }

        // This order is the on-screen order; addRow recognises the free-seats row only by
        // comparing its title with R.string.free_seats.
        bopData.add(new ServiceItem(getString(R.string.version), vFC, vCC, vEC, vMC, vTL));
        bopData.add(new ServiceItem("Forecast", fFC, fCC, fEC, fMC, fTL));
        bopData.add(new ServiceItem(getString(R.string.booked), bFC, bCC, bEC, bMC, bTL));
        bopData.add(new ServiceItem(getString(R.string.free_seats), sFC, sCC, sEC, sMC, sTL));
        bopData.add(new ServiceItem("PAD", pFC, pCC, pEC, pMC, pTL));

        return bopData;
    }

    private void handleCursor(List<ServiceItem> data, String[] titles) {
        handleCursor(data, titles, true);
    }

    private void handleCursor(List<ServiceItem> data, String[] titles, boolean single_title) {
        BookingClasses.get(getActivity());

        RealmResults<BookingDataSpecials> res = mBookingData.getSpecials().where()
                .in("specials.title", titles).sort("specials.title").findAll();

        if (res != null) {
            for (int i = 0; i < res.size(); i++) {
            }
        }
    }

    private void handleSumCursor(List<ServiceItem> data, Cursor c) {
        if(c.moveToFirst()) {
            int bop_f = c.getInt(c.getColumnIndex("fcl"));
            int bop_c = c.getInt(c.getColumnIndex("ccl"));
            int bop_e = c.getInt(c.getColumnIndex("ecl"));
            int bop_m = c.getInt(c.getColumnIndex("mcl"));
            int bop_t = bop_f+bop_c+bop_e+bop_m;

            if(bop_t > 0){
                data.add(new ServiceItem("TTL SPML", bop_f, bop_c, bop_e, bop_m, bop_t).withIsSpecial());
                data.add(null); //empty row at the end of specials
            }
        }
        c.close();
    }

    private void populateServiceView(List<ServiceItem> services) {
        // The timestamp line is hidden when the millis value is not positive, though its text is
        // still formatted and set.
        long lastUpdateMillis = mEvent.getEventModifications().getBookingDataDate();

        TextView lastUpdate = (TextView) getView().findViewById(R.id.last_update);
        lastUpdate.setText(getString(R.string.last_update_xy,
                DateUtil.customDateTimeFormatter(lastUpdateMillis, "dd.MM.yy HH:mm") + " UTC"));
        lastUpdate.setVisibility(lastUpdateMillis > 0 ? View.VISIBLE : View.GONE);

        if (getView() != null) {
            // Header titles follow the same flags that addRow applies to each row's cells, so
            // header and rows stay aligned.
            getView().findViewById(R.id.title_f).setVisibility(mHasF ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.title_c).setVisibility(mHasC ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.title_e).setVisibility(mHasE ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.title_m).setVisibility(mHasM ? View.VISIBLE : View.GONE);
        }

        boolean hasSpecials = false;

        // Non-null items become rows; a null item becomes a spacer in the specials container. The
        // specials card is shown only if at least one item is marked special.
        for(ServiceItem item : services) {
            if (item != null) {
                addRow(item);
                if (item.isSpecial() && !hasSpecials) hasSpecials = true;
            } else {
                addEmptyRow(true);
            }
        }

        mSpecialsCard.setVisibility(hasSpecials ? View.VISIBLE : View.GONE);
    }

    private void addRow(ServiceItem item) {
        // Inflated without a parent, so the layout params passed to addView below decide the row's
        // width and height.
        View row = getActivity().getLayoutInflater().inflate(R.layout.fb__service_row, null);
		((TextView) row.findViewById(R.id.service_row_title)).setText(item.title);
		TextView fcl = (TextView) row.findViewById(R.id.service_row_f);
		fcl.setText(getValue(item.f));
		TextView ccl = (TextView) row.findViewById(R.id.service_row_c);
		ccl.setText(getValue(item.c));
		TextView ecl = (TextView) row.findViewById(R.id.service_row_e);
		ecl.setText(getValue(item.e));
		TextView mcl = (TextView) row.findViewById(R.id.service_row_m);
		mcl.setText(getValue(item.m));
		TextView ttl = (TextView) row.findViewById(R.id.service_row_ttl);
		ttl.setText(getValue(item.ttl));

		if(!mHasF)
			fcl.setVisibility(View.GONE);
		if(!mHasC)
			ccl.setVisibility(View.GONE);
		if(!mHasE)
			ecl.setVisibility(View.GONE);
		if(!mHasM)
			mcl.setVisibility(View.GONE);

        // Only the free-seats row is coloured: a value from -98 to -1 (booked exceeds version) is
        // red, -99 (no figure) is black, anything else is green; with the example above, sMC -5 is
        // red and sCC 2 is green.
        if(item.title.equals(getString(R.string.free_seats))){ //free seats
            if(item.f<0 && item.f>-99){
                fcl.setTextColor(Color.parseColor("#ff0000")); //red alert
            }else if(item.f == -99){
                fcl.setTextColor(Color.parseColor("#000000")); //black
            }else{
                fcl.setTextColor(Color.parseColor("#02CE02")); //green ok
            }

            if(item.c<0 && item.c>-99){
                ccl.setTextColor(Color.parseColor("#ff0000")); //red alert
            }else if(item.c == -99){
                ccl.setTextColor(Color.parseColor("#000000")); //black
            }else{
                ccl.setTextColor(Color.parseColor("#02CE02")); //green ok
            }

            if(item.e<0 && item.e>-99){
                ecl.setTextColor(Color.parseColor("#ff0000")); //red alert
            }else if(item.e== -99){
                ecl.setTextColor(Color.parseColor("#000000")); //black
            }else{
                ecl.setTextColor(Color.parseColor("#02CE02")); //green ok
            }

            if(item.m<0 && item.m>-99){
                mcl.setTextColor(Color.parseColor("#ff0000")); //red alert
            }else if(item.m == -99){
                mcl.setTextColor(Color.parseColor("#000000")); //black
            }else{
                mcl.setTextColor(Color.parseColor("#02CE02")); //green ok
            }

            if(item.ttl<0 && item.ttl>-99){
                ttl.setTextColor(Color.parseColor("#ff0000")); //red alert
            }else if(item.ttl == -99){
                ttl.setTextColor(Color.parseColor("#000000")); //black
            }else{
                ttl.setTextColor(Color.parseColor("#02CE02")); //green ok
            }
        }

        // Special items go into the specials card's container; all others go into the main booking
        // table.
        if (!item.isSpecial())
            mBookingDataContainer.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            mSpecialsContainer.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

    private String getValue(int value) {
        // Turns the -99 marker into "-"; every other value, negatives included, is shown as its
        // number.
        return (value != -99) ? String.valueOf(value) : "-";
    }

    private void addEmptyRow(boolean special) {
        View row = getActivity().getLayoutInflater().inflate(R.layout.fb__service_empty_row, null);
        // 30 dp converted to pixels for the screen density, e.g. 60 px at a density of 2.0.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        if (!special)
            mBookingDataContainer.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        else
            mSpecialsContainer.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
    }

    /**
     * One table row: a title, four class figures and a total, each -99 when absent.
     */
    static class ServiceItem {
        private boolean isSpecial = false;
        public String title;
        public int f;
        public int c;
        public int e;
        public int m;
        public int ttl;

        public ServiceItem(String title, int f, int c, int e, int m, int ttl) {
            this.title = title;
            this.f = f;
            this.c = c;
            this.e = e;
            this.m = m;
            this.ttl = ttl;
        }

        /**
         * Marks the item for the specials container and returns it, so the call can be chained
         * onto the constructor.
         */
        private ServiceItem withIsSpecial() {
            this.isSpecial = true;
            return this;
        }

        private boolean isSpecial() {
            return isSpecial;
        }
    }
}
