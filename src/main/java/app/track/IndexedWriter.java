/*
 * A two-argument callback that writes into references held by the caller, and what it does depends
 * on variant. Variant 0 copies a number pair into a LongRef and the shared cursor. Any other
 * variant stores the second argument in a ResultSink array at the cursor position and then
 * advances the cursor, so repeated calls fill the array in order. Both variants return Unit.
 */
package app.track;

import java.io.Serializable;

import app.function.Function2;
import app.result.ResultSink;
import app.result.ResultValue;
import app.cursor.CloudUtils;
import common.util.Unit;
import reflection.IntRef;
import reflection.LambdaBase;
import reflection.LongRef;

public final class IndexedWriter extends LambdaBase implements Function2 {
    public final int variant;
    /**
     * The type of obj is fixed by variant: a LongRef for 0 and a ResultSink array otherwise. A
     * mismatch fails with ClassCastException when invoke runs.
     */
    public final Serializable obj;
    public final IntRef cursor;

    public IndexedWriter(Serializable serializable, IntRef cursor, int variant) {
        super(2);
        this.variant = variant;
        this.obj = serializable;
        this.cursor = cursor;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                LongRef longRef = (LongRef) obj;
                longRef.element = ((Number) firstArg).longValue();
                cursor.element = ((Number) secondArg).intValue();
                return unit;
            default:
                Unit unit2 = (Unit) firstArg;
                ResultValue resultValue = (ResultValue) secondArg;
                CloudUtils.requireNonNullParam(unit2, "<anonymous parameter 0>");
                CloudUtils.requireNonNullParam(resultValue, "element");
                ResultSink[] resultSinkArr = (ResultSink[]) obj;
                IntRef intRef = cursor;
                int intValue = intRef.element;
                // This is a post-increment: with cursor at 2, the value goes to index 2 and cursor
                // becomes 3. The cursor moves before the store, so an index past the array's end
                // still advances it before the throw.
                intRef.element = intValue + 1;
                resultSinkArr[intValue] = resultValue;
                return unit;
        }
    }
}
