/*
 * Creates the single process-wide crash collector on the first init call, using double-checked
 * locking on the class and a volatile field. The exception processor is attached before the
 * reporter is published, so readers never see one without it. Later calls keep the first context
 * and timeout.
 */
package app.stat;

import static checks.Checks.nonNull;
import static support.LazyFactory.createLazy;

import android.content.Context;

import crash.CollectorHandle;
import crash.IExceptionProcess;

import common.util.SynchronizedLazy;

import app.database2.ServiceFactory;

public abstract class ExceptionReporter {

  public static volatile CollectorHandle reporter;
  public static final SynchronizedLazy exceptionProcess =
      createLazy(ServiceFactory.LOG_HELPER);

  public static void init(Context context, long timeout) {
    nonNull(context, "context");
    if (reporter == null) {
      synchronized (ExceptionReporter.class) {
        if (reporter == null) {
          CollectorHandle tmpReporter = new CollectorHandle(
              context, timeout);
          tmpReporter.setExceptionProcess((IExceptionProcess) exceptionProcess.getValue());
          reporter = tmpReporter;
        }
      }
    }
  }
}
