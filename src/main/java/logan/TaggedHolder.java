/*
 * One holder class serves many unrelated roles, picked by an integer tag and two untyped slots,
 * primary and secondary. Each constructor sets a tag and fills the slots; each interface method
 * then casts the slots to the types its role expects. convert, readBody, equals, hashCode and
 * toString branch on the tag, while the other methods rely only on what the slots hold. A holder
 * used through a method that does not match how it was built fails with ClassCastException or
 * NullPointerException.
 */
package logan;

import android.app.OplusNotificationManager;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import androidx.appcompat.widget.t3;
import androidx.room.b0_2;
import androidx.room.w_2;
import androidx.transition.v;

import com.android.id.impl.IdProviderImpl;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import okhttp3.c0_2;
import okhttp3.n0_2;
import okhttp3.p0_2;

import app.popup.LocateRule;
import app.popup.Message2;
import app.popup.BinaryMessage;
import app.popup.LocateParams;

import app.database.Interceptor;
import app.database.SupportSQLiteQuery;
import app.database.CloudTrackDispatcher;
import app.database.Response;
import converter.Converter;
import ui.layout.Transformer;
import ui.layout.Node;
import app.account.ResultSink;
import app.account.AccountInfo;
import cancellation.Cancellable;

import app.cloud.util2.CloudUtils;
import app.support.AldaTorUtils;
import app.wifi.cloud.CloudSyncHelper;
import app.wifi.cloud.WifiCloudHelper;
import listener.ClickListener;
import app.lanravex.DispatchTask;
import app.lanravex.StateMessage;
import pair.Pair2;
import charsets.Charsets;
import buffer.Buffer2;
import buffer.BufferSource;
import buffer.TextSegment;
import escape.EscapeTable;
import app.anim.ArrayMap2;
import strings.StringUtils;
import config.CloudConfigFactory;
import net.zalrorix.TimingStats;

public final class TaggedHolder implements Interceptor, SupportSQLiteQuery, Converter, Transformer, ResultSink, Cancellable {
    /**
     * Chooses behaviour in convert, readBody, equals, hashCode and toString: tag 6 is a key alias,
     * 15 a Gson converter, 16 a value pair, and other values fall to defaults.
     */
    public int tag;
    public Object primary;
    public Object secondary;

    // The second argument is not kept.
    public TaggedHolder(int tag, Object value) {
        // Only the tag is set; both slots stay null until assigned directly.
        this.tag = tag;
    }

    public TaggedHolder(String sql) {
        // Resolves to the three-argument constructor: primary holds the SQL and secondary is null,
        // so bindTo binds nothing.
        this(sql, null, 7);
        this.tag = 7;
    }

    public TaggedHolder(b0_2 owner) {
        this.tag = 5;
        // Identity-based set: two equal but distinct objects are both kept.
        this.primary = Collections.newSetFromMap(new IdentityHashMap());
        this.secondary = owner;
    }

    public TaggedHolder(t3 widget) {
        this.tag = 14;
        this.secondary = widget;
        this.primary = new ArrayMap2(7);
    }

    /**
     * Positions start at 1: for {null, 5L, "x"}, null goes to index 1, 5L to index 2 and "x" to
     * index 3. Long, Integer, Short, Byte and Boolean share one call, with true sent as 1L and
     * false as 0L; Float and Double share another. Any other type throws, but only after the
     * earlier arguments have already been bound.
     */
    public static void bindArgs(w_2 statement, Object[] args) {
        if (args == null) {
            return;
        }
        int index = 0;
        for (Object arg : args) {
            index++;
            if (arg == null) {
                statement.R(index);
            } else if (arg instanceof byte[]) {
                statement.D(index, (byte[]) arg);
            } else if (arg instanceof Float) {
                statement.q(index, ((Float) arg).floatValue());
            } else if (arg instanceof Double) {
                statement.q(index, ((Double) arg).doubleValue());
            } else if (arg instanceof Long) {
                statement.z(index, ((Long) arg).longValue());
            } else if (arg instanceof Integer) {
                statement.z(index, ((Integer) arg).intValue());
            } else if (arg instanceof Short) {
                statement.z(index, ((Short) arg).shortValue());
            } else if (arg instanceof Byte) {
                statement.z(index, ((Byte) arg).byteValue());
            } else if (arg instanceof String) {
                statement.j(index, (String) arg);
            } else if (arg instanceof Boolean) {
                statement.z(index, ((Boolean) arg).booleanValue() ? 1L : 0L);
            } else {
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
            }
        }
    }

    // Writes each name as a quoted, escaped JSON string and reads it back as a segment.
    public static TaggedHolder toJsonArray(String... names) {
        // Each name is wrapped in quote bytes, and its characters are copied in runs between the
        // ones that need a replacement.
        try {
            int i = 0;
            TextSegment[] segments = new TextSegment[names.length];
            Buffer2 buffer = new Buffer2();
            while (true) {
                int count = names.length;
                if (i < count) {
                    String name = names[i];
                    String[] replacements = EscapeTable.replacements;
                    buffer.writeByte(34);
                    int length = name.length();
                    int start = 0;
                    for (int pos = 0; pos < length; pos++) {
                        char ch = name.charAt(pos);
                        // ASCII characters are looked up in the escape table, the two line and
                        // paragraph separators get the fixed escapes shown, and every other
                        // character passes through unchanged.
                        String replacement = ch < 128 ? replacements[ch] : ch == 8232 ? "\\u2028" : ch == 8233 ? "\\u2029" : null;
                        if (replacement != null) {
                            // Flushes the unescaped run before the replacement. For example, if
                            // position 3 needs escaping and start is 0, characters 0 to 2 are
                            // copied, then the replacement, and start becomes 4.
                            if (start < pos) {
                                buffer.writeUtf8Range(start, pos, name);
                            }
                            buffer.writeUtf8(replacement);
                            start = pos + 1;
                        }
                    }
                    // Copies any unescaped tail after the last replacement.
                    if (start < length) {
                        buffer.writeUtf8Range(start, length, name);
                    }
                    buffer.writeByte(34);
                    buffer.readByte();
                    segments[i] = buffer.readSegment();
                    i++;
                } else {
                    // The names are cloned, so later changes to the caller's array do not reach
                    // the holder.
                    return new TaggedHolder((String[]) names.clone(), CloudConfigFactory.of(segments), 17);
                }
            }
        } catch (IOException e) {
            // Buffer reads and writes declare IOException; it is rethrown unchecked so that this
            // method declares none.
            throw new AssertionError(e);
        }
    }

    /**
     * Valid for holders built from a SQL string, where primary holds it.
     */
    @Override // app.database.SupportSQLiteQuery
    public final String getSql() {
        return (String) this.primary;
    }

    @Override // app.database.SupportSQLiteQuery
    public final void bindTo(w_2 statement) {
        // Secondary must be an Object array or null; null binds nothing.
        bindArgs(statement, (Object[]) this.secondary);
    }

    /**
     * Primary must be a CompletableFuture; only the first completion takes effect.
     */
    @Override // app.account.ResultSink
    public final void complete(AccountInfo accountInfo) {
        ((CompletableFuture) this.primary).complete(accountInfo);
    }

    @Override // app.database.Interceptor
    public final Response intercept(CloudTrackDispatcher cloudTrackDispatcher) {
        ((Interceptor) this.primary).intercept(cloudTrackDispatcher);
        StringUtils.consume(this.secondary);
        throw null;
    }

    /**
     * Tag 15 parses the whole body text with the stored Gson and Type. A parse failure is logged
     * and gives null, and the body is closed either way. Every other tag goes to readBody.
     */
    @Override // converter.Converter
    public final Object convert(Object value) {
        switch (this.tag) {
            case 15:
                p0_2 body = (p0_2) value;
                Gson gson = (Gson) this.primary;
                Type type = (Type) this.secondary;
                String json = body.n0();
                try {
                    return gson.fromJson(json, type);
                } catch (Exception e) {
                    AldaTorUtils.logErrorDebug("AcIntercept.RespBodyConverter", "convert Exception " + e.getMessage());
                    return null;
                } finally {
                    body.close();
                }
            default:
                return readBody((p0_2) value);
        }
    }

    /**
     * LocateRule messages go to the primary transformer and BinaryMessage to the secondary; any
     * other type is ignored. Returns this so calls can be chained.
     */
    public final TaggedHolder dispatch(Message2 message2, LocateParams locateParams) {
        if (message2 instanceof LocateRule) {
            ((Transformer) this.primary).attach((LocateRule) message2, locateParams);
        } else if (message2 instanceof BinaryMessage) {
            ((Transformer) this.secondary).attach((BinaryMessage) message2, locateParams);
        }
        return this;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        // Tag 16 compares by value against another tag-16 holder, with both parts null-safe; other
        // tags keep identity equality.
        switch (this.tag) {
            case 16:
                if (other instanceof TaggedHolder && ((TaggedHolder) other).tag == 16) {
                    TaggedHolder pair2 = (TaggedHolder) other;
                    Object otherFirst = pair2.primary;
                    Object first = this.primary;
                    if (otherFirst == first || (otherFirst != null && otherFirst.equals(first))) {
                        Object otherSecond = pair2.secondary;
                        Object second = this.secondary;
                        if (otherSecond == second || (otherSecond != null && otherSecond.equals(second))) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                return super.equals(other);
        }
    }

    /**
     * Catching Error as well lets a missing platform class be logged instead of crashing. On
     * failure secondary keeps its previous value.
     */
    public final void initNotifier() {
        try {
            this.secondary = new OplusNotificationManager();
        } catch (Error | Exception e) {
            Log.e("IDHelper", "1085: " + (e.getMessage() != null ? e.getMessage() : e.getLocalizedMessage()));
        }
    }

    /**
     * Stays in line with equals: XOR of both parts' hashes, with null counting as 0. Parts hashing
     * to 6 and 3 give 5. A swapped pair gives the same hash without being equal.
     */
    @Override // java.lang.Object
    public final int hashCode() {
        switch (this.tag) {
            case 16:
                Object first = this.primary;
                int hashCode = first == null ? 0 : first.hashCode();
                Object second = this.secondary;
                return hashCode ^ (second != null ? second.hashCode() : 0);
            default:
                return super.hashCode();
        }
    }

    @Override // ui.layout.Transformer
    public final Transformer attach(Node node, CloudUtils cloudUtils) {
        // The node must also be a Message2 and the parameters a LocateParams, or the casts throw.
        return dispatch((Message2) node, (LocateParams) cloudUtils);
    }

    @Override // cancellation.Cancellable
    public final void onCancel() {
        ((v) this.primary).cancel();
    }

    /**
     * Both paths hand the work to the Handler's thread. A zero result code posts the result, and
     * any other code posts the code itself.
     */
    public final void post(StateMessage stateMessage) {
        if (stateMessage.resultCode == 0) {
            CloudSyncHelper cloudSyncHelper = (CloudSyncHelper) this.primary;
            ((Handler) this.secondary).post(new DispatchTask(this, cloudSyncHelper, stateMessage.result, 0));
            return;
        }
        CloudSyncHelper cloudSyncHelper2 = (CloudSyncHelper) this.primary;
        ((Handler) this.secondary).post(new android.support.v4.os.d_2(this, cloudSyncHelper2, stateMessage.resultCode));
    }

    public final Object readBody(p0_2 body) {
        switch (this.tag) {
            case 15:
                String json = body.n0();
                try {
                    return ((Gson) this.primary).fromJson(json, (Type) this.secondary);
                } catch (Exception e) {
                    AldaTorUtils.logErrorDebug("AcIntercept.RespBodyConverter", "convert Exception " + e.getMessage());
                    return null;
                } finally {
                    body.close();
                }
            default:
                Gson gson = (Gson) this.primary;
                // The reader is cached on the body, so repeated reads reuse one reader.
                n0_2 reader = body.a_3;
                if (reader == null) {
                    // Build the body's reader once, falling back to the default charset.
                    BufferSource source = body.m0();
                    c0_2 contentType = body.Z();
                    Charset charset;
                    // Falls back to the default charset both when there is no content type and
                    // when the content type yields no charset.
                    if (contentType == null || (charset = contentType.a(Charsets.DEFAULT_CHARSET)) == null) {
                        charset = Charsets.DEFAULT_CHARSET;
                    }
                    reader = new n0_2(source, charset);
                    body.a_3 = reader;
                }
                JsonReader newJsonReader = gson.newJsonReader(reader);
                Object read;
                try {
                    read = ((TypeAdapter) this.secondary).read(newJsonReader);
                    // Trailing content is rejected: a body such as {}{} reads the first value,
                    // then throws here. Unlike the tag-15 path, errors here propagate instead of
                    // giving null.
                    if (newJsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } finally {
                    // The body is closed even when reading or the trailing check throws.
                    body.close();
                }
                return read;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.tag) {
            case 6: {
                StringBuilder builder = new StringBuilder("MasterKey{keyAlias=").append((String) this.primary).append(", isKeyStoreBacked=");
                boolean keyStoreBacked = false;
                try {
                    // Queries the key store on every call. Any failure leaves the flag false, so
                    // toString never throws for tag 6.
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    keyStoreBacked = keyStore.containsAlias((String) this.primary);
                } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
                    // treated as not backed by the key store
                }
                return builder.append(keyStoreBacked).append("}").toString();
            }
            case 16:
                // Gives, for example, Pair{a b} for parts a and b.
                return "Pair{" + this.primary + " " + this.secondary + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Tag 9 builds two helpers that receive this holder, tag 13 a TimingStats and tag 20 an ID
     * provider. Every other tag gets an hourly date formatter in the default locale.
     */
    public TaggedHolder(int tag) {
        this.tag = tag;
        if (tag != 9) {
            if (tag == 13) {
                this.primary = new TimingStats();
                return;
            }
            if (tag != 20) {
                this.secondary = new SimpleDateFormat("yyyy_MM_dd_HH", Locale.getDefault());
                return;
            }
            // Slots are reset so that a failed provider leaves primary null before the fallback.
            this.primary = null;
            this.secondary = null;
            try {
                this.primary = new IdProviderImpl();
            } catch (Error | Exception e) {
                Log.e("IDHelper", "1084: " + (e.getMessage() != null ? e.getMessage() : e.getLocalizedMessage()));
                // Without an ID provider, fall back to the notification manager.
                initNotifier();
                return;
            }
            return;
        }
        this.primary = new WifiCloudHelper(this, 0);
        this.secondary = new ClickListener(this, 16);
    }

    public TaggedHolder(Object first, Object second, int tag) {
        this.tag = tag;
        this.primary = first;
        // Plain slot assignment for any tag; the caller must pick slot types that match the
        // methods the tag will use.
        this.secondary = second;
    }

    // Stores its arguments in the opposite order to the three-argument constructor.
    public TaggedHolder(Object second, Object first, int tag, int unused) {
        this.tag = tag;
        this.secondary = second;
        this.primary = first;
    }

    /**
     * Tag 6 holder; toString reports whether this alias exists in the Android key store.
     */
    public TaggedHolder(String keyAlias, KeyGenParameterSpec keyGenParameterSpec) {
        this.tag = 6;
        this.primary = keyAlias;
        this.secondary = keyGenParameterSpec;
    }
}
