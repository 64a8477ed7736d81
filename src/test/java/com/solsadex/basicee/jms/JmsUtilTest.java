/*
 * Checks JmsUtil against an in-process Artemis broker. The broker runs with persistence and
 * security off and an in-vm acceptor. A connection factory is looked up through Artemis's JNDI
 * context factory and used to send and receive one text message. A lookup of an unbound name must
 * then fail with NameNotFoundException and leave the thread's context class loader unchanged. The
 * broker is stopped in finally, so a failed assertion does not leave it running.
 */
package com.solsadex.basicee.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jakarta.jms.ConnectionFactory;
import jakarta.jms.JMSContext;
import jakarta.jms.Queue;

import javax.naming.NameNotFoundException;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.junit.jupiter.api.Test;

class JmsUtilTest {

	private static final String ARTEMIS_JNDI = "org.apache.activemq.artemis.jndi.ActiveMQInitialContextFactory";

	@Test
	void getsTheConnectionFactoryThroughJndiAndSendsAMessage() throws Exception {
		EmbeddedActiveMQ broker = new EmbeddedActiveMQ();
		broker.setConfiguration(new ConfigurationImpl().setPersistenceEnabled(false).setSecurityEnabled(false)
				.addAcceptorConfiguration("in-vm", "vm://0"));
		broker.start();
		try {
			ConnectionFactory factory = JmsUtil.getConnectionFactory(ARTEMIS_JNDI, "vm://0", "ConnectionFactory");
			try (JMSContext context = factory.createContext()) {
				Queue queue = context.createQueue("orders");
				context.createProducer().send(queue, "hello");
				// receiveBody waits at most 5000 ms and returns null on timeout, so a lost message
				// fails the assertion instead of hanging the test.
				assertEquals("hello", context.createConsumer(queue).receiveBody(String.class, 5000));
			}
			// Taken before the failing lookup so the class-loader overload can be checked to put
			// the caller's loader back even when it throws.
			ClassLoader before = Thread.currentThread().getContextClassLoader();
			assertThrows(NameNotFoundException.class,
					() -> JmsUtil.getConnectionFactory(ARTEMIS_JNDI, "vm://0", "jms/Missing", getClass().getClassLoader()));
			assertEquals(before, Thread.currentThread().getContextClassLoader(), "context class loader restored");
		} finally {
			broker.stop();
		}
	}
}
