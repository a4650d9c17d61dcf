package model;

/**
 * The type of a code holder ({@link Code}).
 */
public interface Coded {
}
