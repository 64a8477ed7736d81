/*
 * Java receiver for JNI calls about the animation in progress: apart from getInstance, every
 * method is native, so the behaviour lives in the host library and this class only fixes the
 * signatures and the single instance they are called on.
 */
package com.solsadex.junon.impl;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NPropIdentifierIF;
import com.solsadex.junon.shared.NProperty;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.shared.NViewportEnv;

public class JunonAnimCurrentImpl {

	/**
	 * The holder class is initialised on the first getInstance call, so the singleton is built
	 * once and lazily, even when the first calls are concurrent.
	 */
	private static class LazyHolder {
		private static final JunonAnimCurrentImpl INSTANCE = new JunonAnimCurrentImpl();
	}

	public static JunonAnimCurrentImpl getInstance() {
		return LazyHolder.INSTANCE;
	}

	private JunonAnimCurrentImpl() {
	}

	public native boolean isAnimationStarted(NClass nClass);

	public native String[] getActionNames();

	public native boolean isActionEnabled(String actionName);

	public native int executeAction(String actionName);

	public native String getNextAwaitedInput();

	public native int cancelAnimation();

	public native int sendPointToAnimation(NPoint pointInWCS, NViewport nViewport);

	public native int updateAnimation(NViewportEnv env);

	public native int sendCallbackInvitation(NViewport nViewport);

	public native int sendPrimToAnimation(NPrimitive nPrimitive, NViewportEnv env);

	public native void validateAnimation(boolean restartMode);

	public native NProperty getNProperty(NClass nClass, NViewport nViewport, NPropIdentifierIF propId);
}
