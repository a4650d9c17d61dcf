/*
 * Single-method contract that receives an Android Context and an InitConfig.
 */
package app.callback;

import android.content.Context;

import config.InitConfig;

public interface ContextInitializer {
    void initialize(Context context, InitConfig config);
}
