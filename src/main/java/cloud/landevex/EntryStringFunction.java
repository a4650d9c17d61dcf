package cloud.landevex;

import java.util.Map;
import java.util.function.Function;

/**
 * 将 Map.Entry 转为 "key=value" 字符串，或转换字符串
 */
public final class EntryStringFunction implements Function {
    public final int kind;

    public EntryStringFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        // Kind 0 and any unknown kind format an entry as key=value, e.g. ("a", "1") gives "a=1",
        // and a null value gives "a=null".
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) value;
                return ((String) entry.getKey()) + "=" + ((String) entry.getValue());
            default:
                Map.Entry defaultEntry = (Map.Entry) value;
                return ((String) defaultEntry.getKey()) + "=" + ((String) defaultEntry.getValue());
        }
    }
}
