package com.solsadex.junon.swing.operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage the visibility of table Colum
 */

public class VisibilityColumnHandler 
{
	/**
	 * Indices of the glued columns.
	 */
	List <Integer> gluedColumns = new ArrayList<Integer>();
	
	
	public VisibilityColumnHandler()
	{
		
		// the first 2 columns are glued by default
		gluedColumns.add(0);
		gluedColumns.add(1);
	}
	
	
	public int getMaxColumnIndex()
	{
		int max = 0;		
		for(Integer i :gluedColumns)
		{
			if(i > max)
			{
				max = i;
			}
		}
		return max;
	}

	
	public void lockUpTo(int index)
	{
		
		// lockUpTo(3) gives {0,1,2,3}; a negative index leaves the list empty.
		gluedColumns.clear();
		for(int i = 0;i <= index; i++)
		{
			gluedColumns.add(i);
		}
	}
	
	
	
	
	
}
