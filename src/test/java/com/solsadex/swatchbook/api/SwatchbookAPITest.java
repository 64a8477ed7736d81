/*
 * Tests the client API against a local HTTPS server started once for the class. startServer
 * creates a self-signed key with the JDK keytool, routes every path through answer, installs the
 * matching socket factory as the HttpsURLConnection default and points "swatchbook.host" at the
 * server. stopServer undoes these steps. answer records each request and replies from a fixed
 * table of routes, which the two tests call through user login, token mode and logout.
 */
package com.solsadex.swatchbook.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client against a local HTTPS server (self-signed key made here); "swatchbook.host" points the fixed hosts at it. */
class SwatchbookAPITest {

	/**
	 * One material answer is reused by several routes. Its supplier, price items and nested
	 * attribute tree feed the getters checked in the first test.
	 */
	private static final String MATERIAL = "{\"name\":\"Denim\",\"uuid\":\"m1\",\"color\":\"#112233\",\"price\":\"12.5\",\"tags\":\"blue:,:cotton\","
			+ "\"supplier\":{\"id\":7,\"name\":\"Mill\"},\"prices\":{\"items\":[{\"title\":\"Roll\",\"amount\":9.9,\"is_main_price\":1,\"isLinear\":0}]},"
			+ "\"attributes\":[{\"name\":\"dimensions\",\"children\":[{\"name\":\"parameters\",\"children\":[{\"name\":\"width\",\"value\":\"140 cm\"}]}]}]}";

	private static HttpsServer server;
	private static SSLSocketFactory savedFactory;
	/**
	 * A copy-on-write list is used because the server's handler thread appends to it while the
	 * test thread reads it.
	 */
	private static final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * This is the base URL including the port chosen at start. The identification route sends it
	 * back as the tenant domain.
	 */
	private static String domain;

	@BeforeAll
	static void startServer() throws Exception {
		final Path dir = Files.createTempDirectory("swatchbook");
		final File keystore = dir.resolve("k.p12").toFile();
		final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret1", "-keypass", "secret1")
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		final KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, "secret1".toCharArray());
		}
		// The same store supplies both the server key and the trust anchors, so a client using
		// this context trusts the self-signed certificate.
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret1".toCharArray());
		final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 lets the system pick a free port on the loopback address. A backlog of 0 means
		// the system default.
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", SwatchbookAPITest::answer);
		server.start();
		domain = "https://127.0.0.1:" + server.getAddress().getPort();
		// The old default factory is kept for stopServer, because setting the default affects
		// every later HttpsURLConnection in the JVM.
		savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		System.setProperty("swatchbook.host", "127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
		System.clearProperty("swatchbook.host");
	}

	/**
	 * Rules are tested in order. Identification and login need no token; every later route
	 * requires the header "Bearer T1", or else answers 401 with an error message. Unknown paths
	 * get 404. Attachment downloads echo their own path as raw bytes, so the test can see which
	 * URL the client built.
	 */
	private static void answer(final HttpExchange exchange) throws java.io.IOException {
		final String target = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		requests.add(target);
		final String path = exchange.getRequestURI().getPath();
		final boolean authorized = "Bearer T1".equals(exchange.getRequestHeaders().getFirst("Authorization"));
		int status = 200;
		String json;
		byte[] raw = null;
		// startsWith lets further query parameters follow the email.
		if (target.startsWith("GET /api/v1/userIdentificator?email=ann@x.org")) {
			json = "{\"items\":[{\"tenant\":{\"domain\":\"" + domain + "\"}}]}";
		} else if (target.equals("POST /api/v1/login")) {
			// Only this exact JSON body logs in. Any other body gets 401 along with an error
			// message that the client is expected to expose.
			final boolean ok = read(exchange.getRequestBody()).equals("{\"email\":\"ann@x.org\",\"password\":\"good\"}");
			status = ok ? 200 : 401;
			json = ok ? "{\"api_token\":\"T1\",\"name\":\"Ann\"}" : "{\"errorMessage\":\"Invalid credentials\"}";
		} else if (!authorized) {
			status = 401;
			json = "{\"errorMessage\":\"no token\"}";
		} else if (path.equals("/api/v1/logout")) {
			json = "{}";
		} else if (path.equals("/api/v1/me")) {
			json = "{\"name\":\"Ann\",\"lastname\":\"Lee\",\"email\":\"ann@x.org\",\"company\":\"ACME\",\"unit\":{\"length\":\"cm\"}}";
		} else if (path.equals("/api/v1/swatch/m1")) {
			json = MATERIAL;
		} else if (path.equals("/api/v1/swatch/m1/swatchAttachment")) {
			json = "{\"items\":[{\"id\":\"a1\",\"url\":\"http://f/a1.axf\",\"name\":\"scan\",\"format\":\"axf\"}]}";
		} else if (path.equals("/client/v1/swatch/m1")) {
			json = "{\"name\":\"Denim\",\"uuid\":\"m1\",\"mainImage\":\"img1\"}";
		} else if (target.equals("GET /api/v1/swatch?viewType=2&colorRangeSwatchId=m1")) {
			json = "{\"swatches\":{\"items\":[" + MATERIAL + "]}}";
		} else if (path.equals("/api/v1/collection/c1")) {
			json = "{\"id\":\"c1\",\"name\":\"Summer\",\"swatches\":{\"items\":[" + MATERIAL + "]}}";
		} else if (path.equals("/api/v1/collection/c1/swatchesWithCollections")) {
			json = "{\"items\":[" + MATERIAL + "," + MATERIAL + "]}";
		} else if (path.startsWith("/attachments/product_attachments/")) {
			json = null;
			raw = path.getBytes(StandardCharsets.UTF_8);
		} else {
			status = 404;
			json = "{\"errorMessage\":\"not found\"}";
		}
		// The header states the exact body length. The body is then written and the stream closed,
		// which completes the exchange.
		final byte[] body = raw != null ? raw : json.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Putting the parameter in try-with-resources closes the stream after it has been read whole
	 * as UTF-8.
	 */
	private static String read(final InputStream in) throws java.io.IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void userLoginThenEachCallThenLogout() throws Exception {
		// With a null domain and token, construction is expected to find the domain through
		// identification and then log in with the email and password.
		final SwatchbookAPI api = new SwatchbookAPI("ann@x.org", "good", null, null);
		assertEquals(domain, api.getApiDomain(), "tenant domain from userIdentificator");
		assertEquals("T1", api.getApiToken());

		final User me = api.getMe();
		assertEquals("Lee", me.getLastName());
		assertEquals("ACME", me.getCompany());

		final Material material = api.getMaterial("m1");
		assertEquals("Denim", material.getName());
		assertEquals(new BigDecimal("12.5"), material.getPrice());
		assertEquals("Mill", material.getSupplier().getName());
		assertEquals(new BigDecimal("9.9"), material.getPriceList().get(0).getAmount());
		assertTrue(material.getPriceList().get(0).isMainPrice());
		assertEquals("width", material.getDimensionList().get(0).getName());

		// Each getter maps to one route. The image calls are checked through the echoed path,
		// which shows the tiny variant inserts "tiny/".
		assertEquals("axf", api.getAttachements("m1").getAttachement("http://f/a1.axf").getFormat());
		assertEquals("img1", api.getClientMaterial("m1").getMainImage());
		assertEquals("m1", api.getColorRange("m1").getMaterials().get(0).getUuid());
		final Collection collection = api.getCollection("c1");
		assertEquals("Summer", collection.getName());
		assertEquals(1, collection.getMaterials().size());
		assertEquals(2, api.getCollectionSwatches("c1").getMaterials().size());
		assertEquals("/attachments/product_attachments/img9", read(api.getImageInputStream("img9")));
		assertEquals("/attachments/product_attachments/tiny/img9", read(api.getTinyImageInputStream("img9")));
		// A 404 answer is expected to give null rather than an exception.
		assertNull(api.getMaterial("unknown"), "404 gives null");

		api.logout();
		// The request log shows that logout reached the server as a POST.
		assertTrue(requests.contains("POST /api/v1/logout"), requests.toString());
	}

	@Test
	void wrongPasswordAndTokenMode() throws Exception {
		// A refused login leaves no token and keeps the server's error message.
		final SwatchbookAPI refused = new SwatchbookAPI("ann@x.org", "bad", null, null);
		assertNull(refused.getApiToken());
		assertEquals("Invalid credentials", refused.getErrorMessage());

		// Passing a domain and token directly skips login. A token the server rejects makes getMe
		// return null.
		final SwatchbookAPI token = new SwatchbookAPI(null, null, domain, "T1");
		assertEquals("Ann", token.getMe().getName());
		final SwatchbookAPI badToken = new SwatchbookAPI(null, null, domain, "T2");
		assertNull(badToken.getMe());
		// getUuid is expected to invert getExternalid.
		assertEquals("m1", SwatchbookAPI.getUuid(SwatchbookAPI.getExternalid("m1")));
	}
}
