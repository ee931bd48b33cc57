/*
 * Starts an Apache XML-RPC WebServer on a free port, with one handler for every method name, and
 * checks RDAServer.Query against it. The checks are that returned maps and arrays come back
 * decoded, that loose parameters and one Object[] send the same request, that primitive arrays go
 * over as arrays, and that faults and an unreachable port become the viewer's exceptions. The
 * server is shared by the class's tests and shut down after them.
 */
package net.dalnono.dview.backend;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.error.ConnectException;
import net.dalnono.dview.error.NoAuthError;
import net.dalnono.dview.error.ServerException;

/** RDAServer against a small XML-RPC server started here. */
public class RDAServerTest {
	private static WebServer oWeb;
	private static String sUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; getPort after start gives the real one for
		// sUrl.
		oWeb = new WebServer(0);
		// test.echo returns the received parameters unchanged so a test sees what the client sent;
		// test.noauth fails with code 1 and message noauth, and any other name fails with code 2.
		XmlRpcHandler oHandler = (XmlRpcRequest oReq) -> {
			Object[] rgo = new Object[oReq.getParameterCount()];
			for (int i = 0; i < rgo.length; i++)
				rgo[i] = oReq.getParameter(i);
			switch (oReq.getMethodName()) {
			case "test.echo":
				return rgo;
			case "test.map":
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("sName", "dvr");
				m.put("bNumcams", 4);
				return m;
			case "test.noauth":
				throw new XmlRpcException(1, "noauth");
			default:
				throw new XmlRpcException(2, "unknown function " + oReq.getMethodName());
			}
		};
		// Every method name maps to the same handler, so unknown names reach its default branch.
		XmlRpcHandlerMapping oMapping = sName -> oHandler;
		oWeb.getXmlRpcServer().setHandlerMapping(oMapping);
		oWeb.start();
		sUrl = "http://localhost:" + oWeb.getPort() + "/";
	}

	@AfterClass
	public static void stopServer() {
		oWeb.shutdown();
	}

	@Test
	public void valuesComeBackDecodedAndBothCallFormsSendTheSame() throws Exception {
		RDAServer oServer = new RDAServer(sUrl);
		Map<?, ?> m = (Map<?, ?>) oServer.Query("test.map");
		assertEquals("dvr", m.get("sName"));
		assertEquals(4, m.get("bNumcams"));

		// Both call forms must reach the server as the same three parameters.
		Object[] rgoLoose = (Object[]) oServer.Query("test.echo", "sess", 3, Boolean.TRUE);
		Object[] rgoArray = (Object[]) oServer.Query("test.echo", new Object[] { "sess", 3, Boolean.TRUE });
		assertArrayEquals(new Object[] { "sess", 3, Boolean.TRUE }, rgoLoose);
		assertArrayEquals(rgoLoose, rgoArray);

		// The int[] and boolean[] come back as arrays of boxed values, showing they were sent as
		// XML-RPC arrays.
		Object[] rgoPrim = (Object[]) oServer.Query("test.echo", "sess", new int[] { 1, 2 }, new boolean[] { true, false });
		assertEquals(Arrays.asList(1, 2), Arrays.asList((Object[]) rgoPrim[1]));
		assertEquals(Arrays.asList(true, false), Arrays.asList((Object[]) rgoPrim[2]));
	}

	@Test
	public void faultsAndFailuresBecomeTheirExceptions() throws Exception {
		RDAServer oServer = new RDAServer(sUrl);
		try {
			// test.other falls to the default branch, whose fault must surface as ServerException
			// carrying its message.
			oServer.Query("test.other", "x");
			fail("a fault must raise ServerException");
		} catch (ServerException e) {
			assertTrue(e.getMessage().contains("unknown function"));
		}
		try {
			// The noauth fault must map to NoAuthError instead of ServerException.
			oServer.Query("test.noauth", "stale");
			fail("a noauth fault must raise NoAuthError");
		} catch (NoAuthError e) {
			// expected
		}
		try {
			// With 500 as the second constructor argument, a call to localhost port 1, where
			// nothing is expected to listen, must raise ConnectException.
			new RDAServer("http://localhost:1/", 500).Query("test.echo");
			fail("an unreachable server must raise ConnectException");
		} catch (ConnectException e) {
			// expected
		}
	}
}
