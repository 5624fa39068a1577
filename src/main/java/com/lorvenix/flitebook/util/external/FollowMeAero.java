/*
 * Opens the newest published roster PDF in the external app whose package name is FOLLOWME_AERO.
 * The Context-only export asks Realm for the newest ROSTER document of subtype SUBTYPE_ROSTER_PUB
 * and gets a temp copy of its file. It wraps that copy in a FileProvider content Uri and passes it
 * to the Uri overload, which launches a view intent aimed at that package. isInstalled checks for
 * the package.
 */
package com.lorvenix.flitebook.util.external;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lorvenix.flitebook.documents.DocumentTypes;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.util.Logger;

import io.realm.Realm;
import io.realm.Sort;

import java.io.File;

public class FollowMeAero {
    public static final String FOLLOWME_AERO = "aero.followme";


    public static boolean isInstalled(Context context) {
        return ExternalApps.isAppInstalled(context, FOLLOWME_AERO);
    }

    public static void export(Context context) {
        Realm    realm    = RealmHelper.getDefaultRealm();
        // Sorting file.date in descending order and taking the first match picks the newest
        // published roster; the result is null when none exists.
        Document document = realm.where(Document.class).equalTo("type", DocumentTypes.ROSTER)
                .equalTo("subType", DocumentTypes.SUBTYPE_ROSTER_PUB).sort("file.date", Sort.DESCENDING).findFirst();
        if(document != null && document.getFile() != null) {
            //Get file
            File tempFile = document.getFile().getTempFile(context, document.getTempFileName(context));
            Uri  uri;
            // The authority is the app package name plus ".provider", which must match a provider
            // declared by the app or this call fails.
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName()+".provider",
                    tempFile);
            export(context, uri);
        }
        // Closes the Realm obtained above once the lookup and export are done.
        realm.close();
    }

    public static void export(Context context, Uri uri) {
        //Start external pdf viewer
        try{
            // A null Uri is ignored without any message.
            if(uri!=null){

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setPackage(FOLLOWME_AERO);
                // Grants the receiving app read access to the content Uri; without it the viewer
                // could not open the file.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);



                context.startActivity(Intent.createChooser(intent, "View PDF"));

            }
        }catch(Exception e){
            // Any exception from building or starting the intent is logged here rather than thrown
            // to the caller.
            Logger.Log(context, e);
        }
    }
}
