/*
 * Shows a viewport image obtained from an NClass and turns mouse, wheel, key and resize events on
 * it into selection, camera or animation operations. The constructor gets a viewport from the
 * NClass, fetches its image and registers the panel as its own listener for every event kind. When
 * no animation is running, left-button input drives click and rectangle selection, and a popup
 * shows the primitive menu. While an animation runs, input becomes acquisition events sent to the
 * NClass, chosen by its awaited input kind. The press and drag points are shared across
 * mousePressed, mouseDragged, mouseReleased and mouseClicked, and fast render mode is switched on
 * during middle-button drags and off on release.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.basic.misc.BasicChronometer;
import com.solsadex.junon.PointerState;
import com.solsadex.junon.ViewportView;
import com.solsadex.junon.animation.event.CancelAnimationEvent;
import com.solsadex.junon.animation.event.PointAcquisitionEvent;
import com.solsadex.junon.animation.event.PrimitiveAcquisitionEvent;
import com.solsadex.junon.animation.event.ViewportAcquisitionEvent;
import com.solsadex.junon.commandactions.JCommandManager;
import com.solsadex.junon.impl.JunonAnimCurrentImpl;
import com.solsadex.junon.impl.JunonIntuitiveAssistImpl;
import com.solsadex.junon.impl.JunonPriActionImpl;
import com.solsadex.junon.impl.JunonPriImpl;
import com.solsadex.junon.impl.JunonUndoIhmImpl;
import com.solsadex.junon.impl.JunonViewImpl;
import com.solsadex.junon.resources.ApplicationActionsResources;
import com.solsadex.junon.resources.ApplicationActionsResourcesIF;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NClass.AwaitedInput;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.shared.NViewportEnv;
import com.solsadex.junon.shared.TestAbortActionIF;
import com.solsadex.junon.swing.AbstractJunonPanel;
import com.solsadex.junon.swing.viewer.JDialogPoint3D;
import com.solsadex.util.swing.StrMenuItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Classe  représentant le panneau avec gestion des évènements souris
 *
 */
public class JCdbRendererPanel extends AbstractJunonPanel implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener,
        ComponentListener, PanelCommandIF {


    /**
     * Property name fired by closePanel, with old value true and new value false, after the
     * viewport has been dropped; since the two values differ, the change is always fired.
     */
    public static final String PANEL_CLOSED_PROPERTY = "STR$PANEL_CLOSED";

    private static final long serialVersionUID = 1L;

    /**
     *  Viewport associé à ce renderer
     */
    private NViewport nViewport;
    /**
     * Point ou on appuie sur le bouton de gauche de la souris
     */
    private Point leftPressedPoint;

    /**
     * Point en fin de drag du bouton de gauche
     */
    private Point leftDraggedPoint;

    /**
     * Point ou on appuie sur le bouton du milieu
     */
    private Point middlePressedPoint;

    /**
     * Dernier Point en fin de drag du bouton du milieu
     */
    private Point previousMiddleDraggedPoint;

    /**
     * Image du viewport
     */
    private BufferedImage img;

    /**
     * Durée du dernier repaint
     */
    private long previousRepaintTime;

    /**
     * True while a middle-button drag is in progress. It is passed to every repaint and
     * acquisition event and is changed only through startFastRenderMode and endFastRenderMode, so
     * the view singleton hears of each transition once.
     */
    private boolean isFastRenderModeEnabled = false;

    /**
     * Anchor for zooms and keyboard moves, and the position given to primitive acquisition events.
     * mouseMoved updates it, and keyPressed resets it to the panel centre.
     */
    private final Point lastMousePosition = new Point();

    /**
     * Told the last repaint duration from paintComponent, only when that duration changes.
     */
    private final java.util.List<ChangeListener> listeners = new ArrayList<>();

    private LabelActionIF labelAction;

    private JPopupMenu autoGenActionMenu;

    /**
     * When true, most handlers ignore input, and createBufferedImage leaves img null so nothing is
     * drawn. closePanel and setGlobalView do nothing either, but componentResized and keyReleased
     * do not read this flag.
     */
    private boolean isLocked = false;

    private final NClass nClass;

    /**
     * Consulted only in keyPressed, on Escape, when the panel is locked but still has a viewport.
     */
    private TestAbortActionIF actionAborter;

    /**
     * Chooser shown when several primitives lie under the pointer; it is created lazily by
     * getPrimSelectionWindow and then reused.
     */
    private PrimSelectionWindow primWindow;

    /**
     * Created on first use by getCustomCoordinateInput and reused by later F2 presses.
     */
    private CustomCoordinateInputIF customCoordinateInput;
    private JCommandManager commandManager;
    private final ApplicationActionsResourcesIF actionsResources;

    /**
     * Appended to the primitive popup each time it is built. A Swing component has only one
     * parent, so each build moves these items into the newest menu.
     */
    private java.util.List<JComponent> documentMenuItems;

    /**
     * When true and primitives are selected, the primitive popup starts with an attributes entry.
     */
    private boolean enableAttributesModification = false;

    /**
     * Receives re-dispatched key events when no animation runs.
     */
    private Component parent;

    /**
     * Stays null until the first provider is added; providers are queried in insertion order.
     */
    private java.util.List<PrimitiveContextualMenuProviderIF> primitiveContextualMenuProviders;
    /**
     * Only the single-click path in mouseClicked reads this flag; rectangle selection in
     * mouseReleased goes ahead regardless.
     */
    private boolean primitiveSelectionEnabled = true;

    public void setParent(Component parent) {
        this.parent = parent;
    }

    public void setEnableAttributesModification(boolean enableAttributesModification) {
        this.enableAttributesModification = enableAttributesModification;
    }
    public NClass getNClass() {
        return nClass;
    }

    public void setCommandManager(JCommandManager manager) {
        commandManager = manager;
    }

    public void setDocumentMenuItems(java.util.List<JComponent> documentMenuItems) {
        this.documentMenuItems = documentMenuItems;
    }

    public void addPrimitiveContextualMenuItemsProvider(PrimitiveContextualMenuProviderIF primitiveContextualMenuProvider) {
        // Created lazily. The same provider added twice is queried twice and contributes its items
        // twice.
        if (primitiveContextualMenuProviders == null) {
            primitiveContextualMenuProviders = new ArrayList<>();
        }
        primitiveContextualMenuProviders.add(primitiveContextualMenuProvider);
    }

    /**
     * Constructeur de l' JCdbRendererPanel
     * @param nClass un NClass
     */
    public JCdbRendererPanel(NClass nClass) {
        // The viewport is created before nClass is assigned, and createBufferedImage must come
        // after it because it reads nViewport. isLocked is still false here, so the first image is
        // fetched.
        this.nViewport = nClass.createNViewport(this);
        this.nClass = nClass;
        this.actionsResources = ApplicationActionsResources.getInstance();
        createBufferedImage();
        initListeners();
    }

    public final void setView(ViewportView viewportView) {
        // A null view is ignored and no repaint happens.
        if (nViewport != null && viewportView != null) {
            nViewport.setView(viewportView);
            nClass.repaint(this, isFastRenderModeEnabled);
        }
    }

    private CustomCoordinateInputIF getCustomCoordinateInput(){
        // The window ancestor is looked up on the first call, not at construction.
        if (customCoordinateInput == null) {
            customCoordinateInput = new JDialogPoint3D(SwingUtilities.getWindowAncestor(this));
        }
        return customCoordinateInput;
    }

    public void setActionAborter(TestAbortActionIF aborter) {
        this.actionAborter = aborter;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setLabelAction(LabelActionIF labelAction) {
        this.labelAction = labelAction;
    }

    /**
     * Construit l'environnement du viewport pour un évènement souris
     * @param e le MouseEvent correspondant
     * @param pointerState l'état de la souris
     * @return un NViewportEnv
     */
    public NViewportEnv getViewportEnv(MouseEvent e, PointerState pointerState){
        // Builds a new environment on each call from the current viewport and the event position.
        return new NViewportEnv(nViewport,
                e.getPoint(), pointerState);
    }

    /**
     * Méthode accesseur de viewport
     * @return le viewport
     */
    public NViewport getNViewport() {
        return nViewport;
    }

    /**
     * Méthode de modification de la rotation la caméra.<br>
     * La valeur de la rotation est déterminée par le param angleRad.
     * @param axe l'axe de rotation
     * @param angleRad la valeur de l'angle en radians
     */
    public void rotateView(int axe, float angleRad) {
        // Does nothing once closePanel has cleared the viewport.
        if (nViewport != null) {
            nViewport.rotateView(axe, angleRad);
            nClass.repaint(this, isFastRenderModeEnabled);
        }
    }

    /**
     * Méthode de modification du zoom.<br>
     * Le rapoort de zoom est déterminé par le param coef.
     * @param coef un float correspondant au rapport du zoom
     */
    public void zoom(float coef) {
        // Zooms around lastMousePosition. Mouse-wheel steps pass a factor of 1.1 or 0.9, and Page
        // Up and Page Down pass 0.8 and 1.2.
        JunonViewImpl.getInstance().zoom(nViewport, lastMousePosition, coef);
        nClass.repaint(this, isFastRenderModeEnabled);
    }

    /**
     * Méthode de rappel de réalisation.<br>
     */
    public void redo() {
        JunonUndoIhmImpl.getInstance().redo();
        // Every viewport of the NClass is repainted, not only this panel.
        nClass.repaintAllViewports();
    }

    /**
     * Méthode de rappel d'annulation.<br>
     */
    public void undo() {
        JunonUndoIhmImpl.getInstance().undo();
        nClass.repaintAllViewports();
    }

    /**
     * Méthode d'ajout de listener de changement.<br>
     * Le listener est déterminé par le param listener.
     * @param listener un ChangeListener
     */
    public void addChangeListener(ChangeListener listener){
        // There is no duplicate check, so a listener added twice is notified twice per change.
        listeners.add(listener);
    }

    /**
     * Méthode de création de buffered image.<br>
     */
    public final void createBufferedImage(){
        // Reset first so that a locked or closed panel draws nothing instead of a stale image.
        img = null;
        if(nViewport != null && !isLocked){
            img = nViewport.getImage();
        }
    }
    /**
     * Méthode d'initialisation des listeners.<br>
     */
    private void initListeners(){
        addMouseMotionListener(this);
        addMouseListener(this);
        addMouseWheelListener(this);
        addKeyListener(this);
        addComponentListener(this);
    }

    /**
     * Méthode de (re)peinture de la composante.<br>
     * @param g un Graphics
     */
    public void paintComponent(Graphics g){
        // Times the image fetch and drawing, so the value sent to listeners is this panel's
        // repaint duration.
        BasicChronometer chronometer = new BasicChronometer();
        Graphics2D g2 = (Graphics2D)g;
        // While a selection rectangle is being dragged, the image is not fetched again; only the
        // overlay is redrawn on the image already held.
        if (leftDraggedPoint == null) {
            createBufferedImage();
        }

        if (img != null) {
            int displayWidth = getWidth();
            int displayHeight = getHeight();
            // Scaled to the current component size.
            g2.drawImage(img, 0,0, displayWidth, displayHeight,this);
        }

        long elapsedTime = chronometer.stop();
        // Listeners hear only changes, with the Long duration as event source. Starting from 0,
        // durations 12, 12 and 15 ms give two notifications: one for 12 and one for 15.
        if(previousRepaintTime != elapsedTime){
            //On ne préviens au'au changement de valeur.
            previousRepaintTime = elapsedTime;
            ChangeEvent e = new ChangeEvent(elapsedTime);
            for (ChangeListener listener : listeners){
                listener.stateChanged(e);
            }
        }
        // Draws the rectangle edge by edge between the press corner and the drag corner, which
        // works in any drag direction. For a press at (10,10) and a drag to (50,30), the edges run
        // (10,10)-(50,10), (50,10)-(50,30), (50,30)-(10,30) and (10,30)-(10,10).
        if (leftDraggedPoint != null && leftPressedPoint != null) {
            g2.setColor(Color.ORANGE);

            g2.drawLine(leftPressedPoint.x, leftPressedPoint.y, leftDraggedPoint.x, leftPressedPoint.y);

            g2.drawLine(leftDraggedPoint.x, leftPressedPoint.y, leftDraggedPoint.x, leftDraggedPoint.y);

            g2.drawLine(leftDraggedPoint.x, leftDraggedPoint.y, leftPressedPoint.x, leftDraggedPoint.y);

            g2.drawLine(leftPressedPoint.x, leftDraggedPoint.y, leftPressedPoint.x, leftPressedPoint.y);
        }
    }

    private JPopupMenu getCustomMenu(String[] actionNames) {
        // One popup is reused: it is emptied and rebuilt on each call with one item per action
        // name. Each label comes from the resources, falling back to the name itself.
        if (autoGenActionMenu == null) {
            autoGenActionMenu = new JPopupMenu();
        } else {
            autoGenActionMenu.removeAll();
            autoGenActionMenu.setVisible(true);
        }
        for (String actionName : actionNames) {

            String txt = actionsResources == null ? actionName :
                    actionsResources.getText(actionName, actionName);

            StrMenuItem menuItem = new StrMenuItem(txt,null, e -> {
                // Runs the named action on the animation singleton and hides the menu. Every
                // viewport is repainted unless the returned status equals 3.
                int status = JunonAnimCurrentImpl.getInstance().executeAction(actionName);
                autoGenActionMenu.setVisible(false);
                if(status != 3){
                    nClass.repaintAllViewports();
                }
            });
            // The enabled state is read when the menu is built, not when it is shown.
            menuItem.setEnabled(nClass.isAnimActionEnabled(actionName));
            autoGenActionMenu.add(menuItem);
        }
        return autoGenActionMenu;
    }

    private JPopupMenu getPrimitivePopupMenu() {
        // Returns null when no entry applies, so callers show nothing. Entries are added in this
        // order: attributes, document items, then provider items.
        JPopupMenu primPopupMenu = null;
        NPrimitive[] selectedPrimitives = nClass.getMainProject().getSelectedPrimitives();
        // A null or empty selection leaves out the attributes entry. The selection array is
        // captured now for the dialog the entry opens.
        if (enableAttributesModification && selectedPrimitives != null && selectedPrimitives.length > 0) {
            StrMenuItem menuItem = new StrMenuItem(getString("dic_attributes"), null, ae -> {
                PrimitiveAttributesEditorDialog primitiveAttributesEditor =
                        new PrimitiveAttributesEditorDialog(this, selectedPrimitives);
                primitiveAttributesEditor.setVisible(true);
            });
            primPopupMenu = new JPopupMenu();
            primPopupMenu.add(menuItem);
        }
        if (documentMenuItems != null) {
            if (primPopupMenu == null) {
                primPopupMenu = new JPopupMenu();
            }
            for (JComponent jComponent : documentMenuItems) {
                primPopupMenu.add(jComponent);
            }
        }
        if (primitiveContextualMenuProviders != null) {
            for (PrimitiveContextualMenuProviderIF primitiveContextualMenuProvider : primitiveContextualMenuProviders) {
                // Each provider receives the same selection array, which may be null or empty.
                // Null menus and menus without items are skipped.
                JPopupMenu contextualPopupMenu = primitiveContextualMenuProvider.buildMenu(selectedPrimitives);
                if (contextualPopupMenu != null) {
                    Component[] contextualPopupMenuComponents = contextualPopupMenu.getComponents();
                    if (contextualPopupMenuComponents.length > 0) {
                        if (primPopupMenu == null) {
                            primPopupMenu = new JPopupMenu();
                        }
                        // getComponents returns an array, so moving items into primPopupMenu does
                        // not disturb this loop even though they leave the provider's menu.
                        for (Component jMenuItem : contextualPopupMenuComponents) {
                            primPopupMenu.add(jMenuItem);
                        }
                    }
                }
            }
        }
        return primPopupMenu;
    }

    /**
     * Méthode sur mouse drag.<br>
     * @param e le MouseEvent
     */
    public void mouseDragged(MouseEvent e) {
        if(nViewport != null && !isLocked) {
            // A left drag outside an animation only records the drag corner and repaints to show
            // the rectangle. The early return skips middle-button handling and endFastRenderMode
            // for that event.
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (!nClass.isAnimationStarted()) {
                    if (leftDraggedPoint == null) {
                        leftDraggedPoint = new Point();
                    }
                    leftDraggedPoint.setLocation(e.getPoint());
                    //Et on repeint la vue pour voir le rectangle de selection
                    repaint();
                    return;
                } else {
                    // During an animation, a drag is forwarded as DRAGGING only when POINT is
                    // awaited, not CALLBACK_OR_POINT as in mouseMoved and mousePressed.
                    if (AwaitedInput.POINT == nClass.getNextAwaitedInput()) {
                        ViewportAcquisitionEvent viewportAcquisitionEvent =
                                new ViewportAcquisitionEvent(getNViewport(),
                                        e.getPoint(),
                                        PointerState.DRAGGING,
                                        isFastRenderModeEnabled);
                        nClass.sendAndRepaint(viewportAcquisitionEvent);
                    }
                }
            }
            if (SwingUtilities.isMiddleMouseButton(e)) {
                // A middle drag needs the press point recorded by mousePressed; without it the
                // drag does nothing.
                if (middlePressedPoint != null) {
                    if (previousMiddleDraggedPoint == null) {
                        // On the first step, the press Point object itself becomes the previous
                        // point. The setLocation below then moves both, until mouseReleased clears
                        // both fields.
                        previousMiddleDraggedPoint = middlePressedPoint;
                    }
                    startFastRenderMode();
                    // Without Ctrl the camera pans from the previous point to the current one.
                    // With Ctrl the view rotates, taking the two points in the reverse argument
                    // order.
                    if (!e.isControlDown()) {
                        /// On veut déplacer à  portée de main
                        JunonViewImpl.getInstance().moveCamBy(
                                nViewport,
                                previousMiddleDraggedPoint,
                                e.getPoint());
                    } else {
                        /// On veut roter les vues dans un plan normal à  la dorite last-first
                        JunonViewImpl.getInstance().dynamicViewRotation(
                                nViewport,
                                e.getPoint(),
                                previousMiddleDraggedPoint);
                    }
                    // Advances the anchor so that each step applies only the motion since the
                    // previous event.
                    previousMiddleDraggedPoint.setLocation(e.getPoint());
                    nClass.repaint(this, isFastRenderModeEnabled);
                }
            } else {
                // Any drag without the middle button ends fast mode; a left drag during an
                // animation reaches this line.
                endFastRenderMode();
            }
        }
    }

    /**
     * Méthode sur mouse move.<br>
     * @param e le MouseEvent
     */
    public void mouseMoved(MouseEvent e) {
        if(nViewport != null && !isLocked) {
            // Recorded before anything else, so zoom anchors follow the cursor during animations
            // too.
            lastMousePosition.setLocation(e.getPoint());
            // The assist is told of every move, whether or not an animation runs.
            JunonIntuitiveAssistImpl.getInstance().onPointerMoved(nViewport, e.getPoint());

            if (!nClass.isAnimationStarted()) {
                // Tooltips are computed only outside an animation. An empty text is treated like
                // null and clears the tooltip.
                String toolTip = JunonPriActionImpl.getInstance().getPrimToolTip(nViewport, e.getPoint());

                if(toolTip != null && !toolTip.isEmpty()){
                    //Affichage d'un tooltip si il y a une primitive sous le curseur
                    setToolTipText(toolTip);
                }else {
                    setToolTipText(null);
                }
            } else {
                // During an animation, moves are forwarded as MOVING when a POINT or
                // CALLBACK_OR_POINT is awaited; the tooltip is left as it was.
                if (AwaitedInput.POINT == nClass.getNextAwaitedInput() ||
                        AwaitedInput.CALLBACK_OR_POINT == nClass.getNextAwaitedInput()) {
                    ViewportAcquisitionEvent viewportAcquisitionEvent =
                            new ViewportAcquisitionEvent(getNViewport(),
                                    e.getPoint(),
                                    PointerState.MOVING,
                                    isFastRenderModeEnabled);
                    nClass.sendAndRepaint(viewportAcquisitionEvent);
                }
            }
        }
    }

    /**
     * Méthode sur mouse click.<br>
     * @param e le MouseEvent
     */
    public void mouseClicked(MouseEvent e) {

        // Clicks act only outside an animation and only with the left button. A click count other
        // than 1 or 2 does nothing.
        if (nViewport != null && !isLocked) {
            if (!nClass.isAnimationStarted()) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    switch (e.getClickCount()) {
                        case 1:
                            // Needs the press point left by mousePressed. mousePressed clears it
                            // during animations, so clicks made then do not select.
                            if (leftPressedPoint != null && primitiveSelectionEnabled) {
                                NProject nProject = nClass.getMainProject();
                                // Exactly one primitive under the pointer toggles its selection,
                                // with the Shift state passed along. None clears the whole
                                // selection. Several open the chooser.
                                NPrimitive[] nPrimitives = JunonPriActionImpl.getInstance().getPrimsAtPos(nViewport, e.getPoint());
                                ///S'il n'y a qu'une primitive candidate, on la sélectionne
                                if (nPrimitives.length == 1) {
                                    JunonPriActionImpl.getInstance().togglePrimSelection(nProject,
                                            nPrimitives[0], e.isShiftDown());

                                    nClass.repaintAllViewports();
                                } else {
                                    ///Si aucune sélection, on déselectionne tout s'il le fallait
                                    if (nPrimitives.length == 0) {
                                        if (primWindow != null) {
                                            primWindow.setVisible(false);
                                        }
                                        //Un clic sur rien efface la sélection
                                        nProject.unselectAllPrimitives();
                                        nClass.repaintAllViewports();
                                        return;
                                    } else {
                                        /////S'il y en a plusieurs, on ouvre une fenêtre de sélection
                                        primWindow = getPrimSelectionWindow();
                                        List<NPrimitive> primitiveList = new ArrayList<>();
                                        primitiveList.addAll(Arrays.asList(nPrimitives));
                                        primWindow.setValues(nProject, primitiveList);
                                        primWindow.setVisible(true);
                                        primWindow.setLocation(new Point(getLocationOnScreen().x + e.getX() + 20,
                                                getLocationOnScreen().y + e.getY() + 20));
                                        primWindow.requestFocus();
                                    }
                                }
                            } else {
                                //On a pas pressé le bouton gauche, ou
                                //la sélection de primitives est désactivée
                                return;
                            }
                            break;
                        case 2:
                            // A double click opens the label of the primitive returned by
                            // getPrimAtPos. It is ignored without a label action, without a
                            // recorded press or when nothing lies under the pointer.
                            if (labelAction != null) {
                                if (leftPressedPoint == null) {
                                    return;
                                }
                                NPrimitive primitive = JunonPriActionImpl.getInstance().getPrimAtPos(nViewport, e.getPoint());
                                if (primitive != null) {
                                    labelAction.openLabel(primitive.getOid());
                                }
                            }

                            break;
                    }
                }
            } else {
                //En mode animation, on ignore les clics
            }
            // Reached only when no early return was taken above; the empty-pick, no-press and
            // no-label paths return before it. AWT delivers mouseClicked after mouseReleased,
            // which is why the release keeps these points for a plain click.
            leftPressedPoint = null;
            leftDraggedPoint = null;
        }
    }

    /**
     * Méthode sur mouse pressed.<br>
     * @param e le MouseEvent
     */
    public void mousePressed(MouseEvent e){
        if (nViewport != null && !isLocked) {
            // Focus is taken on press so that the key handlers below receive keystrokes.
            if(!hasFocus()){
                requestFocus();
            }
            // The press positions are kept in reused Point objects.
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (leftPressedPoint == null) {
                    leftPressedPoint = new Point();
                }
                leftPressedPoint.setLocation(e.getPoint());
            } else {
                if (SwingUtilities.isMiddleMouseButton(e)) {
                    if (middlePressedPoint == null) {
                        middlePressedPoint = new Point();
                    }
                    middlePressedPoint.setLocation(e.getPoint());
                }
            }
            if (nClass.isAnimationStarted()) {

                // Platforms differ on whether the popup trigger comes on press or on release, so
                // both this method and mouseReleased test isPopupTrigger.
                if (e.isPopupTrigger()) {
                    String[] actionNames = nClass.getAnimActionsNames();
                    JPopupMenu menu = getCustomMenu(actionNames);
                    menu.show(this, e.getPoint().x, e.getPoint().y);
                } else {
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        // With a left press, POINT or CALLBACK_OR_POINT gets a PRESSED event,
                        // while PRIMITIVE picks the primitives under the pointer.
                        if (AwaitedInput.POINT == nClass.getNextAwaitedInput() ||
                            AwaitedInput.CALLBACK_OR_POINT == nClass.getNextAwaitedInput()) {
                            ViewportAcquisitionEvent viewportAcquisitionEvent =
                                    new ViewportAcquisitionEvent(getNViewport(),
                                            e.getPoint(),
                                            PointerState.PRESSED,
                                            isFastRenderModeEnabled);
                            nClass.sendAndRepaint(viewportAcquisitionEvent);

                        } else if (nClass.getNextAwaitedInput() == AwaitedInput.PRIMITIVE) {
                            NPrimitive[] primitives = JunonPriActionImpl.getInstance().getPrimsAtPos(nViewport, e.getPoint());
                            //Si il y a une primitive au point
                            if (primitives.length == 1) {
                                // A single hit is sent with sendAction, with no repaint here, and
                                // carries lastMousePosition rather than the event point.
                                PrimitiveAcquisitionEvent primEvent = new PrimitiveAcquisitionEvent(getNViewport(),
                                        primitives[0], lastMousePosition);
                                nClass.sendAction(primEvent);
                            } else {
                                ///Si aucune primitive est sélectionnée, on ignore.
                                if (primitives.length == 0) {
                                    if (primWindow != null) {
                                        primWindow.setVisible(false);
                                    }
                                    return;
                                } else {
                                    //S'il y en a plusieurs, on ouvre une fenêtre de sélection
                                    primWindow = getPrimSelectionWindow();
                                    List<NPrimitive> primitiveList = new ArrayList<NPrimitive>();
                                    primitiveList.addAll(Arrays.asList(primitives));
                                    // The double-click action is installed again on each use,
                                    // because it removes itself once it has fired.
                                    primWindow.setDoubleClicOnPrimitiveAction(
                                            new AnimationDoubleClicOnPrimitiveAction(this));
                                    primWindow.setValues(nClass.getMainProject(), primitiveList);
                                    primWindow.setVisible(true);
                                    primWindow.setLocation(new Point(getLocationOnScreen().x + e.getPoint().x + 20, getLocationOnScreen().y + e.getPoint().y + 20));
                                    primWindow.requestFocus();
                                }
                            }
                        }
                    }
                    // Clears the press point after animation input, so that a later click or
                    // release finds no stale press.
                    leftPressedPoint = null;
                }
            } else {
                // Outside an animation, a press that triggers a popup shows the primitive menu
                // when it has entries.
                if (e.isPopupTrigger()) {
                    JPopupMenu popup = getPrimitivePopupMenu();
                    if (popup != null) {
                        popup.show(this, e.getPoint().x, e.getPoint().y);
                    }
                }
            }
        }
    }

    private PrimSelectionWindow getPrimSelectionWindow() {
        if (primWindow == null) {
            // Created once. Its callback marks the chosen primitives as selected and repaints
            // every viewport. The label action is captured at creation, so later calls to
            // setLabelAction do not reach the existing window.
            primWindow = new PrimSelectionWindow(SwingUtilities.getWindowAncestor(this),
                    labelAction, (nProject, primitives) -> {
                        JunonPriImpl.getInstance().setPrimsSelected(nProject,
                                primitives.toArray(NPrimitive[]::new), true);
                        nClass.repaintAllViewports();
                    });
        }
        return primWindow;
    }

    /**
     * Méthode sur mouse released.<br>
     * @param e le MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        // The middle-button state is cleared on every release, even when the panel is locked.
        middlePressedPoint = null;
        previousMiddleDraggedPoint = null;
        if (nViewport != null && !isLocked) {
            // Release-time popup trigger: the animation action menu while an animation runs,
            // otherwise the primitive menu.
            if (e.isPopupTrigger()) {
                if (nClass.isAnimationStarted()) {
                    String[] actionNames = nClass.getAnimActionsNames();
                    JPopupMenu menu = getCustomMenu(actionNames);
                    menu.show(this, e.getPoint().x, e.getPoint().y);
                } else {
                    JPopupMenu popup = getPrimitivePopupMenu();
                    if (popup != null) {
                        popup.show(this, e.getPoint().x, e.getPoint().y);
                    }
                }
            }
            // Fast render mode ends on the release of any button.
            endFastRenderMode();
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (!nClass.isAnimationStarted()) {
                    if (leftDraggedPoint != null && leftPressedPoint != null) {

                        //Si dragged est à  droite
                        boolean fullyIncluded = leftDraggedPoint.getX() - leftPressedPoint.getX() > 0;

                        JunonPriActionImpl.getInstance().selectPrimitivesInRectangle(
                                getNViewport(), leftPressedPoint, leftDraggedPoint, fullyIncluded);
                        nClass.repaintAllViewports();
                        // Cleared only after a rectangle has been drawn. A plain click keeps the
                        // press point for mouseClicked, which runs after this method.
                        leftDraggedPoint = null;
                        leftPressedPoint = null;
                    }
                } else {
                    // A release is forwarded as RELEASED only when POINT is awaited.
                    if (AwaitedInput.POINT == nClass.getNextAwaitedInput()) {
                        ViewportAcquisitionEvent viewportAcquisitionEvent =
                                new ViewportAcquisitionEvent(getNViewport(),
                                        e.getPoint(),
                                        PointerState.RELEASED,
                                        isFastRenderModeEnabled);
                        nClass.sendAndRepaint(viewportAcquisitionEvent);
                    }
                }
            }
        }
    }

    /**
     * Méthode sur mouse entered.<br>
     * @param e le MouseEvent
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Méthode sur mouse exited.<br>
     * @param e le MouseEvent
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Méthode sur mouse wheel moved.<br>
     * @param e le MouseWheelEvent
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (nViewport != null && !isLocked) {
            // The step is 0.1, or 0.3 with Ctrl. A positive rotation gives 1.1 (or 1.3), and a
            // negative or zero rotation gives 0.9 (or 0.7).
            float taux = .1f; /// 10%
            if (e.isControlDown()) {
                taux *= 3;
            }

            float coef = e.getWheelRotation() > 0 ? 1 + taux : 1 - taux;

            JunonViewImpl.getInstance().zoom(nViewport, lastMousePosition, coef);
            nClass.repaint(this, isFastRenderModeEnabled);
            // Consumed so that the event is not processed further once the panel has zoomed.
            e.consume();
        }
    }

    private void startFastRenderMode() {
        // The flag check means the view singleton gets a single start call even though
        // mouseDragged calls this on every step.
        if(!isFastRenderModeEnabled) {
            isFastRenderModeEnabled = true;
            JunonViewImpl.getInstance().startFastRenderMode(nViewport);
        }
    }

    private void endFastRenderMode() {
        // Likewise sends one end call; later releases and drags are then no-ops.
        if(isFastRenderModeEnabled) {
            isFastRenderModeEnabled = false;
            JunonViewImpl.getInstance().endFastRenderMode(nViewport);
        }
    }

    /**
     * Méthode sur key typed.<br>
     * @param e le KeyEvent
     */
    public void keyTyped(KeyEvent e) {}

    /**
     * Méthode sur key pressed.<br>
     * @param e le KeyEvent
     */
    public void keyPressed(KeyEvent e) {
        if(nViewport != null && !isLocked) {
            // Keyboard moves and zooms centre on the panel. This overwrites lastMousePosition, so
            // later wheel zooms and primitive events anchor at the centre until the mouse moves.
            lastMousePosition.setLocation(getWidth() / 2, getHeight() / 2);
            // Integer division: the step is a tenth of the smaller side, for example 60 px for an
            // 800x600 panel.
            int deplacementInPixel = Math.min(getSize().width, getSize().height) / 10; // 10 = 1/tx_dep

            switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    // Escape sends a cancel event whether or not an animation is running.
                    nClass.sendAndRepaint(new CancelAnimationEvent(getNViewport()));
                    break;
                case KeyEvent.VK_UP:
                    // Arrow keys pan with the same routine as the middle drag, from the centre to
                    // a point one step away.
                    JunonViewImpl.getInstance().moveCamBy(nViewport, lastMousePosition,
                            new Point(lastMousePosition.x, lastMousePosition.y - deplacementInPixel));
                    nClass.repaint(this, isFastRenderModeEnabled);
                    break;
                case KeyEvent.VK_DOWN:
                    JunonViewImpl.getInstance().moveCamBy(nViewport, lastMousePosition,
                            new Point(lastMousePosition.x, lastMousePosition.y + deplacementInPixel));
                    nClass.repaint(this, isFastRenderModeEnabled);
                    break;
                case KeyEvent.VK_LEFT:
                    JunonViewImpl.getInstance().moveCamBy(nViewport, lastMousePosition,
                            new Point(lastMousePosition.x - deplacementInPixel, lastMousePosition.y));
                    nClass.repaint(this, isFastRenderModeEnabled);
                    break;
                case KeyEvent.VK_RIGHT:
                    JunonViewImpl.getInstance().moveCamBy(nViewport, lastMousePosition,
                            new Point(lastMousePosition.x + deplacementInPixel, lastMousePosition.y));
                    nClass.repaint(this, isFastRenderModeEnabled);
                    break;
                case KeyEvent.VK_PAGE_UP:{
                    float coef = .8f;
                    JunonViewImpl.getInstance().zoom(nViewport, lastMousePosition, coef);
                    nClass.repaint(this, isFastRenderModeEnabled);
                    break;
                }
                case KeyEvent.VK_PAGE_DOWN:{
                    float coef = 1.2f;
                    JunonViewImpl.getInstance().zoom(nViewport, lastMousePosition, coef);
                    nClass.repaint(this, isFastRenderModeEnabled);
                    break;
                }
                case KeyEvent.VK_F2:
                    // F2 acts only during an animation that awaits a POINT or CALLBACK_OR_POINT.
                    if ((AwaitedInput.POINT != nClass.getNextAwaitedInput() &&
                            AwaitedInput.CALLBACK_OR_POINT != nClass.getNextAwaitedInput()) ||
                                !nClass.isAnimationStarted()) {
                        break;
                    }
                    // Shows the coordinate dialog, takes focus back, then reads world coordinates
                    // from it. A null result sends nothing.
                    CustomCoordinateInputIF coordinateInput = getCustomCoordinateInput();
                    coordinateInput.setVisible();
                    requestFocus();

                    NPoint pointInWCS = WorldPointExtractor.extractCartesianCoordinates(coordinateInput,
                            getNViewport());
                    if (pointInWCS != null) {
                        PointAcquisitionEvent pointAcquisitionEvent = new PointAcquisitionEvent(getNViewport(),
                                pointInWCS);
                        nClass.sendAndRepaint(pointAcquisitionEvent);
                    }
                    break;
                case KeyEvent.VK_SHIFT:
                    // Shift switches the assist to on-demand only when it is neither permanent nor
                    // already active.
                    if (!JunonIntuitiveAssistImpl.getInstance().isPermanent() &&
                            !JunonIntuitiveAssistImpl.getInstance().isActive()) {
                        JunonIntuitiveAssistImpl.getInstance().setOnDemand(true);
                    }
                    break;
                case KeyEvent.VK_SPACE:
                    //Il s'agit d'un raccourci pour étendre l'association privilégiée
                    if (JunonIntuitiveAssistImpl.getInstance().isActive()) {
                        // Space adds a preselection only while the assist is active.
                        JunonIntuitiveAssistImpl.getInstance().addPreselection(getNViewport());
                        nClass.repaintAllViewports();
                    }
                    break;
                case KeyEvent.VK_F3:
                    // F3 shows the command manager only when one has been set.
                    if (commandManager != null) {
                        commandManager.setVisible();
                    }
                    break;
                case KeyEvent.VK_DELETE:
                    if (JunonIntuitiveAssistImpl.getInstance().isActive()) {
                        // Delete removes preselections only while the assist is active.
                        JunonIntuitiveAssistImpl.getInstance().removePreselections(getNViewport());
                        nClass.repaintAllViewports();
                    }
                    break;
            }
            // Outside an animation, every key event, including those handled above, is passed on
            // to the parent so that menu shortcuts such as Ctrl+Z still work.
            if (!nClass.isAnimationStarted()) {
                //Si c'est un raccourci clavier associé à  un menu ( Ctrl+z par exemple), on les diffuse à  la fenêtre
                if (parent != null) {
                    parent.dispatchEvent(e);
                }
            }
        } else{
            // A locked panel reacts only to Escape, by calling the action aborter.
            if (nViewport != null && actionAborter != null &&
                    e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                actionAborter.abort();
            }
        }
    }

    /**
     * Méthode sur key released.<br>
     * @param e le KeyEvent
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // Releasing Shift turns off on-demand assist unless it is permanent or Shift is still
        // reported down. It then recomputes the assist at the last pointer position and repaints
        // every viewport.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_SHIFT:
                if (JunonIntuitiveAssistImpl.getInstance().isPermanent() || e.isShiftDown()) {
                    break;
                }
                JunonIntuitiveAssistImpl.getInstance().setOnDemand(false);
                JunonIntuitiveAssistImpl.getInstance().onPointerMoved(nViewport, lastMousePosition);
                nClass.repaintAllViewports();
                break;
        }
    }

    public void setGlobalView() {
        // Does nothing when the panel is locked or closed.
        if(nViewport != null && !isLocked) {
            JunonViewImpl.getInstance().setGlobalView(nViewport);
            nClass.repaint(this, isFastRenderModeEnabled);
        }
    }

    public void closePanel(){
        // The viewport is dropped and the field is set to null, so every guarded handler becomes a
        // no-op. Then the property change is fired, and the document is closed once no viewport
        // remains.
        if(nViewport != null && !isLocked) {
            nClass.dropViewport(nViewport);
            nViewport = null;
            firePropertyChange(PANEL_CLOSED_PROPERTY, true, false);
            if (nClass.getNViewportCount() == 0) {
                //On ferme le document
                nClass.closeDocument();
            }
        }
    }

    /**
     * Méthode sur component resized.<br>
     * @param e le ComponentEvent
     */
    public void componentResized(ComponentEvent e) {
        // The viewport size follows the component size even while the panel is locked.
        if (nViewport != null) {
            nViewport.setSize(getSize());
            nClass.repaint(this, isFastRenderModeEnabled);
        }
    }

    /**
     * Méthode sur component moved.<br>
     * @param e le ComponentEvent
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Méthode sur component shown.<br>
     * @param e le ComponentEvent
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Méthode sur component hidden.<br>
     * @param e le ComponentEvent
     */
    public void componentHidden(ComponentEvent e) {
    }

    public boolean isPrimitiveSelectionEnabled() {
        return primitiveSelectionEnabled;
    }

    /**
     * Affects only single-click selection in mouseClicked.
     */
    public void setPrimitiveSelectionEnabled(boolean primitiveSelectionEnabled) {
        this.primitiveSelectionEnabled = primitiveSelectionEnabled;
    }

    /**
     * Inner action, installed by mousePressed, that turns a double click in the chooser into a
     * primitive acquisition during an animation.
     */
    private class AnimationDoubleClicOnPrimitiveAction implements PrimSelectionWindow.DoubleClicOnPrimitiveActionIF {

        private final Component targetComponent;
        private AnimationDoubleClicOnPrimitiveAction(Component targetComponent) {
            this.targetComponent = targetComponent;
        }

        public void doAction(NPrimitive primitive) {
            // Removes itself first, so a later double click in the chooser sends nothing until
            // mousePressed installs the action again.
            primWindow.setDoubleClicOnPrimitiveAction(null);
            // The primitive is deselected, focus returns to the panel, and an acquisition event
            // carrying lastMousePosition is sent with a repaint.
            primitive.setSelected(false);
            targetComponent.requestFocus();
            PrimitiveAcquisitionEvent primEvent = new PrimitiveAcquisitionEvent(
                    getNViewport(), primitive, lastMousePosition);
            nClass.sendAndRepaint(primEvent);
        }
    }
}
