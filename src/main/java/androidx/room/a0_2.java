/*
 * Wraps one HashMap, created empty whatever int the constructor receives.
 */
package androidx.room;

import java.util.HashMap;

public final class a0_2 {
    public final HashMap map;

    public a0_2(int n) {
        switch (n) {
            case 1:
                this.map = new HashMap();
                return;
        }
        this.map = new HashMap();
    }
}
