/*
 * A console command: the names it accepts, an execute on split arguments, and its help-table row.
 */
package com.solsadex.junon.commandactions;

import java.util.List;

public interface CommandActionIF {

	public List<String> getSignatures();
	
	public void execute(String[] params);
	public String getDescription();
	
	
}
