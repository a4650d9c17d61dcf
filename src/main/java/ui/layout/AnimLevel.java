/*
 * Maps the four animation levels to the ints 1 to 4 and back. fromValue scans all the constants
 * and returns the one whose value matches.
 */
package ui.layout;

public enum AnimLevel {
    HIGN_END(1),
    MID_END(2),
    LOW_END(3),
    ULTRA_LOW_END(4);

    public final int value;

    private AnimLevel(int value) {
        this.value = value;
    }

    public static AnimLevel fromValue(int value) {
        for (AnimLevel animLevel : values()) {
            if (animLevel.value == value) {
                return animLevel;
            }
        }
        // Any int outside 1 to 4, such as 0 or 5, throws instead of falling back to a default.
        throw new IllegalArgumentException("AnimLevel Invalid int value");
    }
}
