/*
 * Wraps an operation nature id. Equality and hashing use only the id, and the display name comes
 * from the lay singleton.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.junon.impl.JunonR2LayImpl;

public class OperationNature
{
	private final int opNatureId;
	
	public OperationNature(int opNatureId)
	{
		this.opNatureId = opNatureId;
	}
	
	public int getId()
	{
		return opNatureId;
	}
	
	@Override
	public String toString()
	{
		return JunonR2LayImpl.getInstance().getOpNatureName(opNatureId);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Comparing getClass means an instance of a subclass never equals an instance of this
		// class.
		if(obj==null)
			return false;
		
		if(getClass()!=obj.getClass())
			return false;
		
		final OperationNature other = (OperationNature) obj;
		if(this.opNatureId != other.opNatureId)
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// Example: id 3 gives 67 * 7 + 3 = 472.
		int hash = 7;
		hash = 67 * hash + this.opNatureId;
		
        return hash;
    }
}
