/*
 * Shows one NClass in a 3D renderer placed in the centre of the panel, with a strip of toolbars
 * along the bottom for view orientation, display modes, file actions, drawing tools and redlining.
 * The constructor builds the toolbar widgets in initComponents first. It then runs init, which
 * creates the renderer and the AnimationUtil that the drawing buttons delegate to, so any handler
 * that touches cdbRendererPanel or animUtil relies on that order. Editing is gated by two states:
 * an optional DocumentSaveActionIF given through setDocumentAction, and the class's own redlining
 * flag. Undo, redo, delete and the draw toolbar all consult both. Display toggles write to the
 * viewport, the view singleton or a preference, then refresh their buttons and repaint.
 */
package com.solsadex.junon.swing.viewer;

import com.solsadex.junon.ViewportView;
import com.solsadex.junon.animation.IhmAnimationActionHandlerIF;
import com.solsadex.junon.impl.JunonPriActionImpl;
import com.solsadex.junon.impl.JunonPriImpl;
import com.solsadex.junon.impl.JunonProImpl;
import com.solsadex.junon.impl.JunonUndoImpl;
import com.solsadex.junon.impl.JunonViewImpl;
import com.solsadex.junon.resources.ApplicationActionsResources;
import com.solsadex.junon.resources.ApplicationActionsResourcesIF;
import com.solsadex.junon.shared.AnimActionType;
import com.solsadex.junon.shared.LTPredefinedNPreferences;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NInfoDisplayer;
import com.solsadex.junon.shared.NInputAsker;
import com.solsadex.junon.shared.NPreference;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NPrintOption;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.cdbrenderer.AnimationUtil;
import com.solsadex.junon.swing.cdbrenderer.DisplayOptionIF;
import com.solsadex.junon.swing.cdbrenderer.JCdbRendererPanel;
import com.solsadex.junon.swing.cdbrenderer.LabelActionIF;
import com.solsadex.junon.swing.cdbrenderer.PrimitiveContextualMenuProviderIF;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;
import com.solsadex.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This panel is passed as the handler to AnimationUtil in init. That is how drawing commands reach
 * the text dialog, info displayer, input asker, print options and shading methods overridden
 * below.
 */
public class JPanelCDBViewer extends AbstractJunonPanel implements IhmAnimationActionHandlerIF, DisplayOptionIF {

    private static final long serialVersionUID = 1L;

    // Le renderer connecte a la classe
    private JCdbRendererPanel cdbRendererPanel;

    /**
     * The class whose main project, redlining flag and viewports every action here reads or
     * changes. It is fixed for the life of the panel.
     */
    private final NClass nClass;

    /**
     * Created in init with the renderer and the renderer's own viewport, so drawing commands act
     * on the same view the user sees. It is null until init runs.
     */
    private AnimationUtil animUtil;
    /**
     * Shared resource lookup for icons and texts by action key. The getText calls pass a second
     * argument that is used as fallback text.
     */
    private final ApplicationActionsResourcesIF actionsResources;
    /**
     * Predefined 3D-effects preference. updateEffectsBtState reads it and the effects toggle
     * writes it.
     */
    private final NPreference nPreference3DEffects;
    /**
     * May be null. When null, save, download and lock calls are skipped, and editing is allowed
     * only while redlining is started. When set, isDocumentSaveEnabled decides whether editing is
     * allowed outside redlining.
     */
    private DocumentSaveActionIF documentAction;
    /**
     * Built on the first call to initTextAnimationDialog and reused afterwards.
     */
    private NTextAnimationParametersDialog dialog;

    private JButton jButtonCPLOnCameraAxis;
    private JButton jButtonCPLwith3Points;
    private JButton jButtonCPLwithEntity;
    private JButton jButtonCircle;
    private JButton jButtonCircle3Points;
    private JButton jButtonCircleRayonCentre;
    private JButton jButtonCotationLinaire2Points;
    private JButton jButtonDeleteSelected;
    private JButton jButtonDistance2Points;
    private JButton jButtonDistance2PointsCoord;
    private JButton jButtonDownload;
    private JButton jButtonDrawCurveOnSurface;
    private JButton jButtonGlobalView;
    private JButton jButtonLayer;
    private JButton jButtonMainLevee;
    private JButton jButtonMovePrim;
    private JButton jButtonPrint;
    private JButton jButtonRedo;
    private JButton jButtonSave;
    private JButton jButtonSegment;
    private JButton jButtonShaded;
    private JButton jButtonText;
    private JButton jButtonUnblankAllPrimitives;
    private JButton jButtonUndo;
    private JButton jButtonViewBack;
    private JButton jButtonViewBottom;
    private JButton jButtonViewFront;
    private JButton jButtonViewISONE;
    private JButton jButtonViewISONW;
    private JButton jButtonViewISOSE;
    private JButton jButtonViewISOSW;
    private JButton jButtonViewLeft;
    private JButton jButtonViewRight;
    private JButton jButtonViewTop;
    /**
     * Left-aligned flow panel holding the five toolbars and the redlining toggle. It is added at
     * PAGE_END, below the renderer.
     */
    private JPanel jPanelButtons;
    private JToggleButton jToggleButtonEffects;
    private JToggleButton jToggleButtonHardwareDisplay;
    private JToggleButton jToggleButtonRedLining;
    /**
     * Every direct component of this bar is enabled or disabled together through setEnable, driven
     * by setDrawingControlsEnabledState.
     */
    private JToolBar jToolBarDraw;
    /**
     * Shown and hidden together with the redlining toggle and the draw bar by
     * setDrawingControlsVisibility.
     */
    private JToolBar jToolBarFile;
    private JToolBar jToolBarIso;
    private JToolBar jToolBarMain;
    private JToolBar jToolBarVue;


    /**
     * Runs after initComponents, because it touches buttons created there. The renderer must exist
     * before setDocumentAction, which calls into it. With a null action and redlining not allowed,
     * the panel starts with file, draw and redlining controls hidden. The last step registers this
     * panel as the renderer's parent.
     */
    private void init() {
        // Stays hidden until setLayerAction supplies a listener, because initComponents gives this
        // button no action of its own.
        jButtonLayer.setVisible(false);
        cdbRendererPanel = new JCdbRendererPanel(nClass);
        animUtil = new AnimationUtil(nClass, this, cdbRendererPanel, cdbRendererPanel.getNViewport());
        add(cdbRendererPanel, BorderLayout.CENTER);
        // Null action and false redlining make isToolBarFileVisible false. The drawing controls
        // are hidden and attribute modification is switched off on the renderer.
        setDocumentAction(null, false);
        updateHardwareBtStatus();
        // Replaces the fixed SHADING_ENABLED icon set in initComponents with one that matches the
        // viewport's actual shading state.
        updateShadingButton();
        updateUnblankPrimitivesButton();
        // Links the renderer back to this panel. It must come after the renderer is created and
        // added.
        getInternalPanel().setParent(this);
    }

    /**
     * Sets the final fields before initComponents, because initComponents reads actionsResources
     * for icons and tooltips. init then wires the renderer to the finished widgets.
     */
    public JPanelCDBViewer(NClass classe) {
        nClass = classe;
        actionsResources = ApplicationActionsResources.getInstance();
        nPreference3DEffects = NPreference.getPredefinedNPreference(
                LTPredefinedNPreferences.Preference.PREF_DISPLAY_3D_EFFECTS_ENABLE);
        initComponents();
        init();
    }

    /**
     * Only detaches the button from the toolbar. The button object and its listener remain, and
     * setShadedMode still updates its icon.
     */
    public void removeShadingModeButton() {
        jToolBarMain.remove(jButtonShaded);
    }

    /**
     * Only detaches the print button from the toolbar. Printing can still be reached through any
     * other path that calls animUtil.
     */
    public void removePrintButton() {
        jToolBarMain.remove(jButtonPrint);
    }

    /**
     * The file bar, the redlining toggle and the draw bar share one visibility flag, so no one of
     * them can be shown alone through this method.
     */
    private void setDrawingControlsVisibility(boolean visible) {
        jToolBarFile.setVisible(visible);
        jToggleButtonRedLining.setVisible(visible);
        jToolBarDraw.setVisible(visible);
    }

    /**
     * Controls are shown when saving is enabled or redlining is allowed. For example, an action
     * whose isDocumentSaveEnabled is false, with redliningAllowed true, shows the controls, and
     * whether they are enabled then follows the redlining flag. A null action with
     * redliningAllowed false hides them and switches attribute modification off. The action is
     * stored before anything else, because setDrawingControlsEnabledState reads the field.
     */
    public final void setDocumentAction(DocumentSaveActionIF documentAction, boolean redliningAllowed) {
        this.documentAction = documentAction;
        // Set from the save flag alone at first. setDrawingControlsEnabledState may turn it back
        // on when redlining is already started.
        cdbRendererPanel.setEnableAttributesModification(documentAction != null && documentAction.isDocumentSaveEnabled());
        boolean isToolBarFileVisible = (documentAction != null && documentAction.isDocumentSaveEnabled()) || redliningAllowed;
        if (isToolBarFileVisible) {
            setDrawingControlsVisibility(true);
            // Also syncs the redlining toggle's icon and selection with nClass, since the toggle
            // was created selected.
            setDrawingControlsEnabledState();
        } else {
            // Hiding does not change the enabled state of the hidden buttons or of attribute
            // modification. Those keep the values from the earlier steps.
            setDrawingControlsVisibility(false);
        }
    }

    /**
     * Forwarded to the renderer, which owns the menu these items appear in.
     */
    public void setDocumentMenuItems(List<JComponent> documentMenuItems) {
        cdbRendererPanel.setDocumentMenuItems(documentMenuItems);
    }

    /**
     * Package-private hook that adds a provider of context-menu items for primitives to the
     * renderer.
     */
    void addPrimitiveContextualMenuItemsProvider(PrimitiveContextualMenuProviderIF primitiveContextualMenuProvider) {
        cdbRendererPanel.addPrimitiveContextualMenuItemsProvider(primitiveContextualMenuProvider);
    }

    public NClass getNClass() {
        return nClass;
    }

    /**
     * Returns the renderer created in init. It is non-null once construction finishes.
     */
    public JCdbRendererPanel getInternalPanel() {
        return cdbRendererPanel;
    }

    /**
     * The viewport that the renderer, AnimationUtil and the dialogs here all share.
     */
    public NViewport getNViewport() {
        return cdbRendererPanel.getNViewport();
    }

    public void setLabelAction(LabelActionIF labelAction) {
        cdbRendererPanel.setLabelAction(labelAction);
    }

    /**
     * Creates the dialog only once. Later calls keep the first instance, together with the parent,
     * class and viewport it was built with. Its parent is the window root when the panel is inside
     * one, otherwise the panel itself.
     */
    @Override
    public void initTextAnimationDialog() {
        if (dialog == null) {
        // SwingUtilities.getRoot returns null when the panel is not inside a window. The
        // instanceof test is then false and the panel becomes the parent.
        Component root = SwingUtilities.getRoot(this);
        dialog = new NTextAnimationParametersDialog(
                root instanceof Container ? (Container) root : this, nClass, cdbRendererPanel.getNViewport());
        }
    }

    /**
     * Not cached here, unlike the text dialog. Each call passes NInfoDisplayer the current linear
     * unit read from the JunonProImpl singleton, along with the simple-display flag.
     */
    @Override
    public void initInfoDisplayer(boolean isSimpleDisplay) {
        Component root = SwingUtilities.getRoot(this);
        NInfoDisplayer.initInstance(root instanceof Container ? (Container) root : this,
                nClass, JunonProImpl.getInstance().getCurrentLinearUnit(), isSimpleDisplay, cdbRendererPanel.getNViewport());
    }

    /**
     * Fetches the asker on every call, labelled with the "dic_radius" string and bound to this
     * panel's viewport.
     */
    @Override
    public NInputAsker getInputAsker() {
        return NInputAsker.getInstance(this, getString("dic_radius"), nClass, cdbRendererPanel.getNViewport());
    }

    /**
     * Delegates closing to the renderer.
     */
    public void closePanel() {
        cdbRendererPanel.closePanel();
    }

    /**
     * Also makes the layer button visible. Each call adds one more listener and none is removed,
     * so calling it twice makes one click run both listeners.
     */
    public void setLayerAction(ActionListener layerAction) {
        jButtonLayer.setVisible(true);
        jButtonLayer.addActionListener(layerAction);
    }

    /**
     * Picks the icon from the current shading flag, so it must run after any change to that flag.
     */
    private void updateShadingButton() {
        jButtonShaded.setIcon(actionsResources.getIcon(cdbRendererPanel.getNViewport()
                .isShadingEnabled() ? "LT_VIEW_SHADED" : "LT_VIEW_WIREFRAME"));
    }

    /**
     * The button is enabled only while the main project holds blanked primitives. In this panel it
     * is recomputed only in init and after an unblank click.
     */
    private void updateUnblankPrimitivesButton() {
        boolean enabled = JunonPriImpl.getInstance().containsBlankPrimitives(getNClass().getMainProject());
        jButtonUnblankAllPrimitives.setEnabled(enabled);
    }

    /**
     * The viewport is changed first, because updateShadingButton reads the flag back from it to
     * pick the icon.
     */
    @Override
    public void setShadedMode(boolean enable) {
        cdbRendererPanel.getNViewport().setShading(enable, true);
        updateShadingButton();
        repaint();
    }

    /**
     * Reads the current shading flag and passes its inverse to setShadedMode, so icon and repaint
     * follow the same path as an outside call.
     */
    private void toggleShadedMode() {
        boolean shadingEnabled = cdbRendererPanel.getNViewport().isShadingEnabled();
        setShadedMode(!shadingEnabled);
    }

    /**
     * A preference that cannot be edited disables the button and leaves its selection as it was.
     * An editable one enables it and copies in the stored Boolean value.
     */
    private void updateEffectsBtState() {
        if (nPreference3DEffects.isEditable()) {
            jToggleButtonEffects.setEnabled(true);
            jToggleButtonEffects.setSelected(((Boolean) nPreference3DEffects.getValue()));
        } else {
            jToggleButtonEffects.setEnabled(false);
        }
    }

    /**
     * The hardware toggle mirrors the JunonViewImpl singleton rather than its own click state. The
     * effects button is refreshed in the same pass.
     */
    private void updateHardwareBtStatus() {
        jToggleButtonHardwareDisplay.setSelected(JunonViewImpl.getInstance().isHardwareDisplay());
        updateEffectsBtState();
    }

    /**
     * Walks only the toolbar's direct children, which here are the draw buttons added in
     * initComponents.
     */
    private void setEnable(JToolBar bar, boolean enable) {
        for (Component c : bar.getComponents()) {
            c.setEnabled(enable);
        }
    }

    /**
     * Editing is enabled when redlining is started or saving is enabled. For example, with save
     * disabled and redlining on, enabled is true, the toggle shows the ON icon and is selected,
     * and the draw bar, save button and attribute modification are all switched on. The download
     * button is left unchanged.
     */
    private void setDrawingControlsEnabledState() {
        boolean redliningIsOn = nClass.isRedLiningStarted();
        jToggleButtonRedLining.setIcon(IconManagement.
            getIcon(redliningIsOn ? IconKey.SWITCH_VERTICAL_RED_GREEN_ON : IconKey.SWITCH_VERTICAL_RED_GREEN_OFF));
        jToggleButtonRedLining.setSelected(redliningIsOn);
        // Same test used to gate deleteSelection, undo and redo, so the buttons and the keyboard
        // shortcuts agree.
        boolean enabled = redliningIsOn || (documentAction != null && documentAction.isDocumentSaveEnabled());
        setEnable(jToolBarDraw, enabled);
        jButtonSave.setEnabled(enabled);
        cdbRendererPanel.setEnableAttributesModification(enabled);
    }

    /**
     * Builds "<redo text> : <description>". The "Redo" fallback is used when the resource has no
     * text, and a null description is replaced by the "operation impossible" string when nothing
     * can be redone.
     */
    private String buildRedoToolTipText(String description) {
        return new StringBuilder(actionsResources.getText("UNDO_NEXT", "Redo"))
                .append(" : ").append(description == null ? getString("dic_operation_impossible") : description).toString();
    }

    /**
     * Undo counterpart. For example, description "Move" gives "<undo text> : Move", and null gives
     * the "operation impossible" string after the colon.
     */
    private String buildUndoToolTipText(String description) {
        return new StringBuilder(actionsResources.getText("UNDO_BACK", "Undo"))
                .append(" : ").append(description == null ? getString("dic_operation_impossible") : description).toString();
    }

    /**
     * Opens a print dialog owned by the parent frame, or by the parent dialog when there is no
     * frame. Returns null when the user cancels, otherwise the options the dialog collected.
     */
    @Override
    public NPrintOption getPrintOptions() {
        Frame frameParent = WindowUtil.findParentFrame(this);
        JPrintDialog printDialog = (frameParent != null) ? new JPrintDialog(frameParent)
                : new JPrintDialog(WindowUtil.findParentDialog(this));
        printDialog.init(null);
        printDialog.setVisible(true);
        if (printDialog.isCancelled()) {
            return null;
        }
        return printDialog.getValue();
    }

    /**
     * Runs only when editing is allowed, the same test as undo and redo. The whole deletion is
     * refused if any selected primitive gets a non-negative oid from JunonPriImpl. For example,
     * with three primitives selected where the second maps to oid 12, the loop stops there, an
     * information box appears and nothing is deleted. An empty selection skips the loop and goes
     * straight to deleteSelectedPrims.
     */
    private void deleteSelection() {
        if ((documentAction != null && documentAction.isDocumentSaveEnabled()) || nClass.isRedLiningStarted()) {
            NProject nProject = nClass.getMainProject();
            NPrimitive[] selectedPrimitives = nProject.getSelectedPrimitives();
            boolean primContainsOid = false;
            for (NPrimitive primitive : selectedPrimitives) {
                int oid = JunonPriImpl.getInstance().getPrimOid(nProject, primitive);
                // The first non-negative oid is enough to refuse, so the loop breaks early.
                if (oid >= 0) {
                    primContainsOid = true;
                    break;
                }
            }
            if (primContainsOid) {
                JOptionPane.showMessageDialog(this, getString("dic_operation_impossible"), getString("dic_delete"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            JunonPriActionImpl.getInstance().deleteSelectedPrims(nProject);
            // Repaints every viewport of the class, not only this panel, since the primitives
            // belong to the shared project.
            nClass.repaintAllViewports();
        }
    }

    /**
     * When editing is not allowed, both the button and Ctrl+Z do nothing. After undoing, the
     * tooltip is rebuilt so it names the step a further undo would reverse.
     */
    private void undo() {
        if ((documentAction != null && documentAction.isDocumentSaveEnabled()) || nClass.isRedLiningStarted()) {
            cdbRendererPanel.undo();
            jButtonUndo.setToolTipText(buildUndoToolTipText(JunonUndoImpl.getInstance().getNextUndoDescription()));
        }
    }

    /**
     * Mirror of undo. The tooltip is rebuilt after redoing so it shows the next redoable step, or
     * the "operation impossible" text when there is none.
     */
    private void redo() {
        if ((documentAction != null && documentAction.isDocumentSaveEnabled()) || nClass.isRedLiningStarted()) {
            cdbRendererPanel.redo();
            jButtonRedo.setToolTipText(buildRedoToolTipText(JunonUndoImpl.getInstance().getNextRedoDescription()));
        }
    }

    /**
     * Creates every toolbar widget first, then configures each one and adds it to its toolbar.
     * Every listener forwards to a named handler method below. Buttons are non-focusable, so
     * clicking them does not take keyboard focus away from the panel's key listener.
     */
    private void initComponents() {
        jPanelButtons = new JPanel();
        jToolBarMain = new JToolBar();
        jButtonLayer = new JButton();
        jButtonGlobalView = new JButton();
        jButtonShaded = new JButton();
        jToggleButtonHardwareDisplay = new JToggleButton();
        jToggleButtonEffects = new JToggleButton();
        jButtonPrint = new JButton();
        jButtonUnblankAllPrimitives = new JButton();
        jToolBarVue = new JToolBar();
        jButtonViewTop = new JButton();
        jButtonViewBottom = new JButton();
        jButtonViewLeft = new JButton();
        jButtonViewRight = new JButton();
        jButtonViewFront = new JButton();
        jButtonViewBack = new JButton();
        jButtonCPLwith3Points = new JButton();
        jButtonCPLwithEntity = new JButton();
        jButtonCPLOnCameraAxis = new JButton();
        jToolBarIso = new JToolBar();
        jButtonViewISOSW = new JButton();
        jButtonViewISOSE = new JButton();
        jButtonViewISONE = new JButton();
        jButtonViewISONW = new JButton();
        jToolBarFile = new JToolBar();
        jButtonSave = new JButton();
        jButtonDownload = new JButton();
        jToolBarDraw = new JToolBar();
        jButtonSegment = new JButton();
        jButtonCircle = new JButton();
        jButtonCircle3Points = new JButton();
        jButtonCircleRayonCentre = new JButton();
        jButtonCotationLinaire2Points = new JButton();
        jButtonDistance2Points = new JButton();
        jButtonDistance2PointsCoord = new JButton();
        jButtonDrawCurveOnSurface = new JButton();
        jButtonMovePrim = new JButton();
        jButtonMainLevee = new JButton();
        jButtonDeleteSelected = new JButton();
        jButtonText = new JButton();
        jButtonUndo = new JButton();
        jButtonRedo = new JButton();
        jToggleButtonRedLining = new JToggleButton();

        // The minimum of 600x600 is what containers honour when shrinking the panel. The preferred
        // 1000x620 is its starting size in packed windows.
        setMinimumSize(new Dimension(600, 600));
        setPreferredSize(new Dimension(1000, 620));
        // Bound to the panel itself, so Ctrl+Z, Ctrl+Y and Delete work only while the panel holds
        // keyboard focus.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // The renderer goes to CENTER in init, and jPanelButtons goes to PAGE_END at the end of
        // this method.
        setLayout(new BorderLayout());

        jPanelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));

        jToolBarMain.setRollover(true);

        // No listener is added here. setLayerAction supplies one, and init hides the button until
        // then.
        jButtonLayer.setIcon(IconManagement.getIcon(IconKey.LAYERS));
        jButtonLayer.setToolTipText(getString("dic_layers"));
        jButtonLayer.setFocusable(false);
        jButtonLayer.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonLayer.setPreferredSize(new Dimension(20, 20));
        jButtonLayer.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBarMain.add(jButtonLayer);

        jButtonGlobalView.setIcon(IconManagement.getIcon(IconKey.GLOBAL_VIEW));
        jButtonGlobalView.setToolTipText(getString("dic_lt_global_zoom"));
        jButtonGlobalView.setFocusable(false);
        jButtonGlobalView.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonGlobalView.setPreferredSize(new Dimension(20, 20));
        jButtonGlobalView.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonGlobalView.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonGlobalViewActionPerformed(evt);
            }
        });
        jToolBarMain.add(jButtonGlobalView);

        // This icon is temporary. init and every setShadedMode call replace it according to the
        // viewport's shading flag.
        jButtonShaded.setIcon(IconManagement.getIcon(IconKey.SHADING_ENABLED));
        jButtonShaded.setToolTipText(getString("dic_lt_shaded"));
        jButtonShaded.setFocusable(false);
        jButtonShaded.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonShaded.setPreferredSize(new Dimension(20, 20));
        jButtonShaded.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonShaded.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonShadedActionPerformed(evt);
            }
        });
        jToolBarMain.add(jButtonShaded);

        // The toggle's own selection is overwritten by updateHardwareBtStatus after each click, so
        // it always shows the JunonViewImpl setting.
        jToggleButtonHardwareDisplay.setIcon(IconManagement.getIcon(IconKey.HARDWARE_DISPLAY_TOGGLE));
        jToggleButtonHardwareDisplay.setToolTipText(getString("dic_hd_hardware_graphic_acceleration"));
        jToggleButtonHardwareDisplay.setFocusable(false);
        jToggleButtonHardwareDisplay.setHorizontalTextPosition(SwingConstants.CENTER);
        jToggleButtonHardwareDisplay.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToggleButtonHardwareDisplay.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonHardwareDisplayActionPerformed(evt);
            }
        });
        jToolBarMain.add(jToggleButtonHardwareDisplay);

        // Icon and tooltip come from the action resources under one key, with an English fallback
        // for the text.
        jToggleButtonEffects.setIcon(actionsResources.getIcon("LT_TOGGLE_EFFECTS_MODE"));
        jToggleButtonEffects.setToolTipText(actionsResources.getText("LT_TOGGLE_EFFECTS_MODE", "Toggle 3d effects"));
        jToggleButtonEffects.setFocusable(false);
        jToggleButtonEffects.setHorizontalTextPosition(SwingConstants.CENTER);
        jToggleButtonEffects.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToggleButtonEffects.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonEffectsActionPerformed(evt);
            }
        });
        jToolBarMain.add(jToggleButtonEffects);

        jButtonPrint.setIcon(IconManagement.getIcon(IconKey.PRINT));
        jButtonPrint.setToolTipText(getString("dic_lt_print"));
        jButtonPrint.setFocusable(false);
        jButtonPrint.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonPrint.setPreferredSize(new Dimension(20, 20));
        jButtonPrint.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonPrintActionPerformed(evt);
            }
        });
        jToolBarMain.add(jButtonPrint);

        // Shown as a text button rather than an icon. It is enabled only while blanked primitives
        // exist.
        jButtonUnblankAllPrimitives.setText(getString("dic_lt_unblank_all")); // NOI18N
        jButtonUnblankAllPrimitives.setToolTipText(getString("dic_lt_unblank_all")); // NOI18N
        jButtonUnblankAllPrimitives.setFocusable(false);
        jButtonUnblankAllPrimitives.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonUnblankAllPrimitives.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonUnblankAllPrimitives.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUnblankAllPrimitivesActionPerformed(evt);
            }
        });
        jToolBarMain.add(jButtonUnblankAllPrimitives);

        jPanelButtons.add(jToolBarMain);

        jToolBarVue.setRollover(true);

        // Each orientation button takes its icon from the matching ViewportView constant, the same
        // constant its handler passes to setView.
        jButtonViewTop.setIcon(IconManagement.getIcon(ViewportView.TOP.getIcon()));
        jButtonViewTop.setToolTipText(getString("dic_lt_view_top"));
        jButtonViewTop.setFocusable(false);
        jButtonViewTop.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewTop.setPreferredSize(new Dimension(20, 20));
        jButtonViewTop.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewTop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewTopActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonViewTop);

        jButtonViewBottom.setIcon(IconManagement.getIcon(ViewportView.BOTTOM.getIcon()));
        jButtonViewBottom.setToolTipText(getString("dic_lt_view_bottom"));
        jButtonViewBottom.setFocusable(false);
        jButtonViewBottom.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewBottom.setPreferredSize(new Dimension(20, 20));
        jButtonViewBottom.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewBottom.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewBottomActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonViewBottom);

        jButtonViewLeft.setIcon(IconManagement.getIcon(ViewportView.LEFT.getIcon()));
        jButtonViewLeft.setToolTipText(getString("dic_lt_view_left"));
        jButtonViewLeft.setFocusable(false);
        jButtonViewLeft.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewLeft.setPreferredSize(new Dimension(20, 20));
        jButtonViewLeft.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewLeft.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewLeftActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonViewLeft);

        jButtonViewRight.setIcon(IconManagement.getIcon(ViewportView.RIGHT.getIcon()));
        jButtonViewRight.setToolTipText(getString("dic_lt_view_right"));
        jButtonViewRight.setFocusable(false);
        jButtonViewRight.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewRight.setPreferredSize(new Dimension(20, 20));
        jButtonViewRight.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewRight.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewRightActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonViewRight);

        jButtonViewFront.setIcon(IconManagement.getIcon(ViewportView.FRONT.getIcon()));
        jButtonViewFront.setToolTipText(getString("dic_lt_view_front"));
        jButtonViewFront.setFocusable(false);
        jButtonViewFront.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewFront.setPreferredSize(new Dimension(20, 20));
        jButtonViewFront.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewFront.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewFrontActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonViewFront);

        jButtonViewBack.setIcon(IconManagement.getIcon(ViewportView.BACK.getIcon()));
        jButtonViewBack.setToolTipText(getString("dic_lt_view_back"));
        jButtonViewBack.setFocusable(false);
        jButtonViewBack.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewBack.setPreferredSize(new Dimension(20, 20));
        jButtonViewBack.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewBack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewBackActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonViewBack);

        // The tooltip is looked up under the action type's name, falling back to a localized
        // dictionary string.
        jButtonCPLwith3Points.setIcon(IconManagement.getIcon(IconKey.CPL_3_POINTS));
        jButtonCPLwith3Points.setToolTipText(actionsResources.getText(AnimActionType.PCU_EN_3PTS.toString(), getString("dic_lt_pcu_en_3pts")));
        jButtonCPLwith3Points.setFocusable(false);
        jButtonCPLwith3Points.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonCPLwith3Points.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonCPLwith3Points.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCPLwith3PointsActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonCPLwith3Points);

        jButtonCPLwithEntity.setIcon(IconManagement.getIcon(IconKey.CPL_ENTITY));
        jButtonCPLwithEntity.setToolTipText(actionsResources.getText(AnimActionType.PCU_SUR_ENTITE.toString(), getString("dic_lt_pcu_sur_entite")));
        jButtonCPLwithEntity.setFocusable(false);
        jButtonCPLwithEntity.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonCPLwithEntity.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonCPLwithEntity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCPLwithEntityActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonCPLwithEntity);

        // Unlike the other plane buttons, this one acts directly on the viewport in its handler
        // instead of going through AnimationUtil.
        jButtonCPLOnCameraAxis.setIcon(IconManagement.getIcon(IconKey.CPL_CAMERA_AXIS));
        jButtonCPLOnCameraAxis.setToolTipText(getString("dic_lt_pcu_on_observation_axis"));
        jButtonCPLOnCameraAxis.setFocusable(false);
        jButtonCPLOnCameraAxis.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonCPLOnCameraAxis.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonCPLOnCameraAxis.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCPLOnCameraAxisActionPerformed(evt);
            }
        });
        jToolBarVue.add(jButtonCPLOnCameraAxis);

        jPanelButtons.add(jToolBarVue);

        jToolBarIso.setRollover(true);

        jButtonViewISOSW.setIcon(IconManagement.getIcon(ViewportView.ISO_SW.getIcon()));
        jButtonViewISOSW.setToolTipText(getString("dic_lt_view_iso_sw"));
        jButtonViewISOSW.setFocusable(false);
        jButtonViewISOSW.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewISOSW.setPreferredSize(new Dimension(20, 20));
        jButtonViewISOSW.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewISOSW.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewISOSWActionPerformed(evt);
            }
        });
        jToolBarIso.add(jButtonViewISOSW);

        jButtonViewISOSE.setIcon(IconManagement.getIcon(ViewportView.ISO_SE.getIcon()));
        jButtonViewISOSE.setToolTipText(getString("dic_lt_view_iso_se"));
        jButtonViewISOSE.setFocusable(false);
        jButtonViewISOSE.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewISOSE.setPreferredSize(new Dimension(20, 20));
        jButtonViewISOSE.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewISOSE.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewISOSEActionPerformed(evt);
            }
        });
        jToolBarIso.add(jButtonViewISOSE);

        jButtonViewISONE.setIcon(IconManagement.getIcon(ViewportView.ISO_NE.getIcon()));
        jButtonViewISONE.setToolTipText(getString("dic_lt_view_iso_ne"));
        jButtonViewISONE.setFocusable(false);
        jButtonViewISONE.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewISONE.setPreferredSize(new Dimension(20, 20));
        jButtonViewISONE.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewISONE.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewISONEActionPerformed(evt);
            }
        });
        jToolBarIso.add(jButtonViewISONE);

        jButtonViewISONW.setIcon(IconManagement.getIcon(ViewportView.ISO_NW.getIcon()));
        jButtonViewISONW.setToolTipText(getString("dic_lt_view_iso_nw"));
        jButtonViewISONW.setFocusable(false);
        jButtonViewISONW.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonViewISONW.setPreferredSize(new Dimension(20, 20));
        jButtonViewISONW.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonViewISONW.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonViewISONWActionPerformed(evt);
            }
        });
        jToolBarIso.add(jButtonViewISONW);

        jPanelButtons.add(jToolBarIso);

        jToolBarFile.setRollover(true);

        // Enabled or disabled by setDrawingControlsEnabledState together with the draw bar,
        // although it sits in the file bar.
        jButtonSave.setIcon(IconManagement.getIcon(IconKey.SAVE));
        jButtonSave.setToolTipText(getString("dial_save")); // NOI18N
        jButtonSave.setFocusable(false);
        jButtonSave.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonSave.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });
        jToolBarFile.add(jButtonSave);

        // Not covered by setDrawingControlsEnabledState, so it stays enabled whenever the file bar
        // is visible.
        jButtonDownload.setIcon(IconManagement.getIcon(IconKey.DOWNLOAD));
        jButtonDownload.setToolTipText(getString("dic_xm_download"));
        jButtonDownload.setFocusable(false);
        jButtonDownload.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonDownload.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDownload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDownloadActionPerformed(evt);
            }
        });
        jToolBarFile.add(jButtonDownload);

        jPanelButtons.add(jToolBarFile);

        jToolBarDraw.setRollover(true);

        // Draw buttons read icons and texts from the action resources, keyed by AnimActionType
        // names.
        jButtonSegment.setIcon(actionsResources.getIcon(AnimActionType.SEGMENT.toString()));
        jButtonSegment.setToolTipText(actionsResources.getText(AnimActionType.SEGMENT.toString(), getString("dic_hd_segment")));
        jButtonSegment.setFocusable(false);
        jButtonSegment.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonSegment.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonSegment.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSegmentActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonSegment);

        jButtonCircle.setIcon(actionsResources.getIcon(AnimActionType.CERCLE_CENTRE_POINT.toString()));
        jButtonCircle.setToolTipText(actionsResources.getDescription(AnimActionType.CERCLE_CENTRE_POINT.toString()));
        jButtonCircle.setFocusable(false);
        jButtonCircle.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonCircle.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonCircle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCircleActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonCircle);

        jButtonCircle3Points.setIcon(actionsResources.getIcon(AnimActionType.CERCLE_3_POINTS.toString()));
        jButtonCircle3Points.setToolTipText(actionsResources.getDescription(AnimActionType.CERCLE_3_POINTS.toString()));
        jButtonCircle3Points.setFocusable(false);
        jButtonCircle3Points.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonCircle3Points.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonCircle3Points.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCircle3PointsActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonCircle3Points);

        jButtonCircleRayonCentre.setIcon(actionsResources.getIcon(AnimActionType.CERCLE_RAYON_CENTRE.toString()));
        jButtonCircleRayonCentre.setToolTipText(actionsResources.getDescription(AnimActionType.CERCLE_RAYON_CENTRE.toString()));
        jButtonCircleRayonCentre.setFocusable(false);
        jButtonCircleRayonCentre.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonCircleRayonCentre.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonCircleRayonCentre.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCircleRayonCentreActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonCircleRayonCentre);

        // The icon key is a literal string, while the tooltip uses the 2-point action type's
        // description.
        jButtonCotationLinaire2Points.setIcon(actionsResources.getIcon("COTATION_LINEAIRE_PARALLELE"));
        jButtonCotationLinaire2Points.setToolTipText(actionsResources.getDescription(AnimActionType.COTATION_LINEAIRE_PARALLELE_2_POINTS.toString()));
        jButtonCotationLinaire2Points.setFocusable(false);
        jButtonCotationLinaire2Points.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonCotationLinaire2Points.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonCotationLinaire2Points.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCotationLinaire2PointsActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonCotationLinaire2Points);

        // Icon keyed by the literal "MESURE", tooltip by the MESURE action type with a dictionary
        // fallback.
        jButtonDistance2Points.setIcon(actionsResources.getIcon("MESURE"));
        jButtonDistance2Points.setToolTipText(actionsResources.getText(AnimActionType.MESURE.toString(), getString("dic_lt_mesure")));
        jButtonDistance2Points.setFocusable(false);
        jButtonDistance2Points.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonDistance2Points.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDistance2Points.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDistance2PointsActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonDistance2Points);

        jButtonDistance2PointsCoord.setIcon(IconManagement.getIcon(IconKey.DISTANCE_2_POINTS_COORD));
        // Uses the same MESURE text key as the plain distance button, with a different fallback.
        // When the resource defines that key, both buttons show the same tooltip.
        jButtonDistance2PointsCoord.setToolTipText(actionsResources.getText(AnimActionType.MESURE.toString(),
                getString("dic_lt_distance")));
        jButtonDistance2PointsCoord.setFocusable(false);
        jButtonDistance2PointsCoord.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonDistance2PointsCoord.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDistance2PointsCoord.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDistance2PointsCoordActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonDistance2PointsCoord);

        jButtonDrawCurveOnSurface.setIcon(actionsResources.getIcon(AnimActionType.COURBE_SUR_SURFACE.toString()));
        jButtonDrawCurveOnSurface.setToolTipText(actionsResources.getDescription(AnimActionType.COURBE_SUR_SURFACE.toString()));
        jButtonDrawCurveOnSurface.setFocusable(false);
        jButtonDrawCurveOnSurface.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonDrawCurveOnSurface.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDrawCurveOnSurface.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDrawCurveOnSurfaceActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonDrawCurveOnSurface);

        jButtonMovePrim.setIcon(actionsResources.getIcon(AnimActionType.TRANSLATION.toString()));
        jButtonMovePrim.setToolTipText(actionsResources.getText(AnimActionType.TRANSLATION.toString(), getString("dic_move")));
        jButtonMovePrim.setFocusable(false);
        jButtonMovePrim.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonMovePrim.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonMovePrim.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonMovePrimActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonMovePrim);

        jButtonMainLevee.setIcon(actionsResources.getIcon(AnimActionType.MAIN_LEVEE.toString()));
        jButtonMainLevee.setToolTipText(actionsResources.getDescription(AnimActionType.MAIN_LEVEE.toString()));
        jButtonMainLevee.setFocusable(false);
        jButtonMainLevee.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonMainLevee.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonMainLevee.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonMainLeveeActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonMainLevee);

        // Its handler calls deleteSelection, the same path the Delete key uses.
        jButtonDeleteSelected.setIcon(actionsResources.getIcon("DELETE_SELECTION"));
        jButtonDeleteSelected.setToolTipText(getString("dic_delete"));
        jButtonDeleteSelected.setFocusable(false);
        jButtonDeleteSelected.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonDeleteSelected.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDeleteSelected.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteSelectedActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonDeleteSelected);

        jButtonText.setIcon(actionsResources.getIcon(AnimActionType.CARACTERES_HORIZONTAUX.toString()));
        jButtonText.setToolTipText(actionsResources.getDescription(AnimActionType.CARACTERES_HORIZONTAUX.toString()));
        jButtonText.setFocusable(false);
        jButtonText.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonText.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonText.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonTextActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonText);

        // No static tooltip. It is built on mouse entry and after each undo, so it reflects the
        // current undo history.
        jButtonUndo.setIcon(actionsResources.getIcon("UNDO_BACK"));
        jButtonUndo.setFocusable(false);
        jButtonUndo.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonUndo.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Refreshing on hover keeps the tooltip correct after edits made elsewhere, which this
        // panel is not told about.
        jButtonUndo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                jButtonUndoMouseEntered(evt);
            }
        });
        jButtonUndo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUndoActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonUndo);

        // Same hover-driven tooltip scheme as undo, using the redo description instead.
        jButtonRedo.setIcon(actionsResources.getIcon("UNDO_NEXT"));
        jButtonRedo.setFocusable(false);
        jButtonRedo.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonRedo.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonRedo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                jButtonRedoMouseEntered(evt);
            }
        });
        jButtonRedo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonRedoActionPerformed(evt);
            }
        });
        jToolBarDraw.add(jButtonRedo);

        jPanelButtons.add(jToolBarDraw);

        // Starts selected with the OFF icon. setDrawingControlsEnabledState resyncs both with
        // nClass whenever the controls are shown.
        jToggleButtonRedLining.setIcon(IconManagement.getIcon(IconKey.SWITCH_VERTICAL_RED_GREEN_OFF));
        jToggleButtonRedLining.setSelected(true);
        jToggleButtonRedLining.setToolTipText(getString("dic_lt_redlining"));
        jToggleButtonRedLining.setFocusable(false);
        jToggleButtonRedLining.setHorizontalTextPosition(SwingConstants.CENTER);
        // Fixed at 32x32 through minimum, maximum and preferred sizes, so the layout cannot
        // stretch or shrink it.
        jToggleButtonRedLining.setMaximumSize(new Dimension(32, 32));
        jToggleButtonRedLining.setMinimumSize(new Dimension(32, 32));
        jToggleButtonRedLining.setPreferredSize(new Dimension(32, 32));
        jToggleButtonRedLining.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToggleButtonRedLining.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonRedLiningActionPerformed(evt);
            }
        });
        jPanelButtons.add(jToggleButtonRedLining);

        add(jPanelButtons, BorderLayout.PAGE_END);
    }//GEN-END:initComponents

    /**
     * Asks the renderer to fit the whole model into view.
     */
    private void jButtonGlobalViewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonGlobalViewActionPerformed
        cdbRendererPanel.setGlobalView();
    }//GEN-LAST:event_jButtonGlobalViewActionPerformed

    private void jButtonShadedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonShadedActionPerformed
        toggleShadedMode();
    }//GEN-LAST:event_jButtonShadedActionPerformed

    /**
     * Flips the application-wide hardware flag on the singleton, then re-reads it for the button
     * and repaints every viewport of the class.
     */
    private void jToggleButtonHardwareDisplayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonHardwareDisplayActionPerformed
        JunonViewImpl.getInstance().setHardwareDisplay(!JunonViewImpl.getInstance().isHardwareDisplay());
        updateHardwareBtStatus();
        nClass.repaintAllViewports();
    }//GEN-LAST:event_jToggleButtonHardwareDisplayActionPerformed

    /**
     * Each orientation handler passes its ViewportView constant straight to the renderer.
     */
    private void jButtonViewTopActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewTopActionPerformed
        cdbRendererPanel.setView(ViewportView.TOP);
    }//GEN-LAST:event_jButtonViewTopActionPerformed

    private void jButtonViewBottomActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewBottomActionPerformed
        cdbRendererPanel.setView(ViewportView.BOTTOM);
    }//GEN-LAST:event_jButtonViewBottomActionPerformed

    private void jButtonViewLeftActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewLeftActionPerformed
        cdbRendererPanel.setView(ViewportView.LEFT);
    }//GEN-LAST:event_jButtonViewLeftActionPerformed

    private void jButtonViewRightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewRightActionPerformed
        cdbRendererPanel.setView(ViewportView.RIGHT);
    }//GEN-LAST:event_jButtonViewRightActionPerformed

    private void jButtonViewFrontActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewFrontActionPerformed
        cdbRendererPanel.setView(ViewportView.FRONT);
    }//GEN-LAST:event_jButtonViewFrontActionPerformed

    private void jButtonViewBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewBackActionPerformed
        cdbRendererPanel.setView(ViewportView.BACK);
    }//GEN-LAST:event_jButtonViewBackActionPerformed

    private void jButtonViewISOSWActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewISOSWActionPerformed
        cdbRendererPanel.setView(ViewportView.ISO_SW);
    }//GEN-LAST:event_jButtonViewISOSWActionPerformed

    private void jButtonViewISOSEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewISOSEActionPerformed
        cdbRendererPanel.setView(ViewportView.ISO_SE);
    }//GEN-LAST:event_jButtonViewISOSEActionPerformed

    private void jButtonViewISONEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewISONEActionPerformed
        cdbRendererPanel.setView(ViewportView.ISO_NE);
    }//GEN-LAST:event_jButtonViewISONEActionPerformed

    private void jButtonViewISONWActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonViewISONWActionPerformed
        cdbRendererPanel.setView(ViewportView.ISO_NW);
    }//GEN-LAST:event_jButtonViewISONWActionPerformed

    /**
     * Drawing handlers check no editing state here. They are usable only because the draw bar is
     * disabled or hidden while editing is not allowed.
     */
    private void jButtonSegmentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSegmentActionPerformed
        animUtil.drawSegment();
    }//GEN-LAST:event_jButtonSegmentActionPerformed

    private void jButtonCircleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCircleActionPerformed
        animUtil.drawCircleCenterPoint();
    }//GEN-LAST:event_jButtonCircleActionPerformed

    private void jButtonCircle3PointsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCircle3PointsActionPerformed
        animUtil.drawCircle3Points();
    }//GEN-LAST:event_jButtonCircle3PointsActionPerformed

    private void jButtonCircleRayonCentreActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCircleRayonCentreActionPerformed
        animUtil.drawCircleRayonCentre();
    }//GEN-LAST:event_jButtonCircleRayonCentreActionPerformed

    private void jButtonCotationLinaire2PointsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCotationLinaire2PointsActionPerformed
        animUtil.drawCotationLineaireParallele2Points();
    }//GEN-LAST:event_jButtonCotationLinaire2PointsActionPerformed

    private void jButtonDistance2PointsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDistance2PointsActionPerformed
        animUtil.drawMesure2Points();
    }//GEN-LAST:event_jButtonDistance2PointsActionPerformed

    private void jButtonDistance2PointsCoordActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDistance2PointsCoordActionPerformed
        animUtil.drawMesure2PointsCoords();
    }//GEN-LAST:event_jButtonDistance2PointsCoordActionPerformed

    /**
     * Stopping: redlining ends first, then the action runs its after-stop step and releases the
     * lock. Starting: if the action reports a lock held elsewhere, a message is shown and nothing
     * starts. Otherwise the lock is taken and the before-start step runs before redlining begins.
     * Whatever the branch, the closing call resyncs the toggle, whose selection Swing already
     * flipped on the click.
     */
    private void jToggleButtonRedLiningActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonRedLiningActionPerformed
        if (nClass.isRedLiningStarted()) {
            nClass.stopRedLining();
            if (documentAction != null) {
                documentAction.afterStopRedlining();
                documentAction.rlUnlock();
            }
        } else {
            // A null action skips the lock check, so redlining can start without any lock.
            if (documentAction != null && documentAction.isRlLocked()) {
                String msg = getString("dic_xm_rl_opened_on_other_host");
                JOptionPane.showMessageDialog(this, msg);
            } else {
                if (documentAction != null) {
                    documentAction.rlLock();
                    documentAction.beforeStartRedlining();
                }
                nClass.startRedLining();
            }
        }
        // After a refused start the toggle is still flipped by the click. This call sets it back
        // to match nClass.
        setDrawingControlsEnabledState();
    }//GEN-LAST:event_jToggleButtonRedLiningActionPerformed

    private void jButtonMovePrimActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMovePrimActionPerformed
        animUtil.drawTranslation();
    }//GEN-LAST:event_jButtonMovePrimActionPerformed

    private void jButtonMainLeveeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMainLeveeActionPerformed
        animUtil.drawMainlevee();
    }//GEN-LAST:event_jButtonMainLeveeActionPerformed

    /**
     * Printing goes through AnimationUtil rather than calling getPrintOptions here directly.
     */
    private void jButtonPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonPrintActionPerformed
        animUtil.drawPrint();
    }//GEN-LAST:event_jButtonPrintActionPerformed

    private void jButtonCPLwith3PointsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCPLwith3PointsActionPerformed
        animUtil.drawPCUEn3Points();
    }//GEN-LAST:event_jButtonCPLwith3PointsActionPerformed

    private void jButtonCPLwithEntityActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCPLwithEntityActionPerformed
        animUtil.drawPCUSurEntite();
    }//GEN-LAST:event_jButtonCPLwithEntityActionPerformed

    /**
     * Aligns the plane with the camera axis and repaints only this panel, not the other viewports.
     */
    private void jButtonCPLOnCameraAxisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCPLOnCameraAxisActionPerformed
        cdbRendererPanel.getNViewport().alignCPLOnCameraAxis();
        repaint();
    }//GEN-LAST:event_jButtonCPLOnCameraAxisActionPerformed

    private void jButtonDrawCurveOnSurfaceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDrawCurveOnSurfaceActionPerformed
        animUtil.drawCurveOnSurface();
    }//GEN-LAST:event_jButtonDrawCurveOnSurfaceActionPerformed

    /**
     * Same gated path as the Delete key.
     */
    private void jButtonDeleteSelectedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteSelectedActionPerformed
        deleteSelection();
    }//GEN-LAST:event_jButtonDeleteSelectedActionPerformed

    private void jButtonTextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonTextActionPerformed
        animUtil.drawText();
    }//GEN-LAST:event_jButtonTextActionPerformed

    private void jButtonUndoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonUndoActionPerformed
        undo();
    }//GEN-LAST:event_jButtonUndoActionPerformed

    private void jButtonRedoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRedoActionPerformed
        redo();
    }//GEN-LAST:event_jButtonRedoActionPerformed

    /**
     * Queries the undo singleton on every hover.
     */
    private void jButtonUndoMouseEntered(MouseEvent evt) {//GEN-FIRST:event_jButtonUndoMouseEntered
        jButtonUndo.setToolTipText(buildUndoToolTipText(JunonUndoImpl.getInstance().getNextUndoDescription()));
    }//GEN-LAST:event_jButtonUndoMouseEntered

    private void jButtonRedoMouseEntered(MouseEvent evt) {//GEN-FIRST:event_jButtonRedoMouseEntered
        jButtonRedo.setToolTipText(buildRedoToolTipText(JunonUndoImpl.getInstance().getNextRedoDescription()));
    }//GEN-LAST:event_jButtonRedoMouseEntered

    /**
     * The button may be enabled by redlining alone. With a null action the click then does
     * nothing.
     */
    private void jButtonSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSaveActionPerformed
        if (documentAction != null) {
            documentAction.save();
        }
    }//GEN-LAST:event_jButtonSaveActionPerformed

    /**
     * Ctrl+Y redoes and Ctrl+Z undoes. Delete needs no modifier. Each target method applies the
     * editing check itself, and any other key is ignored.
     */
    private void formKeyPressed(KeyEvent evt) {//GEN-FIRST:event_formKeyPressed
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_Y:
                if (evt.isControlDown()) {
                    redo();
                }
                break;
            case KeyEvent.VK_Z:
                if (evt.isControlDown()) {
                    undo();
                }
                break;
            case KeyEvent.VK_DELETE:
                deleteSelection();
                break;
        }
    }//GEN-LAST:event_formKeyPressed

    /**
     * Download goes entirely through the document action. With no action set the click does
     * nothing.
     */
    private void jButtonDownloadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDownloadActionPerformed
        if (documentAction != null) {
            documentAction.download();
        }
    }//GEN-LAST:event_jButtonDownloadActionPerformed

    /**
     * Copies the toggle's new selection into the preference, then re-reads it through
     * updateEffectsBtState. If the stored value differs, the button shows the stored one, and all
     * viewports repaint.
     */
    private void jToggleButtonEffectsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonEffectsActionPerformed
        nPreference3DEffects.setValue(jToggleButtonEffects.isSelected());
        updateEffectsBtState();
        nClass.repaintAllViewports();
    }//GEN-LAST:event_jToggleButtonEffectsActionPerformed

    /**
     * Unblanks every primitive of the main project, then recomputes the button state, which
     * normally disables it, and repaints all viewports.
     */
    private void jButtonUnblankAllPrimitivesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonUnblankAllPrimitivesActionPerformed
        JunonPriImpl.getInstance().unblankAllPrim(nClass.getMainProject());
        updateUnblankPrimitivesButton();
        nClass.repaintAllViewports();
    }//GEN-LAST:event_jButtonUnblankAllPrimitivesActionPerformed

}
