/*
 * Carries a PDF roster download request: a required roster type and an optional title, set through
 * Builder. The request kind is fixed to ROSTER_PDF.
 */
package com.lorvenix.flitebook.api.models.request;

public class PdfRosterRequest extends BaseRequest {

    private String title;
    private int rosterType;

    /**
     * Private, so instances are built only through Builder. The title stays null unless withTitle
     * was called.
     */
    private PdfRosterRequest(Builder builder) {
        super(DataRequestType.ROSTER_PDF);
        rosterType = builder.rosterType;
        title = builder.title;
    }

    public int getRosterType() {
        return rosterType;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private int rosterType;
        private String title;

        public Builder(int rosterType) {
            this.rosterType = rosterType;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public PdfRosterRequest build() {
            return new PdfRosterRequest(this);
        }
    }
}
