/*
 * Empty interface that marks a type; it declares no methods.
 */
package com.oplus.account.netrequest.intercepter;

public interface InterceptorMarker {
}
