/*
 * Wraps an android.graphics.BitmapFactory.Options so its inPostProc flag can be read and set
 * through a getter and setter; the constructors and both accessors throw a RuntimeException when
 * called.
 */
package com.oplus.wrapper.graphics;

public class BitmapFactory {
    private BitmapFactory() {
        throw new RuntimeException("stub");
    }

    public static class Options {
        public Options(android.graphics.BitmapFactory.Options options) {
            throw new RuntimeException("stub");
        }

        public boolean getInPostProc() {
            throw new RuntimeException("stub");
        }

        public void setInPostProc(boolean inPostProc) {
            throw new RuntimeException("stub");
        }
    }
}
