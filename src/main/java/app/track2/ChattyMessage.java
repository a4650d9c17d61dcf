/*
 * Supplies a warning text naming the tracker's allowed requests per period, a request type and how
 * many such requests were seen recently.
 */
package app.track2;

import message.MessageProvider;
import text.StringUtils;

public final class ChattyMessage implements MessageProvider {
    public final String requestType;
    public final long requestCount;
    public final ChattyTracker limit;

    public ChattyMessage(final ChattyTracker limit, final String requestType, final long requestCount) {
        super();
        this.limit = limit;
        this.requestType = requestType;
        this.requestCount = requestCount;
    }

    @Override
    public final String get() {
        // The text is assembled on every get() call from the tracker's current limits, not
        // captured in the constructor.
        return StringUtils.appendAndToString(new StringBuilder("Chatty!!! Allow ").append(this.limit.maxRequests).append("/").append(this.limit.periodMillis).append("ms, but ").append(this.requestType).append(" request "), String.valueOf(this.requestCount), " in the recent period.");
    }
}
