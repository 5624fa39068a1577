/*
 * Builds document download requests, one per document type. Each request records whether an
 * existing file of that type should be replaced, and that flag is read from DocumentHandler when
 * the list is made.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;

import com.lorvenix.flitebook.documents.DocumentHandler;

import java.util.ArrayList;

/**
 * The request kind is fixed to DOCUMENT in the constructor. Instances come only from Builder,
 * because the constructor is private.
 */
public class DocumentRequest extends BaseRequest {

    private boolean replaceExisting;
    private int type;

    private DocumentRequest(Builder builder) {
        super(DataRequestType.DOCUMENT);
        this.type = builder.type;
        this.replaceExisting = builder.replaceExisting;
    }

    public int getType() {
        return type;
    }

    public boolean replaceExisting() {
        return replaceExisting;
    }

    /**
     * Returns an empty list when params is null or empty. A type that is passed twice yields two
     * separate requests.
     */
    public static ArrayList<BaseRequest> getList(Context context, Integer... params) {
        final DocumentHandler documentHandler = DocumentHandler.get(context);
        final ArrayList<BaseRequest> requests = new ArrayList<>();

        /* create requests for all selected document types */
        if (params != null && params.length > 0) {
            for (int type : params) {
                // The replace flag is looked up per type at call time, so later changes in
                // DocumentHandler do not affect requests already built.
                requests.add(new Builder(type, documentHandler.replaceExistingFile(type)).build());
            }
        }

        return requests;
    }

    public static class Builder {
        private boolean replaceExisting;
        private int type;

        public Builder(int type, boolean replaceExisting) {
            this.type = type;
            this.replaceExisting = replaceExisting;
        }

        public DocumentRequest build() {
            return new DocumentRequest(this);
        }
    }
}
