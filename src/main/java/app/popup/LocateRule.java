/*
 * Contract for positioning rules that adjust the given locate parameters.
 */
package app.popup;

public interface LocateRule extends Message2 {

    void applyRule(LocateParams params);

}
