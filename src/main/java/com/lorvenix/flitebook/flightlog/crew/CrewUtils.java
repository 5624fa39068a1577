/*
 * Helpers for the crew member screen. getCrewMemberNames splits a comma-separated crew name.
 * createSelectionCallback turns a picked list item into an email, either through the device's mail
 * apps or the CrewMail screen. getCrewMailSubject builds that mail's subject from a flight event.
 * The callback chooses the route by comparing the item's id with the two constants.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.ListSelectDialogFragment;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.crewmail.CrewMail;
import com.lorvenix.flitebook.crewmail.CrewMailActivity;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Util;

import java.util.ArrayList;

public class CrewUtils {


    /**
     * Ids of the send-option list items; any id other than SEND_FROM_PRIVATE takes the CrewMail
     * route.
     */
    public static final int SEND_FROM_PRIVATE = 0;
    public static final int SEND_FROM_CREWMAIL = 1;

    /**
     * Returns {middle, last, first}, middle first. "DOE, ANN" gives last DOE and first ANN (each
     * after capitalizeString) and a null middle. "DOE,ANN,LEE" gives last DOE, middle ANN and
     * first LEE. A name with no comma or more than two becomes the whole last name, with first ""
     * and middle null. A null name throws.
     */
    public static String[] getCrewMemberNames(String name) {
        String lastname = null;
        String middlename = null;
        String firstname = "";

        String[] split = name.split(",");
        if (split.length == 2) {
            // The no-break space is removed first because trim only strips characters up to
            // U+0020.
            lastname = Util.capitalizeString(split[0].replaceAll("\u00A0", "").trim()); //remove nbsp
            firstname = Util.capitalizeString(split[1].replaceAll("\u00A0", "").trim()); //remove nbsp
        }
        // handle names with middle name.
        else if (split.length == 3) {
            lastname = Util.capitalizeString(split[0].replaceAll("\u00A0", "").trim()); //remove nbsp
            middlename = Util.capitalizeString(split[1].replaceAll("\u00A0", "").trim()); //remove nbsp
            firstname = Util.capitalizeString(split[2].replaceAll("\u00A0", "").trim()); //remove nbsp
        } else {
            lastname = Util.capitalizeString(name.replaceAll("\u00A0", "").trim()); //remove nbsp
        }

        return new String[]{middlename, lastname, firstname};

    }

    /**
     * Reads "recipients" and "subject" from the selected item's args. Nothing happens when the
     * recipient list is absent or empty.
     */
    static ListSelectDialogFragment.SelectionCallback createSelectionCallback(final AppCompatActivity activity) {
        return new ListSelectDialogFragment.SelectionCallback() {
            @Override
            public void onItemSelected(int position, SimpleListAbstractItem item) {
                Bundle args = item.getArgs();
                ArrayList<String> recipients = args.getStringArrayList("recipients");
                if (recipients != null && recipients.size() > 0) {
                    String subject = args.getString("subject");
                    if (item.getId() == SEND_FROM_PRIVATE) {
                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps,
                        // and the addresses travel in EXTRA_EMAIL.
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse("mailto:"));
                        i.putExtra(Intent.EXTRA_EMAIL, recipients.toArray(new String[recipients.size()]));
                        i.putExtra(Intent.EXTRA_SUBJECT, subject);
                        activity.startActivity(i);
                    } else {
                        // Send mail from CrewMail
                        CrewMail crewMail = new CrewMail();
                        // CrewMail takes all recipients as one ";"-joined string, e.g. "a@x;b@y".
                        crewMail.setRecipients(Util.implodeArrayList(recipients, ";"));
                        crewMail.setSubject(subject);
                        crewMail.setId2(-1);
                        Intent intent = new Intent(activity, CrewMailActivity.class);
                        // REORDER_TO_FRONT brings a running CrewMailActivity forward instead of
                        // stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("crewMail", crewMail);
                        activity.startActivity(intent);
                    }
                }

            }
        };
    }

    /**
     * Builds "title LOC-DEST / date", e.g. "X100 AAA-BBB / <formatted start>". The destination is
     * added only when a location is present. A null event falls back to the standard subject
     * string.
     */
    static String getCrewMailSubject(Context context, Event event) {
        if (event != null) {
            StringBuilder subject_sb = new StringBuilder(event.getTitle());
            // The raw location string is tested, but the code of the resolved location object is
            // appended.
            if (!TextUtils.isEmpty(event.getRawLocation())) {
                subject_sb.append(" ").append(event.getLocation().getCode());
                if (!TextUtils.isEmpty(event.getRawDestination())) {
                    subject_sb.append("-").append(event.getDestination().getCode());
                }
            }
            subject_sb.append(" / ").append(DateUtil.formatLLEG(event.getStartTimeSked()));
            return subject_sb.toString();
        }
        return context.getString(R.string.crewmail_standard_subject);
    }
}
