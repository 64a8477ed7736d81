/*
 * Listener that ProjectNotifier calls with a project, both from direct stateChanged calls and from
 * its timer thread.
 */
package com.solsadex.junon.shared;

public interface ProjectNotifierIF {
	
	public void stateChanged(NProject nProject);
}
