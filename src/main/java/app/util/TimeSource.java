/*
 * Returns the current wall-clock time in milliseconds through a shared clock field. The first call
 * without a clock installs the system default-zone clock under a lock but answers from
 * System.currentTimeMillis; later calls read that clock.
 */
package app.util;

import static support.LazyFactory.createLazy;

import java.time.Clock;

import app.database2.ServiceFactory;

public abstract class TimeSource {

  public static final int DEFAULT;

  static {
    DEFAULT = 0;
    createLazy(ServiceFactory.DATE_FORMAT);
  }

  public static final long now() {
    Clock clock = CommonUtils.clock;
    long millis;
    if (clock != null) {
      millis = clock.millis();
    } else {
      if (clock == null) {
        synchronized (CommonUtils.class) {
          CommonUtils.clock = Clock.systemDefaultZone();
        }
      }
      millis = System.currentTimeMillis();
    }
    return millis;
  }

}
