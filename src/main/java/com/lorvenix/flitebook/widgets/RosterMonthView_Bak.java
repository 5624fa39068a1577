/*
 * Draws one month of a crew roster as a horizontal strip: a grid of day columns with a header
 * band, and below it a bar for each group of duty events. setMonth stores the UTC start of the
 * month and its day count, and onMeasure sizes the strip as days times dayWidth. Each onDraw
 * reloads the month's events from Realm and groups consecutive events by rotation id. For each
 * group, drawRotation fills the shared rectangles, lines and texts lists, then drawRotationDays or
 * drawGroundDays adds to them, and those lists are painted over the grid. Time maps to pixels at
 * dayWidth/24 per hour, with times rounded to the nearest hour. setMonth must receive a non-null
 * month before the first draw, because calculateEvents reads date.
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
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;

/**
 * One shared Paint is reconfigured for each drawing step. Every recorded shape is given a new
 * Paint copy, so later changes to the shared one do not alter shapes already queued.
 */
public class RosterMonthView_Bak extends View {
    private Paint paint = new Paint();
    private DateTime date;
    private int height;
    /**
     * Pixel width of one day column; one hour is dayWidth/24, about 5.83 px at the default 140,
     * which is also the minimum width in fit-to-screen mode.
     */
    private float dayWidth = 140.0f;
    private static final int borderStrokeWidth = 2;
    private int layoverTextPadding = 5;
    /**
     * The month's duty events, copied out of Realm and sorted by scheduled start, then actual
     * start; rebuilt on every draw.
     */
    private ArrayList<Event> items;
    /**
     * Number of days in the shown month; stays at 30 until setMonth runs.
     */
    private int days = 30;
    /**
     * Shapes queued by calculateEvents; onDraw paints lines first, then rectangles, then texts, so
     * labels end up on top of bars.
     */
    private ArrayList<Rectangle> rectangles = new ArrayList<>();
    private ArrayList<Line> lines = new ArrayList<>();
    private ArrayList<Text> texts = new ArrayList<>();
    /**
     * The current group of consecutive events that share a rotation id; cleared and refilled while
     * calculateEvents walks items.
     */
    private ArrayList<Event> rotationItems;
    /**
     * Set by drawRotation and read by drawRotationDays and drawGroundDays, so drawRotation must
     * run first for each group, as handleRotation does.
     */
    private float rotationStartX;
    private float rotationEndX;
    private Context context;
    /**
     * Read from the first attribute of the RosterMonthView styleable; when true, onMeasure
     * stretches day columns to the available width.
     */
    private boolean mFitToScreen = false;
    /**
     * Set to true at the end of calculateEvents, which onDraw calls before testing this flag.
     */
    private boolean mCalculationsComplete = false;

    public RosterMonthView_Bak(Context context) {
        super(context);
        this.context = context;
        // The light typeface and anti-aliasing apply to all text drawn through the shared paint,
        // including the grid labels.
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.fb__titillium_web_light));
        paint.setAntiAlias(true);
    }

    public RosterMonthView_Bak(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.RosterMonthView);
        // Index 0 of the styleable array is taken as the fit-to-screen flag, defaulting to false;
        // recycle releases the TypedArray once it has been read.
        mFitToScreen = styledAttrs.getBoolean(0, false);
        styledAttrs.recycle();
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.fb__titillium_web_light));
        paint.setAntiAlias(true);
    }

    public int getDayWidth() {
        return (int) dayWidth;
    }

    /**
     * A null month hides the view with GONE. Otherwise the string is parsed by Joda and the view
     * is shown again.
     */
    public void setMonth(String month) {
        if (month == null) {
            setVisibility(GONE);
            requestLayout();
            return;
        }
        // date becomes the first instant of that month in UTC, and days its last day number; a
        // 28-day month gives 28 columns.
        date = DateUtil.getUtcBeginOfMonth(DateTime.parse(month).getMillis());
        days = date.dayOfMonth().withMaximumValue().getDayOfMonth();
        setVisibility(VISIBLE);
        // A layout pass is requested because the desired width depends on days.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The field height is fixed at 100 dp in pixels. The local height declared below only
        // feeds setMeasuredDimension, so drawing always uses this 100 dp value.
        height = (int) ScreenUtils.dipToPx(context, 100.0f);
        if (mFitToScreen) {
            // Integer division splits the spec width evenly across the days, with a floor of 140.
            // For example, 1080 px / 30 = 36, which is raised to 140, while 5000 px / 31 = 161.
            dayWidth = MeasureSpec.getSize(widthMeasureSpec) / days;
            if (dayWidth < 140.0f) dayWidth = 140.0f;
        }
        // Desired width is days times the truncated column width; for example, 30 * 140 = 4200 px.
        // A scroll container can then hold the whole month.
        int desiredWidth = days * (int) dayWidth;
        int desiredHeight = height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }
        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // All shapes are recomputed from the database on each draw, so data changes appear after
        // the next invalidate.
        calculateEvents();
        if (!mCalculationsComplete) {
            //draw the grid
            drawCalendar(canvas);
        } else {
            //draw the grid
            drawCalendar(canvas);
            //draw rotations
            for (Line line : lines) {
                // Edge markers at the month borders are drawn before the bars.
                canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY, line.paint);
            }

            for (Rectangle rectangle : rectangles) {
                canvas.drawRect(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, rectangle.paint);
            }

            for (Text text : texts) {
                canvas.drawText(text.text, text.x, text.y, text.paint);
            }
        }
    }

    /**
     * Clears the queued shapes, then loads the month's public duty events and splits them into
     * rotation groups. Each group is flushed through handleRotation.
     */
    private void calculateEvents() {
        rectangles.clear();
        lines.clear();
        texts.clear();
        long monthStart = date.getMillis();
        // The month end is one second before the next month starts, so between() keeps the range
        // inside the month.
        long monthEnd = date.plusMonths(1).minusSeconds(1).getMillis();

        // The Realm is closed in finally. copyFromRealm detaches the results so they stay readable
        // after the close.
        Realm realm = RealmHelper.getDefaultRealm();
        try {

            // An event matches if its scheduled start or its scheduled end falls in the month, so
            // events crossing either border are included. Types returned by getNonDutyEventTypes
            // are excluded.
            RealmQuery<Event> query = realm.where(Event.class).beginGroup()
                    .between("startTimeSked", monthStart, monthEnd)
                    .or()
                    .between("endTimeSked", monthStart, monthEnd)
                    .endGroup()
                    .not().in("type", Event.getNonDutyEventTypes());
            // Private events are dropped, and ties on scheduled start are broken by actual start.
            RealmResults<Event> realmResults = query.equalTo("isPrivate", false).sort("startTimeSked", Sort.ASCENDING, "startTimeActual", Sort.ASCENDING).findAll();

            items = new ArrayList<Event>();
            items.addAll(realm.copyFromRealm(realmResults));
        } finally {
            realm.close();
        }

        // An empty month queues no shapes, so only the grid is drawn.
        if (items != null && items.size() > 0) {
            rotationItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Event event = items.get(i);
                // determine rotations
                Event lastEvent = i > 0 ? items.get(i - 1) : null;
                // Without rotation details, the scheduled start time stands in as the id. Such
                // events each form their own group unless two share the same start.
                String lastRotationId = lastEvent != null ? (lastEvent.getEventRotationDetails() != null ? lastEvent.getEventRotationDetails().getRotationId() : String.valueOf(lastEvent.getStartTimeSked())) : "";
                String rotationId = event.getEventRotationDetails() != null ? event.getEventRotationDetails().getRotationId() : String.valueOf(event.getStartTimeSked());

                // When the id changes, the finished group is flushed using its last event's type,
                // and the new group starts with the current event.
                if (lastEvent != null && !rotationId.equals(lastRotationId)) {
                    // new rotation
                    handleRotation(lastEvent.getType());
                    rotationItems.clear();
                    rotationItems.add(event);
                } else {
                    rotationItems.add(event);
                }
                // last item
                if (i == items.size() - 1 && rotationItems.size() > 0) {
                    handleRotation(event.getType());
                }
            }
        }

        mCalculationsComplete = true;
    }

    /**
     * Always lays out the group's outline first. The type, taken from the group's last event, then
     * selects flight or ground filling.
     */
    private void handleRotation(int type) {
        drawRotation();
        if (type == EventType.FLIGHT) {
            drawRotationDays();
        } else {
            drawGroundDays();
        }
    }

    /**
     * Draws the grid: full-width top and bottom borders and column lines, then for each day the
     * header shading and day labels.
     */
    private void drawCalendar(Canvas canvas) {
        // Dark grey used for grid lines and day labels.
        int blackPrimary = Color.parseColor("#555555");
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(blackPrimary);
        // Border lines span days * dayWidth, so with fit-to-screen and integer division they can
        // stop short of the measured width.
        canvas.drawLine(0, 0, days * dayWidth, 0, paint);
        canvas.drawLine(0, height, days * dayWidth, height, paint);

        for (int i = 1; i <= days; i++) {
            // Vertical line at the right edge of each day column.
            canvas.drawLine(i * dayWidth, 0, i * dayWidth, height, paint);
        }

        paint.setStyle(Paint.Style.FILL);

        // Walks day by day from the UTC month start, one column per iteration.
        DateTime day = date;

        for (int i = 0; i < days; i++) {
            // Vertical line at the left edge of the column, drawn again with the FILL style.
            canvas.drawLine(i * dayWidth, 0, i * dayWidth, height, paint);
            // Joda numbers Saturday as 6 and Sunday as 7.
            boolean weekend = Arrays.asList(new Integer[]{6, 7}).contains(day.getDayOfWeek());

            // weekend and "today" background color
            if (day.isEqual(DateUtil.getUtcMidnight())) {
                // today
                paint.setStyle(Paint.Style.FILL);
                // Today's column is shaded only when this day equals UTC midnight today. The
                // shading is inset by 1 px so the grid lines stay visible, and it fills the 70 px
                // header.
                paint.setColor(ContextCompat.getColor(context, R.color.now));
                canvas.drawRect(i * dayWidth + 1, 1, (i + 1) * dayWidth - 1, 70, paint);
            } else if (weekend) {
                //weekend
                paint.setStyle(Paint.Style.FILL);
                // Sunday gets the darker of the two weekend shades.
                paint.setColor(Color.parseColor(day.getDayOfWeek() == 7 ? "#B9C3CF" : "#D0D7DF"));
                canvas.drawRect(i * dayWidth + 1, 1, (i + 1) * dayWidth - 1, 70, paint);
            }

            // Draw day of week and day of month text
            paint.setColor(blackPrimary);
            paint.setTextSize(36);

            // Weekday name at 36 px, 15 px from the column's left edge, on baseline 60.
            canvas.drawText(day.toString("E", Locale.getDefault()), i * dayWidth + 15, 60, paint);
            paint.setTextSize(48);
            String dayOfMonth = day.toString("d").toUpperCase();
            float w = paint.measureText(dayOfMonth);
            // The day number at 48 px is right-aligned 15 px from the right edge: x = i * dayWidth
            // + dayWidth - textWidth - 15.
            canvas.drawText(dayOfMonth, i * dayWidth + dayWidth - w - 15, 60, paint);
            // go to next day
            day = day.plusDays(1);
        }

        //header line
        canvas.drawLine(0, 70, days * dayWidth, 70, paint);
    }

    /**
     * Works out the group's start and end on the hour grid and clamps them to the month. It then
     * queues a white bar with a black outline in the band from height-70 to height-20, plus border
     * markers for flight groups.
     */
    private void drawRotation() {
        int rotationLastIndex = rotationItems.size() - 1;
        DateTime rotationStart = toRoundedHour(DateUtil.getUtcTime(rotationItems.get(0).getStartTimeSked()));
        // The end comes from the last event's getEndTime, rounded to the hour.
        DateTime rotationEnd = toRoundedHour(DateUtil.getUtcTime(rotationItems.get(rotationLastIndex).getEndTime()));

        // if rotation is not complete at the beginning of current month
        if (items.get(0).getStartTimeSked() == rotationItems.get(0).getStartTimeSked() && rotationItems.get(0).getType() == EventType.FLIGHT) {
            if (rotationStart.isBefore(date.withDayOfMonth(1)) || items.get(0).getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN) {
                rotationStart = date.withDayOfMonth(1);
            }
            // if rotation is not complete at the end of current month
        } else if (items.get(items.size() - 1).getStartTimeSked() == rotationItems.get(rotationLastIndex).getStartTimeSked() && rotationItems.get(rotationLastIndex).getType() == EventType.FLIGHT) {
            if (!rotationEnd.isBefore(date.withDayOfMonth(days).plusDays(1))) {
                rotationEnd = date.withDayOfMonth(days).plusDays(1);
            } else {
                if (items.get(items.size() - 1).getEventFlightDetails().getPositionInRotation() == EventFlightDetails.ROT_END) { //  END
                    // do nothing
                } else if (rotationEnd.isBefore(date.withDayOfMonth(days).plusDays(1))) {  //  CONTINUOUS
                    rotationEnd = date.withDayOfMonth(days).plusDays(1);
                }
            }
        } else if (rotationItems.get(0).getStartTimeSked() == rotationItems.get(0).getEndTime()) {
            rotationStart = rotationStart.withTime(0, 0, 0, 0);
            rotationEnd = rotationStart.plusDays(1);
        }

        // Clamps both ends to the shown month.
        if (rotationStart.isBefore(date)) rotationStart = date;
        if (rotationEnd.isAfter(date.plusMonths(1))) rotationEnd = date.plusMonths(1);
        // X = (dayOfMonth - 1) * dayWidth + hour * dayWidth/24. At 140 px, day 3 at 12:00 gives
        // 280 + 70 = 350.
        rotationStartX = (rotationStart.getDayOfMonth() - 1) * dayWidth + (dayWidth / 24) * rotationStart.getHourOfDay();
        rotationEndX = (rotationEnd.getDayOfMonth() - 1) * dayWidth + (dayWidth / 24) * rotationEnd.getHourOfDay();

        if (rotationStartX < 0) rotationStartX = 0;
        float maxX = dayWidth * days;
        // An end clamped to the next month's start has day 1 and hour 0, so it maps to X 0. That
        // case is sent to the right edge.
        if (rotationEndX == 0 || rotationEndX > maxX) rotationEndX = maxX;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // White fill and black stroke share the same bounds. The stroke is queued second, so it
        // draws over the fill.
        rectangles.add(new Rectangle(rotationStartX, height - 70, rotationEndX, height - 20, new Paint(paint)));

        paint.setStrokeWidth(borderStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        rectangles.add(new Rectangle(rotationStartX, height - 70, rotationEndX, height - 20, new Paint(paint)));

        // A flight group cut at a month border gets a one-pixel-inset vertical marker there.
        if (rotationItems.get(0).isFlight()) {
            // add last part of previous rotation
            int positiveColor = PreferenceHelper.getInstance(context).getInt("color_flight_item", ContextCompat.getColor(context, R.color.bg_flight));
            if (rotationStartX == 0) {
                DateTime actualStart = DateUtil.getUtcTime(rotationItems.get(0).getStartTimeSked());
                DateTime actualEnd = DateUtil.getUtcTime(rotationItems.get(0).getEndTimeSked());
                // The marker takes the flight color when the first flight's scheduled span crosses
                // the clamped start, meaning it continues from the previous month; otherwise it is
                // white. The non-short-circuit & evaluates both comparisons.
                paint.setColor((actualStart.isBefore(rotationStart)) & (actualEnd.isAfter(rotationStart)) ? positiveColor : Color.WHITE);
                lines.add(new Line(rotationStartX, height - 70 + 1, rotationStartX, height - 20 - 1, new Paint(paint)));
            }
            // add first part of next rotation
            if (rotationEndX == maxX) {
                DateTime actualStart = DateUtil.getUtcTime(rotationItems.get(rotationLastIndex).getStartTimeSked());
                DateTime actualEnd = DateUtil.getUtcTime(rotationItems.get(rotationLastIndex).getEndTimeSked());
                // Same test at the right border, using the last flight of the group.
                paint.setColor((actualStart.isBefore(rotationEnd)) & (actualEnd.isAfter(rotationEnd)) ? positiveColor : Color.WHITE);
                lines.add(new Line(rotationEndX, height - 70 + 1, rotationEndX, height - 20 - 1, new Paint(paint)));
            }
        }
    }

    /**
     * Walks the group's flights and treats a gap of 8 or more hours between one flight's scheduled
     * end and the next start as a layover. Each duty stretch before a layover becomes a colored
     * bar, and the layover station is written after it. The final stretch is handled at the last
     * event.
     */
    private void drawRotationDays() {
        int flightColor = PreferenceHelper.getInstance(context).getInt("color_flight_item", ContextCompat.getColor(context, R.color.bg_flight));
        // rotationStart anchors pixel offsets; start marks where the current duty stretch began.
        DateTime rotationStart = toRoundedHour(DateUtil.getUtcTime(rotationItems.get(0).getStartTimeSked()));
        DateTime start = rotationStart;
        // Shift added to the first bar when a carried-over layover label from the previous month
        // is placed.
        float headOverlap = 0;
        for (int i = 0; i < rotationItems.size(); i++) {
            Event currentEvent = rotationItems.get(i);
            Event event = i > 0 ? rotationItems.get(i - 1) : null;

            DateTime startTime = DateUtil.getUtcTime(currentEvent.getStartTimeSked());
            DateTime endTime = DateUtil.getUtcTime(currentEvent.getEndTimeSked());
            DateTime previousEndTime = i > 0 ? DateUtil.getUtcTime(event.getEndTimeSked()) : null;
            // if rotation is not complete at the beginning of current month
            if (i == 0 && currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN &&
                    items.get(0).getStartTimeSked() == currentEvent.getStartTimeSked()) {
                // A separate default Realm is opened for the lookup below and closed after this
                // block.
                Realm realm = Realm.getDefaultInstance();
                // A flight starting before the month makes the first stretch begin at midnight on
                // day 1.
                if (startTime.isBefore(date.withDayOfMonth(1))) {
                    start = date.withDayOfMonth(1).withTime(0, 0, 0, 0);
                } else {
                    // latest earlier flight, used to label the layover carried over from the previous month
                    Event prevRotationEnd = realm.where(Event.class).equalTo("type", EventType.FLIGHT).lessThan("startTimeSked", currentEvent.getStartTimeSked()).sort("startTimeSked", Sort.DESCENDING).findFirst();
                    // Counts days from the earlier flight's end day to the start of the following
                    // month. A value of 1 or less means it ended on the last day of its month; for
                    // example, ending on day 31 of a 31-day month gives 1.
                    if (prevRotationEnd != null) {
                        DateTime rotationEndTime = DateUtil.getUtcTime(prevRotationEnd.getEndTimeSked());
                        DateTime nextMonthStart = DateUtil.getUtcBeginOfMonth(rotationEndTime.getMillis()).plusMonths(1);
                        int trailingDays = Days.daysBetween(rotationEndTime.withTimeAtStartOfDay(), nextMonthStart).getDays();
                        if (trailingDays <= 1) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.BLACK);
                            paint.setTextSize(36);
                            int hourOfDay = toRoundedHour(rotationEndTime).getHourOfDay();
                            // Width of the earlier flight's end day up to its rounded end hour,
                            // plus padding; hour 0 counts as a full 24. For example, 20:00 at 140
                            // px gives 116.67 + 5 = 121.67.
                            float textWidth = (dayWidth / 24) * (hourOfDay > 0 ? hourOfDay : 24) + layoverTextPadding;
                            if (currentEvent.getEventFlightDetails().getPositionInRotation() == EventFlightDetails.ROT_END) {
                                // Places the label left of rotationStartX by dayWidth + 4 minus
                                // that width.
                                texts.add(new Text(currentEvent.getLocation().getIata(), rotationStartX + layoverTextPadding - (dayWidth + 4 - textWidth), height - 33, new Paint(paint)));
                            } else {
                                // The first bar is shifted right by the rounded start hour of this
                                // flight.
                                headOverlap = (dayWidth / 24) * toRoundedHour(startTime).getHourOfDay();
                                // If the rounded width is under a day, padding is added; otherwise
                                // one extra pixel is subtracted instead.
                                float rx = Math.ceil(textWidth) < dayWidth ? rotationStartX + layoverTextPadding : rotationStartX;
                                rx -= dayWidth + 4 + (Math.ceil(textWidth) < dayWidth ? 0 : 1) - textWidth;
                                texts.add(new Text(currentEvent.getLocation().getIata(), rx, height - 33, new Paint(paint)));
                            }
                        }
                    }
                }
                realm.close();
            }
            // Whole hours between the previous scheduled end and this start; Hours.hoursBetween
            // truncates, so 7 h 59 m counts as 7.
            float turnAround = i > 0 ? Hours.hoursBetween(previousEndTime, startTime).getHours() : 0;
            // if turnaround > 8h

            if (turnAround >= 8) {
                // The stretch length is in whole hours from its start to the previous flight's
                // end; for example, 06:00 to 14:40 gives 8.
                float duration = Hours.hoursBetween(start, previousEndTime).getHours();

                // A stretch that truncates to zero hours but has positive length is drawn one hour
                // wide, so it stays visible.
                if (duration == 0 && event.getEndTime() > event.getStartTimeSked()) {
                    duration = 1;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(flightColor);
                // The left edge is 1 px inside the outline, offset by the hours from the rotation
                // start to the stretch start.
                float left = rotationStartX + 1 + (dayWidth / 24) * Hours.hoursBetween(rotationStart, start).getHours();
                if (headOverlap > 0) {
                    left += headOverlap;
                }
                float right = left + (dayWidth / 24) * duration;
                rectangles.add(new Rectangle(left, height + 1 - 70, right, height - 20 - 1, new Paint(paint)));
                // A rotation-ending or nightstop flight also gets its own bar. If it crosses into
                // another month, its length runs only to the first midnight of its end month.
                if (currentEvent.isRotationEnd() || currentEvent.isNightstop()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(flightColor);
                    if (startTime.getMonthOfYear() != endTime.getMonthOfYear()) {
                        duration = Hours.hoursBetween(startTime, endTime.withTimeAtStartOfDay().withDayOfMonth(1)).getHours();
                    }
                    if (currentEvent.isRotationEnd()) {
                        // A rotation end is anchored to the right edge of the outline and grows
                        // leftward.
                        float endLeft = rotationEndX - (dayWidth / 24) * duration;
                        rectangles.add(new Rectangle(endLeft, height + 1 - 70, rotationEndX - 1, height - 20 - 1, new Paint(paint)));
                    } else {
                        rectangles.add(new Rectangle(left, height + 1 - 70, left + (dayWidth / 24) * duration, height - 20 - 1, new Paint(paint)));
                    }
                }
                // write layover
                if (currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(36);
                    texts.add(new Text(event.getDestination().getIata(), right + layoverTextPadding, height - 33, new Paint(paint)));
                }

                // A nightstop as the group's last flight is drawn separately, with a length in
                // hours from its start to its rounded end.
                if (currentEvent.isNightstop() && i == rotationItems.size() - 1) {
                    float nightStop = Hours.hoursBetween(startTime, toRoundedHour(endTime)).getHours();

                    // Covers the case where this flight is the month's last event and not ROT_END,
                    // so the rotation runs on past the month.
                    if (currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END && items.get(items.size() - 1).getStartTimeSked() == currentEvent.getStartTimeSked()) {
                        // nightstop continues into the next month
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(flightColor);
                        float rx = rotationStartX + (dayWidth / 24) * nightStop;
                        // When the flight is not at the rotation start, its X comes from its own
                        // day and rounded hour rather than from rotationStartX.
                        if (!startTime.equals(rotationStart)) {
                            float rectStartX = (dayWidth * (startTime.getDayOfMonth() - 1)) + (dayWidth / 24) * toRoundedHour(startTime).getHourOfDay();
                            rectangles.add(new Rectangle(rectStartX, height - 70 + 1, rectStartX + (dayWidth / 24) * nightStop, height - 20 - 1, new Paint(paint)));
                        } else {
                            rectangles.add(new Rectangle(rotationStartX + 1, height - 70 + 1, rx, height - 20 - 1, new Paint(paint)));
                        }

                        // The destination label is written only when the flight ends before the
                        // next month starts.
                        if (!endTime.isBefore(date.plusMonths(1).withDayOfMonth(1))) {
                            date.withDayOfMonth(days).plusDays(1);
                        } else if (currentEvent.isNightstop() && currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(Color.BLACK);
                            paint.setTextSize(36);
                            if (!startTime.equals(rotationStart)) {
                                float textStartX = ((dayWidth * (startTime.getDayOfMonth() - 1)) + (dayWidth / 24) * toRoundedHour(startTime).getHourOfDay()) + ((dayWidth / 24) * nightStop) + layoverTextPadding;
                                texts.add(new Text(currentEvent.getDestination().getIata(), textStartX, height - 33, new Paint(paint)));
                            } else {
                                float marginRight = rotationStartX + ((dayWidth / 24) * nightStop) + layoverTextPadding;
                                texts.add(new Text(currentEvent.getDestination().getIata(), marginRight, height - 33, new Paint(paint)));
                            }
                        }
                    } else {
                        // Otherwise the bar is anchored to the outline's right edge. Rotations
                        // narrower than 140 px get a 1 px nudge.
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(flightColor);
                        float nightStopLeft = rotationEndX - (dayWidth / 24) * nightStop;
                        if (rotationEndX - rotationStartX < 140) {
                            nightStopLeft += 1;
                        }
                        rectangles.add(new Rectangle(nightStopLeft, height - 70 + 1, rotationEndX - 1, height - 20 - 1, new Paint(paint)));
                    }
                }

                // The next stretch begins at the flight that followed the layover.
                start = startTime;
            } else if (i == rotationItems.size() - 1) {
                // The last flight with no long gap before it closes the stretch running from start
                // to its rounded end.
                float duration = Hours.hoursBetween(start, toRoundedHour(endTime)).getHours();
                // Same continuation test as for nightstops: this flight is the month's last event
                // and not ROT_END.
                if (currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END && items.get(items.size() - 1).getStartTimeSked() == currentEvent.getStartTimeSked()) {
                    // rotation continues into the next month
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(flightColor);
                    float right = rotationStartX + (dayWidth / 24) * duration;
                    // A stretch that starts later than the rotation is positioned from its own day
                    // and hour.
                    if (!start.equals(rotationStart)) {
                        float left = (dayWidth * (start.getDayOfMonth() - 1)) + (dayWidth / 24) * toRoundedHour(start).getHourOfDay();
                        rectangles.add(new Rectangle(left, height - 70 + 1, left + (dayWidth / 24) * duration, height - 20 - 1, new Paint(paint)));
                    } else {
                        rectangles.add(new Rectangle(rotationStartX + 1, height - 70 + 1, right, height - 20 - 1, new Paint(paint)));
                    }
                    // The destination label is written only for a nightstop that ends inside the
                    // month.
                    if (!endTime.isBefore(date.plusMonths(1).withDayOfMonth(1))) {
                        date.withDayOfMonth(days).plusDays(1);
                    } else if (currentEvent.isNightstop() && currentEvent.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.BLACK);
                        paint.setTextSize(36);
                        if (!start.equals(rotationStart)) {
                            float textStartX = ((dayWidth * (start.getDayOfMonth() - 1)) + (dayWidth / 24) * toRoundedHour(start).getHourOfDay()) + ((dayWidth / 24) * duration) + layoverTextPadding;
                            texts.add(new Text(currentEvent.getDestination().getIata(), textStartX, height - 33, new Paint(paint)));
                        } else {
                            float marginRight = rotationStartX + ((dayWidth / 24) * duration) + layoverTextPadding;
                            texts.add(new Text(currentEvent.getDestination().getIata(), marginRight, height - 33, new Paint(paint)));
                        }
                    }
                } else {
                    // A completed rotation's final stretch is right-aligned to the outline, with a
                    // 1 px nudge for narrow rotations.
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(flightColor);
                    float left = rotationEndX - (dayWidth / 24) * duration;
                    if (rotationEndX - rotationStartX < 140) {
                        left += 1;
                    }
                    rectangles.add(new Rectangle(left, height - 70 + 1, rotationEndX - 1, height - 20 - 1, new Paint(paint)));
                }
            }
        }
    }

    /**
     * Fills a non-flight group with one colored block for its first event, labelled with its
     * title. The color comes from user preferences, falling back to a resource color.
     */
    private void drawGroundDays() {
        Event event = rotationItems.get(0);
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        int circleColor;
        switch (event.getType()) {
            case EventType.SIM:
                // SIM shares the flight color. VACATION and PARTTIME share the vacation color.
                circleColor = prefs.getInt("color_flight_item", ContextCompat.getColor(context, R.color.bg_flight));
                break;
            case EventType.OFF:
                circleColor = prefs.getInt("color_off_item", ContextCompat.getColor(context, R.color.bg_off));
                break;
            case EventType.SICK:
                circleColor = prefs.getInt("color_sick_item", ContextCompat.getColor(context, R.color.bg_sick));
                break;
            case EventType.STBY:
                circleColor = prefs.getInt("color_stby_item", ContextCompat.getColor(context, R.color.bg_stby));
                break;
            case EventType.VACATION:
            case EventType.PARTTIME:
                circleColor = prefs.getInt("color_vac_item", ContextCompat.getColor(context, R.color.bg_vacation));
                break;
            default:
                circleColor = prefs.getInt("color_ground_item", ContextCompat.getColor(context, R.color.bg_groundevent));
                break;
        }

        // Only the first event's rounded span sets the block length.
        DateTime eventStartTime = toRoundedHour(DateUtil.getUtcTime(rotationItems.get(0).getStartTimeSked()));
        DateTime eventEndTime = toRoundedHour(DateUtil.getUtcTime(rotationItems.get(0).getEndTime()));
        float duration = Hours.hoursBetween(eventStartTime, eventEndTime).getHours();

        // A zero-length span is treated as a full 24-hour day.
        if (duration == 0) duration = 24;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);

        float left = rotationStartX;
        // The block runs from the outline's start for the event's hours and is clipped at the
        // outline's right edge.
        float right = left + (dayWidth / 24) * duration;

        if (right > rotationEndX) {
            right = rotationEndX;
        }
        float correctionValue = 1;
        // Inset 1 px on every side so the black outline stays visible.
        rectangles.add(new Rectangle(rotationStartX + correctionValue, height - 70 + correctionValue, right - correctionValue, height - 20 - correctionValue, new Paint(paint)));
        paint.setTextSize(36);
        paint.setColor(Color.WHITE);
        float top = height - 33;
        // SIM blocks are labelled "SIM"; other types show the event title.
        String text = event.getType() != EventType.SIM ? event.getTitle() : "SIM";
        float textWidth = paint.measureText(text);
        // The text fits when the block is wider than the text plus padding.
        boolean textFits = (right - left) > textWidth + layoverTextPadding;
        // A full-day block centers the text within one day: at 140 px with 60 px text, 70 - 30 =
        // 40. Otherwise it centers across the whole outline width.
        float textX = duration == 24 ? dayWidth / 2 - textWidth / 2 : rotationItems.size() == 1 && textFits ? (rotationEndX - rotationStartX) / 2 - textWidth / 2 : (rotationEndX - rotationStartX) / 2 - textWidth / 2;
        float textY = top;
        // For a multi-event group, or text wider than a partial-day block, the label moves above
        // the bar to height-83 and is drawn in black.
        if (!(rotationItems.size() == 1 && textFits) && duration != 24) {
            // text doesn't fit into the block, draw it above in black
            paint.setColor(Color.BLACK);
            textY = height - 83;
        }

        // textX is relative to the group, so the outline start is added here.
        texts.add(new Text(text, textX + rotationStartX, textY, new Paint(paint)));
    }


    /**
     * Rounds to the nearest hour: minutes under 30 round down, others round up. 10:29 gives 10:00,
     * and 23:45 gives 00:00 on the next day. Seconds and milliseconds are left as they were.
     */
    private DateTime toRoundedHour(DateTime time) {
        //round to hour
        boolean fullHour = time.getMinuteOfHour() < 30;
        return fullHour ? time.withMinuteOfHour(0) : time.withMinuteOfHour(0).plusHours(1);
    }

    /**
     * A queued rectangle with its own Paint snapshot, painted by onDraw.
     */
    private class Rectangle {
        private float left, top, right, bottom;
        private Paint paint;

        public Rectangle(float left, float top, float right, float bottom, Paint paint) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.paint = paint;
        }
    }

    /**
     * A queued line segment, used for the border markers drawn by drawRotation.
     */
    private class Line {
        private float startX, startY, stopX, stopY;
        private Paint paint;

        public Line(float startX, float startY, float stopX, float stopY, Paint paint) {
            this.startX = startX;
            this.startY = startY;
            this.stopX = stopX;
            this.stopY = stopY;
            this.paint = paint;
        }
    }

    /**
     * A queued label; y is the text baseline passed to drawText.
     */
    private class Text {
        private float x, y;
        private Paint paint;
        private String text;

        public Text(String text, float x, float y, Paint paint) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.paint = paint;
        }
    }
}
