/*
 * Lays out a flat array of layer cells as a grid whose column count comes from the column model,
 * so the cell at row r and column c sits at index r*columns+c. The filtering methods pick the
 * layers to show and pass them to setValues. setValues rebuilds the cells and copies each on flag
 * from a static map keyed by class and layer id. It then gives the new cell count to the column
 * model and fires a structure change. The static map is shared by every model instance that works
 * on the same NClass.
 */
package com.solsadex.junon.swing.layer2d;

import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayerNatureType;
import com.solsadex.junon.shared.NProject;
import com.solsadex.util.swing.table.AutoAdaptiveTableColumnModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class Layer2dAdvancedTableModel extends AbstractTableModel
{
   /**
    * Per class, maps a layer id to its cell from the latest setValues, so on flags carry over
    * between rebuilds and between model instances.
    */
   private static final Map<NClass, Map<Integer, Layer2dAdvancedTableCell>> SAVED_LAYER_2D_CELLS = new HashMap<>();

   private static final long serialVersionUID = 1L;

   private Layer2dAdvancedTableCell[] advancedTableCells;
   private final AutoAdaptiveTableColumnModel columnModel;
   /**
    * Stored by reference in setHiddenNatureType, and getHiddenNatureType returns this same list,
    * not a copy.
    */
   private List<NLayerNatureType> hiddenLayerNature = new ArrayList<>();

   public Layer2dAdvancedTableModel(AutoAdaptiveTableColumnModel columnModel)
   {
      this.columnModel = columnModel;
   }

   public int getCellCount()
   {
      return advancedTableCells == null ? 0 : advancedTableCells.length;
   }

   private int getIndex(int rowIndex, int columnIndex)
   {
      // Row-major: with 4 columns, row 2 and column 1 give index 9.
      return rowIndex * getColumnCount() + columnIndex;
   }

   public Layer2dAdvancedTableCell getCell(int index)
   {
      // Returns null before any setValues and past the end, which covers the empty tail of a
      // partly filled last row.
      if(advancedTableCells != null && index >= 0 && index < advancedTableCells.length)
      {
         return advancedTableCells[index];
      }
      return null;
   }

   public List<NLayerNatureType> getHiddenNatureType()
   {
      return hiddenLayerNature;
   }

   public void refresh(NClass nClass, NLayer[] nLayers)
   {
      // Applies the current hidden natures again to a new layer list.
      setHiddenNatureType(hiddenLayerNature, nClass, nLayers);

   }

   private boolean isNullLayer(NLayer nLayer)
   {
      // Id -1 marks a null layer.
      return nLayer == null || nLayer.getId() == -1;
   }

   public void setHiddenNatureType(List<NLayerNatureType> aValue, NClass nClass, NLayer[] nLayers)
   {
      hiddenLayerNature = aValue;
      List<NLayer> matchingLayers = new ArrayList<>(); // list vide
      NProject nProject = nClass.getMainProject();
      for (NLayer nLayer : nLayers)
      {
         NLayerNatureType nat = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, nLayer);
         // Keeps input order and drops layers whose nature is hidden as well as null layers.
         if(!hiddenLayerNature.contains(nat)&&!isNullLayer(nLayer))
         {
            matchingLayers.add(nLayer);
         }
      }
      NLayer[] result = matchingLayers.toArray(NLayer[]::new);
      setValues(nClass, result);
   }
   
   public void setHiddenLayer(NClass nClass, Set<NLayer> layers)
   {
      List<NLayer> matchingLayers = new ArrayList<>(); // list vide
      // Keeps the vignette layers that are not in the given set; the hidden nature list is not
      // applied here.
      for (NLayer nLayer : JunonTabCouchesImpl.getInstance().getVignettesLayers())
      {
         if(!layers.contains(nLayer))
         {
            matchingLayers.add(nLayer);
         }
      }
      NLayer[] result = matchingLayers.toArray(NLayer[]::new);
      setValues(nClass, result);
   }
  
   public Map<NLayerNatureType, Integer> getUsedNatureType(NClass nClass)
   {
      // Compte le nombre de couches affichees par nature
      Map<NLayerNatureType, Integer> returnList = new EnumMap<>(NLayerNatureType.class); // Liste vide
      NProject nProject = nClass.getMainProject();
      if(advancedTableCells != null)
      {
         for(Layer2dAdvancedTableCell cell : advancedTableCells)
         {
            NLayerNatureType nat = JunonTabCouchesImpl.getInstance().getLayerNature(nProject, cell.getLayer());
            // The first cell of a nature counts 1, and each later cell adds one to that count.
            if(!returnList.containsKey(nat))
            {
               returnList.put(nat, 1);
            }
            else
            {
               Integer pastValue = returnList.get(nat);
               returnList.remove(nat);
               returnList.put(nat, pastValue + 1);
            }
         }
      }
      return returnList;
   }

   public void setValues(NClass nClass, NLayer[] nLayers)
   {
      // A null class or null layer array clears the cells, and the column model is then given 0.
      if(nClass != null && nLayers != null)
      {
         Map<Integer, Layer2dAdvancedTableCell> map = SAVED_LAYER_2D_CELLS.get(nClass);

         if(map == null)
         {
            map = new HashMap<>();
            SAVED_LAYER_2D_CELLS.put(nClass, map);
         }
         // Same length as the input, so a null layer leaves a null slot at its position.
         advancedTableCells = new Layer2dAdvancedTableCell[nLayers.length];

         for(int i = 0; i < nLayers.length; i++)
         {
            NLayer layer = nLayers[i];
            if(layer != null)
            {
               // Read before the map is cleared below, so the previous on flag is still reachable.
               Layer2dAdvancedTableCell oldCell = map.get(layer.getId());

               // Always a new cell bound to the current layer object; only the on flag is taken
               // from the old one.
               Layer2dAdvancedTableCell cell = new Layer2dAdvancedTableCell(nClass, nLayers[i]);
               if(oldCell != null)
               {
                  cell.setOn(oldCell.isOn());
               }
               advancedTableCells[i] = cell;
            }
         }
         // Rebuilt so the map holds only the current layers; if two layers share an id, the later
         // one is kept.
         map.clear();

         for(int i = 0; i < nLayers.length; i++)
         {
            NLayer lay = (advancedTableCells[i] == null) ? null : advancedTableCells[i].getLayer();
            if(lay != null)
            {
               map.put(lay.getId(), advancedTableCells[i]);
            }
         }
      }
      else
      {
         advancedTableCells = null;
      }

      int cellCount;
      if(advancedTableCells == null)
      {
         cellCount = 0;
      }
      else
      {
         cellCount = advancedTableCells.length;
      }
      // Column count comes from the column model, so it gets the new cell count before listeners
      // rebuild the table.
      columnModel.setCellCount(cellCount);
      fireTableStructureChanged();
   }

   @Override
   public int getRowCount()
   {
      if(advancedTableCells == null)
      {
         // With no cells the table still reports one row.
         return 1;
      }

      // Ceiling division: 10 cells over 4 columns gives 2.5, so 3 rows.
      double nbRow = (double) advancedTableCells.length / getColumnCount();
      int nbRowI = (int) nbRow;

      if((nbRow - nbRowI != 0.))
      {
         nbRowI++;
      }

      return nbRowI;
   }

   public Layer2dAdvancedTableCell[] getAdvancedTableCells()
   {
      return advancedTableCells;
   }

   @Override
   public int getColumnCount()
   {
      return columnModel.getColumnCount();
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      return getCell(getIndex(rowIndex, columnIndex));
   }

   public int getKeyAt(int row, int column)
   {
      return NumberUtil.intValue(getValueAt(row, column));
   }

   @Override
   public String getColumnName(int column)
   {
      // No header text for any column.
      return null;
   }

}
