package com.lorvenix.flitebook;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.FcmListenerService;
import com.lorvenix.flitebook.util.NotificationHelper;
import com.lorvenix.flitebook.widgets.MyWebView;

import org.joda.time.DateTime;

/**
 * Shows one pushed message (see FcmListenerService): title, subtitle, time and message, the
 * message as HTML for TYPE_HTML_MESSAGE and as plain text otherwise.
 * <p>
 * Extras as sent by FcmListenerService.sendNotification: "type" (as a string), "title",
 * "subtitle", "message", "timestamp" and "notification_id". Without a title or message in the
 * extras, the oldest pending stored notification is shown; with none the activity just closes.
 * Once shown, the stored entry is removed and the status bar notification cancelled.
 * <p>
 * With the extra "dismiss" set (the dismiss action of the update notification) only the status bar
 * notification "notification_id" is cancelled, and nothing is shown.
 */
public class NotificationActivity extends FlitebookActivity {

    /**
     * One row of the notifications table; filled by DbAdapter.getActiveNotification().
     */
    public static class NotificationItem {
        public int id;
        public long timestamp;
        public String title;
        public String subtitle;
        public String message;
        public int type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int notificationId = getIntent().getIntExtra("notification_id", -1);

        if (getIntent().getBooleanExtra("dismiss", false)) {
            if (notificationId != -1) {
                new NotificationHelper(this).cancel(notificationId);
            }
            finish();
            return;
        }

        NotificationItem item = fromExtras(getIntent().getExtras());
        if (item == null) {
            item = DbAdapter.getInstance(this).getActiveNotification();
        }
        if (item == null) {
            finish();
            return;
        }

        setContentView(R.layout.fb__notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);

        showItem(item);

        findViewById(R.id.notification_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown once: the stored entry is removed, and the status bar entry (posted under the
        // type as its id) goes too.
        if (item.timestamp > 0) {
            DbAdapter.getInstance(this).deleteNotification(item.timestamp);
        }
        new NotificationHelper(this).cancel(notificationId != -1 ? notificationId : item.type);
    }

    private NotificationItem fromExtras(Bundle extras) {
        if (extras == null || (extras.getString("title") == null && extras.getString("message") == null)) {
            return null;
        }
        NotificationItem item = new NotificationItem();
        String type = extras.getString("type");
        item.type = !TextUtils.isEmpty(type) ? Integer.valueOf(type) : 0;
        item.title = extras.getString("title");
        item.subtitle = extras.getString("subtitle");
        item.message = extras.getString("message");
        item.timestamp = extras.getLong("timestamp", 0L);
        return item;
    }

    private void showItem(NotificationItem item) {
        setText(R.id.notification_title, item.title);
        setText(R.id.notification_subtitle, item.subtitle);
        setText(R.id.notification_date, item.timestamp > 0
                ? new DateTime(item.timestamp).toString("dd.MM.yyyy HH:mm") : null);

        TextView tvMessage = (TextView) findViewById(R.id.notification_message);
        MyWebView webView = (MyWebView) findViewById(R.id.notification_webview);
        if (item.type == FcmListenerService.TYPE_HTML_MESSAGE && !TextUtils.isEmpty(item.message)) {
            tvMessage.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, item.message, "text/html", "UTF-8", null);
        } else {
            webView.setVisibility(View.GONE);
            setText(R.id.notification_message, item.message);
        }
    }

    /**
     * Empty texts hide their view.
     */
    private void setText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
