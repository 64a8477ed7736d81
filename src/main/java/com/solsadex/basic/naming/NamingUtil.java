/*
 * Looks up a JNDI name and casts the bound object to the requested type, either in a supplied
 * context or in a new InitialContext.
 */
package com.solsadex.basic.naming;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class NamingUtil 
{
	private static final LoggerIF LOGGER = Logger.getLogger(NamingUtil.class);
	private NamingUtil() {}
	
	public static <T> T lookup(Context context, String name, Class<T> clazz) throws NamingException {
		return clazz.cast(context.lookup(name));
	}
	
	/**
	 * Naming failures are logged at debug level and become null, so callers must check for null; a
	 * wrong type still throws ClassCastException.
	 */
	public static <T> T lookup(String name, Class<T> clazz) {
		try {
			Context context = new InitialContext();
			return lookup(context, name, clazz);
		} catch (NamingException ex) {
			LOGGER.debug(ex.toString());
			return null;
		}
		
	}
}
