/*
 * Stand-in for android.support.design.widget.SubtitleCollapsingToolbarLayout, a third-party
 * CollapsingToolbarLayout with a subtitle (not served by any package registry). It is the design
 * library's CollapsingToolbarLayout plus a subtitle, drawn one line below the expanded title (in
 * the expanded title's bottom margin) in the title's color. The subtitle fades out as the layout
 * collapses and is gone once it is half collapsed, leaving the collapsed title alone in the
 * toolbar.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private static final float SUBTITLE_TEXT_SIZE_SP = 16f;

    private final TextPaint subtitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence subtitle;

    public SubtitleCollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subtitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                SUBTITLE_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        invalidate();
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (TextUtils.isEmpty(subtitle) || TextUtils.isEmpty(getTitle()) || !isTitleEnabled()) {
            return;
        }
        // 0 when expanded, 1 when collapsed.
        float collapsed = collapsingTextHelper.getExpansionFraction();
        float alpha = Math.max(0f, 1f - 2f * collapsed);
        if (alpha <= 0f) {
            return;
        }
        int color = collapsingTextHelper.getCurrentCollapsedTextColor();
        subtitlePaint.setColor(color);
        subtitlePaint.setAlpha(Math.round(Color.alpha(color) * alpha));
        subtitlePaint.setTypeface(getExpandedTitleTypeface());

        float available = getWidth() - getExpandedTitleMarginStart() - getExpandedTitleMarginEnd();
        if (available <= 0) {
            return;
        }
        CharSequence text = TextUtils.ellipsize(subtitle, subtitlePaint, available, TextUtils.TruncateAt.END);
        float textWidth = subtitlePaint.measureText(text, 0, text.length());
        float x = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? getWidth() - getExpandedTitleMarginStart() - textWidth
                : getExpandedTitleMarginStart();
        // First line below the expanded title, whose text ends at the bottom margin.
        float baseline = getHeight() - getExpandedTitleMarginBottom() - subtitlePaint.ascent()
                + subtitlePaint.getTextSize() * 0.25f;
        canvas.drawText(text, 0, text.length(), x, baseline, subtitlePaint);
    }
}
