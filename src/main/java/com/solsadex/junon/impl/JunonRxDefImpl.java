/*
 * Singleton exposing a single native boolean query whose answer is computed entirely in native
 * code.
 */
package com.solsadex.junon.impl;

public class JunonRxDefImpl {
    public static JunonRxDefImpl getInstance() {
        return LazyHolder.INSTANCE;
    }
    private JunonRxDefImpl() {
    }
    public native boolean isFootwear();
    private static class LazyHolder {
        private static final JunonRxDefImpl INSTANCE = new JunonRxDefImpl();
    }
}
