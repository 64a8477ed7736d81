/*
 * Every five seconds, pushes each NClass's main project to a listener set by initialize;
 * stateChanged forwards one project, and only logs while no listener is set.
 */
package com.solsadex.junon.shared;

import com.solsadex.basic.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ProjectNotifier {
	
    private static ProjectNotifierIF notifier;
    private static Timer timer;
    private static TimerTask timerTask;

    private static final long PERIOD = 5000L;
    
	public static void initialize(ProjectNotifierIF projectNotifier) {
		
		notifier = projectNotifier;
		
		// Daemon timer, so it never keeps the JVM alive on its own.
		if (timer == null) timer = new Timer(true);
		
		// Repeat initialize calls replace the listener but keep the one task already scheduled.
		if (timerTask == null) {
			timerTask = new TimerTask() {
							@Override
							public void run() {
								for (NClass nClass : NClass.getAllClasses()) {
									stateChanged(nClass.getMainProject());
								}
							}
					   };
			timer.schedule(timerTask,0L,PERIOD);
		}
	}
	
	public static void stateChanged(NProject nProject) {
		
		Logger.getLogger(ProjectNotifier.class).debug("[stateChanged "+nProject);
		
		if (notifier != null) notifier.stateChanged(nProject);
	
		Logger.getLogger(ProjectNotifier.class).debug(nProject+" stateChanged]");
	}

	private ProjectNotifier() {
		super();
	}
}
