package com.solsadex.util.swing.material;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.util.swing.RendererConstants;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Classe de gestion de rendu de cellule pour afficher les matériau sans libellé.
 */
public class SimpleMaterialTableCellRenderer extends JPanel implements TableCellRenderer
{

    /**
     * Libellé affichant la couleur diffuse du matériau
     */
    private JLabel jLabelDiffuse;

    /**
     * La librairie de traduction
     */
    private final StringsIF strings;

    /**
     * Constructeur
     *
     * @param strings la librairie de traduction.
     */
    public SimpleMaterialTableCellRenderer( StringsIF strings )
    {
        super();

        initComponents();

        this.strings = strings;
    }

    /**
     * @see TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        // Pour tout les cas
        setBackground( isSelected ? table.getSelectionBackground() : RendererConstants.getCellBackgroundColor( table, row ) );
        // A single panel is reused for every cell, so all state is reset first. Otherwise the
        // colour of the previously painted row would remain.
        jLabelDiffuse.setForeground( isSelected ? table.getSelectionForeground() : table.getForeground() );
        jLabelDiffuse.setIcon( null );
        // Keeps a text of two spaces so the label has a non-zero size and its background shows as
        // a swatch.
        jLabelDiffuse.setText( "  " ); //$NON-NLS-1$
        jLabelDiffuse.setBackground( getBackground() );

        if( value instanceof Material )
        {
            Material material = (Material) value;

            // A null diffuse colour clears the label's own background, and Swing then paints it
            // with the panel's background.
            jLabelDiffuse.setBackground( material.getDiffuseColor() );
        }

        revalidate();

        return this;
    }

    /**
     * Création des composants graphiques
     */
    private void initComponents()
    {
        jLabelDiffuse = new JLabel();

        setLayout( new GridBagLayout() );

        jLabelDiffuse.setHorizontalAlignment( SwingConstants.CENTER );
        // JLabel is not opaque by default, and without this its background colour would never be
        // painted.
        jLabelDiffuse.setOpaque( true );
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Filling both directions with full weight makes the colour swatch cover the whole cell.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add( jLabelDiffuse, gridBagConstraints );
    }

}
