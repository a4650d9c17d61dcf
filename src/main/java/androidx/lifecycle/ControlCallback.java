/*
 * Packs fourteen small single-argument callbacks into one class, picked by an integer tag: a
 * HandleStore initializer, a constant zero, emptiness tests on lists and pairs, a constant empty
 * list, an identity on lines, type filters over context elements, and five error loggers. Callers
 * use the shared static instances and call invoke(Object), which switches on id. The error cases
 * hand off to the typed invoke(Throwable) overload, which picks its log tag by the same id.
 */
package androidx.lifecycle;

import com.heytap.httpdns.domainUnit.DomainUnitEntity;

import java.util.Collection;
import java.util.List;

import collections.EmptyList;
import concurrent.MatchedElement;
import concurrent.SelectedElement;
import coroutines.ContextElement;
import app.cursor.CloudUtils;
import app.function.Callback;
import net.LogUtils;
import app.net.LoggerHolder;
import reflection.LambdaBase;
import common.util.Unit;
import common.util.ValuePair;
import viewmodel.InitializerScope;

/** Single-argument functions sharing one class; {@link #id} selects which one runs. */
public final class ControlCallback extends LambdaBase implements Callback {
    public static final ControlCallback HANDLE_STORE_INITIALIZER = new ControlCallback(0);
    public static final ControlCallback CONSTANT_ZERO = new ControlCallback(1);
    public static final ControlCallback HAS_ITEMS = new ControlCallback(2);
    public static final ControlCallback HAS_DOMAIN_UNITS = new ControlCallback(3);
    public static final ControlCallback TO_EMPTY_LIST = new ControlCallback(4);
    public static final ControlCallback HAS_ENTRIES = new ControlCallback(5);
    public static final ControlCallback APP_CONFIG_ERROR = new ControlCallback(6);
    public static final ControlCallback BLACK_LIST_ERROR = new ControlCallback(7);
    public static final ControlCallback EVENT_RULE_ERROR = new ControlCallback(8);
    public static final ControlCallback GLOBAL_CONFIG_ERROR = new ControlCallback(9);
    public static final ControlCallback GLOBAL_DOMAIN_ERROR = new ControlCallback(10);
    public static final ControlCallback LINE_AS_IS = new ControlCallback(11);
    public static final ControlCallback AS_MATCHED_ELEMENT = new ControlCallback(12);
    public static final ControlCallback AS_SELECTED_ELEMENT = new ControlCallback(13);
    /**
     * Fixed at construction; it picks the branch in both invoke overloads. Values 0 to 13 match
     * the constants above. Any other value makes invoke(Object) return null and invoke(Throwable)
     * log under the GlobalDomainControl tag.
     */
    public final int id;

    public ControlCallback(int id) {
        super(1);
        this.id = id;
    }

    /**
     * True only for a non-null, non-empty list, and both branches give that same answer, so ids 2
     * and 5 behave alike: null or an empty list gives false, a one-element list gives true.
     */
    public final boolean hasItems(List list) {
        switch (this.id) {
            case 2:
                return !(list == null || list.isEmpty());
            default:
                return !(list == null || list.isEmpty());
        }
    }

    @Override
    public final Object invoke(Object object) {
        // Returned by the error cases, so their callers always get the shared Unit instance.
        Unit unit = Unit.INSTANCE;
        boolean found = false;
        switch (this.id) {
            case 0:
                // The cast runs before the null check, so an argument of the wrong type fails with
                // ClassCastException rather than the null check.
                CloudUtils.requireNonNullParam((InitializerScope) object, "$this$initializer");
                return new HandleStore();
            case 1:
                // The string is only checked for null; the result is 0 whatever its content.
                CloudUtils.requireNonNullParam((String) object, "it");
                return 0;
            case 2:
                return this.hasItems((List) object);
            case 3: {
                ValuePair pair = (ValuePair) object;
                // True only when the pair is non-null, its first element is non-null and its
                // second is a non-empty collection; for example (entity, [a]) gives true, while
                // (entity, []) and (null, [a]) give false.
                if ((pair != null ? (DomainUnitEntity) pair.first : null) != null) {
                    Collection second = (Collection) pair.second;
                    if (second != null && !second.isEmpty()) {
                        found = true;
                    }
                }
                return found;
            }
            case 4: {
                // The input is cast but otherwise ignored; every call returns the shared empty
                // list.
                String value = (String) object;
                return EmptyList.INSTANCE;
            }
            case 5:
                return this.hasItems((List) object);
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // Ids 6 to 10 all go through the Throwable overload, which chooses the log tag by
                // id.
                this.invoke((Throwable) object);
                return unit;
            case 11: {
                String line = (String) object;
                CloudUtils.requireNonNullParam(line, "line");
                return line;
            }
            case 12: {
                ContextElement element = (ContextElement) object;
                // Gives the element back only when it is a MatchedElement, else null; a null input
                // also gives null because instanceof is false for null.
                return element instanceof MatchedElement ? (MatchedElement) element : null;
            }
            case 13: {
                ContextElement element = (ContextElement) object;
                return element instanceof SelectedElement ? (SelectedElement) element : null;
            }
            default: {
                // Reached only for ids outside 0 to 13; the argument must still cast to Throwable,
                // and the result is null.
                Throwable error = (Throwable) object;
                return null;
            }
        }
    }

    /**
     * Logs "subscribe error: " plus the message under a tag chosen by id: 6 AppConfigControl, 7
     * BlackListControl, 8 EventRuleControl, 9 GlobalConfigControl, and 10 or any other id
     * GlobalDomainControl. Each branch checks the error for null before reading getMessage.
     */
    public final void invoke(Throwable error) {
        switch (this.id) {
            case 6:
                CloudUtils.requireNonNullArgument(error, "error");
                LogUtils.log(LoggerHolder.logger, "AppConfigControl", "subscribe error: " + error.getMessage(), null, 12);
                return;
            case 7:
                CloudUtils.requireNonNullArgument(error, "error");
                LogUtils.log(LoggerHolder.logger, "BlackListControl", "subscribe error: " + error.getMessage(), null, 12);
                return;
            case 8:
                CloudUtils.requireNonNullArgument(error, "error");
                LogUtils.log(LoggerHolder.logger, "EventRuleControl", "subscribe error: " + error.getMessage(), null, 12);
                return;
            case 9:
                CloudUtils.requireNonNullArgument(error, "error");
                LogUtils.log(LoggerHolder.logger, "GlobalConfigControl", "subscribe error: " + error.getMessage(), null, 12);
                return;
            default:
                CloudUtils.requireNonNullArgument(error, "error");
                LogUtils.log(LoggerHolder.logger, "GlobalDomainControl", "subscribe error: " + error.getMessage(), null, 12);
                return;
        }
    }
}
