/*
 * Holds the ROM version string, read once when the class initializes.
 */
package app.common;

import app.support.SupportUtils;

public abstract class AppConfig2 {
  public static final String appTag = SupportUtils.getRomVersion();
}
