/*
 * Pairs an expired flag with an items object, and kind records which constructor ran. For kind 1,
 * toString reports the list size and the flag: three items, not expired, give "size:3,
 * expired:false".
 */
package androidx.room;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class c0_2 {
    public final int kind;
    public boolean expired;
    public Object items;

    public c0_2() {
        this.kind = 1;
    }

    public c0_2(boolean z, String str) {
        this.kind = 0;
        this.expired = z;
        this.items = str;
    }

    public final String toString() {
        switch (this.kind) {
            case 1:
                Locale locale = Locale.US;
                Object[] objArr = new Object[2];
                Object obj = this.items;
                List list = (List) obj;
                // A null list counts as size 0, so a fresh no-argument instance prints "size:0,
                // expired:false".
                objArr[0] = list != null ? Integer.valueOf(list.size()) : 0;
                objArr[1] = Boolean.valueOf(this.expired);
                String format = String.format(locale, "size:%d, expired:%b", Arrays.copyOf(objArr, 2));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
                return format;
            default:
                return super.toString();
        }
    }
}
