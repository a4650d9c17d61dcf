/*
 * Contract for a callback that receives an Android Context and an AgentBean through initialize.
 */
package track.init;

import android.content.Context;

import track.bean.AgentBean;

public interface TrackInitializer {
    void initialize(Context context, AgentBean bean);
}
