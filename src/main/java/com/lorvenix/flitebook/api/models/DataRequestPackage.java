/*
 * Bundles request objects that share one request type, together with a dynamic-request flag, so
 * they can be handled as one unit. The type is fixed at construction, taken either from the first
 * item or given directly. Items can then be appended or swapped out as a whole, and equality
 * compares only the type.
 */
package com.lorvenix.flitebook.api.models;

import com.lorvenix.flitebook.api.models.request.BaseRequest;
import com.lorvenix.flitebook.api.models.request.DataRequestType;

import java.util.ArrayList;

public class
DataRequestPackage {
    private DataRequestType requestType;
    private boolean isDynamicRequest = false;
    private ArrayList<BaseRequest> items;

    public DataRequestPackage(BaseRequest item) {
        this.requestType = item.getRequestType();
        this.items = new ArrayList<>();
        this.items.add(item);
    }

    public DataRequestPackage(DataRequestType requestType) {
        this.requestType = requestType;
        this.items = new ArrayList<>();
    }

    /**
     * Stores the given list itself, not a copy, so later add and replace calls also change the
     * caller's list.
     */
    public DataRequestPackage(DataRequestType requestType, ArrayList<BaseRequest> items) {
        this.requestType = requestType;
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataRequestPackage that = (DataRequestPackage) o;
        // Items and the dynamic flag are not compared, so two packages of the same type are equal
        // even with different contents.
        if (requestType != that.requestType) return false;

        return true;
    }

    public DataRequestPackage withIsDynamicRequest(boolean isDynamicRequest) {
        this.isDynamicRequest = isDynamicRequest;
        return this;
    }

    public DataRequestType getType() {
        return requestType;
    }

    public boolean isDynamicRequest() {
        return isDynamicRequest;
    }

    public ArrayList<BaseRequest> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

    public void add(BaseRequest item) {
        items.add(item);
    }

    public void replace(BaseRequest item) {
        items.clear();
        items.add(item);
    }

    public void add(ArrayList<BaseRequest> items) {
        this.items.addAll(items);
    }

    /**
     * If the argument is this package's own list, clear empties it before addAll reads from it,
     * which leaves the package empty.
     */
    public void replace(ArrayList<BaseRequest> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
