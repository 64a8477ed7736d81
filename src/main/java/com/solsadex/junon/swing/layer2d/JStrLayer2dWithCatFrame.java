/*
 * Shows a project's class in a Layer2dWithCatPanel inside one shared frame kept in the static
 * instance field. main, always run on the event thread, creates the frame or reloads it for a new
 * project, then shows it, raises it and restores it from minimized. Each reload removes the old
 * panel and builds a fresh one with a private AdaParent. Visibility changes are reported to
 * JunonWindowListenerHub. refresh and setLocation act on the shared instance and do nothing before
 * the first main call.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.junon.JunonUtil;
import com.solsadex.junon.impl.JunonProImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.AbstractJunonFrame;
import com.solsadex.junon.swing.JunonInAdaFrameIF;
import com.solsadex.junon.swing.JunonWindowListenerHub;
import com.solsadex.junon.swing.common.TimerContainerIF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class JStrLayer2dWithCatFrame extends AbstractJunonFrame implements JunonInAdaFrameIF, TimerContainerIF {

	private static JStrLayer2dWithCatFrame instance;
	private Layer2dWithCatPanel panel;
	private NClass nClass;
	private NProject nProject;

	public JStrLayer2dWithCatFrame(final NProject nProject, final NViewport nViewport) {
		JunonWindowListenerHub.getInstance().subscribe(this);
		initId(nProject);
		// Resizing this frame may update the layout proportion preference and resize the main
		// window, depending on preferences.
		this.addComponentListener(new JunonAutoProportionComponentListener());

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Clears the panel's structures on close; the null check covers a close before any
				// panel exists.
				if (JStrLayer2dWithCatFrame.this.panel != null) {
					JStrLayer2dWithCatFrame.this.panel.clearStructures();
				}

			}

		});
	}

	public void setLocation(int positionX, int positionY, int width, int height) {
		EventQueue.invokeLater(() -> {
			if (instance != null) {
				final Rectangle bounds = new Rectangle(positionX, positionY, width, height);
				instance.forceBounds(bounds);
			}});
	}

	/**
	 * Creates the frame once, or reloads the existing one for the new project; it is then shown,
	 * brought to the front and set to NORMAL, which brings it back from a minimized state.
	 */
	public static void main(final NProject nProject, final NViewport nViewport) {
		EventQueue.invokeLater(() -> {
			if (instance == null) {
				instance = new JStrLayer2dWithCatFrame(nProject, nViewport);
			} else {
				instance.initId(nProject);
			}
			instance.setVisible(true);
			instance.toFront();
			instance.setExtendedState(JFrame.NORMAL);
			});
	}

	/**
	 * Posts the refresh to the event thread and passes on whether the structure changed.
	 */
	public void refresh(boolean structureHasChanged) {
		if (instance != null) {
			SwingUtilities.invokeLater(() -> instance.panel.refreshAllOnNextDraw(structureHasChanged));
		}
	}

	/**
	 * Hides the frame only when the closing class is the one shown, leaving the panel in place for
	 * a later reload.
	 */
	public void classIsClosing(final NClass emmitterClass) {
		if (nClass.equals(emmitterClass)) {
			setVisible(false);
		}
	}

	/**
	 * Per-frame timer returned through TimerContainerIF to the panel's AdaParent.
	 */
	private final Timer timer = new java.util.Timer();

	@Override
	public Timer getTimer() {
		return timer;
	}

	public boolean isMatchingClasse(NClass classe) {
		if (nClass != null) {
			return nClass.equals(classe);
		}
		return false;
	}

	private void initId(final NProject nProject) {
		this.nProject = nProject;
		nClass = JunonProImpl.getInstance().getNClass(nProject);
		JunonUtil.setClassIcon(this, nClass);
		// The old panel is removed before a new one is built, so each reload starts from a fresh
		// panel bound to the new class.
		if (panel != null) {
			this.remove(panel);
		}
		panel = new Layer2dWithCatPanel(nClass, new AdaParent());
		panel.setAdaIncluder(this);
		this.setLayout(new BorderLayout());
		this.add(panel, java.awt.BorderLayout.CENTER);
		this.setPreferredSize(new java.awt.Dimension(800, 600));
		// The title comes from the new panel's localized strings, so it is set only after the
		// panel exists.
		this.setTitle(panel.getString("dic_r2_tableau_couches"));
		this.pack();
	}

	/**
	 * Tells the hub about the change before Swing applies it, for both show and hide.
	 */
	@Override
	public void setVisible(boolean value) {
		JunonWindowListenerHub.getInstance().setVisibleAction(this, value);
		super.setVisible(value);
	}

	/**
	 * Panel parent: repaint and setGlobalView are no-ops, and visibility updates go to the layer
	 * table for the current nProject.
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
			return JStrLayer2dWithCatFrame.this;
		}

		@Override
		public TimerContainerIF getTimerContainer() {
			return JStrLayer2dWithCatFrame.this;
		}
	}
}
