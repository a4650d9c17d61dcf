/* Stand-in for the vendor okhttp extension's speed listener: its speed dispatcher reports the measured down and up speeds to it. */
package com.heytap.common.iinterface;

public interface SpeedListener {

    void downSpeedCallback(double speed, double averageSpeed);

    void upSpeedCallback(double speed, double averageSpeed);
}
