package com.tencent.stat;

/** Stand-in for Tencent MTA settings: nothing is collected, so the switches change nothing. */
public class StatConfig {

    public static void setAutoExceptionCaught(boolean enable) {
    }

    public static void setDebugEnable(boolean enable) {
    }
}
