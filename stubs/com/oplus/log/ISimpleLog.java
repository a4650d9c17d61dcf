package com.oplus.log;

/**
 * Stand-in for the phone maker's log SDK: the file log the cloud kit writes a copy of its messages to.
 * The cloud kit only writes through it once a logger was set up, which nothing does here.
 */
public interface ISimpleLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
