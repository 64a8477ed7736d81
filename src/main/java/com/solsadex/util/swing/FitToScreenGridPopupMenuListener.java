/*
 * Before a popup menu shows, checks whether its preferred height fits between the popup's location
 * and the bottom of the screen. If it does not, the items are rearranged into a GridLayout with
 * enough columns. unreorderedMenuItems keeps the original order while the grid is in use. On
 * hiding, the original items and the vertical menu layout are restored and the field is cleared,
 * so each showing starts from the original menu.
 */
package com.solsadex.util.swing;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.DefaultMenuLayout;

public class FitToScreenGridPopupMenuListener implements PopupMenuListener {
  
  /**
   * Non-null only while the menu is rearranged into a grid, from the first rearrangement until the
   * popup hides.
   */
  private Component[] unreorderedMenuItems;
  
  // The configuration of the screen containing the popup location, else the
  // one of the invoker
  private GraphicsConfiguration getCurrentGraphicsConfiguration(JPopupMenu popupMenu, Point popupLocation) {
    
    GraphicsConfiguration gc = null;
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

    GraphicsDevice[] gds = ge.getScreenDevices();
    
    for (GraphicsDevice gd : gds) {
        if (gd.getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
            // Get the graphic configuration associated with the graphics device. 
            GraphicsConfiguration dgc = gd.getDefaultConfiguration();
            
            if (dgc.getBounds().contains(popupLocation)) {
                gc = dgc;
                break;
            }
        }
    }
    
    if (gc == null && popupMenu.getInvoker() != null) {
        gc = popupMenu.getInvoker().getGraphicsConfiguration();
    }
    
    return gc;
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
    JPopupMenu popupMenu = (JPopupMenu) pme.getSource();

    if (popupMenu.getComponentCount() > 0) {
      Point popupLocation = popupMenu.getLocation();

      Rectangle scrBounds;

      GraphicsConfiguration gc = getCurrentGraphicsConfiguration(popupMenu, popupLocation);

      if (gc != null) {
        scrBounds = gc.getBounds();
      } else {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        scrBounds = new Rectangle(toolkit.getScreenSize());
      }

      // This is the height available below the popup's top edge on that screen.
      int maxHeightOnScreen = scrBounds.y + scrBounds.height - popupLocation.y;
      
      int totalPopupMenuComponentArrayHeight = popupMenu.getPreferredSize().height;

      if (totalPopupMenuComponentArrayHeight > maxHeightOnScreen) {
        // Example: a preferred height of 900 with 400 pixels available gives ceil(2.25) = 3
        // columns. With 20 items, rowCount = (20 + 2) / 3 = 7, which makes 21 cells.
        int columnCount = (int) Math.ceil
          ((double) totalPopupMenuComponentArrayHeight / maxHeightOnScreen);

        int rowCount = (popupMenu.getComponentCount() + columnCount - 1) / columnCount;
        
        // Items are reordered only when the menu is not already rearranged, so repeated calls
        // before hiding do not reorder it twice.
        if (unreorderedMenuItems == null) {
          unreorderedMenuItems = popupMenu.getComponents();
          popupMenu.removeAll();

          for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            for (int colIndex = 0; colIndex < columnCount; ++colIndex) {
              // GridLayout fills cells row by row, so this index puts consecutive items down each
              // column. In the 7 by 3 example, row 0 holds items 0, 7 and 14.
              int componentIndex = colIndex * rowCount + rowIndex;

              if (componentIndex < unreorderedMenuItems.length) {
                popupMenu.add(unreorderedMenuItems[componentIndex]);
              } else {
                // Add a disabled empty menu item to fill the layout with columns of
                // equal row counts
                JMenuItem menuItem = new JMenuItem();
                menuItem.setEnabled(false);
                popupMenu.add(menuItem);
              }
            }
          }
        }

        if (popupMenu.getLayout() instanceof GridLayout) {
          GridLayout gridLayout = (GridLayout) popupMenu.getLayout();

          // With zero rows, GridLayout takes its shape from the column count.
          if (gridLayout.getRows() != 0) {
            gridLayout.setRows(0);
          }
          if (gridLayout.getColumns() != columnCount) {
            gridLayout.setColumns(columnCount);
          }
        } else {
          GridLayout gridLayout = new GridLayout(0, columnCount);

          popupMenu.setLayout(gridLayout);
        }
      }
    }
    
    // A GridLayout left on a menu that was not rearranged is replaced by the standard vertical
    // menu layout.
    if (unreorderedMenuItems == null && popupMenu.getLayout() instanceof GridLayout) {
      DefaultMenuLayout menuLayout = new DefaultMenuLayout(popupMenu, BoxLayout.Y_AXIS);
      
      popupMenu.setLayout(menuLayout);
    }
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {    
    // The original items are added back in their saved order, which undoes the column-major
    // placement and drops the filler items.
    if (unreorderedMenuItems != null) {
      // We will reestablish the initial state of the popup
  
      JPopupMenu popupMenu = (JPopupMenu) pme.getSource();
      
      popupMenu.removeAll();
      
      Arrays.stream(unreorderedMenuItems).forEachOrdered(popupMenu::add);
      
      popupMenu.setLayout(new DefaultMenuLayout(popupMenu, BoxLayout.Y_AXIS));
      
      unreorderedMenuItems = null;
    }
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent pme) {
    // Do nothing
  }
  
}
