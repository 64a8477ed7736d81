/*
 * Opens JNDI LDAP directory contexts and looks up one attribute of a user. fillLdapEnv builds the
 * base environment. The getContext overloads either add a principal and credentials to it or
 * connect anonymously. getCn then searches a context from one of them.
 */
package com.solsadex.basic.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapUtil {

	/**
	 * Shared by every getContext overload: the JDK LDAP context factory, the server URL and the
	 * authentication mechanism, passed as given.
	 */
	private static Hashtable<String, String> fillLdapEnv(String providerURL, String securityAuthentication) {
		Hashtable<String, String> ldapEnv = new Hashtable<>();
		ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		ldapEnv.put(Context.PROVIDER_URL, providerURL);
		ldapEnv.put(Context.SECURITY_AUTHENTICATION, securityAuthentication);
		return ldapEnv;
	}

	public static DirContext getContext(String providerURL, String securityAuthentication, String securityPrincipal, String securityCredentials) throws NamingException {
		Hashtable<String, String> ldapEnv = fillLdapEnv(providerURL, securityAuthentication);
		ldapEnv.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		ldapEnv.put(Context.SECURITY_CREDENTIALS, securityCredentials);
		return new InitialDirContext(ldapEnv);
	}

	public static DirContext getContext(String providerURL, String securityPrincipal, String securityCredentials) throws NamingException {
		// The "simple" mechanism sends the principal and credentials as given.
		return getContext(providerURL, "simple", securityPrincipal, securityCredentials);
	}

	public static DirContext getContext(String providerURL) throws NamingException {
		// The "none" mechanism with no principal opens an anonymous context.
		Hashtable<String, String> ldapEnv = fillLdapEnv(providerURL, "none");
		return new InitialDirContext(ldapEnv);
	}

	/**
	 * Finds, in the whole subtree under the search base, entries whose login attribute equals
	 * username. It returns the value of the basedAuthentication attribute of the first one as a
	 * String, or null when nothing matches. Only those two attributes are requested.
	 */
	public static String getCn(DirContext ctx, String baseDN, String basedAuthentication, String subTree, final String loginAttributeName, final String username) throws NamingException {
		SearchControls sc = new SearchControls();
		String[] attributeFilter = { loginAttributeName, basedAuthentication };
		String result = null;
		sc.setReturningAttributes(attributeFilter);
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// An empty subTree searches baseDN itself. For example, "ou=people" with "dc=ex,dc=org"
		// gives "ou=people,dc=ex,dc=org".
		String base = (subTree.length() == 0 ? "" : subTree + ",") + baseDN;
		// the user name is passed as a filter argument so that it gets escaped
		String filter = "(&(" + loginAttributeName + "={0}) )";
		// Search for objects using filter
		NamingEnumeration<SearchResult> results = ctx.search(base, filter, new Object[] { username }, sc);
		// Only the first result is read, and any further matches are ignored.
		if (results.hasMore()) {
			SearchResult sr = results.next();
			Attributes attrs = sr.getAttributes();
			Attribute attr = attrs.get(basedAuthentication);
			// Attribute.get() returns the first value, so for a multi-valued attribute the other
			// values are dropped.
			result = String.class.cast(attr.get());
		}
		return result;
	}

	/**
	 * Static methods only !
	 */
	private LdapUtil() {}

}
