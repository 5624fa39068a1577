/*
 * Maps an error response from the service: the host that answered, the identifier of the request,
 * and a list of processing errors. Each item in the list is a DLH_ErrorModel_ProcessingError.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class DLH_ErrorModel {

    @SerializedName("serviceHost")
    @Expose
    private String serviceHost;
    @SerializedName("requestIdentifier")
    @Expose
    private String requestIdentifier;
    /**
     * Starts as null and stays null when the key is missing, so getProcessingErrors can return
     * null rather than an empty list. Check for null before iterating.
     */
    @SerializedName("processingErrors")
    @Expose
    private List<DLH_ErrorModel_ProcessingError> processingErrors = null;

    public String getServiceHost() {
        return serviceHost;
    }

    public void setServiceHost(String serviceHost) {
        this.serviceHost = serviceHost;
    }

    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    public void setRequestIdentifier(String requestIdentifier) {
        this.requestIdentifier = requestIdentifier;
    }

    public List<DLH_ErrorModel_ProcessingError> getProcessingErrors() {
        return processingErrors;
    }

    public void setProcessingErrors(List<DLH_ErrorModel_ProcessingError> processingErrors) {
        this.processingErrors = processingErrors;
    }

}
