/*
 * Hosts a Layer2dAdvancedTablePanel for a project's class in one shared frame kept in the static
 * instance field. main, always run on the event thread, creates that frame on first use and later
 * re-initializes it for the new project. Later calls keep the same panel and only switch its
 * viewport. Several instance methods (setLocation, refresh, classIsClosing) act on the shared
 * instance rather than on this, and do nothing before the first main call. refresh defers its
 * redraw by one second on the frame's java.util.Timer.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.JunonUtil;
import com.solsadex.junon.impl.JunonProImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonFrame;
import com.solsadex.junon.swing.JunonInAdaFrameIF;
import com.solsadex.junon.swing.JunonWindowListenerHub;
import com.solsadex.junon.swing.common.LayerListenerUnificateur;
import com.solsadex.junon.swing.common.TimerContainerIF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

public class JStr2DLayerFrame extends AbstractJunonFrame implements JunonInAdaFrameIF, TimerContainerIF {

	private static final long serialVersionUID = 1L;
	private NClass nClass;
	private NProject nProject;
	private Layer2dAdvancedTablePanel layerPanel;
	/**
	 * Used by refresh to delay redraws, and exposed through getTimer to anything given this frame
	 * as its TimerContainerIF.
	 */
	private final Timer timer = new java.util.Timer();
	private final LayerListenerUnificateur layerListenerUnificateur = new LayerListenerUnificateur(this);

	/**
	 * Creates the layer table frame for the given project.
	 * @param nProject the project whose class is shown
	 * @param blockRender whether rendering is blocked
	 */
	public JStr2DLayerFrame(NProject nProject, boolean blockRender) {
		JunonWindowListenerHub.getInstance().subscribe(this);
		init(nProject,blockRender);
		setAlwaysOnTop(true);
	}
	
	private void initId(boolean blockRender) {
		nClass = JunonProImpl.getInstance().getNClass(nProject);
		// The first call creates the panel and adds it at the centre; later calls reuse it and
		// switch its viewport to the new class, so the frame holds only one panel.
		if (layerPanel == null) {
			layerPanel = new Layer2dAdvancedTablePanel(nClass, new AdaParent(), true,false,layerListenerUnificateur);
			add(layerPanel, BorderLayout.CENTER);
		} else {
			layerPanel.changeViewport(nClass);
		}
		// Only blocks rendering; nothing here unblocks it when a later call passes false.
		if (blockRender) {
			layerPanel.blockRender();
		}
		this.setPreferredSize(new Dimension(800, 300));
		this.pack();
	}
	
	private void init(NProject nProject, boolean blockRender) {
		// nProject has to be stored before initId, which resolves the class from it.
		this.nProject = nProject;
		initId(blockRender);
		initComponents();
		JunonUtil.setClassIcon(this, nClass);
	}

	/**
	 * Deferred to the event thread and applied to the shared instance; it does nothing if main has
	 * never run.
	 */
	public void setLocation(int positionX, int positionY, int width, int height) {
		EventQueue.invokeLater(() -> {
			if (instance != null) {
				final Rectangle bounds = new Rectangle(positionX, positionY, width, height);
				instance.forceBounds(bounds);
			}});
	}	
	
	@Override
	public Timer getTimer() {
		return timer;
	}

	/**
	 * Returns false while no class is loaded, otherwise equality with the frame's class.
	 */
	public boolean isMatchingClasse(NClass classe) {
		if (nClass != null) {
			return nClass.equals(classe);
		}
		return false;
	}

	/**
	 * Parent given to the panel: repaint and setGlobalView do nothing, and visibility updates go
	 * to the layer table using the current nProject, so they follow a re-initialization.
	 */
	private class AdaParent implements Layer2dMainFrameIF {

		@Override
		public void repaint() {
		}

		@Override
		public void setGlobalView() {
		}

		@Override
		public void updatePrimitivesVisibility(NLayer[] nLayers) {
			JunonTabCouchesImpl.getInstance().updatePrimVisibility(nProject, nLayers);
		}

		@Override
		public boolean isAdaParent() {
			return true;
		}

		@Override
		public Component getComponent() {
			return JStr2DLayerFrame.this;
		}

		@Override
		public TimerContainerIF getTimerContainer() {
			return JStr2DLayerFrame.this;
		}
	}

	private void initComponents() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
		pack();
	}

	/**
	 * The frame is disposed on close, but the static instance still refers to it, so a later main
	 * re-initializes and shows the same object.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		layerPanel.close();
	}

	private static JStr2DLayerFrame instance;

	/**
	 * Creates and shows the frame on the first call; later calls reload it for the given project
	 * and show it again.
	 */
	public static void main(final NProject nProject, final boolean blockRender) {
		EventQueue.invokeLater(() -> {
			if (instance == null) {
				instance = new JStr2DLayerFrame(nProject, blockRender);
				instance.setVisible(true);
			} else {
				instance.init(nProject, blockRender);
				instance.setVisible(true);
			}});
	}

	/**
	 * After 1000 ms the task marks the panel to refresh everything on its next draw; the task runs
	 * on the Timer's own thread.
	 */
	public void refresh(boolean structureHasChanged) {
		if (instance != null) {
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					instance.layerPanel.refreshAllOnNextDraw();
				}

			};
			instance.timer.schedule(task, 1000);
		}
	}

	/**
	 * Acts only for the class this frame shows: it detaches the panel's viewport with null and
	 * hides the frame.
	 */
	public void closeActionPerformed(final NClass emmitterClass) {
		if (nClass.equals(emmitterClass)) {
			layerPanel.changeViewport(null);
			this.setVisible(false);
		}
	}

	/**
	 * Forwards to the shared instance, which ignores any class other than its own.
	 */
	public void classIsClosing(final NClass classClosing) {
		if (instance != null) {
			instance.closeActionPerformed(classClosing);
		}
	}
}
