package com.solsadex.util.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ByteArrayInputStream;

/**
 * The class Transferable encapsulates data which is being transferred
 * (the Object returned by a call to the Transferable.getTransferData() method),
 * available as a string, as plain text, or as an object array under a caller-supplied flavor.
 * <p>
 *     The Transferable's represenation may be available in more than one type or flavor (such as plain text or a string),
 *     in which case it is available in different data formats or flavors. A DataFlavor is an object that provides information
 *     about the data format of a corresponding Transferable object. A DataFlavor provides information about these data formats.
 *     A DataFlavor is identified by a MIME type, which is composed of a type and a subtype, plus some optional parameter information.
 */
public class TransferableObject implements Transferable {
    /**
     * Indexes into flavors; index 2 holds the flavor given at construction.
     */
    private static final int STRING = 0;
    private static final int PLAIN = 1;

    /**
     * Construct a new TransferableObject from the given values.
     *
     * @param df is the additional flavor under which the object is offered.
     * @param o is the encapsulated Object object.
     */
    public TransferableObject(final DataFlavor df, final Object o) {
        // Fills the third, caller-supplied slot; the string and plain-text flavors are fixed by
        // the field initializer.
        flavors[2] = df;
        object = o;
    }

    public TransferableObject(final DataFlavor df, final Object[] objects) {
        flavors[2] = df;
        this.objects = objects;
    }

    /**
     * Returns an array of DataFlavor objects that this DataFlavor supports.
     *
     * @return an array of DataFlavor objects indicating the flavors for which
     * this DataFlavor can be returned.
     */
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * Returns whether or not the given flavor is supported.
     *
     * @param flavor is the DataFlavor for which support is desired.
     *
     * @return true if the flavor indicated can be returned, false otherwise.
     */
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        if (flavors != null) {
            for (int idx = 0; idx < flavors.length; ++idx) {
                if (flavors[idx].equals(flavor)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the Object encapsulated by this TransferableObject. A TransferableObject
     * instance supports three DataFlavor instances; a string representation, a plain text
     * representation, and the flavor given at construction, for which the encapsulated
     * objects are returned as an array.
     *
     * @param flavor is the DataFlavor indicating the desired representation of the Object.
     *
     * @return the requested representation.
     * @exception UnsupportedFlavorException is thrown if a flavor other than one of the
     * three supported flavors is requested.
     * @exception IOException is presently unused.
     */
    public synchronized Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        else if (flavor.equals(flavors[PLAIN])) {
            // The text is encoded in the charset named by the plain-text flavor and handed over as
            // a stream.
            return new ByteArrayInputStream(stringObject().getBytes(flavors[PLAIN].getParameter("charset")));
        }
        else if (flavor.equals(flavors[STRING])) {
            return stringObject();
        }
        else {
            // A single object is wrapped in a one-element array, so this flavor always yields an
            // array.
            return object == null ? objects : new Object[] {object};
        }
    }

    /**
     * Joins the elements with newlines, with no trailing one, and writes null elements as empty:
     * {"a", null, "b"} gives "a\n\nb". An empty array gives "".
     */
    private String stringObject() {
        if (object != null) {
            return object.toString();
        }
        else {
            final StringBuilder buff = new StringBuilder();
            for (int i = 0; i < objects.length; i++) {
                final Object val = objects[i];
                buff.append(val == null ? "" : val.toString());
                if (i != objects.length - 1) {
                    buff.append("\n");
                }

            }
            return buff.toString();
        }
    }

    // List of supported flavors.
    private DataFlavor[] flavors = {DataFlavor.stringFlavor, DataFlavor.getTextPlainUnicodeFlavor(), null};
    // The encapsulated Object object.
    private Object object;
    private Object[] objects;
}
