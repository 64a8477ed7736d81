/*
 * Tests WildflyHelper's lookups of a managed scheduled executor and its provider URL builder. An
 * in-memory JNDI context holds a proxy that implements ManagedScheduledExecutorService by
 * forwarding to a single-thread scheduler. The proxy is bound under the default name and under an
 * application name. Both lookups must return that same instance, and a task scheduled through it
 * must run. The executor is shut down and the naming state cleared in finally, before the URL
 * check.
 */
package com.solsadex.basicee.wildfly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import jakarta.enterprise.concurrent.ManagedScheduledExecutorService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

import junonstubs.jndi.InMemoryInitialContextFactory;

class WildflyHelperTest {

	/** A managed scheduler as the server binds it: the scheduling methods run on a plain scheduler. */
	private static ManagedScheduledExecutorService managed(ScheduledExecutorService delegate) {
		return (ManagedScheduledExecutorService) Proxy.newProxyInstance(WildflyHelperTest.class.getClassLoader(),
				new Class<?>[] {ManagedScheduledExecutorService.class}, (proxy, method, args) -> {
					try {
						// Methods are matched by name and parameter types on
						// ScheduledExecutorService, so only methods that interface declares reach
						// the delegate; any other call throws UnsupportedOperationException.
						return ScheduledExecutorService.class.getMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
					} catch (NoSuchMethodException e) {
						throw new UnsupportedOperationException(method.getName());
					} catch (InvocationTargetException e) {
						// Rethrowing the cause gives the caller the delegate's own exception
						// instead of the reflective wrapper.
						throw e.getCause();
					}
				});
	}

	@Test
	void looksUpTheServerSchedulerAndBuildsProviderUrls() throws Exception {
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, InMemoryInitialContextFactory.class.getName());
		Context context = new InitialContext(env);
		ScheduledExecutorService plain = Executors.newSingleThreadScheduledExecutor();
		try {
			ManagedScheduledExecutorService scheduler = managed(plain);
			context.rebind(Constants.DEFAULT_MANAGED_SCHEDULER_EXECUTOR, scheduler);
			context.rebind("java:app/scheduler", scheduler);

			ManagedScheduledExecutorService found = WildflyHelper.getDefaultManagedScheduledExecutorService(context);
			assertSame(scheduler, found);
			assertSame(scheduler, WildflyHelper.getManagedScheduledExecutorService(context, "java:app/scheduler"));
			ScheduledFuture<String> done = found.schedule(() -> "ran", 1, TimeUnit.MILLISECONDS);
			assertEquals("ran", done.get(5, TimeUnit.SECONDS));
		} finally {
			plain.shutdownNow();
			// The bindings are held by the context factory and not by this context, so they are
			// cleared here to keep them from reaching other tests.
			InMemoryInitialContextFactory.clear();
		}

		assertEquals("remote+http://localhost:8080/",
				WildflyHelper.getProviderUrl(Constants.DEFAULT_SCHEME, Constants.DEFAULT_HOST, Constants.DEFAULT_PORT, Constants.DEFAULT_PATH));
	}
}
