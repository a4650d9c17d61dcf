/*
 * Contract both tracking agents share: init, switch network use, queue events with report, then
 * commit.
 */
package app.tracking;

import android.app.Application;

public interface TrackAgent {

    void init(Application application, boolean debug);

    void setRequestNetEnabled(boolean requestNetEnabled);

    /**
     * 上报埋点
     */
    void report(TrackSnapshot snapshot);

    /**
     * 提交埋点，此方法执行后才会真正进行网络请求提交
     */
    void commit();
}
