/*
 * Holds one process-wide tag-20 holder, created when this class initialises.
 */
package db;

import logan.TaggedHolder;

public abstract class Globals {
    public static final TaggedHolder loganHolder = new TaggedHolder(20);
}
