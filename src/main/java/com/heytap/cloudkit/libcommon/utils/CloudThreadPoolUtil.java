/*
 * Lazily builds shared executors, one per kind of background work, and routes submitted tasks to
 * them. Each pool is created on first use under double-checked locking on the class, so they share
 * one lock and all live for the life of the process. Most entry points drop null tasks and wrap
 * each task in CloudRunnable or CloudCallable, so the worker calls the OifaceBindUtils bind before
 * the task body. When a pool rejects a task, DefaultRejectedExecutionHandler logs it and forwards
 * it to the task if it implements RejectedRunnable. The IO file pool differs: it orders queued
 * tasks with a caller comparator, takes its size from the first call, and runs tasks unwrapped.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.os.Looper;

import com.heytap.cloudkit.libcommon.framework.OifaceBindUtils;
import aldator.logging.CloudLog;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 采用线程池的方式，管理后台线程。
 */
public class CloudThreadPoolUtil {
  private static final String TAG = "CloudThreadPoolUtil";
  /**
   * Bounds the queues of the metadata, net, default and init pools; a pool first fills 5 core
   * threads, then 99 queue slots, then grows to 100 threads, so 199 tasks can be held before
   * rejection (100 for the single-thread init pool).
   */
  private static final int MAX_THREAD_QUEUE_COUNT = 99;
  private static final int MAX_THREAD_COUNT = 100;
  private static final int CORE_THREAD_COUNT = 5;
  /**
   * The unit varies: seconds for the IO file and slice pools, milliseconds for the others, where
   * idle threads therefore exit after 10 ms.
   */
  private static final int KEEP_ALIVE_TIME = 10;//线程存活时间

  /**
   * Volatile because the init methods read these fields outside the lock; it makes a fully built
   * executor visible to other threads.
   */
  private static volatile ExecutorService mIoSchedulerThreadExecutor;

  private static volatile ExecutorService mInitThreadExecutor;

  private static volatile ExecutorService mMetaDataSchedulerThreadExecutor;

  private static volatile ThreadPoolExecutor mIoFileThreadExecutor;

  private static volatile ThreadPoolExecutor mNetThreadExecutor;

  private static volatile ThreadPoolExecutor mMetaDataThreadExecutor;

  private static volatile ThreadPoolExecutor mStatThreadExecutor;

  private static volatile ThreadPoolExecutor mFixedThreadExecutor;

  /**
   * Implemented by a task that wants to know it was rejected; it is called on the thread that
   * tried to submit.
   */
  public interface RejectedRunnable {
    void rejectedExecution(ThreadPoolExecutor executor);
  }

  private static class DefaultRejectedExecutionHandler
      implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
      CloudLog.warn(TAG, "rejectedExecution Runnable:" + r + " executor:" + executor);
      // The execute methods hand pools CloudRunnable wrappers, so the caller's task must be
      // unwrapped before the interface check.
      Runnable task = r instanceof CloudRunnable ? ((CloudRunnable) r).mRunnable : r;
      if (task instanceof RejectedRunnable) {
        ((RejectedRunnable) task).rejectedExecution(executor);
      }
    }
  }

  private static final class CloudRunnable implements Runnable {
    private Runnable mRunnable;

    public CloudRunnable(Runnable runnable) {
      this.mRunnable = runnable;
    }

    @Override
    public void run() {
      OifaceBindUtils.getInstance().bindTaskWithOiface();
      mRunnable.run();
    }

  }

  /**
   * Subclasses get the bind only if their run calls super.run().
   */
  public abstract static class CloudRunnable2 implements Runnable {

    @Override
    public void run() {
      OifaceBindUtils.getInstance().bindTaskWithOiface();
    }
  }

  public static class CloudCallable<T> implements Callable<T> {

    private final Callable<T> mCallable;

    public CloudCallable(Callable<T> callable) {
      this.mCallable = callable;
    }

    @Override
    public T call() throws Exception {
      OifaceBindUtils.getInstance().bindTaskWithOiface();
      return mCallable.call();
    }

  }

  /**
   * Keeps the original callable or runnable for the getters; only the one matching the constructor
   * used is non-null.
   */
  public static class CalraDexFutureTask<V> extends FutureTask<V> {

    private Callable<V> callable;
    private Runnable runnable;

    public CalraDexFutureTask(Callable<V> callable) {
      super(callable);
      this.callable = callable;
    }

    public CalraDexFutureTask(Runnable runnable, V result) {
      super(runnable, result);
      this.runnable = runnable;
    }

    public Callable<V> getCallable() {
      return callable;
    }

    public Runnable getRunnable() {
      return runnable;
    }

    @Override
    public void run() {
      OifaceBindUtils.getInstance().bindTaskWithOiface();
      super.run();
      // super.run has already finished the task, so get() returns at once; it is called only to
      // surface a failure or cancellation, which FutureTask would otherwise hold silently.
      try {
        get();
      } catch (ExecutionException e) {
        CloudLog.error(TAG, "CloudFutureTask ExecutionException exception " + e.getMessage());
        // The cause goes to the default handler only when both exist; the worker thread itself
        // keeps running.
        if (Thread.getDefaultUncaughtExceptionHandler() != null && e.getCause() != null) {
          Thread.getDefaultUncaughtExceptionHandler()
              .uncaughtException(Thread.currentThread(), e.getCause());
        }
      } catch (InterruptedException e) {
        CloudLog.error(TAG, "CloudFutureTask InterruptedException " + e.getMessage());
      } catch (CancellationException e) {
        CloudLog.error(TAG, "CloudFutureTask CancellationException " + e.getMessage());
      }
    }
  }

  /**
   * The default thread factory
   */
  private static final class DefaultThreadFactory implements ThreadFactory {

    private String mThreadPrefix;
    /**
     * Numbering starts at 1 per factory, giving names such as "NetCloudThreadPool thread #1".
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    public DefaultThreadFactory(String prefix) {
      this.mThreadPrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
      String threadName = mThreadPrefix + "CloudThreadPool thread #" + mCount.getAndIncrement();
      return new Thread(runnable, threadName);
    }
  }

  private static final class DefaultThreadPoolExecutor extends ThreadPoolExecutor {

    public DefaultThreadPoolExecutor(
        int corePoolSize,
        int maximumPoolSize,
        long keepAliveTime,
        TimeUnit unit,
        BlockingQueue<Runnable> workQueue,
        ThreadFactory threadFactory,
        RejectedExecutionHandler rejectedExecutionHandler) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
          threadFactory, rejectedExecutionHandler);
      // Core threads also time out, so an idle pool shrinks to zero threads; this requires a
      // keep-alive above zero, which KEEP_ALIVE_TIME is.
      allowCoreThreadTimeOut(true);
    }
  }

  /**
   * The scheduler executors have one thread and an unbounded queue, so their tasks run one at a
   * time in submission order.
   */
  public static void executeMetaDataSchedulerRunnable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    initMetaDataSchedulerExecutor();
    CloudRunnable cloudRunnable = new CloudRunnable(runnable);
    mMetaDataSchedulerThreadExecutor.execute(cloudRunnable);
  }

  public static void executeIOSchedulerRunnable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    initIOSchedulerExecutor();
    CloudRunnable cloudRunnable = new CloudRunnable(runnable);
    mIoSchedulerThreadExecutor.execute(cloudRunnable);
  }

  /**
   * A new pool on every call; the class keeps no reference, so shutting it down rests with the
   * caller. Core equals max and the queue is unbounded, so it runs at most maxParallelSliceCount
   * tasks at once and rejects only after shutdown.
   */
  public static ThreadPoolExecutor getIOSliceTransferExecutor(int maxParallelSliceCount) {
    return new DefaultThreadPoolExecutor(maxParallelSliceCount,
        maxParallelSliceCount, KEEP_ALIVE_TIME,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new DefaultThreadFactory("IOSliceTransfer"), new DefaultRejectedExecutionHandler());
  }

  /**
   * No null check here; the task runs inside the Future that submit returns, so its exception
   * appears only through that Future.
   */
  public static <T> Future<T> executeCallable(ExecutorService executor, Callable<T> callable) {
    return executor.submit(new CloudCallable(callable));
  }

  public static void executeMetaDataRunnable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    initMetaDataExecutor();
    CloudRunnable cloudRunnable = new CloudRunnable(runnable);
    mMetaDataThreadExecutor.execute(cloudRunnable);
  }

  /**
   * Removes only tasks still waiting in the queue; this works because executeIoFileRunnable queues
   * the caller's own object unwrapped.
   */
  public static boolean removeIoFileRunnable(Runnable runnable) {
    if (mIoFileThreadExecutor == null) {
      return false;
    }
    return mIoFileThreadExecutor.remove(runnable);
  }


  public static void executeNetRunable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    initNetExecutor();
    CloudRunnable cloudRunnable = new CloudRunnable(runnable);
    mNetThreadExecutor.execute(cloudRunnable);
  }

  public static boolean executeIoFileRunnable(Runnable runnable, int coreIoThread,
      int maxQueueCount, Comparator<? extends Runnable> comparator) {
    // coreIoThread and comparator take effect only on the call that creates the pool; later calls
    // ignore them.
    initIOExecutor(coreIoThread, (Comparator<? super Runnable>) comparator);
    final int currentQueueSize = mIoFileThreadExecutor.getQueue().size();
    // Accepts only while the queue holds fewer than maxQueueCount tasks: with a limit of 3 and 3
    // queued, the task is refused and false returned.
    if (maxQueueCount > mIoFileThreadExecutor.getQueue().size()) {
      // Passed unwrapped, so the comparator sees the caller's objects and no bind happens unless
      // the task does it.
      mIoFileThreadExecutor.execute(runnable);
    } else {
      CloudLog.error(TAG,
          "executeIoRunnable maxQueueCount:" + maxQueueCount + "<= currentQueueSize:"
              + currentQueueSize);
      return false;
    }
    return true;
  }

  public static void executeStatRunnable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    initStatExecutor();
    CloudRunnable cloudRunnable = new CloudRunnable(runnable);
    mStatThreadExecutor.execute(cloudRunnable);
  }

  public static void executeRunnable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    initDefaultExecutor();
    CloudRunnable cloudRunnable = new CloudRunnable(runnable);
    mFixedThreadExecutor.execute(cloudRunnable);
  }

  public static <T> void executeCallable(Callable<T> callable) {
    if (callable == null) {
      return;
    }
    initDefaultExecutor();
    CloudCallable<T> cloudCallable = new CloudCallable<>(callable);
    // The returned Future is dropped, so a result or exception from the callable is not seen by
    // anyone.
    mFixedThreadExecutor.submit(cloudCallable);
  }

  public static void executeInitRunnable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    initInitExecutor();
    CloudRunnable cloudRunnable = new CloudRunnable(runnable);
    mInitThreadExecutor.execute(cloudRunnable);
  }

  private static void initIOExecutor(int coreIoThread,
      Comparator<? super Runnable> comparator) {
    if (mIoFileThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mIoFileThreadExecutor == null) {
          // PriorityBlockingQueue is unbounded (11 is only its start capacity), so this pool never
          // grows past coreIoThread threads and queued tasks leave in comparator order.
          mIoFileThreadExecutor = new DefaultThreadPoolExecutor(coreIoThread,
              coreIoThread,
              KEEP_ALIVE_TIME, TimeUnit.SECONDS,
              new PriorityBlockingQueue<Runnable>(11, comparator),
              new DefaultThreadFactory("IOFile"), new DefaultRejectedExecutionHandler());
        }
      }
    }
  }

  private static void initIOSchedulerExecutor() {
    if (mIoSchedulerThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mIoSchedulerThreadExecutor == null) {
          mIoSchedulerThreadExecutor = Executors
              .newSingleThreadExecutor(new DefaultThreadFactory("IOScheduler"));
        }
      }
    }
  }

  private static void initMetaDataSchedulerExecutor() {
    if (mMetaDataSchedulerThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mMetaDataSchedulerThreadExecutor == null) {
          mMetaDataSchedulerThreadExecutor = Executors
              .newSingleThreadExecutor(new DefaultThreadFactory("MetaDataScheduler"));
        }
      }
    }
  }

  private static void initMetaDataExecutor() {
    if (mMetaDataThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mMetaDataThreadExecutor == null) {
          mMetaDataThreadExecutor = new DefaultThreadPoolExecutor(CORE_THREAD_COUNT,
              MAX_THREAD_COUNT,
              KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue<Runnable>(MAX_THREAD_QUEUE_COUNT),
              new DefaultThreadFactory("MetaData"), new DefaultRejectedExecutionHandler());
        }
      }
    }
  }

  private static void initNetExecutor() {
    if (mNetThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mNetThreadExecutor == null) {
          mNetThreadExecutor = new DefaultThreadPoolExecutor(CORE_THREAD_COUNT,
              MAX_THREAD_COUNT,
              KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue<Runnable>(MAX_THREAD_QUEUE_COUNT),
              new DefaultThreadFactory("Net"), new DefaultRejectedExecutionHandler());
        }
      }
    }
  }

  private static void initStatExecutor() {
    if (mStatThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mStatThreadExecutor == null) {
          // The unbounded queue means this pool never grows past its 5 core threads and rejects
          // only after shutdown.
          mStatThreadExecutor = new DefaultThreadPoolExecutor(CORE_THREAD_COUNT,
              MAX_THREAD_COUNT,
              KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue<Runnable>(),
              new DefaultThreadFactory("Stat"), new DefaultRejectedExecutionHandler());
        }
      }
    }
  }

  private static void initDefaultExecutor() {
    if (mFixedThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mFixedThreadExecutor == null) {
          // Grows beyond 5 threads only once 99 tasks are already queued.
          mFixedThreadExecutor = new DefaultThreadPoolExecutor(CORE_THREAD_COUNT,
              MAX_THREAD_COUNT,
              KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue<Runnable>(MAX_THREAD_QUEUE_COUNT),
              new DefaultThreadFactory("Default"), new DefaultRejectedExecutionHandler());
        }
      }
    }
  }

  private static void initInitExecutor() {
    if (mInitThreadExecutor == null) {
      synchronized (CloudThreadPoolUtil.class) {
        if (mInitThreadExecutor == null) {
          // One thread, so init tasks run strictly in submission order, with up to 99 waiting.
          mInitThreadExecutor = new DefaultThreadPoolExecutor(1,
              1,
              KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue<Runnable>(MAX_THREAD_QUEUE_COUNT),
              new DefaultThreadFactory("CloudSdkInit"), new DefaultRejectedExecutionHandler());
        }
      }
    }
  }

  /**
   * 判断是否是主线程
   */
  public static boolean isMainThread() {
    // A background thread without a looper gets null here and so returns false.
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
