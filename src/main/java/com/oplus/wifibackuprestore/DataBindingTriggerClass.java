/*
 * Declares an empty public class with no fields or methods.
 */
package com.oplus.wifibackuprestore;

public class DataBindingTriggerClass {}
