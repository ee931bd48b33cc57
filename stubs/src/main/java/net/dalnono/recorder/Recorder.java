/*
 * STAND-IN for the recorder (the "DVS" server the client talks to). The real recorder commands
 * cameras and can't be had, so this small program plays its part on this machine:
 *  - XML-RPC on port 43204 (Apache xmlrpc-server WebServer): the dotted functions that the
 *    XxxFunctions classes register, answered from the data in memory and the call's arguments;
 *  - notify lines "EVENT~0~MESSAGE" on raw TCP port 43205 (heartbeat 0, log-in 101, log-out 102);
 *  - without --direct the client's paths on port 80: /RDA/ (XML-RPC) and /NOTIFY/ (the notify
 *    lines as a streamed HTTP body), when port 80 can be opened (and /PTZ/, see LiveFunctions);
 *  - the video servers of net.dalnono.recorder (LiveVideoServer, PlaybackServer) when present.
 * The data is seeded from recorder-data.txt beside this class; writes change it in memory only.
 * It is an unlicensed recorder: it holds no product key and accepts none.
 * Start: java -cp target/classes:$(cat cp.txt) net.dalnono.recorder.Recorder
 */
package net.dalnono.recorder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.xmlrpc.webserver.WebServer;

import com.sun.net.httpserver.HttpServer;

public class Recorder {
	public static final int RPC_PORT = 43204;
	public static final int NOTIFY_PORT = 43205;
	public static final int HTTP_PORT = 80;
	public static final int HEARTBEAT_SECONDS = 5;
	private static final String DATA_FILE = "recorder-data.txt";

	/** One XML-RPC function: gets the call's parameters, returns an XML-RPC value. */
	public interface Function {
		Object call(Object[] rgoParam) throws XmlRpcException;
	}

	private static Recorder oRunning;

	private Logger oLogger = Logger.getLogger(getClass().getName());
	private Map<String, Function> rghFunction = new HashMap<String, Function>();
	private Map<String, List<Map<String, Object>>> rghTable = new HashMap<String, List<Map<String, Object>>>();
	private Map<String, String> rghSession = new LinkedHashMap<String, String>();	// session -> user name
	private List<OutputStream> rgoListener = new CopyOnWriteArrayList<OutputStream>();
	private SecureRandom oRandom = new SecureRandom();
	private WebServer oRpcServer;
	private ServerSocket oNotifySocket;
	private HttpServer oHttpServer;

	private XmlRpcHandlerMapping oMapping = sFunc -> {
		if (!has(sFunc))
			throw new XmlRpcNoSuchHandlerException("No such function: " + sFunc);
		return (XmlRpcRequest oRequest) -> {
			Object[] rgo = new Object[oRequest.getParameterCount()];
			for (int ix = 0; ix < rgo.length; ix++)
				rgo[ix] = oRequest.getParameter(ix);
			return call(sFunc, rgo);
		};
	};

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/**
	 * Starts the recorder once per JVM and returns it. While another process holds a port
	 * (another stand-in), it waits for it up to a minute.
	 */
	public static synchronized Recorder start() throws IOException {
		if (oRunning != null)
			return oRunning;
		Recorder oRec = new Recorder();
		oRec.loadData();
		AuthFunctions.register(oRec);
		GeneralFunctions.register(oRec);
		ConfigFunctions.register(oRec);
		PosFunctions.register(oRec);
		UtilitiesFunctions.register(oRec);
		LiveFunctions.register(oRec);
		PlaybackFunctions.register(oRec);
		CameraReportFunctions.register(oRec);
		SetupFunctions.register(oRec);
		MetaFunctions.register(oRec);
		for (int ixTry = 0; ; ixTry++) {
			try {
				oRec.listen();
				break;
			} catch (BindException e) {
				oRec.close();
				if (ixTry == 60)
					throw e;
				try { Thread.sleep(1000); } catch (InterruptedException ie) { throw e; }
			}
		}
		new LiveVideoServer(oRec).start();
		new PlaybackServer(oRec).start();
		UtilitiesFunctions.serveHttp(oRec);
		LiveFunctions.servePtzHttp(oRec);
		oRec.oLogger.info("Recorder stand-in: XML-RPC on localhost:" + RPC_PORT + ", notify on localhost:" + NOTIFY_PORT
			+ (oRec.oHttpServer != null ? ", /RDA/ and /NOTIFY/ on localhost:" + HTTP_PORT : ""));
		oRunning = oRec;
		return oRec;
	}

	//------------------------------------
	// Functions
	//------------------------------------
	public synchronized void put(String sFunc, Function oFunc) {
		rghFunction.put(sFunc, oFunc);
	}

	public synchronized boolean has(String sFunc) {
		return rghFunction.containsKey(sFunc);
	}

	/** Runs a registered function; one call at a time, so functions may change the data freely. */
	public synchronized Object call(String sFunc, Object... rgoParam) throws XmlRpcException {
		Function oFunc = rghFunction.get(sFunc);
		if (oFunc == null)
			throw new XmlRpcNoSuchHandlerException("No such function: " + sFunc);
		oLogger.fine("call " + sFunc);
		return oFunc.call(rgoParam);
	}

	//------------------------------------
	// Data
	//------------------------------------
	/** Reads the seed file again; every table is replaced. */
	public synchronized void loadData() throws IOException {
		rghTable.clear();
		try (InputStream in = Recorder.class.getResourceAsStream(DATA_FILE)) {
			if (in == null)
				throw new IOException("missing " + DATA_FILE);
			BufferedReader oReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			Map<String, Object> rghRow = null;
			String sLine;
			while ((sLine = oReader.readLine()) != null) {
				sLine = sLine.trim();
				if (sLine.isEmpty() || sLine.startsWith("#"))
					continue;
				if (sLine.startsWith("[") && sLine.endsWith("]")) {
					rghRow = new LinkedHashMap<String, Object>();
					table(sLine.substring(1, sLine.length() - 1)).add(rghRow);
					continue;
				}
				int ix = sLine.indexOf('=');
				if (ix < 0 || rghRow == null)
					throw new IOException(DATA_FILE + ": not a [table] or key = value line: " + sLine);
				String sKey = sLine.substring(0, ix).trim();
				rghRow.put(sKey, parse(sKey, sLine.substring(ix + 1).trim()));
			}
		}
	}

	/** A value typed by its key's prefix: b/ix/d integer, f boolean, rgs strings, rgb integers. */
	public static Object parse(String sKey, String sValue) {
		if (sKey.matches("rg[sb][A-Z].*")) {
			String[] rgs = sValue.isEmpty() ? new String[0] : sValue.split(",");
			Object[] rgo = new Object[rgs.length];
			for (int ix = 0; ix < rgs.length; ix++)
				rgo[ix] = sKey.startsWith("rgs") ? rgs[ix].trim() : (Object) Integer.valueOf(rgs[ix].trim());
			return rgo;
		}
		if (sKey.matches("(b|ix|d)[A-Z].*"))
			return Integer.valueOf(sValue);
		if (sKey.matches("f[A-Z].*"))
			return Boolean.valueOf(sValue);
		return sValue;
	}

	/** The rows of a table, live (empty if it has none). */
	public synchronized List<Map<String, Object>> table(String sTable) {
		return rghTable.computeIfAbsent(sTable, s -> new ArrayList<Map<String, Object>>());
	}

	/** The one row of a settings table, live. */
	public synchronized Map<String, Object> settings(String sTable) {
		List<Map<String, Object>> rgo = table(sTable);
		if (rgo.isEmpty())
			rgo.add(new LinkedHashMap<String, Object>());
		return rgo.get(0);
	}

	/** The first row whose sKey equals oValue, live, or null. */
	public synchronized Map<String, Object> find(String sTable, String sKey, Object oValue) {
		for (Map<String, Object> rgh : table(sTable))
			if (oValue.equals(rgh.get(sKey)))
				return rgh;
		return null;
	}

	/** Copies of the rows whose sKey equals oValue (all rows for a null sKey), for an answer. */
	public synchronized Object[] rows(String sTable, String sKey, Object oValue) {
		List<Object> rgo = new ArrayList<Object>();
		for (Map<String, Object> rgh : table(sTable))
			if (sKey == null || oValue.equals(rgh.get(sKey)))
				rgo.add(new HashMap<String, Object>(rgh));
		return rgo.toArray();
	}

	public Object[] rows(String sTable) {
		return rows(sTable, null, null);
	}

	public int getSerial() {
		return (Integer) settings("general").get("bSerial");
	}

	/** The user row by name (names compare ignoring case, as the client does), or null. */
	public synchronized Map<String, Object> findUser(String sName) {
		for (Map<String, Object> rgh : table("user"))
			if (((String) rgh.get("sName")).equalsIgnoreCase(sName))
				return rgh;
		return null;
	}

	/** The user row if the password is the user's, else null. */
	public synchronized Map<String, Object> checkPassword(String sName, String sPass) {
		Map<String, Object> rghUser = sName == null ? null : findUser(sName);
		if (rghUser == null || !rghUser.get("sPassword").equals(sPass))
			return null;
		return rghUser;
	}

	/** The rights row of a user on a server, or null. */
	public synchronized Map<String, Object> findRights(int bUser, int bSerial) {
		for (Map<String, Object> rgh : table("rights"))
			if ((Integer) rgh.get("bUser") == bUser && (Integer) rgh.get("bSerial") == bSerial)
				return rgh;
		return null;
	}

	/** Whether the named user holds the right on this recorder. */
	public boolean hasRight(String sName, int bRight) {
		return hasRight(sName, getSerial(), bRight);
	}

	/** Whether the named user holds the right on the server of that serial. */
	public synchronized boolean hasRight(String sName, int bSerial, int bRight) {
		Map<String, Object> rghUser = findUser(sName);
		Map<String, Object> rghRights = rghUser == null ? null : findRights((Integer) rghUser.get("bID"), bSerial);
		if (rghRights == null)
			return false;
		for (Object o : (Object[]) rghRights.get("rgbRight"))
			if ((Integer) o == bRight)
				return true;
		return false;
	}

	public synchronized String getCameraName(int bCamera) {
		Map<String, Object> rgh = find("camera", "bID", bCamera);
		return rgh == null ? null : (String) rgh.get("sName");
	}

	//------------------------------------
	// Sessions
	//------------------------------------
	/**
	 * The user name of a session, or of "name:password" (what the client sends as auth where it
	 * has no session); otherwise the fault that the client turns into NoAuthError.
	 */
	public synchronized String checkSession(String sSess) throws XmlRpcException {
		String sName = sSess == null ? null : rghSession.get(sSess);
		if (sName == null && sSess != null && sSess.indexOf(':') > 0) {
			Map<String, Object> rghUser = checkPassword(sSess.substring(0, sSess.indexOf(':')), sSess.substring(sSess.indexOf(':') + 1));
			sName = rghUser == null ? null : (String) rghUser.get("sName");
		}
		if (sName == null)
			throw new XmlRpcException(1, "noauth");
		return sName;
	}

	public boolean isValidSession(String sSess) {
		try {
			checkSession(sSess);
			return true;
		} catch (XmlRpcException e) {
			return false;
		}
	}

	/** A new session for the user; tells the notify clients (101). */
	public synchronized String openSession(String sName) {
		String sSess = String.format("%032x", new java.math.BigInteger(128, oRandom));
		rghSession.put(sSess, sName);
		notify(101, sName + " " + sSess);
		return sSess;
	}

	/** Ends a session; tells the notify clients (102). False if it was not open. */
	public synchronized boolean closeSession(String sSess) {
		String sName = sSess == null ? null : rghSession.remove(sSess);
		if (sName == null)
			return false;
		notify(102, sName + " " + sSess);
		return true;
	}

	/** The sessions open for a user. */
	public synchronized List<String> getSessions(String sName) {
		List<String> rgs = new ArrayList<String>();
		for (Map.Entry<String, String> o : rghSession.entrySet())
			if (o.getValue().equalsIgnoreCase(sName))
				rgs.add(o.getKey());
		return rgs;
	}

	public synchronized int getSessionCount() {
		return rghSession.size();
	}

	/** The names of the users logged in, sorted. */
	public synchronized Object[] getOnlineUsers() {
		return new TreeSet<String>(rghSession.values()).toArray();
	}

	//------------------------------------
	// Notify
	//------------------------------------
	/** Sends the line "EVENT~0~MESSAGE" to every notify client. */
	public void notify(int bEvent, String sMessage) {
		byte[] rgb = (bEvent + "~0~" + sMessage + "\n").getBytes(StandardCharsets.UTF_8);
		for (OutputStream o : rgoListener)
			send(o, rgb);
	}

	private void send(OutputStream o, byte[] rgb) {
		synchronized (o) {
			try {
				o.write(rgb);
				o.flush();
			} catch (IOException e) {
				rgoListener.remove(o);
				try { o.close(); } catch (IOException e2) { }
			}
		}
	}

	private String heartbeat() {
		return getSessionCount() + " " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** A new notify client gets a heartbeat at once, then every line sent to all. */
	private void addListener(OutputStream o) {
		rgoListener.add(o);
		send(o, ("0~0~" + heartbeat() + "\n").getBytes(StandardCharsets.UTF_8));
	}

	//------------------------------------
	// Servers
	//------------------------------------
	private void listen() throws IOException {
		// on this machine only: the seed's passwords are no secret
		InetAddress oLocal = InetAddress.getLoopbackAddress();
		oNotifySocket = new ServerSocket(NOTIFY_PORT, 50, oLocal);
		oRpcServer = new WebServer(RPC_PORT, oLocal);
		oRpcServer.getXmlRpcServer().setHandlerMapping(oMapping);
		oRpcServer.start();

		daemon("RecorderNotifyAccept", () -> {
			while (!oNotifySocket.isClosed()) {
				try {
					Socket oSocket = oNotifySocket.accept();
					addListener(oSocket.getOutputStream());
				} catch (IOException e) {
					// closed, or one client failed
				}
			}
		});
		daemon("RecorderHeartbeat", () -> {
			while (!oNotifySocket.isClosed()) {
				try { Thread.sleep(HEARTBEAT_SECONDS * 1000); } catch (InterruptedException e) { return; }
				notify(0, heartbeat());
			}
		});

		try {
			oHttpServer = HttpServer.create(new InetSocketAddress(oLocal, HTTP_PORT), 16);
		} catch (BindException e) {
			oLogger.warning("Port " + HTTP_PORT + " not available (" + e.getMessage() + "): no /RDA/ nor /NOTIFY/ there");
			return;
		}
		XmlRpcStreamServer oStreamServer = new XmlRpcStreamServer() { };
		oStreamServer.setHandlerMapping(oMapping);
		oHttpServer.createContext("/RDA/", oExchange -> {
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			try {
				oStreamServer.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
					public InputStream newInputStream() { return oExchange.getRequestBody(); }
					public OutputStream newOutputStream() { return oOut; }
					public void close() { }
				});
			} catch (XmlRpcException e) {
				oLogger.log(Level.WARNING, "RDA request failed", e);
			}
			oExchange.getResponseHeaders().set("Content-Type", "text/xml");
			oExchange.sendResponseHeaders(200, oOut.size());
			oExchange.getResponseBody().write(oOut.toByteArray());
			oExchange.close();
		});
		oHttpServer.createContext("/NOTIFY/", oExchange -> {
			oExchange.getResponseHeaders().set("Content-Type", "text/plain");
			oExchange.sendResponseHeaders(200, 0);
			OutputStream o = oExchange.getResponseBody();
			addListener(o);
			// the exchange stays open while the client reads; a failed write drops it
			while (rgoListener.contains(o)) {
				try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
			}
			oExchange.close();
		});
		oHttpServer.setExecutor(Executors.newCachedThreadPool());
		oHttpServer.start();
	}

	/** The HTTP server on port 80, where the other stand-in classes add their paths; null if the port was taken. */
	public HttpServer getHttpServer() {
		return oHttpServer;
	}

	private void close() {
		if (oRpcServer != null)
			oRpcServer.shutdown();
		try {
			if (oNotifySocket != null)
				oNotifySocket.close();
		} catch (IOException e) { }
		if (oHttpServer != null)
			oHttpServer.stop(0);
	}

	static void daemon(String sName, Runnable oRun) {
		Thread oThread = new Thread(oRun, sName);
		oThread.setDaemon(true);
		oThread.start();
	}
}
