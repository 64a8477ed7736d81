/*
 * Callback run after each completed model fill, told whether it was an initialisation fill.
 */
package com.solsadex.junon.swing.operation;

import java.util.EventListener;

public interface OperationModelFillingListener extends EventListener
{
	void operationModelIsFilled(boolean forInitialisation);
}
