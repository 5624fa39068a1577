/*
 * Holds one processing error from an error response, with its type, numeric code, retry flag, info
 * link, description and a nested inner error.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_ErrorModel_ProcessingError {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("code")
    @Expose
    private Integer code;
    /**
     * Boxed Boolean, so it is null when the key is absent. Unboxing it straight into a boolean
     * would then throw a NullPointerException.
     */
    @SerializedName("retryIndicator")
    @Expose
    private Boolean retryIndicator;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a String, Double, Boolean,
     * List or Map, or null.
     */
    @SerializedName("infoUrl")
    @Expose
    private Object infoUrl;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("innerError")
    @Expose
    private DLH_ErrorModel_InnerError innerError;

    public Boolean getRetryIndicator() {
        return retryIndicator;
    }

    public void setRetryIndicator(Boolean retryIndicator) {
        this.retryIndicator = retryIndicator;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(Object infoUrl) {
        this.infoUrl = infoUrl;
    }

    public Object getInnerError() {
        // Returns the stored DLH_ErrorModel_InnerError typed as Object, so a caller has to cast it
        // before reading its fields.
        return innerError;
    }

    public void setInnerError(DLH_ErrorModel_InnerError innerError) {
        this.innerError = innerError;
    }

}
