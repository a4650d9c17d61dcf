/*
 * One shared FontResult built with 0 when the class loads.
 */
package app.track2;

import app.lanravex.FontResult;

public abstract class ChattyLogging
{
    public static final FontResult logger = new FontResult(0);
}
