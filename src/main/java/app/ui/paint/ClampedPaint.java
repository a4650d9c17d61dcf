/*
 * Paint subclass whose setAlpha clamps its input to 0..255, so 300 becomes 255 and -5 becomes 0,
 * and whose setTextLocales ignores its argument. The mode constructors set a PorterDuff transfer
 * mode, and the two-argument one also passes flag 1, Paint.ANTI_ALIAS_FLAG.
 */
package app.ui.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public final class ClampedPaint extends Paint {
  public ClampedPaint() {
  }

  public ClampedPaint(final int flags) {
      super(flags);
  }

  public ClampedPaint(PorterDuff.Mode mode, int i) {
      super(1);
      this.setXfermode(new PorterDuffXfermode(mode));
  }

  public ClampedPaint(final PorterDuff.Mode porterDuffMode) {
    this.setXfermode(new PorterDuffXfermode(porterDuffMode));
  }

  @Override
  public final void setAlpha(int alpha) {
    super.setAlpha(
            Math.max(0, Math.min(255, alpha)));
  }

  @Override
  public final void setTextLocales(LocaleList localeList) {
  }
}
