/*
 * Wraps an android.hardware.usb.UsbManager and declares long function flags, a String action
 * constant, and setCurrentFunctions, which takes a long. The constructor and setCurrentFunctions
 * both throw a RuntimeException, so only the static constants can be read without an exception.
 */
package com.oplus.wrapper.hardware.usb;

public class UsbManager {

    public UsbManager(android.hardware.usb.UsbManager usbManager) {
        throw new RuntimeException("stub");
    }

    public static final long FUNCTION_NONE = 0;
    public static final long FUNCTION_ACCESSORY = 0;
    public static final long FUNCTION_MIDI = 0;
    public static final long FUNCTION_PTP = 0;
    public static final long FUNCTION_MTP = 0;
    public static final long FUNCTION_AUDIO_SOURCE = 0;
    public static final long FUNCTION_RNDIS = 0;
    public static final long FUNCTION_NCM = 0;
    public static final long FUNCTION_ADB = 0;
    public static final String ACTION_USB_STATE = null;

    public void setCurrentFunctions(long functions) {
        throw new RuntimeException("stub");
    }
}
