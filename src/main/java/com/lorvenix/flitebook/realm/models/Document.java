/*
 * Persists one document of any kind as a Realm object with a random UUID key, an integer type and
 * subtype (both -1 until set), read, pinned and soft-deleted flags, and a link to its File record.
 * getIcon maps the type to a material icon and caches it in a field Realm does not store.
 * getTempFileName combines the file's date, the current user's employee id and type-specific parts
 * into a file name.
 */
package com.lorvenix.flitebook.realm.models;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.documents.DocumentHandler;
import com.lorvenix.flitebook.documents.DocumentTypes;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import org.joda.time.LocalDate;

/**
 * Universal document model for all types of documents.
 */
public class Document extends RealmObject {

    @PrimaryKey
    private String id;
    private int type;                   // The general type of document
    private int subType;                // The subtype of the document
    private String title;               // The title of the document
    private boolean isDeleted;          // Defines if a document as been deleted
    private boolean isPinned;           // Defines if a document is pinned
    private boolean isRead;             // Defines if a document has been read already
    private File file;                 // The file object

    @Ignore
    private IIcon icon;

    public Document() {
        // Each new instance gets a random key, which setId can replace.
        id = UUID.randomUUID().toString();
        type = -1;
        subType = -1;
    }

    /*
        Getters & Setters
    */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public IIcon getIcon() {
        // Computed once and then cached; a type with no case below, including the -1 default,
        // leaves icon null, so the switch runs again on every call and the caller receives null.
        if (icon == null)
            switch (type) {
                case 0:
                    icon = GoogleMaterial.Icon.gmd_flight;
                    break;
                case 1:
                    icon = GoogleMaterial.Icon.gmd_account_balance_wallet;
                    break;
                case 2:
                    icon = GoogleMaterial.Icon.gmd_monetization_on;
                    break;
                case 3:
                    icon = GoogleMaterial.Icon.gmd_beach_access;
                    break;
                case 4:
                    icon = GoogleMaterial.Icon.gmd_import_contacts;
                    break;
                case 5:
                    icon = GoogleMaterial.Icon.gmd_account_balance;
                    break;
                case 6:
                    icon = GoogleMaterial.Icon.gmd_assignment_ind;
                    break;
                case 99999:
                    icon = GoogleMaterial.Icon.gmd_delete;
                    break;
            }

        return icon;
    }

    public void setIcon(IIcon icon) {
        this.icon = icon;
    }

    /**
     * Returns null unless a File with content is linked. Roster documents get a marker chosen by
     * subtype, followed by the title; other documents get DocumentHandler's name and the title, or
     * fall back to the original file name. The title must be non-null wherever it is appended.
     */
    public String getTempFileName(Context c) {
        String tempFileName = null;
        StringBuilder name = null;

        if (getFile() != null && getFile().getContent() != null) {
            name = new StringBuilder(new LocalDate(getFile().getDate()).toString("yyyyMMdd"));
            name.append("_");
            // Looks up the user through the Realm this document belongs to. An empty employee id
            // is skipped, which leaves two underscores in the roster form, e.g.
            // <yyyyMMdd>__PUB_Title.
            User user = new UserDao(this.getRealm()).getUserData();
            if (!TextUtils.isEmpty(user.getEmployeeId()))
                name.append(user.getEmployeeId());

            if (getType() != DocumentTypes.ROSTER) {
                // When makeFileName returns a non-empty name, the result is
                // date_employeeId_standardName_title; otherwise the original file name is appended
                // straight after the employee id, with no underscore between them.
                String standardDocFileName = DocumentHandler.get(c).makeFileName(this);
                if (!TextUtils.isEmpty(standardDocFileName)) {
                    // We made a smart file name
                    name.append("_");
                    name.append(standardDocFileName);
                    name.append("_");
                    name.append(getTitle().replaceAll(" ", "_"));
                } else {
                    //default to doc's original name, if any
                    name.append(getFile().getOriginalName());
                }
            } else {
                // Subtype 1 gives _PRE_, subtypes 2 and 5 both give _NTF_, and anything else gives
                // _PUB_. With employee id E1, subtype 2 and title "Crew Notice", the result is
                // <yyyyMMdd>_E1_NTF_Crew_Notice.
                switch (getSubType()) {
                    case 1:
                        name.append("_PRE_");
                        break;
                    case 2:
                        name.append("_NTF_");
                        break;
                    case 5:
                        name.append("_NTF_");
                        break;
                    default:
                        name.append("_PUB_");
                }
                name.append(getTitle().replaceAll(" ", "_"));
            }
        }

        //build the String from the StringBuilder
        if (!TextUtils.isEmpty(name)) tempFileName = name.toString();

        return tempFileName;
    }

}
