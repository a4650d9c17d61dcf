/*
 * Builds Typeface objects with the font family API of Android 10 and later, either from font files
 * opened through a content resolver or from a single font resource. For files, each readable file
 * becomes a Font with its weight, slant and collection index, and the fonts form one family.
 * findBestFont and styleDistance then pick the member closest to the requested bold and italic
 * flags, and its style becomes the typeface style. Failures return null.
 */
package app.typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import app.lanravex.FontFileInfo;
import app.wifi.cloud.CloudSyncHelper;

import java.io.IOException;

@RequiresApi(api = 29)
public final class TypefaceBuilderApi29 extends CloudSyncHelper {

    public TypefaceBuilderApi29() {
        super(7);
    }

    /**
     * Find best font for a requested style.
     * <p>
     * Scoring algorithm uses both weight distance and italic distance.
     *
     * @param family family to choose font within
     * @param style style flags to choose font for
     * @return font best matching the requested style
     */
    public static Font findBestFont(@NonNull FontFamily family, int style) {
        final FontStyle requested = new FontStyle(
                (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        // When called from createFromFontFiles the family holds at least one font, because an
        // empty builder returns null first, so index 0 is valid there.
        Font closestFont = family.getFont(0);
        int closestDistance = styleDistance(requested, closestFont.getStyle());

        for (var i = 1; i < family.getSize(); i++) {
            final Font font = family.getFont(i);
            final int distance = styleDistance(requested, font.getStyle());
            // A strict comparison keeps the earliest font on ties. For a bold upright request, a
            // 400 upright font scores 3 and a 700 italic font scores 2, so the italic bold one
            // wins.
            if (distance >= closestDistance)
                continue;
            closestFont = font;
            closestDistance = distance;
        }
        return closestFont;
    }

    /**
     * Calculate score of font style match. Zero score is an exact match. Each 100 of weight
     * difference adds one, a different slant adds two.
     */
    public static int styleDistance(@NonNull FontStyle a, @NonNull FontStyle b) {
        // Integer division drops partial steps: weights 450 and 400 differ by 50 and score 0.
        var styleDistance = Math.abs(a.getWeight() - b.getWeight()) / 100;
        if (a.getSlant() != b.getSlant())
            styleDistance += 2;
        return styleDistance;
    }

    @Override
    public final Typeface createFromFontFiles(@NonNull Context context,
                                              @NonNull @Size(min = 1) FontFileInfo[] fonts,
                                              int style) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder fontFamilyBuilder = null;
            for (FontFileInfo font : fonts) {
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.uri, "r", null)) {
                    // A file whose descriptor is null is skipped, as is one that throws
                    // IOException while opening or reading; the descriptor is closed when the
                    // block ends.
                    if (pfd == null)
                        continue;
                    final Font platformFont = new Font.Builder(pfd)
                            .setWeight(font.weight)
                            .setSlant(font.italic ?
                                    FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.ttcIndex)
                            .build();
                    // The first font that loads seeds the family builder, because
                    // FontFamily.Builder needs one font to start.
                    if (fontFamilyBuilder == null) {
                        fontFamilyBuilder = new FontFamily.Builder(platformFont);
                    } else {
                        fontFamilyBuilder.addFont(platformFont);
                    }
                } catch (IOException ignored) {
                }
            }
            // If no file loaded, there is no family to build and null is returned.
            if (fontFamilyBuilder == null)
                return null;
            final FontFamily fontFamily = fontFamilyBuilder.build();
            final Font bestFont = findBestFont(fontFamily, style);
            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            // Other failures, such as addFont rejecting a second font with the same style, also
            // return null.
            return null;
        }
    }

    @Override
    public final Typeface createFromResource(@NonNull Resources resources, int id) {
        try {
            // A resource yields a one-font family whose style is taken from the font itself.
            final Font font = new Font.Builder(resources, id).build();
            final FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception ignored) {
            return null;
        }
    }
}
