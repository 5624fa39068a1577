/*
 * Holds the parameters of one briefing-document download: flight and rotation ids, flight number,
 * date, airports and a version flag that chooses between VERSION_COC and VERSION_CAB, with
 * VERSION_COC as the default. Callers fill it through chained with-setters, each of which returns
 * the same instance.
 */
package com.lorvenix.flitebook.api.models.request;

public class BriefingDocumentRequest extends BaseRequest {

    public static final int VERSION_COC = 0;
    public static final int VERSION_CAB = 1;

    /**
     * Stored as a String here, unlike the int flight id used by booking requests.
     */
    private String flightId;
    private String flightNumber;
    private String rotationId;
    private long date;
    private String depAirport;
    private String arrAirport;
    private int version = VERSION_COC;

    public BriefingDocumentRequest() {
        super(DataRequestType.BRIEFING_DOCS);
    }

    public BriefingDocumentRequest withFlightId(String flightId) {
        this.flightId = flightId;
        return this;
    }

    public BriefingDocumentRequest withFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
        return this;
    }

    public BriefingDocumentRequest withRotationId(String rotationId) {
        this.rotationId = rotationId;
        return this;
    }

    public BriefingDocumentRequest withDate(long date) {
        this.date = date;
        return this;
    }

    public BriefingDocumentRequest withDepAirport(String depAirport) {
        this.depAirport = depAirport;
        return this;
    }

    public BriefingDocumentRequest withArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
        return this;
    }

    public BriefingDocumentRequest withVersion(int version) {
        this.version = version;
        return this;
    }

    public String getFlightId() {
        return flightId;
    }

    public String getFlightNumber() {
        // Returns the flight number with all spaces removed, for example "LH 400" becomes "LH400";
        // it throws NullPointerException if withFlightNumber was never called.
        return flightNumber.replace(" ", "");
    }

    public String getRotationId() {
        return rotationId;
    }

    public long getDate() {
        return date;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public int getVersion() {
        return version;
    }

}
