package com.solsadex.junon.impl;

/**
 * Noyau LT : classe mere des noyaux (JunonRCSKernelImpl).
 */
public class JunonLTKernelImpl {

	private static class LazyHolder {
		private static final JunonLTKernelImpl INSTANCE = new JunonLTKernelImpl();
	}

	public static JunonLTKernelImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Protected so that subclasses can exist; a subclass instance is separate from INSTANCE.
	 */
	protected JunonLTKernelImpl() {
	}
}
