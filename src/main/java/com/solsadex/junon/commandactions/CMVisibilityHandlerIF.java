/*
 * Callbacks that commands use to hide the command window, show or hide its detail pane, clear the
 * input and write HTML to its log.
 */
package com.solsadex.junon.commandactions;

public interface CMVisibilityHandlerIF {

	public void setVisible(boolean isVisible);
	
	public void setDetailVisible(boolean isVisible);
	public void clearInputArea();
	public void appendInLog(String value);
	public void appendNInLog(String value);
	public void updateLogText();	
}
