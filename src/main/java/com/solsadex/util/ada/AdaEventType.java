package com.solsadex.util.ada;

/** The event type of a AdaEvent.
 */
public enum AdaEventType {
	/** It is a menu entry (if parent null) or a sub menu
	 */
	MENU,
	/** It is a toolbar entry (if parent null) or a button menu
	 */
	TOOLBAR,
	/** It is an Sql event : some action could be associated with the returned rows
	 */
	SQL,
	/** It is a Lisp cmd/function to run
	 */
	LISP,
	/** It is String subject to checkKey management before sending the string to the application
	 */
	ECHO,
	/** It is a builtin Solsadex application
	 */
	BUILTIN,
	/** It is a separator entry
	 */
	SEPARATOR,
	/** The java Plugin with dialog interaction.
	 */
	JAVA_PLUGIN,
	/** The java Plugin without dialog interaction.
	 */
	JAVA_PLUGIN_NO_DIALOG;
}
