/*
 * Small helpers over a fixed table of the values 1 to 10: decrement a non-zero int, or copy the
 * table's leading entries.
 */
package logan;

public abstract class ArrayUtils {
    public static final int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    public static int decrement(int value) {
        if (value != 0) {
            return value - 1;
        }
        // Zero ends here with a NullPointerException, because throwing null raises one.
        throw null;
    }

    public static int[] copyDigits(int count) {
        int[] result = new int[count];
        // A count above 10 makes arraycopy throw; a negative count fails earlier, at the array
        // allocation.
        System.arraycopy(digits, 0, result, 0, count);
        return result;
    }
}
