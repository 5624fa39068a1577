/*
 * Draws one day of a roster as a fixed-size cell. The top is a header with the weekday and day of
 * month, and below it are bars for the day's events on a 24-hour scale across the cell width.
 * Callers pass the day and its events to withDay, which copies the list and asks for a new layout;
 * onMeasure fixes the height at 100 dip, and onDraw paints the header through drawCalendar before
 * the bars. Other duty events each get their own bar, while the day's flights are merged into one
 * bar from the first flight's start to the last flight's end. Times are rounded to the nearest
 * hour before they become x positions, and some destination labels come from a query for the
 * preceding stored event.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.ScreenUtils;
import com.lorvenix.flitebook.util.Util;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class RosterDayView extends View {

    /**
     * Border stroke width; it also appears in the offset that lines up labels carried over from
     * the previous cell.
     */
    private static final int borderStrokeWidth = 2;

    /**
     * Built once, on the first getColor call, and never rebuilt, so color preferences are read
     * only at that point.
     */
    private Map<Integer, Integer> colors;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint tPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * When null, onDraw returns at once and the cell stays blank.
     */
    private DateTime date;
    /**
     * Private copy filled by withDay; onDraw calls events.size() whenever date is set, so it must
     * not be null at that point.
     */
    private ArrayList<Event> events;
    private Context context;
    /**
     * The height field is set in onMeasure to 100 dip and is the base for every bar, which spans
     * height - 70 to height - 20; the measured height is kept in a local variable of the same
     * name, so it does not change this field.
     */
    private int height, lineColor;
    /**
     * Raw pixels, not dip; one hour is dayWidth / 24, about 5.83 px at 140.
     */
    private float dayWidth = 140f;

    /**
     * Both constructors give the text paint the light font and the grey line color, so the header
     * text starts in that style.
     */
    public RosterDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        lineColor = Color.parseColor("#555555");
        tPaint.setTypeface(ResourcesCompat.getFont(context, R.font.fb__titillium_web_light));
        tPaint.setColor(lineColor);
    }

    public RosterDayView(Context context) {
        super(context);
        this.context = context;
        lineColor = Color.parseColor("#555555");
        tPaint.setTypeface(ResourcesCompat.getFont(context, R.font.fb__titillium_web_light));
        tPaint.setColor(lineColor);
    }

    /**
     * Maps an event type code to the color stored in preferences; a code with no entry, such as 5,
     * falls back to the entry for 3.
     */
    private int getColor(int type) {
        if (colors == null) {
            colors = new HashMap<>();
            colors.put(1, ColorPreference.getEventColor(context, R.string.pref_color_flight_item));
            colors.put(3, ColorPreference.getEventColor(context, R.string.pref_color_ground_item));
            colors.put(4, ColorPreference.getEventColor(context, R.string.pref_color_off_item));
            colors.put(6, ColorPreference.getEventColor(context, R.string.pref_color_vac_item));
            colors.put(7, ColorPreference.getEventColor(context, R.string.pref_color_parttime_item));
            colors.put(10, ColorPreference.getEventColor(context, R.string.pref_color_stby_item));
            colors.put(8, ColorPreference.getEventColor(context, R.string.pref_color_sick_item));
            colors.put(2, ColorPreference.getEventColor(context, R.string.pref_color_sim_item));
        }
        Integer color = colors.get(type);
        // unknown types fall back to the ground color
        return color != null ? color : colors.get(3);
    }

    /**
     * A null day leaves the old event list in place, but onDraw returns before reading it.
     * Otherwise the list is copied, so later changes to the caller's list do not reach the
     * drawing. Passing a null list with a non-null day throws at addAll.
     */
    public void withDay(DateTime currentDate, List<Event> events) {
        date = currentDate;
        if (currentDate == null) {
            requestLayout();
            return;
        }
        this.events = new ArrayList<>();
        this.events.addAll(events);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Refreshes the height field on every measure pass, before it is used as the desired
        // height.
        height = (int) ScreenUtils.dipToPx(context, 100);

        dayWidth = 140;
        int desiredWidth = (int) dayWidth;
        int desiredHeight = height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // Shadows the height field, so the value passed to setMeasuredDimension never reaches
        // onDraw, which keeps using the 100 dip field.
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

        // If the parent forces a width such as 120, the view measures 120, but drawing still uses
        // dayWidth of 140.
        setMeasuredDimension(width, height);
    }

    /**
     * Draws the header, then handles a single type 5 or layover event on its own. Otherwise it
     * walks the events and draws a bar for each other duty event, and finally draws one grouped
     * bar for the flights it collected on the way.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // if no date set, return
        if (date == null) return;

        drawCalendar(canvas);

        int size = events.size();
        if (size > 0) {

            // A lone event of type 5 or a lone layover returns here, before the general loop and
            // the flight block run.
            if (size == 1) {
                final Event ev = events.get(0);
                // a single event of type 5 draws nothing
                if (ev.getType() == 5) {
                    return;
                } else if (ev.getType() == EventType.LAYOVER) {
                    // A layover is an empty outlined bar. White end lines paint over the cell's
                    // left border and right edge at the bar's height, so the bar looks continuous
                    // with the neighboring days.
                    paint.setColor(lineColor);
                    canvas.drawLine(0, height - 70, dayWidth, height - 70, paint);
                    canvas.drawLine(0, height - 20, dayWidth, height - 20, paint);

                    paint.setColor(Color.WHITE);
                    canvas.drawLine(0, height - 70, 0, height - 20, paint);
                    canvas.drawLine(dayWidth, height - 70, dayWidth, height - 20, paint);

                    // destination
                    Event lastNonDutyDay = FlitebookRealm.INSTANCE.getLocalDefaultInstance().where(Event.class)
                            .lessThan("startTimeSked", events.get(0).getStartTimeSked())
                            .sort("startTimeSked", Sort.DESCENDING).findFirst();
                    // The query takes the latest stored event that starts before this one; if that
                    // event is a nightstop, its destination code is written at the left of the
                    // cell.
                    if (lastNonDutyDay != null && lastNonDutyDay.isNightstop()) {
                        DateTime nightstopEndTime = toRoundedHour(lastNonDutyDay.getEndTimeSked());
                        // A nightstop ending at midnight rounds to hour 0, which is treated as 24
                        // so the label is placed as if at the right edge of the previous day.
                        int pos = nightstopEndTime.getHourOfDay() <= 0 ? 24 : nightstopEndTime.getHourOfDay();
                        // Ending at 24 gives posX 145 and xPos = 5 - (145 - 145) = 5. Ending at 10
                        // gives posX about 63.3 and xPos about -76.7, exactly 140 to the left of
                        // where the previous cell starts this label, so only its tail shows here.
                        float posX = (dayWidth / 24f) * pos + 5;
                        // Left align, if event prolongs from one day to another
                        float xPos = 5 - ((dayWidth + borderStrokeWidth * 2 + 1) - posX);
                        tPaint.setColor(Color.BLACK);
                        tPaint.setTextSize(36);
                        canvas.drawText(lastNonDutyDay.getDestination().getCode(), xPos, height - 33, tPaint);
                    }
                    return;
                }
            }

            // The first event starting before this day's time, and the last event ending after the
            // next day begins, mark activity carried in from yesterday and carried on into
            // tomorrow. Both flags use the list order, with the first element as earliest and the
            // last as latest.
            boolean isBeforeCurrentDate = DateUtil.getUtcTime(events.get(0).getStartTimeSked()).isBefore(date);
            boolean isAfterCurrentDate = DateUtil.getUtcTime(events.get(size - 1).getEndTimeSked()).isAfter(date.plusDays(1));

            // Flights are only collected during the loop: the first one found and the latest one
            // after it, with their list indexes.
            Event firstFlight = null;
            Event lastFlight = null;
            int firstFlightIndex = 0;
            int lastFlightIndex = 0;

            for (int i = 0; i < size; i++) {

                final Event ev = events.get(i);

                DateTime evStartTime = toRoundedHour(ev.getStartTimeSked());
                DateTime evEndTime = toRoundedHour(ev.getEndTimeSked());
                // An event whose scheduled start equals its end is treated as a check-in or
                // check-out alert.
                boolean isCheckInAlert = ev.getStartTimeSked() == ev.getEndTimeSked();

                // Non-duty types are skipped entirely, and flights get no bar of their own here;
                // they are drawn later as one bar.
                if (Arrays.asList(Event.getNonDutyEventTypes()).contains(ev.getType()) || ev.isFlight()) {
                    if (ev.isFlight()) {
                        if (firstFlight == null) {
                            firstFlight = ev;
                            firstFlightIndex = i;
                        } else {
                            lastFlight = ev;
                            lastFlightIndex = i;
                        }
                    }
                } else {
                    // The break ends the whole loop, so no later event in the list gets a bar
                    // either.
                    if (isCheckInAlert && evStartTime.getDayOfMonth() != date.getDayOfMonth()) {
                        // if checkIn/out alert is not on selected day (e.g. it's on the previous day), we don't need to draw it
                        break;
                    }

                    // The first duty event carried over from the previous day is drawn from the
                    // left edge to its own rounded end hour.
                    if (isBeforeCurrentDate) {
                        float yPos = height - 83;

                        // Only an event at index 0 gets a label here. It is placed with the same
                        // offset as the nightstop label, so it continues text the previous cell
                        // began.
                        if (i == 0) {
                            // draw destination text
                            String ponted = ev.isSim() ? "SIM" : ev.getTitle();
                            DateTime nightstopEndTime = toRoundedHour(ev.getEndTimeSked());
                            int pos = nightstopEndTime.getHourOfDay() <= 0 ? 24 : nightstopEndTime.getHourOfDay();
                            float posX = (dayWidth / 24f) * pos + 5;
                            // Left align, if event prolongs from one day to another
                            float xPos = 5 - ((dayWidth + borderStrokeWidth * 2 + 1) - posX);
                            float textWidth = 5 + xPos + tPaint.measureText(ponted);
                            // When the label starts left of the cell but reaches into it, a white
                            // line paints over the left border behind the text.
                            if (xPos < 0 && textWidth > 0) {
                                paint.setColor(Color.WHITE);
                                canvas.drawLine(0, yPos - 34, 0, yPos + 2, paint);
                            }

                            tPaint.setTextSize(36);
                            tPaint.setColor(Color.BLACK);
                            if (!TextUtils.isEmpty(ponted)) {
                                canvas.drawText(ponted, xPos, yPos, tPaint);
                            }
                        }
                        int color = getColor(ev.getType());
                        paint.setColor(color);

                        canvas.drawLine(0, height - 70, 0, height - 20, paint);

                        // For example, an end of 06:40 rounds to 07:00, so the bar ends at 140 /
                        // 24 * 7, about 40.8 px.
                        int hourEnd = toRoundedHour(ev.getEndTimeSked()).getHourOfDay();
                        float positionEnd = (dayWidth / 24f) * hourEnd;

                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(color);
                        canvas.drawRect(0, height - 70, positionEnd, height - 20, paint);

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(lineColor);
                        canvas.drawLine(0, height - 70, positionEnd, height - 70, paint);
                        canvas.drawLine(0, height - 20, positionEnd, height - 20, paint);
                        canvas.drawLine(positionEnd, height - 70, positionEnd, height - 20, paint);

                        // Clearing the flag means only one bar is drawn in this carried-over
                        // style. The flight block below also reads the flag after this change.
                        isBeforeCurrentDate = false;
                    } else {
                        // Events starting on this day are placed by their rounded start and end
                        // hours.
                        int hour = evStartTime.getHourOfDay();
                        float position = (dayWidth / 24f) * hour;
                        int hourEnd = evEndTime.getHourOfDay();
                        float positionEnd = (dayWidth / 24f) * hourEnd;
                        // When start and end round to the same hour, a check-in alert stretches to
                        // the right edge, and any other event gets half an hour of width. For
                        // example, 10:10 to 10:20 gives a bar from 58.33 to 61.25.
                        if (positionEnd == position && !isAfterCurrentDate) {
                            // handle check-in/out alerts
                            if (isCheckInAlert) {
                                positionEnd = dayWidth;
                            } else {
                                positionEnd = position + ((dayWidth / 24f) / 2);
                            }
                        } else if (isAfterCurrentDate) {
                            positionEnd = dayWidth;
                        }

                        paint.setStyle(Paint.Style.FILL);
                        int color = getColor(ev.getType());
                        paint.setColor(color);
                        canvas.drawRect(position, height - 70, positionEnd, height - 20, paint);

                        // The paint object is shared across every bar and the header, so style,
                        // color and width are set again before each use.
                        paint.setStrokeWidth(borderStrokeWidth);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(lineColor);
                        canvas.drawLine(position, height - 70, positionEnd, height - 70, paint);
                        canvas.drawLine(position, height - 20, positionEnd, height - 20, paint);

                        // A check-in alert gets no start or end line of its own; the cell's left
                        // edge line is drawn instead.
                        if (!isCheckInAlert) {
                            canvas.drawLine(position, height - 70, position, height - 20, paint);
                            if (!isAfterCurrentDate) {
                                canvas.drawLine(positionEnd, height - 70, positionEnd, height - 20, paint);
                            }
                        } else {
                            canvas.drawLine(0, height - 70, 0, height - 20, paint);
                        }

                        tPaint.setTextSize(36);
                        // The contrast color only matters for check-in alerts, whose label stays
                        // inside the bar; the other branches switch to black text placed above the
                        // bar.
                        tPaint.setColor(Util.getContrastColor(color));
                        float yPos = height - 33;
                        String pointed = ev.isSim() ? "SIM" : ev.getTitle();
                        float textWidth = tPaint.measureText(pointed);
                        float xPos;
                        if (isCheckInAlert) {
                            // An alert label is centered across the whole cell, not over its bar;
                            // a standby alert's label is moved above the bar in black.
                            xPos = dayWidth / 2 - (textWidth / 2);

                            // handle STBYs
                            if (ev.getType() == EventType.STBY) {
                                tPaint.setColor(Color.BLACK);
                                yPos = height - 83;
                            }
                        } else {
                            tPaint.setColor(Color.BLACK);
                            yPos = height - 83;
                            // The label is centered over the bar. For a bar at 10 to 14 hours
                            // (58.33 to 81.67 px) and a text 60 px wide, xPos is 11.67 - 30 =
                            // -18.33, so the text starts at 40. The next line sets xPos to 5 only
                            // when the text would start left of the cell.
                            xPos = (positionEnd - position) / 2 - (textWidth / 2);
                            if (xPos < 0 && position + xPos < 0) xPos = 5;
                            // handle ellipsizing
                            if (size == 1) {
                                if (position + xPos + textWidth >= dayWidth) {
                                    // The room is dayWidth minus the bar's start and the 5 px the
                                    // text is shifted right by below, e.g. 135 for a bar from 0.
                                    pointed = TextUtils.ellipsize(pointed, tPaint, dayWidth - position - 5, TextUtils.TruncateAt.END).toString();
                                    // Left align text
                                    xPos = 0;
                                    // With xPos at 0, this shift is the 5 px that the ellipsize
                                    // room already allows for.
                                    position += 5;
                                }
                            } else if (i == 0 && !isAfterCurrentDate) {
                                if (position + xPos + textWidth >= dayWidth) {
                                    pointed = TextUtils.ellipsize(pointed, tPaint, dayWidth - position - 5, TextUtils.TruncateAt.END).toString();
                                    // Left align text
                                    xPos = 0;
                                    position += 5;
                                }
                            } else if (i == size - 1 && isAfterCurrentDate) {
                                if (position + xPos + textWidth >= dayWidth) {
                                    pointed = TextUtils.ellipsize(pointed, tPaint, dayWidth - position - 5, TextUtils.TruncateAt.END).toString();
                                    xPos = 0;
                                    position += 5;
                                }
                            } else {
                                // A null label is skipped by the isEmpty check below, so bars in
                                // the middle stay unlabeled.
                                pointed = null;
                            }
                        }
                        if (!TextUtils.isEmpty(pointed)) {
                            canvas.drawText(pointed, position + xPos, yPos, tPaint);
                        }
                    }
                }
            }

            // draw flying time (grouped)
            if (firstFlight != null) {
                if (lastFlight == null) {
                    // if there is just one flight event for this day
                    lastFlight = firstFlight;
                }
                // With one flight, lastFlightIndex is still 0; for a single flight at index 2 it
                // is raised to 2, so the checks against size - 1 use the right index.
                if (lastFlightIndex < firstFlightIndex) {
                    lastFlightIndex = firstFlightIndex;
                }

                DateTime firstFlightStart = toRoundedHour(firstFlight.getStartTimeSked());
                int hourStart = firstFlightStart.getHourOfDay();
                float positionStart;
                // A start that rounds to a midnight other than this cell's date, such as 23:40
                // rounding up to the next day, is placed at hour 23.5, about 137.1 px. A
                // carried-over flight at index 0 starts at 0 instead, but only if the loop has not
                // cleared the flag.
                if (hourStart == 0 && !firstFlightStart.isEqual(date)) {
                    positionStart = isBeforeCurrentDate && firstFlightIndex == 0 ? 0 : dayWidth / 24 * 23.5f;
                } else {
                    positionStart = isBeforeCurrentDate && firstFlightIndex == 0 ? 0 : (dayWidth / 24) * hourStart;
                }
                int hourEnd = toRoundedHour(lastFlight.getEndTimeSked()).getHourOfDay();
                // The bar runs to the right edge when the day runs on. Otherwise it ends at the
                // last flight's rounded end hour; hour 0 becomes 24, or 0 when the carried-over
                // flag is still set. For example, 14:20 rounds to 14, giving 81.67 px.
                float positionEnd = isAfterCurrentDate ? dayWidth : (dayWidth / 24) * (hourEnd > 0 ? hourEnd : (isBeforeCurrentDate ? 0 : 24));

                // draw flight rect
                paint.setStyle(Paint.Style.FILL);
                int color = getColor(1);
                paint.setColor(color);
                canvas.drawRect(positionStart, height - 70, positionEnd, height - 20, paint);

                // draw flight border
                paint.setStrokeWidth(borderStrokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);

                float leftCorrection = 0;
                // For a first flight after a layover, the cell's left border is painted over and
                // the bar outline starts at the cell edge.
                if (firstFlight.isFirstAfterLayover()) {
                    // if there's an event beginning from the day before, don't draw the rectangle (as it has already been drawn from the other day)
                    if (!isBeforeCurrentDate) {
                        paint.setColor(Color.WHITE);
                        canvas.drawLine(0, height - 70, 0, height - 20, paint);

                        // Destination Text
                        Event lastNonDutyDay = FlitebookRealm.INSTANCE.getLocalDefaultInstance().where(Event.class)
                                .lessThan("startTimeSked", firstFlight.getStartTimeSked())
                                .notEqualTo("type", EventType.DATE_SEPERATOR).sort("startTimeSked", Sort.DESCENDING).findFirst();
                        // As in the single layover case, a nightstop among earlier events supplies
                        // a destination label aligned with the previous cell; date separator
                        // events are left out of this query.
                        if (lastNonDutyDay != null && lastNonDutyDay.isNightstop()) {
                            DateTime nightstopEndTime = toRoundedHour(lastNonDutyDay.getEndTimeSked());
                            int pos = nightstopEndTime.getHourOfDay() <= 0 ? 24 : nightstopEndTime.getHourOfDay();
                            float posX = (dayWidth / 24f) * pos + 5;
                            // Left align, if event prolongs from one day to another
                            float xPos = 5 - ((dayWidth + borderStrokeWidth * 2 + 1) - posX);
                            tPaint.setColor(Color.BLACK);
                            tPaint.setTextSize(36);
                            canvas.drawText(lastNonDutyDay.getDestination().getCode(), xPos, height - 33, tPaint);
                        }
                    }
                    leftCorrection = 0;
                } else if (!firstFlight.isRotationBegin() && firstFlightIndex == 0) {
                    paint.setColor(Color.WHITE);
                    canvas.drawLine(0, height - 70, 0, height - 20, paint);

                    leftCorrection = 0;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    canvas.drawRect(leftCorrection, height - 70, positionEnd, height - 20, paint);
                } else {
                    // In every other case the outline starts where the bar starts.
                    leftCorrection = positionStart;
                }

                // The last flight's nightstop destination is written just after the bar, and the
                // outline is extended to the right edge. The white line is drawn only when the
                // text would reach past the edge.
                if (lastFlight.isNightstop()) {
                    // draw destination
                    String destination = lastFlight.getDestination().getCode();
                    float destWidth = tPaint.measureText(destination);
                    if (!isAfterCurrentDate && positionEnd + 5 + destWidth > dayWidth) {
                        // draw white line before destination text
                        paint.setColor(Color.WHITE);
                        canvas.drawLine(dayWidth, height - 70, dayWidth, height - 20, paint);
                    }
                    tPaint.setColor(Color.BLACK);
                    tPaint.setTextSize(36);
                    canvas.drawText(destination, positionEnd + 5, height - 33, tPaint);
                    positionEnd = dayWidth;
                } else if (!lastFlight.isRotationEnd() && lastFlightIndex == size - 1) {
                    paint.setColor(Color.WHITE);
                    canvas.drawLine(dayWidth, height - 70, dayWidth, height - 20, paint);
                    positionEnd = dayWidth;

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    canvas.drawRect(positionStart, height - 70, positionEnd, height - 20, paint);
                }

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                canvas.drawLine(leftCorrection, height - 70, positionEnd, height - 70, paint);
                canvas.drawLine(leftCorrection, height - 20, positionEnd, height - 20, paint);

                // draw the start line for a rotation beginning on this day or for flights after other events
                if (firstFlight.isRotationBegin() && !isBeforeCurrentDate || firstFlightIndex != 0) {
                    canvas.drawLine(leftCorrection, height - 70, leftCorrection, height - 20, paint);
                }

                if (isAfterCurrentDate) {
                    // don't draw a line at the end, if the rect extends to the very right
                } else {
                    // don't draw a line at the end, if there are more flights
                    if (lastFlight.isRotationEnd() || lastFlightIndex < size - 1) {
                        canvas.drawLine(positionEnd, height - 70, positionEnd, height - 20, paint);
                    }
                }
            }
        }
    }

    /**
     * Fills the 70 px header band. The band is drawn in the 'now' color when the date equals the
     * current UTC midnight, a darker grey on Sunday and a lighter grey on Saturday (Joda day 7 and
     * day 6), and white otherwise. Top, bottom, left and header lines are drawn in the line color;
     * no right border is drawn. The header shows the weekday abbreviation on the left and the day
     * number 15 px in from the right.
     */
    private void drawCalendar(Canvas canvas) {
        // draw rect
        paint.setStyle(Paint.Style.FILL);
        // isEqual compares exact instants, so only a date at UTC midnight is highlighted as today.
        if (date.isEqual(DateUtil.getUtcMidnight())) {
            paint.setColor(ContextCompat.getColor(context, R.color.now));
        } else if (Arrays.asList(6, 7).contains(date.getDayOfWeek())) {
            paint.setColor(Color.parseColor(date.getDayOfWeek() == 7 ? "#B9C3CF" : "#D0D7DF"));
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawRect(0, 0, dayWidth, 70, paint);

        // draw border
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderStrokeWidth);

        canvas.drawLine(0, 0, dayWidth, 0, paint);
        canvas.drawLine(0, height, dayWidth, height, paint);
        canvas.drawLine(0, 0, 0, height, paint);

        canvas.drawLine(0, 70, dayWidth, 70, paint);

        // draw text
        tPaint.setColor(lineColor);
        tPaint.setTextSize(36);
        canvas.drawText(date.toString("E", Locale.getDefault()), 15, 60, tPaint);
        tPaint.setTextSize(48);
        String dayText = date.toString("d").toUpperCase();
        // This local variable shadows the field; the field is read through this.dayWidth to
        // right-align the number.
        float dayWidth = tPaint.measureText(dayText);
        canvas.drawText(dayText, this.dayWidth - dayWidth - 15, 60, tPaint);
    }

    /**
     * Rounds to the nearest hour: minutes under 30 round down and 30 or more round up, with
     * seconds kept as they are. For example, 09:29 becomes 09:00, 09:30 becomes 10:00, and 23:45
     * becomes 00:00 of the next day, which reads as hour 0.
     */
    private DateTime toRoundedHour(DateTime time) {
        return time.getMinuteOfHour() < 30 ? time.withMinuteOfHour(0) : time.withMinuteOfHour(0).plusHours(1);
    }

    /**
     * Turns the millisecond time into a UTC DateTime through DateUtil, then applies the same
     * rounding rule.
     */
    private DateTime toRoundedHour(long time) {
        DateTime dateTime = DateUtil.getUtcTime(time);
        return dateTime.getMinuteOfHour() < 30 ? dateTime.withMinuteOfHour(0) : dateTime.withMinuteOfHour(0).plusHours(1);
    }
}
