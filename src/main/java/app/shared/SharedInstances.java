/*
 * Keeps one ClickListener, created when the class loads, for shared use.
 */
package app.shared;

import clicks.ClickListener;

public abstract class SharedInstances {

  public static final ClickListener instance = new ClickListener();
}
