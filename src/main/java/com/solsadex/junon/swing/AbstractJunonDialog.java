package com.solsadex.junon.swing;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.impl.JunonIhmLockerImpl;
import com.solsadex.util.WindowUtil;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.SaveComponentBoundsUtility;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Provide common features for all Junon dialogs.
 *
 */
@SuppressWarnings("serial")
public class AbstractJunonDialog extends JDialog implements StringsIF {

    /**
     * Set only by the panel constructors. It stays null otherwise, and setVisible then centres on
     * the screen and skips satellite and idle handling.
     */
    private AbstractJunonPanel junonPanel;

    /**
     * OkCancelActionManager instance.
     */
    private OkCancelActionManager okCancelActionManager;

    /**
     * SaveComponentBoundsUtility instance.
     */
    private SaveComponentBoundsUtility boundUtility;

    /**
     * StringsIF instance.
     */
    protected StringsIF strings = getStrings();

    /**
     * Constructs a new dialog attached to the specified window. The dialog will
     * initially be invisible. An application can make the dialog appear by
     * calling setVisible.
     * 
     * @param owner
     *            the Window from which the dialog is displayed or null if this
     *            dialog has no owner
     * @param title
     *            a String to display in the dialog's title bar or null if no
     *            title is desired
     * @param modalityType
     *            the Dialog.ModalityType to use
     */
    public AbstractJunonDialog(Window owner, String title,
            ModalityType modalityType) {
        // This constructor does not call init(), so no OK/cancel manager is created, register()
        // never runs and junonPanel stays null.
        super(owner, title, modalityType);

        // create the utility saving the component's bounds
        boundUtility = new SaveComponentBoundsUtility(this);
        // initialise it

        boundUtility.init(BasicPluginManagement.getInstance()
                .getPluginAttribute());

        initWindowClosing();
    }

    /**
     * Creates a dialog owned by the plugin root parent.
     * 
     * @param isModal
     *            whether the dialog is modal
     */
    public AbstractJunonDialog(boolean isModal) {
        super(BasicPluginManagement.getInstance().getRootParent(),
                isModal);
        this.init(null);
        // Only modeless dialogs join the static window list; modal ones are left out.
        if (isModal == false) {
            BasicPluginManagement.addToStaticWindowList(this);
        }
        initWindowClosing();
    }

    /**
     * Creates a modeless dialog with the specified junonPanel.
     * 
     * @param junonPanel
     *            the junonPanel
     */
    public AbstractJunonDialog(AbstractJunonPanel junonPanel) {
        this(junonPanel, ModalityType.MODELESS);
    }

    /**
     * Creates a dialog with the specified junonPanel and modality.
     * 
     * @param junonPanel
     *            the junonPanel
     * @param modal
     *            specifies whether dialog blocks user input to other top-level
     *            windows when shown. If <code>true</code>, the modality type
     *            property is set to <code>DEFAULT_MODALITY_TYPE</code>
     *            otherwise the dialog is modeless
     */
    public AbstractJunonDialog(AbstractJunonPanel junonPanel,
            boolean modal) {
        this(junonPanel,
                modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
    }

    /**
     * Constructs a new, empty dialog with the specified modal behaviour. A
     * window with a title and no components. Dialogs are initially not
     * <code>visible</code>, until <code>setVisible</code> is called.
     * 
     * @param junonPanel
     *            the junonPanel
     * @param modalityType
     *            the modality type of this dialog
     * 
     * @see Dialog#Dialog(Window, String, ModalityType)
     */
    public AbstractJunonDialog(AbstractJunonPanel junonPanel,
            ModalityType modalityType) {
        // The owner is the window holding the panel, or null when the panel is null or not yet
        // inside a window.
        super(junonPanel == null ? null
                : SwingUtilities.getWindowAncestor(junonPanel),
                modalityType);

        init(junonPanel);

        if (modalityType == ModalityType.MODELESS) {
            BasicPluginManagement.addToStaticWindowList(this);
        }
        initWindowClosing();
    }

    /**
     * This method initialise window closing behaviour. The dialog is hidden
     * when the window is closing.
     */
    private void initWindowClosing() {
        // Closing goes through the overridden setVisible(false), so the bounds utility and the
        // satellite list are updated as on any other hide.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                setVisible(false);
            }
        });
    }

    /**
     * Gets the strings provider.
     * 
     * @return StringsIF instance
     */
    public StringsIF getStrings() {
        return BasicPluginManagement.getInstance();
    }

    /**
     * Method to forward strings to ResourceBundle
     * 
     * @param key
     *            the key of the string
     * @return the string for the key
     */

    @Override
    public String getString(String key) {
        return getStrings().getString(key);
    }

    /**
     * Method to forward strings to Resource Bundle
     * 
     * @param key
     *            the key of the string
     * @param locale
     *            the locale to use
     * @return the string for the key
     */

    @Override
    public String getWithDefault(Locale locale, String key) {
        return getStrings().getWithDefault(locale, key);
    }

    /**
     * Allow to initialize this Dialog.
     * 
     * @param junonPanel
     *            the junonPanel
     */
    private void init(AbstractJunonPanel junonPanel) {
        // set the ok action manager
        okCancelActionManager = new OkCancelActionManager(this);

        // create the utility saving the component's bounds
        boundUtility = new SaveComponentBoundsUtility(this);
        // initialise it

        boundUtility.init(BasicPluginManagement.getInstance()
                .getPluginAttribute());
        this.junonPanel = junonPanel;
        // register() is overridable and runs during construction, before a subclass's own fields
        // are initialised.
        this.register();
    }

    /**
     * Set the ok action.
     * 
     * @param okAction
     *            ok action
     * @see OkCancelActionManager#setOkAction(javax.swing.Action)
     */
    public void setOkAction(Action okAction) {
        okCancelActionManager.setOkAction(okAction);
    }

    /**
     * Launch ok action. The dialog is disposed if the action manager reports
     * success.
     * 
     * @param evt
     *            the action event
     */
    public void okActionPerformed(ActionEvent evt) {
        // The dialog stays open when the manager reports failure.
        if (okCancelActionManager.okActionPerformed(evt)) {
            dispose();
        }
    }

    /**
     * Set the cancel action.
     * 
     * @param cancelAction
     *            cancel action
     * @see OkCancelActionManager#setCancelAction(javax.swing.Action)
     */
    public void setCancelAction(Action cancelAction) {
        okCancelActionManager.setCancelAction(cancelAction);
    }

    /**
     * Launch cancel action through the action manager.
     * 
     * @param evt
     *            the action event
     */
    public void cancelActionPerformed(ActionEvent evt) {
        okCancelActionManager.cancelActionPerformed(evt);
    }

    /**
     * Add ok and cancel listener.
     */
    protected void register() {
        // The cancel binding does nothing on modeless dialogs. On modal ones the dialog is
        // disposed whatever the cancel action did.
        WindowUtil.registerCancel(this.getRootPane(), evt -> {
            if (isModal()) {
                cancelActionPerformed(evt);
                dispose();
            }
        });
        // The valid binding works for every modality and disposes the dialog only on success.
        WindowUtil.registerValid(this.getRootPane(), evt -> {
            okActionPerformed(evt);
        });
    }

    /**
     * Show or hide the component depending on the boolean parameter.
     * 
     * @param b
     *            if <code>true</code>, makes the component visible, otherwise
     *            makes it invisible
     */
    @Override
    public void setVisible(boolean b) {

        // While centring is required, setVisibleAction is skipped for both show and hide.
        if (boundUtility.mustCenter()) {
            if (junonPanel != null) {
                Component c = SwingUtilities.getWindowAncestor(junonPanel);
                Point location = c.getLocationOnScreen();
                Dimension size = c.getSize();
                // Example: an owner at (100, 50) sized 800x600 gives the centre (500, 350), and a
                // 200x100 dialog is placed at (400, 300).
                Point center = new Point(location.x + (size.width / 2),
                        location.y + (size.height / 2));

                this.setLocation(center.x - ((this.getSize()).width / 2),
                        center.y - ((this.getSize()).height / 2));

            } else {
                WindowUtil.centerScreen(this);
            }
        } else {
            boundUtility.setVisibleAction(b);
        }
        if (this.isModal() == true && junonPanel != null
                && junonPanel.getAdaIncluder() != null) {
            // Deferred to the event queue. For a modal show it runs while super.setVisible(true)
            // is blocking, once the dialog's event loop is dispatching.
            SwingUtilities.invokeLater(() -> JunonIhmLockerImpl.getInstance()
                    .idleUI(b));
        }
        // This needs both an owner and a panel. Every show adds an entry and every hide removes
        // one, so the panel's count follows the show and hide calls.
        if (getOwner() != null && junonPanel != null) {
            if (b == false) {
                junonPanel.removeSatellite(this);
            } else {
                junonPanel.addSatelite(this);
            }
        }
        // Kept last because a modal show blocks here until the dialog is hidden, so all the
        // bookkeeping above must already be done.
        super.setVisible(b);
    }

    /**
     * Set the auto center property.
     * 
     * @param autocenter
     *            the auto center
     */
    public void setAutoCenter(boolean autocenter) {
        boundUtility.setAutoCenter(autocenter);

    }

    /**
     * Set the saving at start and exit property.
     */
    public void disableAutoSaveDialogPosition() {
        boundUtility.disableAutoSaveDialogPosition();

    }

}
