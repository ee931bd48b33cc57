/*
 * STAND-IN (part of the recorder stand-in): the little HTTP both video servers of the stand-in
 * answer with, on their own port (a plain socket server: the client's URLs may carry no path, as
 * in "http://host:43203?cmd=fetch&...") and on the stand-in's port-80 server (its paths /live/ and
 * /camstream/). A request is handed over as its query parameters and a Reply to write to.
 */
package net.dalnono.recorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class VideoHttp {
	private static Logger oLogger = Logger.getLogger(VideoHttp.class.getName());

	interface Handler {
		void handle(Map<String, String> rghQuery, Reply oReply) throws IOException;
	}

	/** Where an answer goes: head() once (length -1 for a body of unknown length), then body(). */
	static abstract class Reply {
		abstract void head(int bStatus, String sType, long lLength) throws IOException;
		abstract OutputStream body() throws IOException;

		void fail(int bStatus, String sMessage) throws IOException {
			byte[] rgb = (sMessage + "\n").getBytes(StandardCharsets.UTF_8);
			head(bStatus, "text/plain", rgb.length);
			body().write(rgb);
		}
	}

	/** The query parameters of a request target ("/path?a=1&b=2" or "?a=1"), decoded. */
	static Map<String, String> query(String sTarget) {
		Map<String, String> rgh = new HashMap<String, String>();
		int ix = sTarget.indexOf('?');
		if (ix < 0)
			return rgh;
		for (String s : sTarget.substring(ix + 1).split("&")) {
			int ixEq = s.indexOf('=');
			if (ixEq > 0)
				rgh.put(URLDecoder.decode(s.substring(0, ixEq), StandardCharsets.UTF_8),
						URLDecoder.decode(s.substring(ixEq + 1), StandardCharsets.UTF_8));
		}
		return rgh;
	}

	/** Serves GET requests on the socket, one thread a connection, until the socket closes. */
	static void serve(ServerSocket oServer, Handler oHandler, String sName) {
		Recorder.daemon(sName + "Accept", () -> {
			while (!oServer.isClosed()) {
				try {
					Socket oSocket = oServer.accept();
					Recorder.daemon(sName, () -> answer(oSocket, oHandler));
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	private static void answer(Socket oSocket, Handler oHandler) {
		try (Socket o = oSocket) {
			BufferedReader oReader = new BufferedReader(new InputStreamReader(o.getInputStream(), StandardCharsets.ISO_8859_1));
			String sLine = oReader.readLine();
			if (sLine == null)
				return;
			String[] rgs = sLine.split(" ");
			while ((sLine = oReader.readLine()) != null && !sLine.isEmpty()) {
				// the headers are not needed
			}
			OutputStream oOut = o.getOutputStream();
			Reply oReply = new Reply() {
				void head(int bStatus, String sType, long lLength) throws IOException {
					StringBuilder s = new StringBuilder("HTTP/1.0 " + bStatus + (bStatus == 200 ? " OK" : " Error") + "\r\n");
					s.append("Content-Type: ").append(sType).append("\r\n");
					if (lLength >= 0)
						s.append("Content-Length: ").append(lLength).append("\r\n");
					s.append("Connection: close\r\n\r\n");
					oOut.write(s.toString().getBytes(StandardCharsets.ISO_8859_1));
				}

				OutputStream body() {
					return oOut;
				}
			};
			if (rgs.length < 2 || !rgs[0].equals("GET"))
				oReply.fail(405, "GET only");
			else
				oHandler.handle(query(rgs[1]), oReply);
			oOut.flush();
		} catch (IOException e) {
			oLogger.fine("video client gone: " + e.getMessage());
		}
	}

	/** Adds the handler under sPath to the stand-in's port-80 server, if it has one. */
	static void serve(HttpServer oServer, String sPath, Handler oHandler) {
		if (oServer == null)
			return;
		oServer.createContext(sPath, (HttpExchange oExchange) -> {
			try {
				oHandler.handle(query(oExchange.getRequestURI().getRawPath() + "?" + oExchange.getRequestURI().getRawQuery()), new Reply() {
					void head(int bStatus, String sType, long lLength) throws IOException {
						oExchange.getResponseHeaders().set("Content-Type", sType);
						oExchange.sendResponseHeaders(bStatus, lLength < 0 ? 0 : lLength);
					}

					OutputStream body() {
						return oExchange.getResponseBody();
					}
				});
			} catch (IOException e) {
				oLogger.fine("video client gone: " + e.getMessage());
			} finally {
				oExchange.close();
			}
		});
	}

	/** Whether the request carries a valid session (sess= or session=) or user and password. */
	static boolean checkAuth(Recorder oRec, Map<String, String> rghQuery) {
		String sSess = rghQuery.containsKey("sess") ? rghQuery.get("sess") : rghQuery.get("session");
		if (sSess == null && rghQuery.containsKey("user") && rghQuery.containsKey("pass"))
			sSess = rghQuery.get("user") + ":" + rghQuery.get("pass");
		return sSess != null && oRec.isValidSession(sSess);
	}
}
