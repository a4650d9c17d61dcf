/*
 * Keeps a Map.Entry only when its value is non-null; the stored kind has no effect on test.
 */
package cloud.landevex;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 过滤掉值为 null 的 Map.Entry
 */
public final class EntryValuePredicate implements Predicate {
    public final int kind;

    public EntryValuePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object entry) {
        return ((Map.Entry) entry).getValue() != null;
    }
}
