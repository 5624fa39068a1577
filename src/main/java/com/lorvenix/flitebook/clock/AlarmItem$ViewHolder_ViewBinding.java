/*
 * Connects one alarm row's views to the fields of an AlarmItem.ViewHolder and later clears them.
 * The constructor looks up each view by id in the row's source view, and unbind sets the same
 * fields back to null. Each binding serves one holder and can be unbound once.
 */
package com.lorvenix.flitebook.clock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class AlarmItem$ViewHolder_ViewBinding implements Unbinder {
    private AlarmItem.ViewHolder target;

    @UiThread
    public AlarmItem$ViewHolder_ViewBinding(AlarmItem.ViewHolder target, View source) {
        this.target = target;

        // A required lookup fails at once if the layout lacks the id, and the quoted field name
        // says which field it was in that error.
        target.wrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
        // The typed variant also casts the found view to the given class.
        target.ivFlag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'ivFlag'", ImageView.class);
        target.ivCheckmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'ivCheckmark'", ImageView.class);
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'tvCity'", TextView.class);
        target.tvLocaltime = Utils.findRequiredViewAsType(source, R.id.localtime, "field 'tvLocaltime'", TextView.class);
        target.tvAlarmDate = Utils.findRequiredViewAsType(source, R.id.alarm_date, "field 'tvAlarmDate'", TextView.class);
        target.tvAlarmTime = Utils.findRequiredViewAsType(source, R.id.alarm_time, "field 'tvAlarmTime'", TextView.class);
        target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'tvCountdown'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmItem.ViewHolder target = this.target;
        // Because target is cleared before the fields, a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wrapper = null;
        target.ivFlag = null;
        target.ivCheckmark = null;
        target.tvCity = null;
        target.tvLocaltime = null;
        target.tvAlarmDate = null;
        target.tvAlarmTime = null;
        target.tvCountdown = null;
    }
}
