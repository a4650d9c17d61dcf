/*
 * Parses a flat list of numbers into gradient stops: groups of four give a position and red,
 * green, blue in the 0 to 1 range, and any numbers after those are position and opacity pairs.
 * Without opacity pairs the result holds the color stops at full opacity; with them, both position
 * lists are merged into one sorted list and each merged position gets a color and an opacity,
 * interpolated from its neighbours where needed. The stop count lives in a field, so a value
 * derived or forced during one parse carries over to later parses on the same instance.
 */
package net.zalrorix;

import android.graphics.Color;
import android.graphics.PointF;

import app.cloud.util2.ColorUtils;
import gradient.GradientColors;
import parser.ValueParser;
import json.EscapeTable;
import json.ReaderException;
import geometry.PointConstants;

import java.util.ArrayList;
import java.util.Arrays;

public final class GradientColorParser implements ValueParser {
    public final int defaultStopCount;
    /**
     * Number of color stops to read; -1 means derive it from the value count on the next parse,
     * which then overwrites it.
     */
    public int stopCount;

    public GradientColorParser(int stopCount, int defaultStopCount) {
        this.defaultStopCount = defaultStopCount;
        this.stopCount = stopCount;
    }

    @Override
    public final Object parse(EscapeTable escapeTable, float progress) throws ReaderException {
        ArrayList<Float> values = new ArrayList<>();
        // Numbers may come bare or wrapped in an array; a peek result of 1 is handled as an array,
        // and its endArray runs only after every number has been read.
        boolean isArray = escapeTable.peek() == 1;
        if (isArray) {
            escapeTable.beginArray();
        }
        while (escapeTable.hasNext()) {
            values.add((float) escapeTable.nextDouble());
        }

        // Four values starting with 1.0 become one solid color: e.g. [1, 0.2, 0.4, 0.6] turns into
        // [0, 0.2, 0.4, 0.6, 1, 0.2, 0.4, 0.6], two equal stops at 0 and 1, and stopCount is
        // forced to 2.
        if (values.size() == 4 && values.get(0) == 1.0f) {
            values.set(0, 0.0f);
            values.add(1.0f);
            values.add(values.get(1));
            values.add(values.get(2));
            values.add(values.get(3));
            stopCount = 2;
        }

        if (isArray) {
            escapeTable.endArray();
        }

        if (stopCount == -1) {
            // Integer division drops any leftover, e.g. 10 values give 2 color stops, and the last
            // 2 values then form one alpha stop below.
            stopCount = values.size() / 4;
        }

        float[] positions = new float[stopCount];
        int[] colors = new int[stopCount];

        int red = 0;
        int green = 0;
        // Each group of four is position, red, green, blue; red and green are held until the blue
        // of the same group builds the opaque color, and channels scale by truncation, e.g. 0.5
        // gives 127.
        for (int i = 0; i < stopCount * 4; i++) {
            int apply = i / 4;
            float percentStop = values.get(i);
            switch (i % 4) {
                case 0:
                    // A position at or below the previous stop's is moved to its own value plus
                    // 0.01, e.g. stops at 0.5 and 0.5 become 0.5 and 0.51.
                    if (apply > 0 && positions[apply - 1] >= percentStop) {
                        positions[apply] = percentStop + 0.01f;
                    } else {
                        positions[apply] = percentStop;
                    }
                    break;
                case 1:
                    red = (int) (percentStop * 255.0);
                    break;
                case 2:
                    green = (int) (percentStop * 255.0);
                    break;
                case 3:
                    int blue = (int) (percentStop * 255.0);
                    colors[apply] = Color.argb(255, red, green, blue);
                    break;
            }
        }
        GradientColors gradientColors = new GradientColors(positions, colors);

        // Remaining values are alpha stops, as position and opacity pairs.
        if (values.size() > stopCount * 4) {
            // Pairs start at index stopCount * 4, which is always even, so even indices are
            // positions and odd indices opacities; j moves on after each opacity.
            int count = (values.size() - stopCount * 4) / 2;
            float[] gradientColorAlphaPositions = new float[count];
            float[] gradientColorAlpha = new float[count];
            for (int i = stopCount * 4, j = 0; i < values.size(); i++) {
                if (i % 2 == 0) {
                    gradientColorAlphaPositions[j] = values.get(i);
                } else {
                    gradientColorAlpha[j] = values.get(i);
                    j++;
                }
            }

            int aPosMax = gradientColors.positions.length == 0 ? 0 : gradientColors.positions.length;
            int aPos = 0;
            int bPosMax = gradientColorAlphaPositions.length == 0 ? 0 : gradientColorAlphaPositions.length;
            int bPos = 0;
            int duplicates = 0;
            float[] mergedPositions = gradientColors.positions;
            // With no color stops the alpha positions are used as they are.
            if (gradientColors.positions.length == 0) {
                mergedPositions = gradientColorAlphaPositions;
            } else if (bPosMax != 0) { // Merge the two together.
                // A merge of two sorted lists that writes equal positions once: e.g. color [0, 1]
                // and alpha [0, 0.5, 1] fill five slots as 0, 0.5, 1, NaN, NaN, and the two
                // duplicates trim it to [0, 0.5, 1].
                int mergedPositionLength = aPosMax + bPosMax;
                mergedPositions = new float[mergedPositionLength];
                for (int i = 0; i < mergedPositionLength; i++) {
                    float a = aPos < aPosMax ? gradientColors.positions[aPos] : Float.NaN;
                    float bfinal = bPos < bPosMax ? gradientColorAlphaPositions[bPos] : Float.NaN;
                    // NaN marks an exhausted list; because comparisons with NaN are false, an
                    // exhausted a still lets b be taken, and an exhausted b sends the step to the
                    // a branch.
                    if (!Float.isNaN(bfinal) && !(a < bfinal)) {
                        // B is next
                        if (!Float.isNaN(a) && bfinal >= a) {
                            // Reached only when a equals b, since a is not below b here; the
                            // shared position is written once and counted as a duplicate.
                            mergedPositions[i] = a;
                            aPos++;
                            bPos++;
                            duplicates++;
                        } else {
                            mergedPositions[i] = bfinal;
                            bPos++;
                        }
                    } else {
                        // A is next
                        mergedPositions[i] = a;
                        aPos++;
                    }
                }
                if (duplicates != 0) {
                    mergedPositions = Arrays.copyOf(mergedPositions, mergedPositionLength - duplicates);
                }
            }
            int[] mergedColors = new int[mergedPositions.length];

            mergedLoop:
            for (int i = 0; i < mergedColors.length; i++) {
                float position = mergedPositions[i];
                // Binary search reports exact matches only; a miss returns a negative insertion
                // point.
                int gradientIndex = Arrays.binarySearch(gradientColors.positions, position);
                int alphaIndex = Arrays.binarySearch(gradientColorAlphaPositions, position);
                int[] gradientC = gradientColors.colors;
                // Taken when the position is a color stop and is either not an alpha stop or is
                // the first one; a color stop that is also a later alpha stop goes to the else
                // branch.
                if (gradientIndex >= 0 && alphaIndex <= 0) {
                    // A color stop sits at this position; interpolate its alpha
                    int gradientColor = gradientC[gradientIndex];
                    int alpha;
                    // With a single alpha stop, or a position at or before the first one, the
                    // first opacity is used unchanged.
                    if (gradientColorAlpha.length < 2 || position <= gradientColorAlphaPositions[0]) {
                        alpha = (int) (gradientColorAlpha[0] * 255);
                        mergedColors[i] = Color.argb(
                                alpha,
                                Color.red(gradientColor),
                                Color.green(gradientColor),
                                Color.blue(gradientColor)
                        );
                    } else {
                        // Finds the first alpha stop at or after the position, or the last one; at
                        // or past it that opacity is used, otherwise opacity is linear from the
                        // previous stop, e.g. stops 0.2 and 0.8 with opacities 1 and 0 give 127 at
                        // 0.5.
                        for (int k = 1; k < gradientColorAlpha.length; k++) {
                            if (gradientColorAlphaPositions[k] < position && k != gradientColorAlpha.length - 1) {
                                continue;
                            }
                            if (gradientColorAlphaPositions[k] <= position) {
                                alpha = (int) (gradientColorAlpha[k] * 255);
                            } else {
                                float alphaPrev = gradientColorAlpha[k - 1];
                                float alphaNext = gradientColorAlpha[k];
                                PointF point = PointConstants.sharedPoint;
                                float alphaInterpolation =
                                        (position - gradientColorAlphaPositions[k - 1]) /
                                                (gradientColorAlphaPositions[k] - gradientColorAlphaPositions[k - 1]);
                                alpha = (int) ((alphaPrev + alphaInterpolation * (alphaNext - alphaPrev)) * 255);
                            }
                            mergedColors[i] = Color.argb(
                                    alpha,
                                    Color.red(gradientColor),
                                    Color.green(gradientColor),
                                    Color.blue(gradientColor)
                            );
                            continue mergedLoop;
                        }
                        throw new IllegalArgumentException("Unreachable code.");
                    }
                } else {
                    // Interpolate the color between the neighbouring color stops
                    int alphaMissing = alphaIndex < 0 ? -(alphaIndex + 1) : alphaIndex;
                    // Uses the opacity of the alpha stop found here, or of the first one after
                    // this position, without interpolating: e.g. alpha positions [0, 1] and
                    // position 0.5 give search result -2 and so index 1.
                    float alphaMissingValue = gradientColorAlpha[alphaMissing];
                    // Here the first color stop is returned as it is, keeping its full opacity and
                    // ignoring the alpha stops.
                    if (gradientC.length < 2 || position == gradientColors.positions[0]) {
                        mergedColors[i] = gradientC[0];
                    } else {
                        // Uses the first color stop at or after the position, or the last, and the
                        // fraction of the way from the previous stop, e.g. 0.5 midway between
                        // stops 0 and 1; each channel pair and that fraction go to
                        // ColorUtils.blendColors.
                        for (int k = 1; k < gradientC.length; k++) {
                            if (gradientColors.positions[k] < position && k != gradientC.length - 1) {
                                continue;
                            }
                            float gradientInterp =
                                    (position - gradientColors.positions[k - 1]) /
                                            (gradientColors.positions[k] - gradientColors.positions[k - 1]);
                            int gradientColor = gradientC[k];
                            int gradientColorPrev = gradientC[k - 1];
                            int blendedRed = ColorUtils.blendColors(Color.red(gradientColorPrev), gradientInterp, Color.red(gradientColor));
                            int blendedGreen = ColorUtils.blendColors(Color.green(gradientColorPrev), gradientInterp, Color.green(gradientColor));
                            int blendedBlue = ColorUtils.blendColors(Color.blue(gradientColorPrev), gradientInterp, Color.blue(gradientColor));
                            mergedColors[i] = Color.argb((int) (alphaMissingValue * 255), blendedRed, blendedGreen, blendedBlue);
                            continue mergedLoop;
                        }
                        throw new IllegalArgumentException("Unreachable code.");
                    }
                }
            }
            gradientColors = new GradientColors(mergedPositions, mergedColors);
        }

        return gradientColors;
    }
}
