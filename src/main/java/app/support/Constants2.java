package app.support;

import app.cursor.CloudUtils;

public abstract class Constants2 {
    public static final String textA =
            CloudUtils.transformString("");
    public static final String textB = CloudUtils.transformString("");
    public static final String textC = CloudUtils.transformString("");
    public static final String textD = CloudUtils.transformString("");

    // The transformed string is not kept; only the call is made.
    static {
        CloudUtils.transformString("");
    }

}
