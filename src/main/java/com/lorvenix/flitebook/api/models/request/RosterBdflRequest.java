/*
 * Carries a roster text request of kind ROSTER_TXT. Builder requires the month, while the query
 * string and title are optional. Both optional values stay null unless set before build() copies
 * them into the immutable request.
 */
package com.lorvenix.flitebook.api.models.request;

public class RosterBdflRequest extends BaseRequest {

    private RequestMonth requestMonth;
    private String queryString;
    private String title;

    /**
     * Private, so Builder is the only way to create a request. The fields are copied once here and
     * have no setters afterwards.
     */
    private RosterBdflRequest(Builder builder) {
        super(DataRequestType.ROSTER_TXT);
        requestMonth = builder.requestMonth;
        queryString = builder.queryString;
        title = builder.title;
    }

    public RequestMonth getRequestMonth() {
        return requestMonth;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private RequestMonth requestMonth;
        private String queryString;
        private String title;

        public Builder(RequestMonth requestMonth) {
            this.requestMonth = requestMonth;
        }

        public Builder withQueryString(String queryString) {
            this.queryString = queryString;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public RosterBdflRequest build() {
            return new RosterBdflRequest(this);
        }
    }
}
