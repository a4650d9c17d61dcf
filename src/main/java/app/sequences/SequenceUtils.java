/*
 * Drains a sequence's iterator into an ArrayList, then returns it through
 * CloudUtils.optimizeReadOnlyList. A sequence that never ends never returns.
 */
package app.sequences;

import app.cursor.CloudUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceUtils extends ArrayUtils {
    public static final List toList(Sequence sequence) {
        ArrayList arrayList = new ArrayList();
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return CloudUtils.optimizeReadOnlyList(arrayList);
    }
}
