/*
 * STAND-IN (not part of the product): a JNDI initial context factory for the JBoss/WildFly helpers
 * (NamingUtil, WildflyHelper, JmsUtil) outside an application server. It replaces the naming service
 * of the server: one in-memory name space per JVM, where names are bound and looked up.
 * Select it with the system property or environment entry
 * java.naming.factory.initial=junonstubs.jndi.InMemoryInitialContextFactory
 */
package junonstubs.jndi;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/** Stand-in: initial context factory over one in-memory name space per JVM. */
public class InMemoryInitialContextFactory implements InitialContextFactory {

	/**
	 * Every context this factory returns reads and writes this one flat map, keyed by the whole
	 * name string, so a binding made through one context is seen by all; a name such as
	 * "java:/jms/queue" is a single key, not a path through subcontexts as in a server's naming
	 * tree.
	 */
	private static final Map<String, Object> NAMES = new ConcurrentHashMap<>();

	/** Removes every binding (for a fresh name space). */
	public static void clear() {
		NAMES.clear();
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return new InMemoryContext(environment);
	}

	/** Stand-in context: flat names, bound objects kept as they are. */
	private static final class InMemoryContext implements Context {

		private final Hashtable<Object, Object> environment = new Hashtable<>();

		InMemoryContext(Hashtable<?, ?> environment) {
			if (environment != null) {
				this.environment.putAll(environment);
			}
		}

		@Override
		public Object lookup(String name) throws NamingException {
			if (name.isEmpty()) {
				return this;
			}
			Object value = NAMES.get(name);
			if (value == null) {
				throw new NameNotFoundException(name);
			}
			return value;
		}

		@Override
		public void bind(String name, Object obj) throws NamingException {
			if (NAMES.putIfAbsent(name, obj) != null) {
				throw new NameAlreadyBoundException(name);
			}
		}

		@Override
		public void rebind(String name, Object obj) {
			NAMES.put(name, obj);
		}

		@Override
		public void unbind(String name) {
			NAMES.remove(name);
		}

		@Override
		public void rename(String oldName, String newName) throws NamingException {
			bind(newName, lookup(oldName));
			unbind(oldName);
		}

		@Override
		public Object lookup(Name name) throws NamingException {
			return lookup(name.toString());
		}

		@Override
		public void bind(Name name, Object obj) throws NamingException {
			bind(name.toString(), obj);
		}

		@Override
		public void rebind(Name name, Object obj) {
			rebind(name.toString(), obj);
		}

		@Override
		public void unbind(Name name) {
			unbind(name.toString());
		}

		@Override
		public void rename(Name oldName, Name newName) throws NamingException {
			rename(oldName.toString(), newName.toString());
		}

		@Override
		public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
			// Listing is not supported in this stub and always throws, whereas a server's context
			// enumerates the bindings under the name.
			throw new OperationNotSupportedException("list");
		}

		@Override
		public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
			throw new OperationNotSupportedException("list");
		}

		@Override
		public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
			throw new OperationNotSupportedException("listBindings");
		}

		@Override
		public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
			throw new OperationNotSupportedException("listBindings");
		}

		@Override
		public void destroySubcontext(Name name) throws NamingException {
			throw new OperationNotSupportedException("destroySubcontext");
		}

		@Override
		public void destroySubcontext(String name) throws NamingException {
			throw new OperationNotSupportedException("destroySubcontext");
		}

		@Override
		public Context createSubcontext(Name name) throws NamingException {
			// Subcontexts cannot be created here; names containing "/" are only bound as flat
			// keys.
			throw new OperationNotSupportedException("createSubcontext");
		}

		@Override
		public Context createSubcontext(String name) throws NamingException {
			throw new OperationNotSupportedException("createSubcontext");
		}

		@Override
		public Object lookupLink(Name name) throws NamingException {
			return lookup(name);
		}

		@Override
		public Object lookupLink(String name) throws NamingException {
			return lookup(name);
		}

		@Override
		public NameParser getNameParser(Name name) {
			return CompositeName::new;
		}

		@Override
		public NameParser getNameParser(String name) {
			return CompositeName::new;
		}

		@Override
		public Name composeName(Name name, Name prefix) throws NamingException {
			return ((Name) prefix.clone()).addAll(name);
		}

		@Override
		public String composeName(String name, String prefix) {
			return prefix.isEmpty() ? name : prefix + "/" + name;
		}

		@Override
		public Object addToEnvironment(String propName, Object propVal) {
			return environment.put(propName, propVal);
		}

		@Override
		public Object removeFromEnvironment(String propName) {
			return environment.remove(propName);
		}

		@Override
		public Hashtable<?, ?> getEnvironment() {
			return (Hashtable<?, ?>) environment.clone();
		}

		@Override
		public void close() {
			// the name space lives as long as the JVM
		}

		@Override
		public String getNameInNamespace() {
			return "";
		}
	}
}
