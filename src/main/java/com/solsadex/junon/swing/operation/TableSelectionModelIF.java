package com.solsadex.junon.swing.operation;

/**
 * Interfaces  pour la gestion de la selection
 *
 */
public interface TableSelectionModelIF
{
	 /**
	  * Décide si la <code>table</code> avec la ligne <code>row</code> et la colonne <code>column</code> sont sélectionnés, la position étant définie dans le contexte global de la vue.
	  *
	  * @param table
	  * @param row
	  * @param column
	  * @return
	  */
	 public boolean isSelected(ContainedTable table, int row, int column);
}
