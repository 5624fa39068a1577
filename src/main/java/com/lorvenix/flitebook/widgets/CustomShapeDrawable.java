/*
 * Draws a Shape as a filled body plus an outline, each in its own colour, and ignores the paint
 * that ShapeDrawable passes to onDraw.
 */
package com.lorvenix.flitebook.widgets;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class CustomShapeDrawable extends ShapeDrawable {
    private final Paint fillpaint, strokepaint;
    private final float strokeWidth;

    public CustomShapeDrawable(Shape s, int fill, int stroke, float strokeWidth) {
        super(s);
        this.strokeWidth = strokeWidth;
        // Both paints start as copies of the drawable's paint and share its flags; the stroke
        // paint then switches to STROKE style with its own width and colour.
        fillpaint = new Paint(this.getPaint());
        fillpaint.setColor(fill);
        strokepaint = new Paint(fillpaint);
        strokepaint.setStyle(Paint.Style.STROKE);
        strokepaint.setStrokeWidth(strokeWidth);
        strokepaint.setColor(stroke);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        // Before each draw, the shape takes the clip's right and bottom edges as its width and
        // height.
        shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
        shape.draw(canvas, fillpaint);
        Matrix matrix = new Matrix();
        // The outline is drawn through a matrix that maps the full bounds into bounds inset by
        // half the stroke width, so a stroke centred on the shape's edge stays inside the clip.
        // For strokeWidth 4 and bounds of 100 by 50, the target is (2, 2, 98, 48).
        matrix.setRectToRect(
                new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom),
                new RectF(strokeWidth / 2, strokeWidth / 2, canvas.getClipBounds().right - strokeWidth / 2, canvas.getClipBounds().bottom - strokeWidth / 2),
                Matrix.ScaleToFit.FILL);
        canvas.concat(matrix);
        shape.draw(canvas, strokepaint);
    }
}
