/*
 * Fills a popup menu for a row-header table with actions on the TablesContainer. It offers a split
 * before or after the clicked row, and a lock release when the view holds several tables. The row
 * used is absolute: the header model's first row plus the clicked view row.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.util.swing.StrMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Création d'un popup lancé sur l'en-tête des lignes
 *
 */
public class RowHeaderPopup	extends JPopupMenu
{
	private final TablesContainer tablesContainer;
	
	
	public RowHeaderPopup( TablesContainer tablesContainer)
	{
		this.tablesContainer = tablesContainer;
	}
	
	
	public TablesContainer getTablesContainer() {
		return tablesContainer;
	}
	
	public void prepare(MouseEvent e)
	{
		JTable table=  (JTable)e.getSource();
		
		final int rowId= table.rowAtPoint(e.getPoint());
		
		// Example: view row 2 with minRow 10 gives absolute row 12. rowAtPoint returns -1 below
		// the last row, which gives minRow - 1.
		final int actualRowId = ((RowTableModel) table.getModel()).getMinRow() + rowId;
		
		
		if(tablesContainer.canBeRowSplitted(actualRowId , true))
		{
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_split_before"),null, new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					tablesContainer.splitByRow(actualRowId , true, true);
				}} ));
		}
		if(tablesContainer.canBeRowSplitted(actualRowId , false))
		{
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_split_after"),null, new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					tablesContainer.splitByRow(actualRowId, false, true);
				}} ));
		}
		
		
		if(tablesContainer.getTables().size() > 1 )
		{
			// The separator appears only when row splits are allowed, setting the release item
			// apart from the split items.
			if(tablesContainer.isAllowRowSplit())
			{
				add(new JPopupMenu.Separator());	
			}
			add(new StrMenuItem(tablesContainer.getString("dic_xm_dynamic_table_release_lock"),null, new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					tablesContainer.releaseLockAndClear();
				}} ));
		}
	}
}
