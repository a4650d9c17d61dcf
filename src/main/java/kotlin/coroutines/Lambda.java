/*
 * Base for coroutine lambdas with a fixed arity of two, whose string form depends on whether a
 * completion is present.
 */
package kotlin.coroutines;

import reflection.ArityFunction;
import reflection.Reflection;


public abstract class Lambda extends ContinuationImpl implements ArityFunction {
    public final int arity;

    public Lambda(Continuation<Object> completion) {
        super(completion);
        this.arity = 2;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String render;
        Continuation completion = getCompletion();
        // Without a completion it is rendered as a lambda through reflection; otherwise the
        // inherited form is used.
        if (completion == null) {
            Reflection.factory.getClass();
            render = kotlin.jvm.internal.Reflection.renderLambdaToString(this);
        } else {
            render = super.toString();
        }
        return render;
    }
}
