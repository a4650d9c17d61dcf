/*
 * Builds one shared set of default viewing-condition values at class load from ColorMath's white
 * point, background Y and XYZ-to-RGB matrix. The static block derives each value in turn and hands
 * them all to the constructor, which only stores them. Every field is final, so DEFAULT_CONDITIONS
 * is fixed once class initialization ends.
 */
package app.sync;

import color.ColorMath;

public final class ColorAppearanceModel {
  public static final ColorAppearanceModel DEFAULT_CONDITIONS;
  public final float adaptingLuminance;
  public final float achromaticResponse;
  public final float backgroundInduction;
  public final float lightnessInduction;
  public final float surroundFactor;
  public final float chromaticityInduction;
  public final float[] rgbFactors;
  public final float flLuminance;
  public final float fLRoot;
  public final float baseExponent;

  // Default conditions derived from the white point and the background luminance.
  static {
    float[] whitePoint = ColorMath.whitePoint;
    float luminance = (float)(ColorMath.backgroundY() * 63.66197723675813 / 100.0);
    float[][] matrix = ColorMath.xyzToRgb;
    // Each of redWhite, greenWhite and blueWhite is the dot product of one matrix row with the
    // white point's X, Y and Z.
    float whiteX = whitePoint[0];
    float[] row0 = matrix[0];
    float redX = row0[0] * whiteX;
    float whiteY = whitePoint[1];
    float redXY = row0[1] * whiteY + redX;
    float whiteZ = whitePoint[2];
    float redWhite = row0[2] * whiteZ + redXY;
    float[] row1 = matrix[1];
    float greenX = row1[0] * whiteX;
    float greenXY = row1[1] * whiteY + greenX;
    float greenWhite = row1[2] * whiteZ + greenXY;
    float[] row2 = matrix[2];
    float blueX = whiteX * row2[0];
    float blueXY = whiteY * row2[1] + blueX;
    float blueWhite = whiteZ * row2[2] + blueXY;
    float offset;
    float base;
    if (1.0F >= 0.9) {
      offset = 0.100000046F;
      base = 0.59F;
    } else {
      offset = 0.12999998F;
      base = 0.525F;
    }
    float surround = offset + base;
    // Degree grows with luminance: at luminance 0 it is 1 - 0.2777778*exp(-42/92) ≈ 1 -
    // 0.2778*0.634 ≈ 0.824, and it nears 1 as luminance rises; the clamp below keeps it within 0
    // to 1.
    float degree = (1.0F - (float)Math.exp((-luminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
    double degreeValue = degree;
    if (degreeValue > 1.0) {
      degree = 1.0F;
    } else if (degreeValue < 0.0) {
      degree = 0.0F;
    }
    // Each factor blends 100/white with 1 by degree: degree 1 gives exactly 100/redWhite, degree 0
    // gives 1.
    float[] rgbFactors = {100.0F / redWhite * degree + 1.0F - degree, 100.0F / greenWhite * degree + 1.0F - degree, 100.0F / blueWhite * degree + 1.0F - degree};
    float k = 1.0F / (5.0F * luminance + 1.0F);
    float k4 = k * k * k * k;
    float oneMinusK4 = 1.0F - k4;
    // With k = 1/(5L+1), k^4 shrinks fast as L grows; at L = 200 it is about 1e-12, so fl ≈
    // 0.1*cbrt(1000) = 1.0.
    float fl = 0.1F * oneMinusK4 * oneMinusK4 * (float)Math.cbrt(luminance * 5.0) + k4 * luminance;
    // n is background Y over white Y; for n = 0.2, z = sqrt(0.2)+1.48 ≈ 1.927 and nbb =
    // 0.725/0.2^0.2 ≈ 1.0.
    float n = ColorMath.backgroundY() / whitePoint[1];
    double nValue = n;
    float z = (float)Math.sqrt(nValue) + 1.48F;
    float nbb = 0.725F / (float)Math.pow(nValue, 0.2);
    float[] rgbA = new float[3];
    // Each adapted channel is (factor*fl*white/100)^0.42, so fl = 0 zeroes all three.
    rgbA[0] = (float)Math.pow(rgbFactors[0] * fl * redWhite / 100.0, 0.42);
    rgbA[1] = (float)Math.pow(rgbFactors[1] * fl * greenWhite / 100.0, 0.42);
    float blueA = (float)Math.pow(rgbFactors[2] * fl * blueWhite / 100.0, 0.42);
    rgbA[2] = blueA;
    float redA = rgbA[0];
    float greenA = rgbA[1];
    // The first argument is n; the second weights each adapted channel x as 400x/(x+27.13) by 2, 1
    // and 0.05 and scales the sum by nbb, which is also passed twice more; fLRoot is fl^0.25.
    DEFAULT_CONDITIONS = new ColorAppearanceModel(n,
        (400.0F * blueA / (blueA + 27.13F) * 0.05F
        + (redA * 400.0F / (redA + 27.13F) * 2.0F + greenA * 400.0F / (greenA + 27.13F))) * nbb, nbb, nbb, surround, 1.0F,
        rgbFactors, fl, (float)Math.pow(fl, 0.25), z);
  }

  public ColorAppearanceModel(float adaptingLuminance, float achromaticResponse, float backgroundInduction, float lightnessInduction, float surroundFactor, float chromaticityInduction, float[] rgbFactors, float flLuminance, float fLRoot, float baseExponent) {
    this.adaptingLuminance = adaptingLuminance;
    this.achromaticResponse = achromaticResponse;
    this.backgroundInduction = backgroundInduction;
    this.lightnessInduction = lightnessInduction;
    this.surroundFactor = surroundFactor;
    this.chromaticityInduction = chromaticityInduction;
    // The caller's array is stored by reference, not copied, so later writes to it show through
    // this final field.
    this.rgbFactors = rgbFactors;
    this.flLuminance = flLuminance;
    this.fLRoot = fLRoot;
    this.baseExponent = baseExponent;
  }
}
