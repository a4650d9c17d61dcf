/*
 * Holds a Locale and a client package name behind two getters; the constructor and both getters
 * throw a RuntimeException.
 */
package com.oplus.wrapper.location;

import java.util.Locale;

public class GeocoderParams {

    public GeocoderParams() {
        throw new RuntimeException("stub");
    }

     public Locale getLocale(){
        throw new RuntimeException("stub");
    }

    public String getClientPackage() {
        throw new RuntimeException("stub");
    }
}
