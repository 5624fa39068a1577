/*
 * Draws a timeline of one rotation: a calendar grid with one column per day from the first event's
 * start date to the last event's end date, a rotation bar near the bottom, and filled blocks for
 * duty periods separated by rests. setLegs fixes the events and the column count. onMeasure turns
 * that count into a clamped column width, and onDraw paints the layers in a fixed order.
 * drawRotation computes the bar's start and end x positions and stores them in fields that
 * drawDays reads, so drawRotation must run before drawDays.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;

public class RosterRotationView extends View {

    private Context context;
    private Paint paint = new Paint();
    /**
     * Serves both as the stroke width and as the inset that keeps the header fills inside the grid
     * lines.
     */
    private final static int borderStrokeWidth = 3;
    private ArrayList<Event> items;
    /**
     * Number of calendar columns, set by setLegs and zero until then.
     */
    private int days;
    private float dayWidth;
    /**
     * onMeasure clamps dayWidth to this range, so a few days on a wide screen still get columns of
     * at most 250 px.
     */
    private float dayMinWidth = 170F;
    private float dayMaxWidth = 250F;
    /**
     * Drawing uses this field rather than the measured height, so an EXACTLY height spec does not
     * move the bar.
     */
    private int height = 300;
    /**
     * Written by drawRotation and read by drawDays.
     */
    private float rotationStartX;
    private float rotationEndX;
    private int layoverTextPadding = 5;

    public RosterRotationView(Context context) {
        super(context);
        this.context = context;
    }

    public RosterRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Needs a non-empty list. The first item's start and the last item's end bound the rotation.
     */
    public void setLegs(ArrayList<Event> items) {
        this.items = items;

        // Both ends are cut to midnight, so a rotation from Monday 14:00 to Wednesday 06:00 spans
        // 2 whole days and gets 3 columns.
        days = Days.daysBetween(
                new LocalDateTime(items.get(0).getStartTime()).withTime(0, 0, 0, 0),
                new LocalDateTime(items.get(items.size() - 1).getEndTime()).withTime(0, 0, 0, 0)
        ).getDays() + 1;

        // The column count changes the desired width, so a new measure pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth() is the width from the last layout, so a measure before any layout sees 0 and
        // falls to dayMinWidth. For example, 600 px over 3 days gives 200, while 1200 px over 3
        // days gives 400, which is clamped to 250.
        dayWidth = (float) getWidth() / days;
        if (dayWidth > dayMaxWidth) dayWidth = dayMaxWidth;
        else if (dayWidth < dayMinWidth) dayWidth = dayMinWidth;

        // The desired width is the columns plus 6 px for the border, so 3 days at 250 gives 756.
        // EXACTLY and AT_MOST specs below then override or cap it.
        int w = (int) (days * dayWidth) + 6;
        int h = height;

        //Measure Width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        //Measure Height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Determine the width
        if (widthMode == MeasureSpec.EXACTLY) {
            w = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            w = Math.min(w, widthSize);
        }

        //Determine the height
        if (heightMode == MeasureSpec.EXACTLY) {
            h = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            h = Math.min(h, heightSize);
        }

        setMeasuredDimension(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Every drawing helper reads items.get(0), so nothing is drawn without events.
        if (items == null || items.size() <= 0) return;

        Typeface custom_font = ResourcesCompat.getFont(context, R.font.fb__titillium_web_light);
        paint.setTypeface(custom_font);
        paint.setAntiAlias(true);

        // Draw calendar
        drawCalendar(canvas);
        // The white bar fill goes under the flight blocks. The outline is stroked again after
        // drawDays so the blocks do not cover its edges.
        drawRotation(canvas, true);
        drawDays(canvas);
        drawRotation(canvas, false);
    }

    private void drawCalendar(Canvas canvas) {
        // Draw border
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#555555"));
        // The right edge sits 6 px short of the last column, which is why the last column's fills
        // use a larger inset.
        canvas.drawRect(3, 1, days * dayWidth - 6, height, paint);

        // Draw day separators
        for (int i = 1; i < days; i++)
            canvas.drawLine(i * dayWidth, borderStrokeWidth, i * dayWidth, height, paint);

        // Draw day text
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        LocalDateTime currentDay = new LocalDateTime(
                items.get(0).getStartTime()).withTime(0, 0, 0, 0);

        for (int i = 0; i <= days - 1; i++) {
            canvas.drawLine(i * dayWidth, borderStrokeWidth, i * dayWidth, height, paint);

            // Joda numbers Monday as 1 through Sunday as 7, so 6 and 7 are the weekend, and Sunday
            // gets the darker shade.
            if (Arrays.asList(6, 7).contains(currentDay.getDayOfWeek())) {
                // Draw color on Saturday and Sunday
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(currentDay.getDayOfWeek() == 7 ?
                        "#B9C3CF" :
                        "#D0D7DF"));
                // Fills the 70 px header band. The last column is inset by three stroke widths
                // instead of one so it stays inside the border.
                canvas.drawRect(
                        i * dayWidth + borderStrokeWidth,
                        borderStrokeWidth,
                        (i + 1) * dayWidth - (i < days - 1 ? 1 : 3) * borderStrokeWidth,
                        70,
                        paint);
            }

            // Drawn after the weekend shade, so the current day's color covers it.
            if (currentDay.isEqual(new LocalDateTime(DateUtil.getUtcMidnight()))){
                // Draw color for now
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ContextCompat.getColor(context, R.color.now));
                canvas.drawRect(
                        i * dayWidth + borderStrokeWidth,
                        borderStrokeWidth,
                        (i + 1) * dayWidth - (i < days - 1 ? 1 : 3) * borderStrokeWidth,
                        70,
                        paint);
            }

            paint.setColor(Color.parseColor("#555555"));
            paint.setTextSize(36f);
            canvas.drawText(currentDay.toString("E"), dayWidth * i + 15, 60, paint);
            paint.setTextSize(54f);
            String dateText = currentDay.toString("d", Locale.ENGLISH).toUpperCase();
            float dateWidth = paint.measureText(dateText);
            // Subtracting the measured width right-aligns the day number 15 px in from the
            // column's right edge.
            canvas.drawText(dateText, dayWidth * i + dayWidth - dateWidth - 15, 60, paint);
            paint.setTextSize(36f);
            canvas.drawText(currentDay.toString("MMMyy", Locale.ENGLISH).toUpperCase(), dayWidth * i + 15, 100, paint);

            currentDay = currentDay.plusDays(1);
        }
    }

    private void drawRotation(Canvas canvas, boolean withFill) {
        // Draw rotation (white fill, black outline)
        LocalDateTime rotationStart = new LocalDateTime(items.get(0).getStartTime());
        LocalDateTime rotationEnd = new LocalDateTime(items.get(items.size() - 1).getEndTime());

        // Only whole hours count. A start at 14:00 with dayWidth 240 gives 140.
        rotationStartX = dayWidth / 24 * rotationStart.getHourOfDay();
        // The end lies in the last column. 06:00 on day 3 of 3 at dayWidth 240 gives 480 + 60 =
        // 540.
        rotationEndX = dayWidth * (days - 1)
                + dayWidth / 24 * rotationEnd.getHourOfDay();

        if (withFill) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rotationStartX, height - 70, rotationEndX, height - 20, paint);
        }

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawRect(rotationStartX, height - 70, rotationEndX, height - 20, paint);
    }

    private void drawDays(Canvas canvas) {
        // Draw Flight & Layover
        int flightColor = PreferenceHelper.getInstance(context).getInt("color_flight_item",
                ContextCompat.getColor(context, R.color.bg_flight));

        LocalDateTime creditsStart = new LocalDateTime(items.get(0).getStartTime());
        LocalDateTime legsStart = creditsStart;
        // Starts at 0, so previous is the item before leg, or null for the first item. A rest of
        // 8 hours or more closes the block that began at legsStart.
        for (int i = 0; i < items.size(); i++) {
            Event leg = items.get(i);
            Event previous = (i > 0) ? items.get(i - 1) : null;
            if (previous != null && Hours.hoursBetween(new LocalDateTime(previous.getEndTime()),
                    new LocalDateTime(leg.getStartTime())).getHours() >= 8) {
                // Counts whole hours from the block's first start to the previous leg's end, so
                // 06:00 to 14:30 gives 8.
                float legCredits = Hours.hoursBetween(legsStart, new LocalDateTime(previous.getEndTime())).getHours();

                // Spans shorter than an hour round down to zero; show at least one hour
                if (legCredits == 0 && previous.getEndTime() > previous.getStartTime())
                    legCredits = 1;

                // Flight Item
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(flightColor);
                // The block is placed by its offset in whole hours from the first start, scaled
                // like the bar. For example, 20 hours at dayWidth 240 puts it 200 px right of
                // rotationStartX.
                int gap = Hours.hoursBetween(creditsStart, legsStart).getHours();
                float rectStartX = rotationStartX + dayWidth / 24 * gap;
                float rectWidth = dayWidth / 24 * legCredits;
                float rectEndX = rectStartX + rectWidth;
                canvas.drawRect(rectStartX, height - 70,rectEndX, height - 20, paint);

                // The previous leg's destination code is printed right after the closed block,
                // except when the leg is marked ROT_BEGIN.
                if (leg.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN) {
                    // Layover Item
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(36);
                    canvas.drawText(
                            previous.getDestination().getIata(),
                            rectEndX + layoverTextPadding,
                            height - 33,
                            paint);
                }

                if (leg.getEventFlightDetails().getPositionInRotation() == EventFlightDetails.ROT_END
                        || leg.isNightstop()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(flightColor);
                    // Adds a block of the closed block's width, right-aligned against the bar's
                    // end.
                    canvas.drawRect(rotationEndX - dayWidth / 24 * legCredits, height - 70, rotationEndX, height - 20, paint);
                }

                // The current leg opens the next block.
                legsStart = new LocalDateTime(leg.getStartTime());
            }
            // The last event always closes the final block, whatever the rest before it. That
            // block is right-aligned against rotationEndX instead of placed by offset.
            if (i == items.size() - 1) {
                float legCredits = Hours.hoursBetween(legsStart, new LocalDateTime(leg.getEndTime())).getHours();

                // Flight Item
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(flightColor);
                canvas.drawRect(rotationEndX - dayWidth / 24 * legCredits, height - 70, rotationEndX, height - 20, paint);
            }
        }
    }
}
