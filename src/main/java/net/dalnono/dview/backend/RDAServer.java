package net.dalnono.dview.backend;

import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcHttpTransportException;

import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.ConnectException;
import net.dalnono.dview.error.NoAuthError;
import net.dalnono.dview.error.ServerException;

/**
 * Client of the recorder's XML-RPC backend. Query returns the decoded value; an I/O failure
 * raises ConnectException, a fault ServerException, and a fault saying the session is not valid
 * ("noauth") raises NoAuthError.
 */
public class RDAServer {
	public static final String NOAUTH_FAULT = "noauth";

	private Logger oLogger = Logger.getLogger(this.getClass().getName());
	private XmlRpcClient oClient;
	private String sUrl;

	public RDAServer(String sUrl) throws MalformedURLException {
		this(sUrl, 0);
	}

	/**
	 * @param bTimeout connection and reply timeout in milliseconds, 0 for none
	 */
	public RDAServer(String sUrl, int bTimeout) throws MalformedURLException {
		this.sUrl = sUrl;
		XmlRpcClientConfigImpl oConfig = new XmlRpcClientConfigImpl();
		oConfig.setServerURL(new URL(sUrl));
		oConfig.setConnectionTimeout(bTimeout);
		oConfig.setReplyTimeout(bTimeout);
		oClient = new XmlRpcClient();
		oClient.setConfig(oConfig);
	}

	public Object Query(String sFunc, Object... rgoParam) throws BackendException {
		Object[] rgoSend = new Object[rgoParam == null ? 0 : rgoParam.length];
		for (int i = 0; i < rgoSend.length; i++)
			rgoSend[i] = toSendable(rgoParam[i]);
		try {
			return oClient.execute(sFunc, rgoSend);
		} catch (XmlRpcException e) {
			if (e.linkedException != null || e instanceof XmlRpcHttpTransportException) {
				oLogger.fine("Backend unreachable at " + sUrl + " for " + sFunc);
				throw new ConnectException("Unable to reach " + sUrl + " (" + sFunc + ")", e);
			}
			if (NOAUTH_FAULT.equalsIgnoreCase(e.getMessage()))
				throw new NoAuthError("Backend returned noauth for " + sFunc, e);
			throw new ServerException(sFunc + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Arrays of primitives go out as XML-RPC arrays, element by element.
	 */
	private static Object toSendable(Object oParam) {
		if (oParam == null || !oParam.getClass().isArray() || oParam instanceof byte[])
			return oParam;
		Object[] rgo = new Object[Array.getLength(oParam)];
		for (int i = 0; i < rgo.length; i++)
			rgo[i] = toSendable(Array.get(oParam, i));
		return rgo;
	}
}
