/*
 * Draws one month of a duty roster as a horizontal strip: a header row of day cells and, below it,
 * one bar per rotation of duty events. setMonth sets the UTC month start and day count, onMeasure
 * sizes the strip from the day count and the per-day width, and onDraw paints the grid, loads the
 * month's duty events from Realm and groups consecutive events into rotations. Each group is
 * placed in rotationItems and passed to handleRotation, which draws the bar outline and sets
 * rotationStartX/rotationEndX before filling the bar with flight segments or a single ground
 * block. The shared Paint and those x fields carry state between the drawing methods, so the
 * outline must be drawn before the fill for each group.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.ScreenUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;

/**
 * X coordinates follow one rule throughout: day n (1-based) starts at (n - 1) * dayWidth and one
 * hour is dayWidth / 24 pixels wide.
 */
public class RosterMonthView extends View {

    /**
     * Stroke width in pixels for the black border around each rotation bar.
     */
    private static final int borderStrokeWidth = 2;
    private Context context;

    private Paint paint = new Paint();
    /**
     * Width of one day column in pixels; 140 is both the default and the lower bound applied when
     * fitting to the screen.
     */
    private float dayWidth = 140f;
    /**
     * Set to 100dp in pixels on every onMeasure; bar and text offsets (70, 20, 33, 83) are
     * measured against it.
     */
    private int height;
    /**
     * Gap in pixels between the end of a segment and the airport code drawn after it.
     */
    private int layoverTextPadding = 5;

    /**
     * Replaced in setMonth by the real length of the month, so it is 28 to 31 once a month is set.
     */
    private int days = 30; // number of days in the month
    /**
     * Duty events of the shown month, reloaded on every onDraw and sorted by scheduled start.
     */
    private ArrayList<Event> items;
    /**
     * Events of the rotation being drawn; filled in onDraw and read by drawRotation,
     * drawRotationDays and drawGroundDays.
     */
    private ArrayList<Event> rotationItems;

    /**
     * Pixel span of the current rotation bar, written by drawRotation and read by the fill methods
     * that run after it.
     */
    private float rotationStartX;
    private float rotationEndX;

    /**
     * First instant of the shown month in UTC; stays null until setMonth receives a non-null
     * string, and onDraw dereferences it.
     */
    private DateTime date;
    /**
     * When true, onMeasure stretches the day width so the month fills the width given by the
     * parent.
     */
    private boolean mFitToScreen = false;
    private boolean mCalculationsComplete = false;

    public RosterMonthView(Context context) {
        super(context);
        this.context = context;
        // Both constructors set the same font and anti-aliasing, because every text and shape is
        // drawn with this single Paint.
        this.paint.setTypeface(ResourcesCompat.getFont(context, R.font.fb__titillium_web_light));
        this.paint.setAntiAlias(true);
    }

    public RosterMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.RosterMonthView);

        // Index 0 is the first attribute of the RosterMonthView styleable; the default false keeps
        // the fixed 140px day width.
        mFitToScreen = a.getBoolean(0, false);

        // The TypedArray is returned to the pool once the one value has been read.
        a.recycle();
        this.paint.setTypeface(ResourcesCompat.getFont(context, R.font.fb__titillium_web_light));
        this.paint.setAntiAlias(true);
    }

    public int getDayWidth() {
        return (int) dayWidth;
    }

    /**
     * Takes a string that DateTime.parse accepts; null hides the view instead of changing the
     * month.
     */
    public void setMonth(String dateStr) {
        if (dateStr == null) {
            this.setVisibility(GONE);
            requestLayout();
            return;
        }
        // The parsed instant is snapped to the start of its month, so any day inside the month
        // selects the same strip.
        this.date = DateUtil.getUtcBeginOfMonth(DateTime.parse(dateStr).getMillis());
        // withMaximumValue picks the last day of this month, e.g. 29 for February in a leap year,
        // which becomes the column count.
        this.days = this.date.dayOfMonth().withMaximumValue().getDayOfMonth();
        // A new layout pass is needed because the desired width is days times dayWidth.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 100dp whatever the height spec asks for; the measure logic below may
        // still override it.
        height = (int) ScreenUtils.dipToPx(this.context, 100f);

        if(mFitToScreen) {
            // Both operands are ints, so the division truncates before it is stored: 5000 / 31
            // gives 161, while 1080 / 30 gives 36, which is raised to 140, so the strip can be
            // wider than the parent.
            dayWidth = MeasureSpec.getSize(widthMeasureSpec) / days;
            if(dayWidth < 140) dayWidth = 140;
        }

        // Example: 31 days at 140px gives a desired width of 4340px.
        int desiredWidth = days * (int) dayWidth;
        int desiredHeight = height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int w;
        int h;

        // Under EXACTLY the parent's width wins even if it is narrower than the month's desired
        // width.
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            w = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            w = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            w = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            h = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            h = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            h = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The grid is painted first so that the rotation bars drawn below cover it.
        drawCalendar(canvas);

        // The query window runs from the month's first instant to one second before the next month
        // begins.
        long start = date.getMillis();
        long end = date.plusMonths(1).minusSeconds(1).getMillis();

        Realm rlm = RealmHelper.getDefaultRealm();
        try {
            // Matches events whose scheduled start or scheduled end lies in the window, excluding
            // non-duty types and private events, ordered by scheduled start and then by actual
            // start.
            RealmResults<Event> results = rlm.where(Event.class)
                    .beginGroup().between("startTimeSked", start, end)
                    .or()
                    .between("endTimeSked", start, end).endGroup()
                    .not().in("type", Event.getNonDutyEventTypes())
                    .equalTo("isPrivate", false)
                    .sort("startTimeSked", Sort.ASCENDING, "startTimeActual", Sort.ASCENDING)
                    .findAll();

            items = new ArrayList<>();
            // copyFromRealm returns detached objects, which stay readable after the Realm is
            // closed in the finally block.
            items.addAll(rlm.copyFromRealm(results));

        } finally {
            // Closing in finally releases the Realm even when the query throws.
            rlm.close();
        }

        // With no duty events only the grid is shown.
        if (items == null || items.size() <= 0) return;
        rotationItems = new ArrayList<>();


        // An event's group key is its rotation id, or its scheduled start as a string when it has
        // no rotation details, so each such event forms a group of its own. When the key differs
        // from the previous event's, the finished group is drawn with the previous event's type
        // and a new group begins. Example: keys A, A, B draw [A, A] at i = 2, then [B] because B
        // is the last event.
        for (int i = 0; i < items.size(); i++) {
            Event eve = items.get(i);

            Event prev = null;
            if (i > 0) prev = items.get(i - 1);

            // For i = 0 this resolves to the empty string, but the check below also requires prev
            // to be non-null, so it is never compared.
            String previousRotationId = prev != null && prev.getEventRotationDetails() != null ? prev.getEventRotationDetails().getRotationId()
                    : prev != null ? String.valueOf(prev.getStartTimeSked()) : "";
            String rotationId = eve.getEventRotationDetails() != null ? eve.getEventRotationDetails().getRotationId() : String.valueOf(eve.getStartTimeSked());

            if (prev != null && !rotationId.equals(previousRotationId)) {
                handleRotation(canvas, prev.getType());
                rotationItems.clear();
                rotationItems.add(eve);

            } else rotationItems.add(eve);

            // The last event always flushes the open group, which holds at least the event just
            // added.
            if (i == items.size() - 1 && rotationItems.size() > 0) {
                handleRotation(canvas, eve.getType());
            }

        }
    }

    /**
     * The type of the group's last event decides the fill: flights get per-leg segments, every
     * other type a single block.
     */
    private void handleRotation(Canvas canvas, int type) {
        drawRotation(canvas);
        switch (type) {

            // flight
            case EventType.FLIGHT:
                drawRotationDays(canvas);
                break;

            default:
                drawGroundDays(canvas);
                break;
        }
    }

    /**
     * Paints the day grid: top and bottom rules, column dividers, and a header band 70px tall with
     * the weekday, the day number, a highlight for today and shading for weekends.
     */
    private void drawCalendar(Canvas canvas) {

        int lineColor = Color.parseColor("#555555");

        //Ruler Start
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawLine(
                0,
                0,
                days * dayWidth,
                0,
                paint);

        //Ruler Bottom
        canvas.drawLine(
                0,
                height,
                days * dayWidth,
                height,
                paint);

        //Vertical lines
        for (int i = 1; i <= days; i++) {
            // Dividers are drawn at each column's right edge; i = days gives the right border of
            // the strip.
            canvas.drawLine(
                    i * dayWidth,
                    0,
                    i * dayWidth,
                    height,
                    paint);
        }

        paint.setStyle(Paint.Style.FILL);
        // seekDay walks forward one day per column, starting at the month's first midnight.
        DateTime seekDay = date;

        for (int i = 0; i < days; i++) {
            // Draws each column's left edge, so column 0 also gets a left border.
            canvas.drawLine(i * dayWidth, 0, i * dayWidth, height, paint);

            // Highlights the column whose start instant equals the value returned by
            // DateUtil.getUtcMidnight().
            if (seekDay.isEqual(DateUtil.getUtcMidnight())) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ContextCompat.getColor(context, R.color.now));
                // The highlight is inset by 1px so the grid lines stay visible, and it covers only
                // the 70px header band.
                canvas.drawRect(
                        i * dayWidth + 1,
                        1,
                        (i + 1) * dayWidth - 1,
                        70,
                        paint);

            } else if (Arrays.asList(6, 7).contains(seekDay.getDayOfWeek())) {
                // Joda-Time numbers Saturday 6 and Sunday 7; Sunday is given the darker of the two
                // shades.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor((seekDay.getDayOfWeek() == 7) ? "#B9C3CF" : "#D0D7DF"));
                canvas.drawRect(
                        i * dayWidth + 1,
                        1,
                        (i + 1) * dayWidth - 1,
                        70,
                        paint);
            }

            // The colour is reset after any fill, because the header text and the separator line
            // use the line colour.
            paint.setColor(lineColor);
            paint.setTextSize(36f);
            // The "E" pattern gives the short weekday name in the device locale, placed 15px from
            // the column's left edge.
            canvas.drawText(
                    seekDay.toString("E", Locale.getDefault()),
                    i * dayWidth + 15,
                    60,
                    paint);

            paint.setTextSize(48f);
            // This local shadows the date field; the number is measured at 48px so it can be
            // right-aligned 15px from the column's right edge.
            String date = seekDay.toString("d").toUpperCase();
            float textWidth = paint.measureText(date);
            canvas.drawText(
                    date,
                    i * dayWidth + dayWidth -  textWidth - 15,
                    60,
                    paint);
            // DateTime is immutable, so the result has to be assigned back to move to the next
            // day.
            seekDay = seekDay.plusDays(1);
        }

        //Day separator line
        canvas.drawLine(
                0,
                70,
                days * dayWidth,
                70,
                paint);

    }

    /**
     * Computes the bar span from the group's first scheduled start to its last event's end, both
     * rounded to the hour, adjusts it at the month edges, converts it to pixels and draws a white
     * bar with a black border.
     */
    private void drawRotation(Canvas canvas) {
        int len = rotationItems.size() - 1;
        DateTime originalRotStart = DateUtil.getUtcTime(rotationItems.get(0).getStartTimeSked());
        DateTime originalRotEnd = DateUtil.getUtcTime(rotationItems.get(len).getEndTime());

        DateTime rotStart = toRoundedHour(originalRotStart);
        DateTime rotEnd = toRoundedHour(originalRotEnd);
        // First rotation of the month and a flight: the bar starts at day 1 when it begins before
        // the month or when the first event is not a rotation begin, meaning it continued from
        // earlier.
        if (items.get(0).getStartTimeSked() == rotationItems.get(0).getStartTimeSked() && rotationItems.get(0).getType() == EventType.FLIGHT) {
            if (rotStart.isBefore(date.withDayOfMonth(1)) || items.get(0).getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN) {
                rotStart = date.withDayOfMonth(1);
            }

        } else if (items.get(items.size() - 1).getStartTimeSked() == rotationItems.get(len).getStartTimeSked() && rotationItems.get(len).getType() == EventType.FLIGHT) {
            // Last rotation of the month and a flight: both branches extend the bar to the first
            // instant after the last day, either when it already reaches that far or when the last
            // event is not a rotation end.
            if (!rotEnd.isBefore(date.withDayOfMonth(days).plusDays(1))) {
                rotEnd = date.withDayOfMonth(days).plusDays(1);

            } else if (items.get(items.size() - 1).getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END && rotEnd.isBefore(date.withDayOfMonth(days).plusDays(1))) {
                rotEnd = date.withDayOfMonth(days).plusDays(1);
            }

        } else if (rotationItems.get(0).getStartTimeSked() == rotationItems.get(0).getEndTime()) {
            // A first event with equal start and end times gets a bar covering its whole day,
            // midnight to midnight.
            rotStart = rotStart.withTime(0, 0, 0, 0);
            rotEnd = rotStart.plusDays(1);
        }
        // Both ends are clamped to the shown month.
        if (rotStart.isBefore(date)) rotStart = date;
        if (rotEnd.isAfter(date.plusMonths(1))) rotEnd = date.plusMonths(1);

        // Example with dayWidth 140: the 3rd at 06:00 gives 2 * 140 + 6 * 5.83 = 315px; minutes
        // are zero after rounding.
        rotationStartX = (rotStart.getDayOfMonth() - 1) * dayWidth + (rotStart.getHourOfDay() * (dayWidth / 24));
        // An end clamped to the next month's first midnight has day 1 and hour 0, which yields 0;
        // the check below turns that into the full width.
        rotationEndX = (rotEnd.getDayOfMonth() - 1) * dayWidth + (rotEnd.getHourOfDay() * (dayWidth / 24));
        if (rotationStartX < 0) rotationStartX = 0;

        float maxX = days * dayWidth;
        // An end of 0, or one past the last column, becomes the strip's right edge.
        if (rotationEndX == 0 || rotationEndX > maxX) rotationEndX = maxX;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The bar is a 50px band whose bottom sits 20px above the view's bottom.
        canvas.drawRect(rotationStartX, height - 70, rotationEndX, height - 20, paint);
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // The border is stroked over the white fill with the same rectangle.
        canvas.drawRect(rotationStartX, height - 70, rotationEndX, height - 20, paint);

        // For flights at the strip's edges, the border line is repainted in the flight colour when
        // the edge event spans the clamped boundary, otherwise in white.
        if (rotationItems.get(0).isFlight()) {
            int color_flight = PreferenceHelper.getInstance(context).getInt("color_flight_item", ContextCompat.getColor(context, R.color.bg_flight));
            if (rotationStartX == 0) {
                DateTime first = DateUtil.getUtcTime(rotationItems.get(0).getStartTimeSked());
                DateTime last = DateUtil.getUtcTime(rotationItems.get(0).getEndTimeSked());
                paint.setColor((first.isBefore(rotStart) & last.isAfter(rotStart)) ? color_flight : Color.WHITE);
                canvas.drawLine(rotationStartX, height - 70 + 1, rotationStartX, height - 20 - 1, paint);
            }
            if (rotationEndX == maxX) {
                DateTime first = DateUtil.getUtcTime(rotationItems.get(len).getStartTimeSked());
                DateTime last = DateUtil.getUtcTime(rotationItems.get(len).getEndTimeSked());
                paint.setColor((first.isBefore(rotEnd) && last.isAfter(rotEnd)) ? color_flight : Color.WHITE);
                canvas.drawLine(rotationEndX, height - 70 + 1, rotationEndX, height - 20 - 1, paint);
            }
        }

    }

    /**
     * Walks the legs of a flight rotation and merges legs separated by less than 8 hours into one
     * duty block. lastFlightEnd marks where the current block starts; a gap of 8 hours or more
     * closes the block, draws it and labels the layover station. Offsets inside the bar are hours
     * since firstFlightStart, added to rotationStartX.
     */
    private void drawRotationDays(Canvas canvas) {

        int color_flight = PreferenceHelper.getInstance(context).getInt("color_flight_item", ContextCompat.getColor(context, R.color.bg_flight));

        DateTime firstFlightStart = toRoundedHour(DateUtil.getUtcTime(rotationItems.get(0).getStartTimeSked()));
        DateTime lastFlightEnd = firstFlightStart;
        // Set only when a rotation is carried over from the previous month; it then shifts the
        // blocks drawn later to the right.
        float dayStartXMargin = 0;
        for (int i = 0; i < rotationItems.size(); i++) {
            Event currentEvent = rotationItems.get(i);
            Event previousEvent = null;
            if (i > 0) previousEvent = rotationItems.get(i - 1);

            DateTime startSked = DateUtil.getUtcTime(currentEvent.getStartTimeSked());
            DateTime endSked = DateUtil.getUtcTime(currentEvent.getEndTimeSked());
            DateTime previousEndSked = (i > 0 ? DateUtil.getUtcTime(previousEvent.getEndTimeSked()) : null);
            Realm realm;

            // First leg of the month that is not a rotation begin, meaning the rotation began in
            // an earlier month.
            if (i == 0 && currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN && items.get(0).getStartTimeSked() == currentEvent.getStartTimeSked()) {
                // This Realm is closed at the end of the branch, after the query result has been
                // read.
                realm = Realm.getDefaultInstance();
                if (startSked.isBefore(date.withDayOfMonth(1))) {
                    // A leg starting before the month starts its duty block at midnight on day 1.
                    lastFlightEnd = date.withDayOfMonth(1).withTime(0, 0, 0, 0);
                } else {
                    // Finds the latest flight scheduled before this leg anywhere in the stored
                    // data.
                    Event last = realm.where(Event.class).equalTo("type", EventType.FLIGHT)
                            .lessThan("startTimeSked", currentEvent.getStartTimeSked())
                            .sort("startTimeSked", Sort.DESCENDING).findFirst();
                    if (last != null) {
                        DateTime lastArrival = DateUtil.getUtcTime(last.getEndTimeSked());
                        DateTime firstOfNextMonth = DateUtil.getUtcBeginOfMonth(lastArrival.getMillis()).plusMonths(1);
                        int daysUntilEndOfMonth = Days.daysBetween(lastArrival.withTimeAtStartOfDay(), firstOfNextMonth).getDays();
                        // Labels the layover only when that earlier flight arrived on the last day
                        // of its month: an arrival on the 31st of a 31-day month gives a
                        // difference of 1 day.
                        if (daysUntilEndOfMonth <= 1) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.BLACK);
                            paint.setTextSize(36f);
                            // The arrival hour is rounded, and midnight counts as 24 so that it
                            // fills a whole day.
                            int hourOfDay = toRoundedHour(lastArrival).getHourOfDay() > 0 ? toRoundedHour(lastArrival).getHourOfDay() : 24;
                            // Example: dayWidth 140 and hour 15 give 5.83 * 15 + 5 = 92.5px.
                            float layoverLen = (dayWidth / 24) * hourOfDay + layoverTextPadding;

                            if (currentEvent.getEventFlightDetails().getPositionInRotation() == EventFlightDetails.ROT_END) {
                                // With layoverLen 92.5 the text starts at rotationStartX + 5 -
                                // (144 - 92.5), i.e. 46.5px left of the bar start.
                                float layoverTextX = rotationStartX + layoverTextPadding - (dayWidth + 4 - layoverLen);
                                canvas.drawText(currentEvent.getLocation().getIata(), layoverTextX, height - 33, paint);
                            } else {
                                // The start hour of this leg, in pixels, becomes the margin
                                // applied to later blocks.
                                dayStartXMargin = (dayWidth / 24) * toRoundedHour(startSked).getHourOfDay();

                                float layoverTextX;
                                // A 24-hour arrival makes layoverLen dayWidth + 5, which is not
                                // below dayWidth, so the second formula is used.
                                if (Math.ceil(layoverLen) < dayWidth) {
                                    layoverTextX = rotationStartX + layoverTextPadding - (dayWidth + 4 - layoverLen);
                                } else {
                                    layoverTextX = rotationStartX - (dayWidth + 4 + 1 - layoverLen);
                                }
                                canvas.drawText(currentEvent.getLocation().getIata(), layoverTextX, height - 33, paint);
                            }
                        }
                    }
                }
                realm.close();
            }

            // Rest time in whole hours between the previous leg's scheduled end and this leg's
            // scheduled start; 0 for the first leg.
            int hours = 0;
            if (i > 0) hours = Hours.hoursBetween(previousEndSked, startSked).getHours();

            // if rest time is at least 8h start a new day
            if (hours >= 8) {
                // Length in whole hours of the block that just ended, from its start to the
                // previous leg's scheduled end.
                float lastFlightDiff = Hours.hoursBetween(lastFlightEnd, previousEndSked).getHours();
                // A block that rounds to zero hours still gets 1 hour of width when the previous
                // event has a positive length.
                if (lastFlightDiff == 0 && previousEvent.getEndTime() > previousEvent.getStartTimeSked()) lastFlightDiff = 1;

                // draw last flight
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color_flight);
                // Example: firstFlightStart 06:00 and lastFlightEnd 06:00 the next day give 24
                // hours, so the block starts 1 + 140px into the bar; the 1px keeps the border
                // visible.
                float rectStartX = rotationStartX + 1 + (dayWidth / 24) * Hours.hoursBetween(firstFlightStart, lastFlightEnd).getHours();
                if (dayStartXMargin > 0) rectStartX += dayStartXMargin;
                float previousFlightDuration = (dayWidth / 24) * lastFlightDiff;
                float rectEndX = rectStartX + previousFlightDuration;
                canvas.drawRect(rectStartX, height + 1 - 70, rectEndX, height - 20 - 1, paint);

                // draw hotel rest time on top of flight
                if (currentEvent.isRotationEnd() || currentEvent.isNightstop()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color_flight);
                    // A leg crossing into the next month is measured only up to midnight on the
                    // 1st of its end month.
                    if (startSked.getMonthOfYear() != endSked.getMonthOfYear()) {
                        lastFlightDiff = Hours.hoursBetween(startSked, endSked.withTimeAtStartOfDay().withDayOfMonth(1)).getHours();
                    }

                    if (currentEvent.isRotationEnd()){
                        // A rotation end is filled back from the bar's right edge by that many
                        // hours.
                        float restStartX = rotationEndX - (dayWidth / 24) * lastFlightDiff;
                        canvas.drawRect(restStartX, height + 1 - 70, rotationEndX - 1, height - 20 - 1, paint);

                    } else {
                        // A nightstop is filled forward from the start of the block.
                        canvas.drawRect(rectStartX, height + 1 - 70, (dayWidth / 24) * lastFlightDiff + rectStartX, height - 20 - 1, paint);
                    }
                }

                // draw destination IATA of previous flight
                if (currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(36f);
                    canvas.drawText(previousEvent.getDestination().getIata(), rectEndX + layoverTextPadding, height - 33, paint);
                }

                if (currentEvent.isNightstop() && (i == rotationItems.size() - 1)) {
                    // hours is reused here as the length of this leg, measured to its rounded end.
                    hours = Hours.hoursBetween(startSked, toRoundedHour(endSked)).getHours();
                    // The rotation goes on past the month when this leg is the month's last duty
                    // event and is not a rotation end.
                    if (currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END && items.get(items.size() - 1).getStartTimeSked() == currentEvent.getStartTimeSked()) {
                        // flight is the last in the month

                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(color_flight);
                        rectEndX = rotationStartX + (dayWidth / 24) * hours;
                        if (!startSked.equals(firstFlightStart)) {
                            // A leg that is not the rotation's first is placed absolutely, using
                            // its own day and rounded hour.
                            rectStartX = (startSked.getDayOfMonth() - 1) * dayWidth + ((toRoundedHour(startSked).getHourOfDay()) * (dayWidth / 24));
                            rectEndX = rectStartX + (dayWidth / 24) * hours;
                            canvas.drawRect(rectStartX, height - 70 + 1, rectEndX, height - 20 - 1, paint);
                        } else
                            canvas.drawRect(rotationStartX + 1, height - 70 + 1, rectEndX, height - 20 - 1, paint);

                        // The layover label is drawn only when the leg ends before the next month
                        // begins.
                        if (!endSked.isBefore(date.plusMonths(1).withDayOfMonth(1))) {
                            // nightstop lasts into the next month
                            DateTime last = date.withDayOfMonth(days).plusDays(1);

                        } else if (currentEvent.isNightstop() && currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END) {
                            // add layover text
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.BLACK);
                            paint.setTextSize(36f);

                            if (!startSked.equals(firstFlightStart)) {
                                rectStartX = ((startSked.getDayOfMonth() - 1) * dayWidth) + ((toRoundedHour(startSked).getHourOfDay()) * (dayWidth / 24));
                                rectEndX = rectStartX + (dayWidth / 24) * hours;
                                canvas.drawText(currentEvent.getDestination().getIata(), rectEndX + layoverTextPadding, height - 33, paint);
                            } else {
                                rectEndX = rotationStartX + (dayWidth / 24) * hours;
                                canvas.drawText(currentEvent.getDestination().getIata(), rectEndX + layoverTextPadding, height - 33, paint);
                            }
                        }

                    } else {
                        // no rotation end, but do NIGHTSTOP
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(color_flight);
                        // Otherwise the leg is filled back from the bar's right edge; bars
                        // narrower than the default 140px start the fill 1px later.
                        rectStartX = rotationEndX - (dayWidth / 24) * hours;
                        if (rotationEndX - rotationStartX < 140) rectStartX += 1;
                        canvas.drawRect(rectStartX, height - 70 + 1, rotationEndX - 1, height - 20 - 1, paint);

                    }

                }
                // The next duty block starts at this leg's scheduled start.
                lastFlightEnd = startSked;

            } else if (i == rotationItems.size() - 1) {
                // Last leg with no closing gap: the final block runs from lastFlightEnd to this
                // leg's rounded end.
                float lastFlightEndTime = Hours.hoursBetween(lastFlightEnd, toRoundedHour(endSked)).getHours();
                if (currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END && items.get(items.size() - 1).getStartTimeSked() == currentEvent.getStartTimeSked()) {

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color_flight);
                    float rectEndX = rotationStartX + (dayWidth / 24) * lastFlightEndTime;

                    // A block starting after the rotation's first leg is placed absolutely, from
                    // its day and hour.
                    if (!lastFlightEnd.equals(firstFlightStart)) {
                        float rectStartX = (lastFlightEnd.getDayOfMonth() - 1) * dayWidth + ((toRoundedHour(lastFlightEnd).getHourOfDay()) * (dayWidth / 24));
                        rectEndX = rectStartX + (dayWidth / 24) * lastFlightEndTime;
                        canvas.drawRect(rectStartX, height - 70 + 1, rectEndX, height - 20 - 1, paint);
                    } else
                        canvas.drawRect(rotationStartX + 1, height - 70 + 1, rectEndX, height - 20 - 1, paint);

                    if (!endSked.isBefore(date.plusMonths(1).withDayOfMonth(1))) {
                        // last flight of month ends in the next month
                        DateTime last = date.withDayOfMonth(days).plusDays(1);
                    } else if (currentEvent.isNightstop() && currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END) {
                        // add layover text
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.BLACK);
                        paint.setTextSize(36f);
                        if (!lastFlightEnd.equals(firstFlightStart)) {
                            // The label goes just after the block's end: start position plus block
                            // length.
                            float rectStartX = (lastFlightEnd.getDayOfMonth() - 1) * dayWidth + ((toRoundedHour(lastFlightEnd).getHourOfDay()) * (dayWidth / 24)) + (dayWidth / 24) * lastFlightEndTime;
                            canvas.drawText(currentEvent.getDestination().getIata(), rectStartX + layoverTextPadding, height - 33, paint);
                        } else {
                            rectEndX = rotationStartX + (dayWidth / 24) * lastFlightEndTime;
                            canvas.drawText(currentEvent.getDestination().getIata(), rectEndX + layoverTextPadding, height - 33, paint);
                        }
                    }

                } else {
                    // no rotation end, but do NIGHTSTOP
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color_flight);
                    // Same right-anchored fill as for a nightstop that closes the group.
                    float rectStartX = rotationEndX - (dayWidth / 24) * lastFlightEndTime;
                    if (rotationEndX - rotationStartX < 140) rectStartX += 1;
                    canvas.drawRect(rectStartX, height - 70 + 1, rotationEndX - 1, height - 20 - 1, paint);
                }
            }
        }
    }

    /**
     * Draws a non-flight group as one block coloured by event type, with the colour read from
     * preferences and a resource colour as the default, and its length taken from the group's
     * first event only.
     */
    private void drawGroundDays(Canvas canvas) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        int color;

        Event event = rotationItems.get(0);
        switch (event.getType()) {

            // vacation
            case EventType.VACATION:
            // Vacation and part-time share one colour.
            case EventType.PARTTIME:
                color = prefs.getInt("color_vac_item", ContextCompat.getColor(context, R.color.bg_vacation));
                break;

            // standby
            case EventType.STBY:
                color = prefs.getInt("color_stby_item", ContextCompat.getColor(context, R.color.bg_stby));
                break;
            // off
            case EventType.OFF:
                color = prefs.getInt("color_off_item", ContextCompat.getColor(context, R.color.bg_off));
                break;
            // simulator
            case EventType.SIM:
                // Simulator duties use the flight colour.
                color = prefs.getInt("color_flight_item", ContextCompat.getColor(context, R.color.bg_flight));
                break;
            // sick
            case EventType.SICK:
                color = prefs.getInt("color_sick_item", ContextCompat.getColor(context, R.color.bg_sick));
                break;
            default:
                color = prefs.getInt("color_ground_item", ContextCompat.getColor(context, R.color.bg_groundevent));
                break;
        }

        DateTime start = toRoundedHour(DateUtil.getUtcTime(event.getStartTimeSked()));
        // The end uses getEndTime rather than the scheduled end.
        DateTime end = toRoundedHour(DateUtil.getUtcTime(event.getEndTime()));

        float evtLength = Hours.hoursBetween(start, end).getHours();
        // Zero length after rounding means a whole day: 09:10 and 09:20 both round to 09:00, so 0
        // becomes 24.
        if (evtLength == 0) evtLength = 24;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        float rectStartX = rotationStartX;
        // Example: 8 hours at dayWidth 140 give about 46.7px; the block never goes past the bar's
        // right edge.
        float rectEndX = (dayWidth / 24) * evtLength + rectStartX;
        if (!(rectEndX < rotationEndX)) rectEndX = rotationEndX;

        canvas.drawRect(rectStartX + 1, height - 70 + 1, rectEndX - 1, height - 20 - 1, paint);

        // default text properties
        paint.setTextSize(36f);
        paint.setColor(Color.WHITE);
        float textY = height - 33;
        String groundEventText = event.getType() == EventType.SIM ? "SIM" : event.getTitle();
        float textWidth = paint.measureText(groundEventText);
        // The text fits inside when the block is wider than the text plus the 5px padding.
        boolean isEnoughSpaceForText = (rectEndX - rectStartX) > textWidth + layoverTextPadding;

        float textStartX;
        // textStartX is relative to rotationStartX; a whole-day event is centred in one day
        // column.
        if (evtLength == 24) textStartX = (dayWidth / 2) - (textWidth / 2);
        else if(rotationItems.size() == 1 && isEnoughSpaceForText) {
            // A single-event group with room for the text is labelled in white, centred across the
            // bar.
            textStartX = ((rotationEndX - rotationStartX) /2) - (textWidth/2);
        } else {
            // Otherwise the label is drawn in black, 50px above the normal baseline and centred
            // across the bar's span.
            paint.setColor(Color.BLACK);
            textY = height - 83;
            textStartX = ((rotationEndX - rotationStartX) /2) - (textWidth/2);
        }

        canvas.drawText(
                event.getType() == EventType.SIM ? "SIM" : event.getTitle(),
                rotationStartX + textStartX,
                textY,
                paint);
    }

    /**
     * Rounds to the nearest hour: 13:29 becomes 13:00, 13:30 becomes 14:00 and 23:45 rolls over to
     * 00:00 on the next day; seconds are kept.
     */
    private DateTime toRoundedHour(DateTime origDate) {
        return origDate.getMinuteOfHour() < 30 ? origDate.withMinuteOfHour(0) : origDate.withMinuteOfHour(0).plusHours(1);
    }

    /**
     * Field holders for a rectangle, a line and a text item, each with its own Paint; they have no
     * methods.
     */
    private class Rectangle {
        private float top;
        private float bottom;
        private float right;
        private float left;
        private Paint paint;

    }

    private class Line {
        private float startX;
        private float stopX;
        private float startY;
        private float stopY;
        private Paint paint;
    }

    private class Text {
        private String text;
        private float x;
        private float y;
        private Paint paint;
    }
}
