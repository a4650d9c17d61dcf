/*
 * Wraps a non-null Java class as a declaration container, comparing and hashing by that class so
 * two wrappers of one class are equal.
 */
package reflection;

import app.cursor.CloudUtils;

public final class ClassReference implements DeclarationContainer {
    public final Class jClass;

    public ClassReference(Class cls) {
        // Rejecting a null class up front lets hashCode and toString dereference jClass without a
        // check.
        CloudUtils.requireNonNullParam(cls, "jClass");
        this.jClass = cls;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClassReference) {
            Class jClass = ((ClassReference) obj).jClass;
            Class jClass2 = this.jClass;
            return CloudUtils.equalsNullable(jClass2, jClass);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
