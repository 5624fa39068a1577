/*
 * Stand-in for com.google.android.gms.drive.MetadataBuffer of the Google Drive Android API (not
 * served by any package registry): the Metadata of a folder's children, as listed by
 * DriveResourceClient.listChildren.
 */
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.List;

public final class MetadataBuffer {

    private List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }

    /** Frees the buffer; it is empty afterwards. */
    public void release() {
        items = new ArrayList<>();
    }
}
