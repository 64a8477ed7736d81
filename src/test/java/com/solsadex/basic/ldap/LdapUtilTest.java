/*
 * Starts an in-memory LDAP server holding two people and checks LdapUtil lookups. They must work
 * over an admin bind, a user bind and an anonymous bind, escape filter characters in the searched
 * value, return null for unknown users and throw on a wrong password.
 */
package com.solsadex.basic.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;

import javax.naming.AuthenticationException;
import javax.naming.directory.DirContext;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

class LdapUtilTest {

	@Test
	void findsTheUserAttributeWithSimpleAndAnonymousBinds() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// The admin DN is not an entry in the tree; these credentials exist only for binding.
		config.addAdditionalBindCredentials("cn=admin", "adminpw");
		// Port 0 on loopback picks a free port, read back with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
		server.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: top", "objectClass: inetOrgPerson",
				"uid: jdoe", "cn: John Doe", "sn: Doe", "userPassword: pw");
		// The uid holds the filter characters ) ( *. Put unescaped into a search filter, they
		// would change which entries match.
		server.add("dn: uid=x)(uid=*,ou=people,dc=example,dc=com", "objectClass: top", "objectClass: inetOrgPerson",
				"uid: x)(uid=*", "cn: Tricky", "sn: T");
		server.startListening();
		try {
			String url = "ldap://127.0.0.1:" + server.getListenPort();

			DirContext ctx = LdapUtil.getContext(url, "cn=admin", "adminpw");
			assertEquals("John Doe", LdapUtil.getCn(ctx, "dc=example,dc=com", "cn", "ou=people", "uid", "jdoe"));
			// An unknown uid yields null rather than an exception.
			assertNull(LdapUtil.getCn(ctx, "dc=example,dc=com", "cn", "ou=people", "uid", "nobody"));
			// An empty ou searches from the base itself, which still reaches the entry below
			// ou=people.
			assertEquals("Tricky", LdapUtil.getCn(ctx, "dc=example,dc=com", "cn", "", "uid", "x)(uid=*"), "user name is escaped");
			ctx.close();

			DirContext user = LdapUtil.getContext(url, "uid=jdoe,ou=people,dc=example,dc=com", "pw");
			user.close();
			// The wrong password fails in getContext itself, so the bind happens when the context
			// is created.
			assertThrows(AuthenticationException.class, () -> LdapUtil.getContext(url, "cn=admin", "wrong"));

			DirContext anonymous = LdapUtil.getContext(url);
			assertEquals("John Doe", LdapUtil.getCn(anonymous, "dc=example,dc=com", "cn", "ou=people", "uid", "jdoe"));
			anonymous.close();
		} finally {
			// true closes connections still open before stopping.
			server.shutDown(true);
		}
	}
}
