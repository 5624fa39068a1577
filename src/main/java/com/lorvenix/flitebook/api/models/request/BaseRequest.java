/*
 * Common base for download requests. It holds the request type plus an optional selection and
 * option, and defines the shared selection ids and option values that the subclasses' getList
 * methods test.
 */
package com.lorvenix.flitebook.api.models.request;

import com.lorvenix.flitebook.api.models.DownloadSelection;

public class BaseRequest {
    /**
     * Values 1 to 7 are used directly as day counts added to UTC midnight, so each must equal its
     * number of days.
     */
    public static final int TODAY = 1;
    public static final int NEXT_TWO_DAYS = 2;
    public static final int NEXT_THREE_DAYS = 3;
    public static final int NEXT_FOUR_DAYS = 4;
    public static final int NEXT_FIVE_DAYS = 5;
    public static final int NEXT_SIX_DAYS = 6;
    public static final int NEXT_SEVEN_DAYS = 7;

    /**
     * Subclasses test the closed range CURRENT_ROTATION to OTHER_ROTATION, so these three ids must
     * stay contiguous.
     */
    public static final int CURRENT_ROTATION = 30;
    public static final int NEXT_ROTATION = 31;
    public static final int OTHER_ROTATION = 32;
    /**
     * 0 lies outside both ranges above, so ALL_DATA takes the subclasses' fallback branch.
     */
    public static final int ALL_DATA = 0;

    public static final int OPTION_ALL = 0;
    public static final int OPTION_LAYOVER = 1;
    public static final int OPTION_DESTINATIONS = 2;


    private DataRequestType requestType;
    private DownloadSelection selection;
    private int option;

    public BaseRequest(DataRequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Returns BaseRequest, so chaining from a subclass instance loses the subclass type.
     */
    public BaseRequest withSelection(DownloadSelection selection) {
        this.selection = selection;
        return this;
    }

    public BaseRequest withOption(int option) {
        this.option = option;
        return this;
    }

    public DataRequestType getRequestType() {
        return requestType;
    }

    public DownloadSelection getSelectionOption() {
        return selection;
    }

    public int getOption() {
        return option;
    }
}
