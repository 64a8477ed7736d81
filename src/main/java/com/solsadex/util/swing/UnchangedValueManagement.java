package com.solsadex.util.swing;

import java.awt.event.ActionListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Enables to manage when the JTextComponent's value is not identical for the targeted
 * elements list.
 */
public class UnchangedValueManagement extends PlainDocument {
    /**
     * Installs, on the given input field, the mechanismes to manage different values between selected elements.
     *
     * @param jTextComponent the input field to equip.
     */
    public static void install(final JTextComponent jTextComponent) {
        install(jTextComponent, null);
    }

    /**
     * Installs, on the given input field, the mechanismes to manage different values between selected elements.
     *
     * @param jTextComponent the input field to equip.
     * @param postDifferentValuesAction run after the "unchanged values" menu action, may be <code>null</code>.
     */
    public static void install(final JTextComponent jTextComponent, ActionListener postDifferentValuesAction) {
        // Wraps a field only once; the constructor installs itself as the field's document, so no
        // reference is kept here.
        if (!(jTextComponent.getDocument() instanceof UnchangedValueManagement)) {
            new UnchangedValueManagement(jTextComponent);

            // The document is looked up at click time, so the action works on whatever document
            // the field holds then.
            UnchangedValuePopupMenuManagement.install(jTextComponent,
                    e -> ((UnchangedValueManagement) jTextComponent.getDocument()).setDifferentValues(),
                    postDifferentValuesAction);
        }

        // Runs on every call, so installing again resets the field to the different-values
        // display.
        if (jTextComponent.getDocument() instanceof UnchangedValueManagement) {
            final UnchangedValueManagement dvm = (UnchangedValueManagement) jTextComponent.getDocument();
            dvm.setDifferentValues();
        }
    }

    /**
     * In order to remove the installed code, I must assume that the different values test has been passed. It's you responsability.
     */
    public static void remove(final JTextComponent jTextComponent) {
        if (jTextComponent.getDocument() instanceof UnchangedValueManagement) {
            final UnchangedValueManagement dvm = (UnchangedValueManagement)jTextComponent.getDocument();
            // Read before the document swap, since getText reads from the current document.
            final String text = jTextComponent.getText();
            UnchangedValuePopupMenuManagement.remove(jTextComponent);
            jTextComponent.setDocument(dvm.oldDocument);
            // While the placeholder still shows, the restored field is left empty rather than
            // showing it.
            if (dvm.isDifferentValues()) {
                jTextComponent.setText(null);
            }
            else {
                jTextComponent.setText(text);
            }
        }
    }

    public static boolean isDifferentValues(final JTextComponent jTextComponent) {
        if (jTextComponent.getDocument() instanceof UnchangedValueManagement) {
            final UnchangedValueManagement dvm = (UnchangedValueManagement)jTextComponent.getDocument();
            return dvm.isDifferentValues();
        }
        return false;
    }

    private UnchangedValueManagement(final JTextComponent jTextComponent) {
        super();
        this.jTextComponent = jTextComponent;
        // Kept so remove can put the original document back.
        oldDocument = jTextComponent.getDocument();
        jTextComponent.setDocument(this);
    }

    public void setDifferentValues() {
        jTextComponent.setText(UnchangedValuePopupMenuManagement.getDifferenteValuesDisplay());
        jTextComponent.selectAll();
        // Set after setText, because the insert done by setText clears the flag.
        differentValues = true;
    }

    public boolean isDifferentValues() {
        return differentValues;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        // The first insert while the placeholder shows replaces it whole, whatever the caret
        // offset.
        if (differentValues) {
            remove(0, getLength());
            offset = 0;
        }
        super.insertString(offset, str, attributes);
        differentValues = false;
    }

    @Override
    protected void postRemoveUpdate(DefaultDocumentEvent change) {
        // Cleared before the nested remove so its own postRemoveUpdate does not repeat it;
        // deleting any part of the placeholder empties the field.
        boolean dv = differentValues;
        differentValues = false;
        if (dv) {
            try {
                remove(0, getLength());
            }
            catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
        super.postRemoveUpdate(change);
    }

    /**
     * A new document starts in the different-values state.
     */
    private boolean differentValues = true;
    private JTextComponent jTextComponent;
    private Document oldDocument;
}
