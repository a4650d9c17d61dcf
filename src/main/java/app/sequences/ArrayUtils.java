/*
 * Static array helpers in Kotlin-stdlib style, covering range copies, fill, null filtering,
 * single-element access, list conversion, membership and copy-into. Most of them check the
 * receiver through CloudUtils and then hand the work to java.util.Arrays or System.arraycopy.
 */
package app.sequences;

import app.backup.NetUtils;
import app.cursor.CloudUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import kotlinx.coroutines.internal.q_2;

import collections.ArrayWrapperCollection;
import collections.ImmutableEmptyList;

public abstract class ArrayUtils extends NetUtils {
    /**
     * Only the upper bound gets this message. Arrays.copyOfRange still throws for a negative start
     * or for start greater than end. For example, length 4 with toIndex 6 throws "toIndex (6) is
     * greater than size (4)."
     */
    public static final byte[] copyOfRange2(byte[] bArr, int i, int i2) {
        CloudUtils.checkNotNullParameter(bArr, "<this>");
        int length = bArr.length;
        if (i2 > length) {
            throw new IndexOutOfBoundsException("toIndex (" + i2 + ") is greater than size (" + length + ").");
        }
        byte[] copyOfRange = java.util.Arrays.copyOfRange(bArr, i, i2);
        CloudUtils.checkNotNullExpressionValue(copyOfRange, "copyOfRange(this, fromIndex, toIndex)");
        return copyOfRange;
    }

    /**
     * Writes the same value into every slot from 0 to the array length.
     */
    public static void fill(Object[] objArr, q_2 value) {
        int length = objArr.length;
        CloudUtils.checkNotNullParameter(objArr, "<this>");
        Arrays.fill((Object[]) objArr, 0, length, value);
    }

    /**
     * Keeps the source order and returns a new mutable list. An empty or all-null array gives an
     * empty list.
     */
    public static final ArrayList filterNotNull(Object[] objArr) {
        ArrayList arrayList = new ArrayList();
        int length = objArr.length;
        for (int i = 0; i < length; i++) {
            Object obj = objArr[i];
            if (obj != null) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Needs exactly one element: an empty array throws NoSuchElementException, and two or more
     * throw IllegalArgumentException.
     */
    public static final char single(char[] cArr) {
        CloudUtils.checkNotNullParameter(cArr, "<this>");
        int length = cArr.length;
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (length == 1) {
            return cArr[0];
        }
        throw new IllegalArgumentException("Array has more than one element.");
    }

    public static final List toList(Object[] objArr) {
        int length = objArr.length;
        // Length 0 returns the shared ImmutableEmptyList, length 1 a singleton list, and anything
        // longer a mutable ArrayList built through toArrayList.
        return length != 0 ? length != 1 ? toArrayList(objArr) : CloudUtils.singletonListOf(objArr[0]) : ImmutableEmptyList.INSTANCE;
    }

    public static final ArrayList toArrayList(Object[] objArr) {
        return new ArrayList(new ArrayWrapperCollection(objArr, false));
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so writes through either one show
     * in the other, and add or remove throws.
     */
    public static final List asList2(Object[] objArr) {
        CloudUtils.checkNotNullParameter(objArr, "<this>");
        List asList = Arrays.asList(objArr);
        CloudUtils.checkNotNullExpressionValue(asList, "asList(this)");
        return asList;
    }

    /**
     * A null element is matched by ==, and others through CloudUtils.equals. found never changes,
     * so the result is true at the first match and false when the loops finish.
     */
    public static final boolean contains(Object[] objArr, Object element) {
        CloudUtils.checkNotNullParameter(objArr, "<this>");
        boolean found = false;
        int index;
        if (element == null) {
            int length = objArr.length;
            for (index = 0; index < length; index++) {
                if (objArr[index] == null) {
                    return index >= 0 ? true : found;
                }
            }
        } else {
            int length = objArr.length;
            for (index = 0; index < length; index++) {
                if (CloudUtils.equals(element, objArr[index])) {
                    return index >= 0 ? true : found;
                }
            }
        }
        index = -1;
        return index >= 0 ? true : found;
    }

    /**
     * The destination offset comes before the source range. It copies i3 - i2 elements starting at
     * source index i2 into destination index i. For example, (src, 5, dst, 2, 6) copies src[2..5]
     * into dst[5..8].
     */
    public static final void copyBytesInto(byte[] copyInto, int i, byte[] destination, int i2, int i3) {
        CloudUtils.checkNotNullParameter(copyInto, "<this>");
        CloudUtils.checkNotNullParameter(destination, "destination");
        System.arraycopy(copyInto, i2, destination, i, i3 - i2);
    }

    /**
     * Bits of i4 replace the passed values with defaults: 2 sets the destination offset to 0, 4
     * sets the start to 0, and 8 sets the end to the source length. For example, i4 = 14 copies
     * the whole array to the start of destination.
     */
    public static void copyObjectsInto(Object[] objArr, Object[] destination, int i, int i2, int i3, int i4) {
        if ((i4 & 2) != 0) {
            i = 0;
        }
        if ((i4 & 4) != 0) {
            i2 = 0;
        }
        if ((i4 & 8) != 0) {
            i3 = objArr.length;
        }
        CloudUtils.checkNotNullParameter(objArr, "<this>");
        System.arraycopy(objArr, i2, destination, i, i3 - i2);
    }
}
