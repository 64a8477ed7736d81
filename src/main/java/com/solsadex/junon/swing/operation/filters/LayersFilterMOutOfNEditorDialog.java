/*
 * Modal dialog that edits which criteria of one filter are selected, using a
 * DualFilterableListPanel. The source list holds the unselected criteria and the destination list
 * holds the selected ones. The constructor prepares the filter for edition and splits its criteria
 * between the two lists according to isFilterCriterionSelected. OK hides the dialog and sends the
 * ids in the destination list to setFilterCriteria. Cancel, Escape and window closing write
 * nothing. createDialog only builds the dialog, so the caller must call setVisible(true), which
 * blocks because the dialog is APPLICATION_MODAL.
 */
package com.solsadex.junon.swing.operation.filters;

import com.solsadex.junon.impl.JunonLayersFiltersImpl;
import com.solsadex.junon.swing.AbstractJunonDialog;
import com.solsadex.junon.swing.DualFilterableListPanel;
import com.solsadex.junon.swing.listcell.IndexedNameListItem;
import com.solsadex.junon.swing.listcell.IndexedNameListItemListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class LayersFilterMOutOfNEditorDialog extends AbstractJunonDialog {

    /**
     * The filter whose criteria are edited; it is used both to load the lists and to commit on OK.
     */
    private final int filterId;
    /**
     * Created before initComponents, which adds it to the centre of the content pane.
     */
    private DualFilterableListPanel<IndexedNameListItem> dualListPanel;

    /**
     * Stays null until OK or Cancel sets it; getExitValue turns null into -1.
     */
    private Object exitValue = null;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    /**
     * An empty panel placed in the north region.
     */
    private JPanel jPanelNorth;


    private LayersFilterMOutOfNEditorDialog(Window owner, String title, Component clientComponent, final int filterId) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);

        this.filterId = filterId;
        dualListPanel = new DualFilterableListPanel<IndexedNameListItem>();

        // Creates the buttons, so renderers, listeners and key bindings have to be set up after
        // this call.
        initComponents();
        // A single renderer instance is shared by both lists, so items look the same on either
        // side.
        final IndexedNameListItemListCellRenderer listPanelCellRenderer = new IndexedNameListItemListCellRenderer();
        dualListPanel.setDestinationCellRenderer(listPanelCellRenderer);
        dualListPanel.setSourceCellRenderer(listPanelCellRenderer);

        dualListPanel.addDestinationListDataListener(new ListDataListener() {

            public void intervalAdded(ListDataEvent e) {
                onDestinationContentChange();
            }

            public void intervalRemoved(ListDataEvent e) {
                onDestinationContentChange();
            }

            public void contentsChanged(ListDataEvent e) {
                onDestinationContentChange();
            }
        });

        jButtonOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The code is stored before hiding, so it is set when the caller's blocked
                // setVisible(true) returns.
                exitValue = new Integer(JOptionPane.OK_OPTION);
                setVisible(false);

                // Commit edition.
                final int nbOfSelectedCriteria = dualListPanel.destinationElementsSize();
                final int[] arrayOfSelectedCriteriaIds = new int[nbOfSelectedCriteria];
                final Iterator<IndexedNameListItem> destinationIterator = dualListPanel.destinationIterator();
                for (int i = 0; i < nbOfSelectedCriteria; ++i) {
                    final IndexedNameListItem indexedNameListItem = destinationIterator.next();
                    arrayOfSelectedCriteriaIds[i] = indexedNameListItem.getIndex();
                }

                // Passes exactly the ids that are now in the destination list; the ids that were
                // only in the source list are not sent.
                JunonLayersFiltersImpl.getInstance().setFilterCriteria(filterId, arrayOfSelectedCriteriaIds);
            }
        });
        jButtonOK.requestFocusInWindow();

        // Escape is bound on jButtonCancel, so this action clicks Cancel and runs its listener.
        Action cancelKeyAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                if (!(e.getSource() instanceof AbstractButton)) {
                    return;
                }
                final AbstractButton sourceButton = (AbstractButton) e.getSource();
                sourceButton.doClick(0);
            }
        };
        final KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        final InputMap inputMap = jButtonCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        final ActionMap actionMap = jButtonCancel.getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.put(cancelKeyStroke, "cancel");
            actionMap.put("cancel", cancelKeyAction);
        }
        jButtonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Hides the dialog without calling setFilterCriteria, so moving criteria between
                // the lists has no effect.
                exitValue = new Integer(JOptionPane.CANCEL_OPTION);
                setVisible(false);
            }
        });

        setLocationRelativeTo(clientComponent);

        // Prepared before the count, names and selection state below are read.
        JunonLayersFiltersImpl.getInstance().prepareFilterForEdition(filterId);
        final int criteriaCount = JunonLayersFiltersImpl.getInstance().getFilterCriteriaCount(filterId);

        // List of criteria.
        List<IndexedNameListItem> listOfSourceCriteria = new ArrayList<IndexedNameListItem>();
        List<IndexedNameListItem> listOfDestinationCriteria = new ArrayList<IndexedNameListItem>();

        // Each criterion goes into exactly one list. With 3 criteria of which only id 1 is
        // selected, the destination gets [1] and the source gets [0, 2]. The item index is the
        // criterion id, which OK reads back.
        for (int criterionId = 0; criterionId < criteriaCount; ++criterionId) {
            String criterionName = JunonLayersFiltersImpl.getInstance().getFilterCriterionName(filterId, criterionId);
            IndexedNameListItem indexedNameItem = new IndexedNameListItem(criterionId, criterionName);
            if (JunonLayersFiltersImpl.getInstance().isFilterCriterionSelected(filterId, criterionId, criterionName)) {
                listOfDestinationCriteria.add(indexedNameItem);
            } else {
                listOfSourceCriteria.add(indexedNameItem);
            }
        }

        dualListPanel.setSourceElements(listOfSourceCriteria);
        dualListPanel.setDestinationElements(listOfDestinationCriteria);

        checkOKButtonState();
    }


    /**
     * Builds the dialog, placed relative to clientComponent, but does not show it. The owner is
     * the enclosing window of clientComponent, or null if there is none.
     */
    public static LayersFilterMOutOfNEditorDialog createDialog(Component clientComponent, String title, final int filterId) {
        final Window window = SwingUtilities.getWindowAncestor(clientComponent);

        final LayersFilterMOutOfNEditorDialog dialog =
                new LayersFilterMOutOfNEditorDialog(window, title, clientComponent, filterId);

        return dialog;
    }


    /**
     * Value is one of
     * <ul>
     * <li>JOptionPane.OK_OPTION</li>
     * <li>JOptionPane.CANCEL_OPTION</li>
     * <li>-1 if the dialog was closed otherwise</li>
     * </ul>.
     */
    public int getExitValue() {
        if (exitValue == null) {
            return -1;

        } else {
            // Any stored value that is not an Integer is also reported as -1.
            if (exitValue instanceof Integer) {
                return ((Integer) exitValue).intValue();

            } else {
                return -1;
            }
        }
    }


    private void checkOKButtonState() {
    }


    private void onDestinationContentChange() {
        checkOKButtonState();
    }


    /**
     * The content pane gets the empty north panel, the dual list in the centre and the OK and
     * Cancel row in the south. The local dualListPanel is the same object as the field.
     */
    private void initComponents() {
        jPanelNorth = new JPanel();
        DualFilterableListPanel dualListPanel = this.dualListPanel;
        JPanel jPanelSouth = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        //======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // DISPOSE_ON_CLOSE means that closing from the title bar disposes the dialog without
        // setting exitValue, which then reads as -1.
        Container contentPane = getContentPane();
        contentPane.add(jPanelNorth, BorderLayout.NORTH);
        contentPane.add(dualListPanel, BorderLayout.CENTER);

        //======== jPanelSouth ========

        //---- jButtonOK ----
        jButtonOK.setText(strings.getString("dial_ok"));
        jButtonOK.setActionCommand("ok");
        jPanelSouth.add(jButtonOK);

        //---- jButtonCancel ----
        jButtonCancel.setText(strings.getString("dial_cancel"));
        jButtonCancel.setActionCommand("cancel");
        jPanelSouth.add(jButtonCancel);
        contentPane.add(jPanelSouth, BorderLayout.SOUTH);
        // Comes last, so the size is computed from every component added above.
        pack();
    }
}
