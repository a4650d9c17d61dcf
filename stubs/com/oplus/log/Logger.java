package com.oplus.log;

/**
 * Stand-in for the phone maker's log SDK logger (log files and their upload). The cloud kit holds one only
 * when its file log was set up, which nothing does here.
 */
public class Logger {
}
