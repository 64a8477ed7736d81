/*
 * Post-filter modes that choose how much of each part path the model keeps.
 */
package com.solsadex.junon.swing.operation;

public enum OperationModelPostFilter
{
	FULL,
	LAST_ONLY,
	OPERATION;
}
