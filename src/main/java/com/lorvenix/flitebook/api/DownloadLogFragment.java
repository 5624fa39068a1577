/*
 * Reads the download log file line by line, turns the lines into one styled text and shows it in a
 * dialog built from the app's standard dialog layout. onCreateDialog builds the view, then calls
 * readLog and then format; readLog returning null selects the "log does not exist" message
 * instead. Dates in entries are converted from UTC to the device's time zone for display. The
 * close icon, wired through the ButterKnife binding, is the only way out besides the usual dialog
 * dismissal.
 */
package com.lorvenix.flitebook.api;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Shows the log of the last download, which DownloadService writes to "download_log.txt" in the
 * app's files directory. Each entry line reads "&lt;UTC time&gt;;&lt;step&gt;;&lt;result&gt;;[error]"; it is shown as
 * the local time, the step and the result, OK in green and errors in red with their message.
 * Lines in any other form, such as the header, are shown as they are.
 */
public class DownloadLogFragment extends DialogFragment {

    public static final String TAG = "DownloadLogFragment";
    static final String LOG_FILE = "download_log.txt";

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.log)
    TextView tvLog;

    public DownloadLogFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fb__standard_dialog, null);
        View content = inflater.inflate(R.layout.fb__download_log, null);
        // The standard dialog's placeholder at index 0 is replaced by the log view.
        FrameLayout container = (FrameLayout) dialogView.findViewById(R.id.container);
        container.removeViewAt(0);
        container.addView(content, 0);
        // Binding has to follow the view swap: the title and log views are looked up in
        // dialogView, and the log view only belongs to that tree once content has been added.
        ButterKnife.bind(this, dialogView);
        builder.setView(dialogView);

        tvTitle.setText(R.string.log_show);
        // The log has no buttons; the close icon dismisses it.
        dialogView.findViewById(R.id.seperator).setVisibility(View.GONE);
        dialogView.findViewById(R.id.footer).setVisibility(View.GONE);
        dialogView.findViewById(R.id.footer_no_buttons).setVisibility(View.VISIBLE);

        List<String> lines = readLog(new File(getActivity().getFilesDir(), LOG_FILE));
        if (lines == null) {
            tvLog.setText(R.string.log_does_not_exist);
        } else {
            tvLog.setText(format(lines));
        }

        AlertDialog dialog = builder.create();
        // A transparent window background leaves the dialog's whole look to the inflated layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Returns null when there is no log to read.
     */
    private static List<String> readLog(File file) {
        // A missing or unreadable file gives null, so the dialog shows the "does not exist"
        // message rather than an empty log.
        if (!file.exists() || !file.canRead()) return null;
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Timber.w(e);
            // A read error also gives null, so a partly read log is dropped rather than shown cut
            // off.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return lines;
    }

    private CharSequence format(List<String> lines) {
        int okColor = ContextCompat.getColor(getActivity(), R.color.green_ok);
        int errorColor = ContextCompat.getColor(getActivity(), R.color.red_nok);
        String ok = getString(android.R.string.ok);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (String line : lines) {
            // Blank lines are skipped, and the newline goes before every entry but the first, so
            // the text never ends with an empty line.
            if (TextUtils.isEmpty(line.trim())) continue;
            if (sb.length() > 0) sb.append("\n");

            // The limit of 4 keeps any further semicolons inside the error text;
            // "t;Roster;Error;a;b" gives parts[3] = "a;b". split always yields at least parts[0].
            String[] parts = line.split(";", 4);
            DateTime time = parseTime(parts[0]);
            // A line whose first field is not a timestamp, such as the header, or which has only a
            // time and no step, is copied unstyled.
            if (time == null || parts.length < 2) {
                sb.append(line);
                continue;
            }

            int start = sb.length();
            // The time is shown as day, month and time of day with no year, only the time is bold,
            // and the step follows two spaces later.
            sb.append(time.withZone(DateTimeZone.getDefault()).toString("dd.MM. HH:mm:ss"));
            sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("  ").append(parts[1]);

            if (parts.length > 2 && !TextUtils.isEmpty(parts[2])) {
                String result = parts[2];
                // Anything but the OK marker is an error marker.
                boolean isOk = result.equals(ok) || result.equalsIgnoreCase("OK");
                sb.append("  ");
                start = sb.length();
                sb.append(result);
                if (parts.length > 3 && !TextUtils.isEmpty(parts[3])) {
                    sb.append(": ").append(parts[3]);
                }
                sb.setSpan(new ForegroundColorSpan(isOk ? okColor : errorColor), start, sb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    private static DateTime parseTime(String value) {
        try {
            // Any failure, not just a parse error, gives null, which format treats as "not an
            // entry line".
            return DateTime.parse(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }
}
