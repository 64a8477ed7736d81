/*
 * Shows the operations panel for a project's class inside one shared frame kept in the static
 * instance field. main, always run on the event thread, creates the frame or reloads it for a new
 * project. A reload closes and removes the old JOperationPanel before building a new one, which
 * can be passive and can start with rendering blocked. toggleConstructLines, refresh and
 * setLocation reach the panel through the shared instance. Visibility changes are reported to
 * JunonWindowListenerHub. The Timer is static, so all frames of this type share one.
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
import com.solsadex.junon.swing.operation.JOperationPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class JStrOperationFrame extends AbstractJunonFrame implements JunonInAdaFrameIF, TimerContainerIF {

	private static JStrOperationFrame instance;
	private static final long serialVersionUID = 1L;

	/**
	 * After creating or reloading, the frame is always shown, raised and restored to NORMAL from a
	 * minimized state.
	 */
	public static void main(final NProject nProject, final boolean blockRender, final NViewport nViewport, final boolean isPassive) {
		EventQueue.invokeLater(() -> {
			if (instance == null) {
				instance = new JStrOperationFrame(nProject, blockRender, nViewport, isPassive);
			} else {
				instance.initId(nProject, blockRender, isPassive);
			}
			instance.setVisible(true);
			instance.toFront();
			instance.setExtendedState(JFrame.NORMAL);
			});
	}

	/**
	 * Does nothing when no frame or panel exists yet.
	 */
	public static void toggleConstructLines() {
		if (instance != null) {
			if (instance.opPanel != null) {
				instance.opPanel.toggleConstructLines();
			}
		}
	}

	public void refresh(boolean structureHasChanged) {
		if (instance != null) {
			// Posted to the event thread; passes on whether the structure changed so the panel can
			// decide how much to rebuild.
			SwingUtilities.invokeLater(() -> instance.opPanel.refreshAllOnNextDraw(structureHasChanged));
		}
	}

	public void setLocation(int positionX, int positionY, int width, int height) {
		EventQueue.invokeLater(() -> {
			if (instance != null) {
				final Rectangle bounds = new Rectangle(positionX, positionY, width, height);
				instance.forceBounds(bounds);
			}});
	}

	private JOperationPanel opPanel;
	/**
	 * Static, unlike the other frames, so every instance returns the same Timer from getTimer.
	 */
	private final static Timer timer = new java.util.Timer();
	private NClass nClass;
	private NProject nProject;

	public JStrOperationFrame(final NProject nProject, final boolean blockRender, final NViewport nViewport, boolean isPassive) {
		JunonWindowListenerHub.getInstance().subscribe(this);
		initId(nProject, blockRender, isPassive);
		// Must follow initId, because initComponents reads the title from opPanel.
		initComponents();
		this.addComponentListener(new JunonAutoProportionComponentListener());

		// Closing the window clears the panel's structures, while the listener from initComponents
		// closes the panel; both check or use the current opPanel.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (JStrOperationFrame.this.opPanel != null) {
					JStrOperationFrame.this.opPanel.clearStructures();
				}

			}

		});
	}

	private void initComponents() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
		setTitle(opPanel.getString("dic_shoe_operations_management"));
		pack();
	}

	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		opPanel.close();
	}

	@SuppressWarnings("hiding")
	private void initId(final NProject nProject, final boolean blockRender, boolean isPassive) {
		this.nProject = nProject;
		nClass = JunonProImpl.getInstance().getNClass(nProject);
		JunonUtil.setClassIcon(this, nClass);
		// The previous panel is closed before removal, so it is shut down before a new panel for
		// the new class replaces it.
		if (opPanel != null) {
			opPanel.close();
			this.remove(opPanel);
		}
		opPanel = new JOperationPanel(nClass, new AdaParent(), isPassive);
		opPanel.setAdaIncluder(this);
		// Only blocks; a reload with false builds a new panel, which leaves the old block behind
		// with the panel that is discarded.
		if (blockRender) {
			opPanel.blockRender();
		}
		this.add(opPanel, java.awt.BorderLayout.CENTER);
		this.setPreferredSize(new java.awt.Dimension(800, 600));
		this.pack();
	}

	/**
	 * Only the frame showing the closing class reacts: it detaches the panel's viewport with null
	 * and false, then hides.
	 */
	public void classIsClosing(final NClass emmitterClass) {
		if (nClass.equals(emmitterClass)) {
			opPanel.changeViewport(null, false);
			this.setVisible(false);
		}
	}

	@Override
	public void setVisible(boolean value) {
		// Reports the change to the hub before Swing shows or hides the frame.
		JunonWindowListenerHub.getInstance().setVisibleAction(this, value);
		super.setVisible(value);
	}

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

	/**
	 * Panel parent: repaint and setGlobalView do nothing, and visibility updates go to the layer
	 * table with the current nProject.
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
			return JStrOperationFrame.this;
		}

		@Override
		public TimerContainerIF getTimerContainer() {
			return JStrOperationFrame.this;
		}
	}
}
