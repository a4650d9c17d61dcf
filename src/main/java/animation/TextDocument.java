/*
 * Holds the font, size, colors, stroke, spacing and optional box of one block of text as public,
 * mutable fields. The full constructor sets every field, while the no-argument one leaves all of
 * them at their defaults.
 */
package animation;

import android.graphics.PointF;

public final class TextDocument {

    public String text;

    public String fontName;

    public float lineHeight;

    public int justification;

    public int fillColor;

    public int strokeColor;

    public float fontSize;

    public float strokeWidth;

    public int tracking;

    public float baseline;

    public boolean strokeOverFill;

    public PointF boxPosition;

    public PointF boxSize;

    public TextDocument(String fontName, String text, float fontSize, int justification, int tracking, float lineHeight, float baseline, int fillColor, int strokeColor, float strokeWidth, boolean strokeOverFill, PointF boxPosition, PointF boxSize) {
        super();
        this.fontName = fontName;
        this.text = text;
        this.fontSize = fontSize;
        this.justification = justification;
        this.tracking = tracking;
        this.lineHeight = lineHeight;
        this.baseline = baseline;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokeOverFill = strokeOverFill;
        this.boxPosition = boxPosition;
        this.boxSize = boxSize;
    }

    public TextDocument() {
        super();
    }

    @Override
    public final int hashCode() {
        // Requires fontName and text to be non-null. Only font name, text, size, justification,
        // tracking, line height and fill color feed the hash, so the other fields never change it.
        int result = this.fontName.hashCode();
        // The int sum is widened to float when fontSize is added and then truncated back to int.
        // For example, a partial value of 100 with fontSize 12.5 gives 112.
        result = (int) ((31 * result + this.text.hashCode()) * 31 + this.fontSize);
        result = 31 * result + this.justification;
        result = 31 * result + this.tracking;
        // The raw bits are sign-extended into a long, so the shift and XOR fold in a high word of
        // all ones for negative bit patterns and of zeros otherwise. For example, 1.0f
        // (0x3F800000) passes through unchanged.
        long bit = Float.floatToRawIntBits(this.lineHeight);
        result = ((int) (31 * result + (bit ^ bit >>> 32)));
        result = 31 * result + this.fillColor;
        return result;
    }
}
