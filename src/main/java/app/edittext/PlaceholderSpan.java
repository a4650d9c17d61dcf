/*
 * Draws its text span unchanged but reports it one space wider, leaving a blank gap after the
 * text.
 */
package app.edittext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class PlaceholderSpan extends ReplacementSpan {
    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        // The y argument is the baseline, so the text sits where plain text would.
        canvas.drawText(charSequence, i, i2, f, i4, paint);
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        // The font metrics are not changed, so the line height stays the same.
        return (int) (paint.measureText(charSequence, i, i2) + paint.measureText(" "));
    }
}
