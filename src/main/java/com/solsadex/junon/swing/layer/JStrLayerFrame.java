package com.solsadex.junon.swing.layer;

import com.solsadex.basic.dictionnary.StringsToEvaluateIF;
import com.solsadex.junon.JunonUtil;
import com.solsadex.junon.impl.JunonProImpl;
import com.solsadex.junon.impl.JunonResImpl;
import com.solsadex.junon.resources.ApplicationActionsResources;
import com.solsadex.junon.resources.InitializerApplicationActionResources;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.AbstractJunonFrame;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

/**
 * Cette classe est un stub pour une « JFrame JLayerFrame » et permet uniquement d'appeler ce composant à partir d'un actionPerformed
 * 
 *
 */
public class JStrLayerFrame extends AbstractJunonFrame {
	private static final long serialVersionUID = 1L;

	private NClass nClass;
	private final NProject nProject;
	private NViewport nViewport;
	private final int parentViewportId;
	
	/**
	 * This static method call the JFrame from an event call
	 * @param nProject The associated Project
	 * @param parentViewport The Viewport on which the actionPerformed was called
	 */
	public static void main(final NProject nProject, final NViewport parentViewport) {
		// The frame is built and shown on the event dispatch thread, so it is safe to call this
		// from any thread.
		EventQueue.invokeLater( () -> new JStrLayerFrame(nProject, parentViewport).setVisible(true) );
	}
	
	/**
	 * JLayerFrame Constructor
	 * @param nProject Required parent NProject of property
	 */
	public JStrLayerFrame(final NProject nProject, final NViewport parentViewport) {
		setAlwaysOnTop(true);
		
	    this.nProject = nProject;        //Required parent NProject of property
	    // Only the id is kept. init() reads it to fill the frame's own viewport, so it must be set
	    // before init() runs.
	    parentViewportId = parentViewport.getId();
		// This is set before pack() so that pack() sizes the frame to 250 x 600.
		setPreferredSize(new Dimension(250, 600));
		init();
		pack();
	}

	private void init() {
		
		nClass = JunonProImpl.getInstance().getNClass(nProject);
		
		// The panel edits a new viewport filled from the parent viewport's id, not the parent
		// viewport itself.
		nViewport = nClass.createNViewport();
		nViewport.modifyFromCopy(parentViewportId);
		
		final StringsToEvaluateIF translator = BasicPluginManagement.getInstance();
		ApplicationActionsResources actionResources = InitializerApplicationActionResources.create(translator);
		
		// add language resources for translator plug
		String [] imprResourceFiles = JunonResImpl.getInstance().getEventFiles();
		actionResources.addEventsResourcesFiles(imprResourceFiles);
		
		LayerPanel layerPanel = new LayerPanel(nViewport);
		layerPanel.addPropertyChangeListener(LayerPanel.REFRESH, (evtX) -> {});
		add(layerPanel, BorderLayout.CENTER);
		
		JunonUtil.setClassIcon(this, nClass);
		
	}

	
}
