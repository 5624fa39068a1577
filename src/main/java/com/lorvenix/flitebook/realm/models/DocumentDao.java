/*
 * Reads and changes Document records in a Realm supplied by the caller, which this class never
 * closes. Counts skip soft-deleted documents, except the recycle-bin count, which counts only
 * them. Each write runs in one transaction on that Realm, and removal takes two forms: soft
 * deletion sets isDeleted and drops the linked File record, while the delete and redownload
 * methods remove both the File and the Document.
 */
package com.lorvenix.flitebook.realm.models;

import android.support.annotation.NonNull;

import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.documents.DocumentHandler;

import io.realm.Realm;

import java.util.ArrayList;

public class DocumentDao {

    private Realm mRealm;

    public DocumentDao(@NonNull Realm realm) {
        this.mRealm = realm;
    }

    public long getCount(int type) {
        return mRealm.where(Document.class)
                .equalTo(DocumentFields.TYPE, type)
                .equalTo(DocumentFields.IS_DELETED, false)
                .count();
    }

    public long getUnreadCount(int type) {
        return mRealm.where(Document.class)
                .equalTo(DocumentFields.TYPE, type)
                .equalTo(DocumentFields.IS_DELETED, false)
                .equalTo(DocumentFields.IS_READ, false)
                .count();
    }

    public long getRecycleBinCount() {
        return mRealm.where(Document.class)
                .equalTo(DocumentFields.IS_DELETED, true)
                .count();
    }

    /**
     * Covers every document of the type, soft-deleted ones included, since the query has no
     * isDeleted filter.
     */
    public void setDocumentsRead(@NonNull final int type, final boolean read) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Document document : realm.where(Document.class)
                        .equalTo(DocumentFields.TYPE, type).findAll()) {
                    document.setRead(read);
                }
            }
        });
    }

    public void delete(@NonNull final Document document) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The File is read and removed before the Document because a Realm object can no
                // longer be read once it is deleted; the Document must be managed by this Realm.
                File file = document.getFile();
                if (file != null)
                    file.deleteFromRealm();
                document.deleteFromRealm();
            }
        });
    }

    public void setDocumentDeleted(@NonNull final Document document) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Drops only the File record; unlike setDocumentsDeleted, this leaves any asset
                // file on disk in place.
                File file = document.getFile();
                if (file != null)
                    file.deleteFromRealm();
                document.setDeleted(true);
            }
        });
    }

    public void setDocumentsDeleted(@NonNull final ArrayList<String> documentIdsToDelete) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (String id : documentIdsToDelete) {
                    // Each id must match a stored Document, since findFirst returns null otherwise
                    // and getFile then throws; a repeated id finds the link already cleared and
                    // only sets the flag again.
                    Document document = realm.where(Document.class)
                            .equalTo(DocumentFields.ID, id)
                            .findFirst();
                    File file = document.getFile();
                    if (file != null) {
                        // Check if asset file exists
                        String localStorageUri = DocumentHandler.get(Flitebook.getContext()).getDocumentRootFolder(document.getType());
                        // The asset lives under the root folder for the document's type, joined
                        // with the File's relative path.
                        java.io.File assetFile = new java.io.File(localStorageUri, file.getPath());
                        if (assetFile.exists()) {
                            assetFile.delete();
                        }
                        file.deleteFromRealm();
                    }
                    document.setDeleted(true);
                }
            }
        });
    }

    /**
     * Has the same effect as delete: the File and the Document are both removed from the Realm.
     */
    public void markDocumentForRedownload(@NonNull final Document document) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                File file = document.getFile();
                if (file != null)
                    file.deleteFromRealm();
                document.deleteFromRealm();
            }
        });
    }

    public void markDocumentsForRedownload(@NonNull final ArrayList<String> documentIdsToDeleteAndRedownload) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (String id : documentIdsToDeleteAndRedownload) {
                    // Each id must be present exactly once; after the first pass removes a
                    // Document, a repeated id makes findFirst return null and getFile throw.
                    Document document = realm.where(Document.class)
                            .equalTo(DocumentFields.ID, id)
                            .findFirst();
                    File file = document.getFile();
                    if (file != null)
                        file.deleteFromRealm();
                    document.deleteFromRealm();
                }
            }
        });
    }

    public void deleteAll() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes every Document object but not the File objects they linked to, since
                // Realm's delete(Class) clears only that class.
                mRealm.delete(Document.class);
            }
        });
    }
}
