package com.solsadex.util.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.TransferHandler;

public class ListTransferHandler extends TransferHandler {
    private DataFlavor flavor;

    /**
     * Source selection saved at drag start; importData() shifts it and exportDone() removes those
     * rows after a move.
     */
    private int[] indices;

    // The DataFlavor of the transferred data is passed in by the caller.
    public ListTransferHandler(final DataFlavor flavor) {
        this.flavor = flavor;
    }

    @Override
    protected Transferable createTransferable(final JComponent c) {
        final JList<?> list = (JList<?>) c;
        // Saves the selected indices.
        this.indices = list.getSelectedIndices();
        // The selected values are wrapped as an Object[] in a TransferableObject
        // using the flavor passed to the constructor.
        final List<?> valuesList = list.getSelectedValuesList();
        // A null value list gives null values in the transferable.
        final Object[] values = valuesList == null ? null : valuesList.toArray();
        return (new TransferableObject(this.flavor, values));
    }

    @Override
    public int getSourceActions(final JComponent c) {
        JList list = (JList) c;
        // Move is offered only when the model can remove items; otherwise only copy.
        return (list.getModel() instanceof DnDListModelIF) ? COPY_OR_MOVE : COPY;
    }

    @Override
    public boolean importData(final JComponent c, final Transferable transferable) {
        if (canImport(c, transferable.getTransferDataFlavors())) {
            try {
                JList target = (JList) c;
                ListModel listModel = target.getModel();
                // The drop position is the target's selected index, -1 if nothing is selected.
                int index = target.getSelectedIndex();

                // Prevent the user from dropping data onto itself
                if ((this.indices != null) && (index >= this.indices[0]) && (index <= this.indices[this.indices.length - 1])) {
                    this.indices = null;
                    return false;
                }

                // The cast matches the Object[] that createTransferable() wraps.
                Object[] values = (Object[]) transferable.getTransferData(this.flavor);
                // The only class of models that allow Drag and Drop are the ones
                // whose instances implement DnDListModelIF;
                int count = ((DnDListModelIF) listModel).drop(index, values);
                // Shift the saved source indices when items were inserted before them,
                // so the right items are removed from the source after a move.
                if ((this.indices != null) && (index < this.indices[0])) {
                    for (int i = 0; i < this.indices.length; i++) {
                        this.indices[i] += count;
                    }
                }
                return true;
            } catch (UnsupportedFlavorException ex) {
            } catch (IOException ex) {
            }
        }
        return false;
    }

    @Override
    protected void exportDone(final JComponent c, final Transferable data, final int action) {
        // Only a move removes the dragged rows from the source; a copy leaves them.
        if (action == MOVE) {
            final JList source = (JList) c;
            ((DnDListModelIF) source.getModel()).remove(this.indices);
        }
    }

    @Override
    public boolean canImport(final JComponent c, final DataFlavor[] flavors) {
        final JList list = (JList) c;
        // Only lists whose model is an instance of DnDListModelIF accept a drop,
        // and only for the flavor of this handler.

        if (list.getModel() instanceof DnDListModelIF) {
            // Accept only when one of the offered flavors equals this handler's flavor.
            for (int i = 0; i < flavors.length; i++) {
                if (this.flavor.equals(flavors[i])) {
                    return true;
                }
            }
        }
        return false;
    }
}
