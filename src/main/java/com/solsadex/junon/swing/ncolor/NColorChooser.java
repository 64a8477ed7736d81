/*
 * Provides a JColorChooser whose only panel is a grid of NColor buttons and whose preview area is
 * blank. The selection model stores an AWT Color, and getNColor maps it back to an NColor through
 * NColorUtils. A hierarchy listener tracks the enclosing Dialog, and each time that dialog is
 * shown the panels are refreshed and the dialog's button row is hidden. Clicking a colour button
 * sets the model and then clicks the dialog's OK button, or hides the dialog when no button row is
 * found, so one click both picks and closes. showDialog builds a modal dialog whose OK listener is
 * an NColorTracker and disposes the dialog once it is hidden.
 */
package com.solsadex.junon.swing.ncolor;

import com.solsadex.junon.shared.NColor;
import com.solsadex.util.swing.ColorIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * NColorChooser provides a pane of controls designed to allow
 * a user to manipulate and select a ncolor.
 * This class provides three levels of API:
 * <ol>
 * <li>A static convenience method which shows a modal ncolor-chooser
 *     dialog and returns the colour selected by the user.
 * <li>A static convenience method for creating a ncolor-chooser dialog
 *     where <code>ActionListeners</code> can be specified to be invoked
 *     when the user presses one of the dialog buttons.
 * <li>The ability to create instances of <code>NColorChooser</code> panes
 *     directly (within any container). <code>setNColor</code> and
 *     <code>getNColor</code> are used to manipulate the ncolor
 *     which is currently selected in the NColorChooser.
 * </ol>
 */
public class NColorChooser extends JColorChooser
{
    /**
     * Selects which colors the NColorChooser internal subpanel offers.
     */
    public static enum Mode
    {
        /**
         * Default value. Supplemental colors only.
         */
        SUPPLEMENTAL_COLORS_ONLY,
        
        /**
         * Regular and supplemental colors.
         */
        FULL_COLORS,
        
        /**
         * Regular and supplemental colors plus BYBLOCK and BYLAYER.
         */
        FULL_COLORS_AND_SPECIAL_COLORS;
    }
    
    /**
     * @throws HeadlessException if {@link GraphicsEnvironment#isHeadless}
     *                           returns {@code true}
     * @see JDialog#setModal
     */
    public static NColor showDialog( Component component, String title, NColor initialNColor ) throws HeadlessException
    {
        // Uses the grid without the regular or special colours.
        return showDialog(component, title, initialNColor, Mode.SUPPLEMENTAL_COLORS_ONLY);
    }

    /**
     * @throws HeadlessException if {@link GraphicsEnvironment#isHeadless}
     *                           returns {@code true}
     * @see JDialog#setModal
     */
    public static NColor showDialog( Component component, String title, NColor initialNColor, Mode mode ) throws HeadlessException
    {
        final NColorChooser pane = new NColorChooser( initialNColor, mode );
        // The tracker is registered only as the OK listener, so it holds a value only when OK
        // fires; cancelling or closing leaves it null.
        final NColorTracker ok = new NColorTracker( pane );

        final JDialog dialog = createDialog( component, title, true, pane, ok, null );
        // Disposes the dialog when it is hidden, because this method discards its reference to it.
        dialog.addComponentListener( new DisposeOnClose() );
        // The dialog is modal, so this blocks until it is hidden by OK, a colour click, cancel or
        // close.
        dialog.setVisible( true );

        return ok.getNColor();
    }

    public static String getColorText(NColor nColor, boolean full)
    {
        // By-block and by-layer are matched by equality, so the text comes from their label rather
        // than their id.
        if(nColor.equals(NColor.BY_BLOCK_N_COLOR) || nColor.equals(NColor.BY_LAYER_N_COLOR))
        {
            final String[] labelCmps = nColor.getLabel().split(" ");
            // Takes the first three characters of the label's last space-separated word, for
            // example "Sample Word" gives "Wor"; that word must have at least three characters or
            // substring throws.
            return labelCmps[labelCmps.length - 1].substring(0, 3);
        }
        
        // Regular colours show their decimal id only when full text is asked for, which happens on
        // hover; otherwise null leaves the swatch blank.
        if(full)
        {
            final int nColorId = nColor.getId();
            return Integer.toString(nColorId);
        }
        return null;
    }
    
    /**
     * Returns the button row of the dialog that is, or encloses, the component, or null when the
     * dialog's layout does not match the checks below.
     */
    private static Container getDialogButtonsPanel(Component component)
    {
        Dialog dialog;
        
        if(component instanceof Dialog)
            dialog = (Dialog) component;
        else
            dialog = (Dialog)SwingUtilities.getAncestorOfClass(Dialog.class, component);
        
        
        
        Container dialogButtonsPanel = null;
        
        // A JDialog keeps its JRootPane as its first child, so the content pane is reached through
        // it.
        if(dialog != null && dialog.getComponentCount() >= 1 && dialog.getComponent(0) instanceof JRootPane)
        {
            final JRootPane dialogRootPane = (JRootPane)dialog.getComponent(0);
            final Container dialogContentPane = dialogRootPane.getContentPane();
            // The button row is expected as the content pane's second child, added after the
            // chooser.
            if(dialogContentPane.getComponentCount() >= 2 && dialogContentPane.getComponent(1) instanceof Container)
            {
                final Container potentialResult = (Container) dialogContentPane.getComponent(1);
                // It is accepted only when its first child is a JButton, which the click handler
                // later treats as the OK button.
                if(potentialResult.getComponentCount() >= 1 && potentialResult.getComponent(0) instanceof JButton)
                {
                    dialogButtonsPanel = potentialResult;
                }
            }
        }
        
        return dialogButtonsPanel;
    }

    /**
     * Creates a color chooser pane with an empty NColor initially,
     * using a {@link NColorSelectionModel} as its data model.
     */
    public NColorChooser()
    {
        // A null initial NColor gives the selection model a null colour.
        this(null);
    }
    
    /**
     * Creates a color chooser pane with the specified initial NColor,
     * using a {@link NColorSelectionModel} as its data model.
     * 
     * @param initialNColor
     *            the initial {@code NColor}
     */
    public NColorChooser( NColor initialNColor )
    {
        this(initialNColor, Mode.SUPPLEMENTAL_COLORS_ONLY);
    }

    /**
     * Creates a color chooser pane with the specified initial NColor,
     * using a {@link NColorSelectionModel} as its data model.
     * 
     * @param initialNColor
     *            the initial {@code NColor}
     * @param mode
     *            NColorChooser internal subpanel mode
     */
    public NColorChooser( NColor initialNColor, Mode mode )
    {
        // Create a new color selection model and pass it to the super constructor
        super( new NColorSelectionModel( initialNColor == null ? null : initialNColor.getColor() ) );

        // An empty panel rather than null, because JColorChooser restores its default preview
        // panel when given null.
        this.setPreviewPanel( new JPanel() );
        // The NColor grid replaces all the standard chooser panels.
        this.setChooserPanels( new AbstractColorChooserPanel[] { new NColorInternalChooserPanel( mode ) } );
    }

    
    // NColorChooser functionality
    
    /**
     * Sets current NColor selection.
     * @param nColor The NColor to be set as the current NColor selection.
     */
    public void setNColor(NColor nColor)
    {
        // A null NColor passes a null Color to the model.
        final Color color = nColor == null ? null : nColor.getColor();
        setColor(color);
    }
    
    /**
     * Gets current NColor selection.
     * @return Selected NColor.
     */
    public NColor getNColor()
    {
        final Color color = getColor();
        // Maps the model's Color back to an NColor, so two NColors with the same Color cannot be
        // told apart.
        return color == null ? null : NColorUtils.getNColorFromColor(color);
    }
    



    /**
     * Kept in a field so the same instance can be removed from the dialog later; transient, so it
     * is not serialized.
     */
    private final transient ComponentListener componentAdapter = new ComponentAdapter()
    {
        @Override
        public void componentShown( ComponentEvent ce )
        {
            NColorChooser.this.latestDialogShown( ce );
        }
    };

    /**
     * Dialog that componentAdapter is currently attached to; null while the chooser is not inside
     * a dialog.
     */
    private Dialog latestDialog;

    {
        // Instance initializer, so every constructor registers the listener; any hierarchy change
        // re-checks the enclosing dialog.
        addHierarchyListener(
                          he -> NColorChooser.this.colorChooserHierarchyChanged() );
    }

    private void latestDialogShown( final ComponentEvent ce )
    {
        Dialog dialog = (Dialog)ce.getSource();
        
        // Refreshes each panel so focus moves to the button of the current selection and any hover
        // text is reset.
        for(AbstractColorChooserPanel chooserPanel : getChooserPanels())
        {
            chooserPanel.updateChooser();
        }
        
        final Container dialogButtonsPane = getDialogButtonsPanel(dialog);
        
        if(dialogButtonsPane != null)
        {
            // Hides the OK/Cancel row, since a click on a colour button already performs the OK
            // action.
            dialogButtonsPane.setVisible(false);
        }
    }
    
    private void colorChooserHierarchyChanged()
    {
        // Nearest Dialog ancestor of this chooser, or null when it has none.
        final Dialog dialog = (Dialog)SwingUtilities.getAncestorOfClass(Dialog.class, this);

        if ( dialog == null )
        {
            // Leaving every dialog detaches the listener and forgets the dialog.
            if ( latestDialog != null )
            {
                latestDialog.removeComponentListener( componentAdapter );
                latestDialog = null;
            }
        }
        else if ( latestDialog == null )
        {
            latestDialog = dialog;
            latestDialog.addComponentListener( componentAdapter );
        }
    }
    
    /**
     * {@code ActionListener} that records the NColor selected in the
     * given NColor chooser when it is invoked, e.g. by the "OK" button
     * of the dialog.
     */
    public static final class NColorTracker implements ActionListener, Serializable
    {
        private final NColorChooser chooser;
        /**
         * Null until actionPerformed runs.
         */
        private NColor nColor;

        public NColorTracker( NColorChooser c )
        {
            chooser = c;
        }

        public void actionPerformed( ActionEvent e )
        {
            // Records the selection at the moment of the event; later changes to the chooser are
            // not reflected.
            nColor = chooser.getNColor();
        }

        public NColor getNColor()
        {
            return nColor;
        }
    }

    private static final class DisposeOnClose extends ComponentAdapter implements Serializable
    {
        @Override
        public void componentHidden( ComponentEvent e )
        {
            // The cast assumes the listener is registered only on a Window.
            Window w = ( Window )e.getComponent();
            w.dispose();
        }
    }

    /**
     * The NColorInternalChooserPanel class is the
     * choosing panel of any NColorChooser
     * component.
     */
    private static final class NColorInternalChooserPanel extends AbstractColorChooserPanel
    {
        /**
         * Indexed [column][row]: 12 columns by 18 rows, 216 cells.
         */
        private final static int[][] nColorIds = new int[12][18];
        
        // maps each grid cell [column j][row i] to a supplemental NColor id, filled in 6x6 blocks
        static
        {
            // Rows 0-5, columns 0-5 get ids 16-51 row by row: [0][0]=16, [5][0]=21, [0][1]=22.
            for (int j = 0; j < 6; j++)
                for (int i = 0; i < 6; i++)
                    nColorIds[j][i] = 16 + i * 6 + j;
            
            // Rows 0-5, columns 6-11 get 52-87 with columns mirrored: [11][0]=52, [6][0]=57.
            for(int j = 6; j < 12; j++)
                for (int i = 0; i < 6; i++)
                    nColorIds[j][i] = 52 + i * 6 + (11 - j);
            
            // Rows 6-11, columns 0-5 get 88-123 with rows mirrored: [0][11]=88, [0][6]=118.
            for(int j = 0; j < 6; j++)  
                for (int i = 6; i < 12; i++)
                    nColorIds[j][i] = 88 + (11 - i) * 6 + j;
            
            // Rows 6-11, columns 6-11 get 124-159 with both mirrored: [11][11]=124, [6][6]=159.
            for(int j = 6; j < 12; j++)  
                for (int i = 6; i < 12; i++)
                    nColorIds[j][i] = 124 + (11 - i) * 6 + (11 - j); 
            
            // Rows 12-17, columns 0-5 get 160-195 in plain order: [0][12]=160.
            for(int j = 0; j < 6; j++)
                for(int i = 12; i < 18; i++)
                    nColorIds[j][i] = 160 + (i - 12) * 6 + j;
            
            // Rows 12-17, columns 6-11 get 196-231 with columns mirrored: [11][12]=196. Together
            // the six blocks hold each id from 16 to 231 exactly once.
            for(int j = 6; j < 12; j++) 
                for(int i = 12; i < 18; i++)
                    nColorIds[j][i] = 196 + (i - 12) * 6 + (11 - j);
        }
        
        /**
         * Decides whether buildChooser adds three leading rows of regular and special colours.
         */
        private final Mode mode;
        
        NColorInternalChooserPanel(Mode mode)
        {
            this.mode = mode;
        }
        
         /**
          * Adds one grid cell: a button for a colour, or an empty label of the same size so later
          * cells keep their positions.
          */
         private void addColorButton(NColor nColor)
         {
             if(nColor != null)
             {
                 final Color color = nColor.getColor();
                 
                 // The icon is 24 by 17 inside a 28 by 21 button; GridLayout sizes every cell to
                 // the largest preferred size, so these sizes set the grid's cell size.
                 final ColorIcon colorIcon = new ColorIcon(color, 24, 17);
                 // Short text, which is blank for regular colours; the full text appears only
                 // while the mouse is over the button.
                 colorIcon.setText(getColorText(nColor, false));
                 final JButton colorButton = new JButton(colorIcon);
                 
                 colorButton.setAlignmentX(0.5f);
                 colorButton.setAlignmentY(0.5f);
                 colorButton.setPreferredSize(new Dimension(28, 21));
                 colorButton.setMaximumSize(new Dimension(28, 21));
                 colorButton.setMinimumSize(new Dimension(28, 21));
                 colorButton.addActionListener(this::colorButtonActionPerformed);
                 colorButton.addMouseListener(new MouseAdapter()
                 {
                     @Override
                     public void mouseEntered(MouseEvent me)
                     {
                         NColorInternalChooserPanel.this.colorButtonMouseEntered(me);
                     }

                     @Override
                     public void mouseExited(MouseEvent me)
                     {
                         NColorInternalChooserPanel.this.colorButtonMouseExited(me);
                     }
                 });
                 
                 add(colorButton);
             }
             else
             {
                 final JLabel emptyLabel = new JLabel();
                 emptyLabel.setPreferredSize(new Dimension(28, 21));
                 emptyLabel.setMaximumSize(new Dimension(28, 21));
                 emptyLabel.setMinimumSize(new Dimension(28, 21));
                 add(emptyLabel);
             }
         }
         
         @Override
         protected void buildChooser()
         {
             // 18 rows, or 21 when the extra three rows are added, always 12 columns; GridLayout
             // fills cells row by row in the order they are added.
             setLayout(new GridLayout(18 + (
                                              mode == Mode.SUPPLEMENTAL_COLORS_ONLY ?
                                              0
                                              :
                                              3),
                                      12,
                                      0,
                                      0));
                 
             if(mode != Mode.SUPPLEMENTAL_COLORS_ONLY)
             {
                 // Indices 0-15 are read from this list, so it must contain at least 16 entries.
                 final List<NColor> firstColors = NColorUtils.getNColors(0, 15);
                 
                 if(mode == Mode.FULL_COLORS_AND_SPECIAL_COLORS)
                     addColorButton(NColor.BY_LAYER_N_COLOR);
                 else
                     addColorButton(null);
                 
                 // The extra cells number 1+1+8+2 = 12 for the first row, 1+1+8 for the second,
                 // then 14 blanks finish the second row (2) and leave the third row empty (12) as
                 // a spacer: 36 cells, exactly three rows.
                 addColorButton(null);
                 
                 for (int i = 0; i < 8; i++)
                     addColorButton(firstColors.get(i));
                 
                 for (int i = 0; i < 2; i++)
                     addColorButton(null);
                 
                 if(mode == Mode.FULL_COLORS_AND_SPECIAL_COLORS)
                     addColorButton(NColor.BY_BLOCK_N_COLOR);
                 else
                     addColorButton(null);
                 
                 addColorButton(null);
                 
                 for (int i = 8; i < 16; i++)
                     addColorButton(firstColors.get(i));
                 
                 for (int i = 0; i < 14; i++)
                     addColorButton(null);
             }
             
             final List<NColor> nColors = NColorUtils.getNColors();
             
             // Rows in the outer loop and columns in the inner one match GridLayout's fill order,
             // which is why the table is read as [j][i].
             for(int i = 0; i < 18; i++)
                 for(int j = 0; j < 12; j++)
                 {
                     final int nColorId = nColorIds[j][i];
                     
                     NColor nColor = null;
                     
                     // Linear search by id; an id with no matching NColor leaves an empty cell.
                     for(NColor clr : nColors)
                     {
                         if(clr.getId() == nColorId)
                         {
                             nColor = clr;
                             break;
                         }
                     }
                     
                     addColorButton(nColor);
                 }
         }
         
         private void colorButtonMouseEntered(MouseEvent me)
         {
             final JButton colorButton = (JButton)me.getSource();
             final ColorIcon colorIcon = (ColorIcon)colorButton.getIcon();
             final Color color = colorIcon.getColor();
             // The NColor is found again from the icon's Color, since the button stores only the
             // colour.
             final NColor nColor = NColorUtils.getNColorFromColor(color);
             // Full text: the id for a regular colour, or the three letters for a special one.
             final String colorIconText = getColorText(nColor, true);
             colorIcon.setText(colorIconText);
         }
         
         private void colorButtonMouseExited(MouseEvent me)
         {
             final JButton colorButton = (JButton)me.getSource();
             final ColorIcon colorIcon = (ColorIcon)colorButton.getIcon();
             final Color color = colorIcon.getColor();
             final NColor nColor = NColorUtils.getNColorFromColor(color);
             // Restores the short text shown when the mouse is not over the button.
             colorIcon.setText(getColorText(nColor, false));
         }
         
         private void colorButtonActionPerformed(ActionEvent ae)
         {
             final JButton colorButton = (JButton)ae.getSource();
             final Color color = ((ColorIcon) colorButton.getIcon()).getColor();
             // Updates the shared selection model first, so the OK listener below reads the new
             // colour.
             getColorSelectionModel().setSelectedColor(color);
             
             // Starts from the parent chooser; getDialogButtonsPanel climbs to the enclosing
             // dialog from there.
             final Container dialogButtonsPane = getDialogButtonsPanel(NColorInternalChooserPanel.this.getParent());
             if(dialogButtonsPane != null)
             {
                 final JButton firstButton = (JButton)dialogButtonsPane.getComponent(0);
                 // The first button is clicked only when its text is "Ok" in any case or the
                 // look-and-feel's localised OK text, so the dialog's own OK action runs, the
                 // tracker records the colour and the dialog closes.
                 if(firstButton.getText().equalsIgnoreCase("Ok")
                    || firstButton.getText().equals(UIManager.getString("ColorChooser.okText", firstButton.getLocale())))
                     firstButton.doClick();
             }
             else
             {
                 // With no recognisable button row, the enclosing dialog is just hidden; outside
                 // any dialog only the model changes.
                 final Dialog dialog = (Dialog)SwingUtilities.getAncestorOfClass(Dialog.class, NColorInternalChooserPanel.this.getParent());
                 if(dialog != null)
                    dialog.setVisible(false);
             }
         }   
        
        @Override
        public void updateChooser()
        {
            final Color color = getColorFromModel();
            
            if(color != null)
            {
                // First pass: gives focus to the first button whose colour equals the model's
                // colour; skipped when the model holds null.
                for(Component cmp : getComponents())
                {
                    if(cmp instanceof JButton)
                    {
                        final JButton button = (JButton)cmp;
                        
                        if(button.getIcon() instanceof ColorIcon)
                        {
                            ColorIcon colorIcon = (ColorIcon)button.getIcon();
                            final Color c = colorIcon.getColor();
                            if(color.equals(c))
                            {
                                button.requestFocus();
                                break;
                            }
                        }
                    }
                }
            }
            
            // Second pass: resets every button's text to its short form, clearing any hover text
            // left behind.
            for(Component cmp : getComponents())
            {
                if(cmp instanceof JButton)
                {
                    final JButton button = (JButton)cmp;
                    
                    if(button.getIcon() instanceof ColorIcon)
                    {
                        ColorIcon colorIcon = (ColorIcon)button.getIcon();
                        final Color c = colorIcon.getColor();
                        final NColor nColor = NColorUtils.getNColorFromColor(c);
                        colorIcon.setText(getColorText(nColor, false));
                    }
                }
            }
        }
        
        @Override
        public String getDisplayName()
        {
            // Empty name, since this is the chooser's only panel.
            return ""; // $NON-NLS-1$
        }
        
        @Override
        public Icon getSmallDisplayIcon()
        {
            return null;
        }

        @Override
        public Icon getLargeDisplayIcon()
        {
            return null;
        }
    }
}
