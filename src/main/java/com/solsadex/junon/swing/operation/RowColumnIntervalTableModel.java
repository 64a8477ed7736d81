package com.solsadex.junon.swing.operation;

import javax.swing.table.AbstractTableModel;

/**
 * Encapsulation d'un model utilisant une sous-zone d'un model principal
 */
public class RowColumnIntervalTableModel extends AbstractTableModel
{
/**
 * Columns and rows of this model are offsets into mainModel; local (0,0) is (firstRow,
 * firstColumn) there.
 */
private final AbstractTableModel mainModel;
	
	/**
	 * Identifiant de la première colonne (0-based) gérée par la table
	 */
	private int firstColumn; 

	/**
	 * Identifiant de la dernière colonne (0-based) gérée par la table
	 */
	private int lastColumn;
	
	/**
	 * Identifiant de la première ligne (0-based) gérée par la table. N.B. : il peut exister d'autres lignes dans le model
	 */
	private int firstRow; 

	/**
	 * Identifiant de la dernière ligne (0-based) gérée par la table. N.B. : il peut exister d'autres lignes dans le model
	 */
	private int lastRow;

	
	
	public RowColumnIntervalTableModel(AbstractTableModel mainModel, int firstColumn, int lastColumn, int firstRow, int lastRow)
	{
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.mainModel = mainModel;
		
	}
	
	/**
	 * Retourne la première colonne du model (0-based)
	 * @return
	 */
	public int getColFrom()
	{
		return firstColumn;
	}
	
	/**
	 * Retourne la dernière colonne du model (0-based)
	 * @return
	 */
	public  int getColTo()
	{
		return lastColumn;
	} 

	
	public void setColFrom(int newFrom)
	{
		firstColumn = newFrom;
		// Column bounds change the column count, so the table rebuilds its structure.
		fireTableStructureChanged();
	}
	
	public  void setColTo(int newTo)
	{
		lastColumn = newTo;
		fireTableStructureChanged();
	} 
	
	
	public int getFirstRow() {
		return firstRow;
	}

	public void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}

	public int getLastRow() {
		return lastRow;
	}

	public void setLastRow(int lastRow) {
		this.lastRow = lastRow;
	}

	
	public boolean isColInside(int columnIndex)
	{
		// Both bounds are inclusive.
		boolean isBorneInfOk = firstColumn <= columnIndex;
		boolean isBorneSupOk = lastColumn >= columnIndex;
		boolean isInside = isBorneInfOk && isBorneSupOk;
		
		return isInside;
	}
	
	public boolean isRowInside(int rowIndex)
	{
		boolean isBorneInfOk = firstRow <= rowIndex;
		boolean isBorneSupOk = lastRow >= rowIndex; 
		boolean isInside = isBorneInfOk && isBorneSupOk;
		
		return isInside;
	}
	
	@Override
	public int getRowCount() {
		// Inclusive bounds; firstRow 3 and lastRow 7 give 5 rows. A null mainModel always gives 0.
		return (mainModel == null) ? 0 : lastRow - firstRow +1;
	}

	
	
	@Override
	public int getColumnCount() {
		// Inclusive bounds; firstColumn 2 and lastColumn 4 give 3 columns.
		return (mainModel == null) ? 0 : lastColumn -  firstColumn +1;
	}

	
	
	@Override
	public Object getValueAt(int row, int column) {
		// Shifts local indices into mainModel; local (1,0) with firstRow 3 and firstColumn 2 reads
		// (4,2).
		return (mainModel == null) ? null : mainModel.getValueAt(row+firstRow, column+ firstColumn);
	}

	
	
	@Override
	public String getColumnName(int column) {
		return (mainModel == null) ? null : mainModel.getColumnName(column + firstColumn);
	}

	

	@Override
	public boolean isCellEditable(int row, int column) {
		return (mainModel != null) && mainModel.isCellEditable(row + firstRow, column + firstColumn);
	}
	
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		
		if(mainModel != null){
			mainModel.setValueAt(aValue, row+ firstRow, column + firstColumn);
		}
	}
	
	/**
	 * Retourne l'objet <code>ModelIdentity</code> qui caractérise la table
	 * @return l'objet <code>ModelIdentity</code> courant
	 */
	public ModelIdentity getIdentity()
	{
		// A new object on each call, so compare identities with equals through matchesIdentity.
		return new ModelIdentity(getFirstRow(),getLastRow(), getColFrom(), getColTo());
	}
	
	
	/**
	 * Test d'équivalence entre l'objet <code>ModelIdentity</code> courant et un autre objet. Se base sur <code>this.getIdentity().equals(id)</code>
	 * @param id : <code>ModelIdentity</code> à comparer à l'objet courant.
	 * @return <code>true</code> si les valeurs pour les intervalles de lignes et colonnes sont identiques. 
	 */
	public boolean matchesIdentity(ModelIdentity  id)
	{
		if(id == null)
		{
			return false;
		}
		else
		{
			return getIdentity().equals(id); 
		}
	}
}
