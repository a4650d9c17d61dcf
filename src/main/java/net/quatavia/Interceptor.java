/*
 * An interceptor turns a chain's current state into a DnsResult.
 */
package net.quatavia;

import net.zalrorix.DnsResult;

public interface Interceptor {
  
  DnsResult intercept(Chain2 chain);
  
}
