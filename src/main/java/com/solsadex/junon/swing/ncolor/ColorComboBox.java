package com.solsadex.junon.swing.ncolor;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Combo box of colours, each item shown with a colour icon and its text (see {@link ColorComboBoxRendererWrapper}).
 * With custom colours allowed, a last item lets the user pick any colour.
 * (Same role as NetBeans' org.openide.awt.ColorComboBox.)
 */
public class ColorComboBox extends JComboBox<ColorValue>
{
    private ColorValue lastSelection;
    private boolean rendererWrapped;

    /**
     * @param values the colours of the items
     * @param names the text of each item (same length as values)
     * @param allowCustomColors true to add the item that opens a colour chooser
     */
    public ColorComboBox( Color[] values, String[] names, boolean allowCustomColors )
    {
        // Each colour pairs with the name at the same position.
        if ( values.length != names.length )
        {
            throw new IllegalArgumentException( "Colors and names must have the same length." ); // $NON-NLS-1$
        }
        final DefaultComboBoxModel<ColorValue> model = new DefaultComboBoxModel<>();
        for ( int i = 0; i < values.length; i++ )
        {
            model.addElement( new ColorValue( values[i], names[i] ) );
        }
        if ( allowCustomColors )
        {
            // The custom item is always the last one in the model.
            model.addElement( ColorValue.CUSTOM_COLOR );
        }
        setModel( model );
        setEditable( false );
        setRenderer( new ColorComboBoxRendererWrapper( this ) );
        // The flag is set only now. JComboBox's constructor already calls updateUI, and at that
        // point no wrapping must happen yet.
        rendererWrapped = true;
        if ( allowCustomColors )
        {
            addPopupMenuListener( new PopupMenuListener()
            {
                @Override
                public void popupMenuWillBecomeVisible( PopupMenuEvent e )
                {
                    // The choice made before opening is kept so it can be restored if the colour
                    // chooser is cancelled.
                    lastSelection = getSelectedItem() instanceof ColorValue ? ( ColorValue ) getSelectedItem() : null;
                }

                @Override
                public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
                {
                    // This is deferred until the popup has closed and the selection is final, so
                    // the modal chooser opens outside the popup event.
                    SwingUtilities.invokeLater( ColorComboBox.this::pickCustomColorIfChosen );
                }

                @Override
                public void popupMenuCanceled( PopupMenuEvent e )
                {
                    // nothing chosen
                }
            } );
        }
    }

    private void pickCustomColorIfChosen()
    {
        if ( getSelectedItem() != ColorValue.CUSTOM_COLOR )
        {
            return;
        }
        // The chooser starts on the previous colour, or on none if nothing was selected.
        final Color color = JColorChooser.showDialog( this, null, lastSelection == null ? null : lastSelection.color );
        if ( color == null )
        {
            setSelectedItem( lastSelection );
            return;
        }
        // The text is "R,G,B", for example "255,128,0".
        final ColorValue custom = new ColorValue( color, color.getRed() + "," + color.getGreen() + "," + color.getBlue() ); // $NON-NLS-1$
        final DefaultComboBoxModel<ColorValue> model = ( DefaultComboBoxModel<ColorValue> ) getModel();
        // The new item goes just before "...", so "..." stays last. Each pick adds an item, even
        // for a colour already listed.
        model.insertElementAt( custom, model.getIndexOf( ColorValue.CUSTOM_COLOR ) );
        setSelectedItem( custom );
    }

    @Override
    public void updateUI()
    {
        // the new look and feel gives its own renderer, wrapped again
        if ( rendererWrapped )
        {
            // Swing's basic combo UI installs its renderer only when the current one is null or a
            // UI resource, so the wrapper is cleared first.
            setRenderer( null );
        }
        super.updateUI();
        if ( rendererWrapped )
        {
            setRenderer( new ColorComboBoxRendererWrapper( this ) );
        }
    }
}
