/*
 * Starts an embedded Apache FtpServer on the loopback address with one writable user. It checks
 * that FTPUtil uploads from a file and from a stream and downloads back, with byte-for-byte
 * equality each time. A second test checks that reserved characters in the user info of a built
 * address leave host and path intact.
 */
package com.solsadex.basic.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FTPUtilTest {

	@Test
	void putsAndGetsFilesOnAnFtpServer(@TempDir Path dir) throws Exception {
		Path home = Files.createDirectory(dir.resolve("home"));
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port; the real one is read back after start.
		listener.setPort(0);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("bob");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// Without write permission the server would refuse the uploads.
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		try {
			int port = serverFactory.getListener("default").getPort();
			byte[] data = new byte[200_000];
			// A Random seeded with 1 gives the same 200,000 bytes on every run.
			new Random(1).nextBytes(data);
			Path local = Files.write(dir.resolve("local.bin"), data);

			// The ;type=i suffix asks for binary (image) transfer in FTP URLs, so bytes are not
			// altered as text.
			FTPUtil.put(FTPUtil.buildURL("bob", "secret", "127.0.0.1:" + port, "a.bin;type=i"), local);
			assertArrayEquals(data, Files.readAllBytes(home.resolve("a.bin")));

			FTPUtil.put(FTPUtil.buildURL("bob", "secret", "127.0.0.1:" + port, "b.bin;type=i"), new ByteArrayInputStream(data));
			assertArrayEquals(data, Files.readAllBytes(home.resolve("b.bin")));

			Path back = dir.resolve("back.bin");
			FTPUtil.get(FTPUtil.buildURL("bob", "secret", "127.0.0.1:" + port, "b.bin;type=i"), back);
			assertArrayEquals(data, Files.readAllBytes(back));
		} finally {
			// Stopping in finally frees the port and threads even when an assertion fails.
			server.stop();
		}
	}

	@Test
	void buildsAnAddressWhoseUserInfoHoldsReservedCharacters() throws Exception {
		// The password holds @, / and :, which would end the user info or start the path unless
		// buildURL encodes them; the expected host and path prove it did.
		URL url = new URL(FTPUtil.buildURL("bob", "p@ss/w:rd", "127.0.0.1:2121", "a.bin;type=i"));
		assertEquals("127.0.0.1", url.getHost());
		assertEquals("/a.bin;type=i", url.getPath());
	}
}
