/*
 * Declares one lookup that turns a hostname and a list into a list.
 */
package app.tls;

import java.util.List;

public abstract class AddressResolver {
    public abstract List lookup(String hostname, List list);
}
