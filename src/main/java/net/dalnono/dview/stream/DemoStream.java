/*
 * Plays one server file through a PlaybackParser, with a URL built from the server address, a
 * session token and the URL-encoded file name. Changing the session or the file rebuilds the URL,
 * and a non-empty directConnect overrides it.
 */
package net.dalnono.dview.stream;

import java.net.URLEncoder;

public class DemoStream extends LiveStream {
	
	private String file = "";
	
	public DemoStream() {
		parser = new PlaybackParser();
	}
	
	public void setParams(boolean renderQuality, String server, String sessionID, String file) {
		// Passes null and -1 for the other parent parameters; the session and file are applied
		// here before the URL is built.
		super.setParams(renderQuality, server, null, null, null, -1);
		if (sessionID != null) {
			session = sessionID;
			auth = "session=" + sessionID;
		}
		if (file != null) this.file = file;
		setUrl(buildServerString());
	}
	
	@Override
	protected String buildServerString() {
		if (!directConnect.equals("")) return directConnect;
		else return server + "?cmd=fetch&" + auth + "&file=" + URLEncoder.encode(file);
	}
	
	@Override
	public void setSession(String session) {
		if (session == null || session.equals(this.session)) return;
		this.session = session;
		auth = "session=" + session;
		setUrl(buildServerString());
	}
	
	public String getFile() {
		return file;
	}
	
	public void setFile(String file) {
		// A null or unchanged file is ignored, which avoids resetting the URL for nothing.
		if (file == null || file.equals(this.file)) return;
		this.file = file;
		setUrl(buildServerString());
	}
}
