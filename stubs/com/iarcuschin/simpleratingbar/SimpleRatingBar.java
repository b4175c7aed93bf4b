// Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar): a rating view drawing its stars as filled/empty circles.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {
    private static final int STAR_DP = 20;
    private final int numberOfStars = 5;
    private float rating;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), border = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The attrs only reach View; the library's srb_ attributes for star count, size, colours and
     * rating are not read, so this stub always shows five amber circles of a fixed size, where the
     * library draws star shapes.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.rgb(255, 193, 7));
        border.setColor(Color.rgb(255, 193, 7));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Sets the rating, kept between 0 and the number of stars. */
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(numberOfStars, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = Math.round(STAR_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * numberOfStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numberOfStars;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2 - border.getStrokeWidth();
        if (r <= 0) return;
        float cy = getPaddingTop() + h / 2;
        for (int i = 0; i < numberOfStars; i++) {
            float left = getPaddingLeft() + i * w, cx = left + w / 2;
            float part = Math.max(0f, Math.min(1f, rating - i));
            if (part > 0) {
                // A partly filled star is filled from the left up to its fraction.
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * part, cy + r);
                canvas.drawCircle(cx, cy, r, fill);
                canvas.restore();
            }
            canvas.drawCircle(cx, cy, r, border);
        }
    }
}
