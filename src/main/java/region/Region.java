/*
 * Lists four region identifiers, with ordinals following declaration order: CN, EU, SA, SEA.
 */
package region;

public enum Region {

    CN, EU, SA, SEA
}
