/*
 * Singleton subclass of JunonLTKernelImpl that adds one native init taking a bus count and two bus
 * names.
 */
package com.solsadex.junon.impl;

public class JunonRCSKernelImpl extends JunonLTKernelImpl {
    public static JunonRCSKernelImpl getInstance() {
        return LazyHolder.INSTANCE;
    }
    /**
     * Protected, unlike the other impl singletons.
     */
    protected JunonRCSKernelImpl() {
        super();
    }
    public native void init(int countBuses, String busName1, String busName2);
    private static class LazyHolder {
        private static final JunonRCSKernelImpl INSTANCE = new JunonRCSKernelImpl();
    }
}
