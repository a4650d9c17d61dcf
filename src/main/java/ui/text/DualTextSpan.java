/*
 * Replaces a span of text with two stacked strings, each drawn with its own paint: a primary line
 * over a smaller secondary line. The constructor derives both paints from the given TextPaint and
 * scaled dimension sizes. It measures each string and ellipsizes any that is wider than the limit
 * i. draw and getSize then reuse the widths cached here instead of measuring again.
 */
package ui.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.oplus.wifibackuprestore.R;

import app.cloud.util.CloudHttpUtils;

public final class DualTextSpan extends ReplacementSpan {
    public int secondaryWidth;
    public String secondaryText;
    public TextPaint secondaryPaint;
    public final boolean rtl;
    public int topMargin;
    public final TextPaint primaryPaint;
    public int primaryWidth;
    public String primaryText;

    public DualTextSpan(Context context, String str, String str2, int i, int i2, TextPaint textPaint, boolean z) {
        primaryText = str;
        secondaryText = str2;
        rtl = z;
        // Copies the incoming paint, so changing size and color here does not alter the caller's
        // TextPaint.
        primaryPaint = new TextPaint(textPaint);
        float f = context.getResources().getConfiguration().fontScale;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_desc_text_size);
        int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_desc_sub_text_size);
        int textSize = (int) CloudHttpUtils.scaleTextSize(dimensionPixelSize, f, 2);
        int subTextSize = (int) CloudHttpUtils.scaleTextSize(dimensionPixelSize2, f, 2);
        primaryPaint.setTextSize(textSize);
        primaryPaint.setColor(i2);
        // The secondary paint starts as a copy of the already sized and colored primary paint,
        // then gets the smaller sub-text size.
        TextPaint textPaint2 = new TextPaint(primaryPaint);
        secondaryPaint = textPaint2;
        textPaint2.setTextSize(subTextSize);
        secondaryPaint.setColor(i2);
        secondaryWidth = (int) secondaryPaint.measureText(secondaryText);
        primaryWidth = (int) primaryPaint.measureText(primaryText);
        topMargin = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_desc_top_margin);
        // i is the widest either line may be; for example, with i = 200 a secondary measuring 240
        // is cut with a trailing ellipsis and its width is measured again on the shortened string.
        if (secondaryWidth > i) {
            secondaryText = ellipsize(secondaryText, i, secondaryPaint);
            secondaryWidth = (int) secondaryPaint.measureText(secondaryText);
        }
        if (primaryWidth > i) {
            primaryText = ellipsize(primaryText, i, primaryPaint);
            primaryWidth = (int) primaryPaint.measureText(primaryText);
        }
    }

    public static String ellipsize(String str, int i, TextPaint textPaint) {
        // An empty string or a negative width yields "" instead of building a layout.
        if (!TextUtils.isEmpty(str) && i >= 0) {
            // A one-line StaticLayout at width i with END truncation does the cutting, and its
            // text is returned as a String.
            return StaticLayout.Builder.obtain(str, 0, str.length(), textPaint, i).setMaxLines(1).setEllipsize(TextUtils.TruncateAt.END).build().getText().toString();
        }
        return "";
    }

    // Draws the primary text above the secondary text, centering the narrower of the two.
    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = secondaryPaint.getFontMetricsInt();
        Paint paint2 = primaryPaint;
        Paint.FontMetricsInt fontMetricsInt2 = paint2.getFontMetricsInt();
        int i6 = fontMetricsInt.descent;
        int i7 = i6 - fontMetricsInt.ascent;
        int i8 = fontMetricsInt.leading;
        // i9 is the full height of the secondary line plus the margin; moving the baseline i4 up
        // by half of it puts the primary baseline at i10, so the pair sits around the original
        // line.
        int i9 = i7 + i8 + topMargin;
        int i10 = i4 - (i9 / 2);
        // The secondary baseline sits below the primary one by the primary bottom, the margin, the
        // secondary leading and the secondary ascent.
        int abs = Math.abs(fontMetricsInt.ascent) + i8 + i10 + fontMetricsInt2.bottom + topMargin;
        // Half a space width is taken off x, or added instead in RTL, shifting both lines by the
        // same amount.
        int measureText = (int) paint2.measureText(" ") / 2;
        // abs2 is the indent for the narrower line; for example, widths 100 and 60 give 20.
        int abs2 = Math.abs(primaryWidth - secondaryWidth) / 2;
        if (rtl) {
            measureText = -measureText;
        }
        float f2 = f - measureText;
        if (primaryWidth > secondaryWidth) {
            canvas.drawText(primaryText, f2, i10, paint2);
            canvas.drawText(secondaryText, f2 + abs2, abs, secondaryPaint);
            return;
        }
        canvas.drawText(primaryText, f2 + abs2, i10, paint2);
        canvas.drawText(secondaryText, f2, abs, secondaryPaint);
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        // The width is that of the wider line, or 0 when either text is empty; the font metrics
        // argument is left untouched, so this span does not change the line height.
        return (TextUtils.isEmpty(secondaryText) || TextUtils.isEmpty(primaryText)) ? 0 : Math.max(secondaryWidth, primaryWidth);
    }
}
