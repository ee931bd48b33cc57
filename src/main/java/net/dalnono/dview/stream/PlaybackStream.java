/*
 * Plays a recorded file fetched from a server, extending DstreamView and swapping in a
 * PlaybackParser. The server, the session or user/password auth and the file name are kept in
 * fields, and every change rebuilds the fetch URL through buildServerString and hands it to
 * setUrl. setFile detaches the parser's delegate, then after 200 ms marks the view as buffering
 * and repaints, and a second later reattaches the delegate and starts play if nothing is running.
 * renderCanvas draws the frame, then a loading overlay while buffering, then an optional watermark
 * verdict. Status and audio callbacks are passed on to the external delegate when one is set.
 */
package net.dalnono.dview.stream;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

import net.dalnono.dview.event.NotificationAction;

public class PlaybackStream extends DstreamView {
	// Hold on to these values in case of re-connects
	// or re-initializing.
	protected String server = "";
	protected String session = "";
	private String user = "";
	private String password = "";
	protected String auth = "";
	protected String file = "";
	private boolean isBuffering = false;
	
	public boolean drawWatermark = false;
	public DstreamDelegate delegate;
	
	/**
	 * speed and isDownloadFinished cast parser to PlaybackParser, so they rely on the parser
	 * assigned here not being replaced by another type.
	 */
	public PlaybackStream() {
		this.parser = new PlaybackParser();
	}

	/**
	 * A running stream is stopped before anything changes. A non-null session wins: user and
	 * password are stored and used only when session is null and both are non-null. Null arguments
	 * keep the earlier values, and the URL is rebuilt on every call.
	 */
	public void setParams(String server, String session, String user, String password, String file) {
		if (isRunning()) {
			stop();
		}

		// Good to do null checking here, all of the 
		// becomes the responsibilty of the view and its controller
		// to set things up properly.
		if (server != null) {
			this.server = server;
		}

		if (session != null) {
			this.session = session;
			this.auth = "session=" + session;
		}
		
		if (session == null && user != null && password != null) {
			this.user = user;
			this.password = password;

			// Encoding keeps reserved characters from splitting the query, e.g. a password "a&b"
			// is sent as "a%26b".
			this.auth = "user=" + URLEncoder.encode(user)
					+ "&pass=" + URLEncoder.encode(password);
		}

		if (file != null) {
			this.file = file;
		}
		
		this.setUrl(buildServerString());
	}
	
	/**
	 * Joins the stored pieces into a fetch query, e.g. server "S", auth "session=abc" and file "a
	 * b.dv" give "S?cmd=fetch&session=abc&file=a+b.dv".
	 */
	protected String buildServerString() {
		String encodedFile = URLEncoder.encode(this.file);

		return this.server
			+ "?cmd=fetch&" + this.auth
			+ "&file=" + encodedFile;
	}

	public String getServer() {
		return this.server;
	}

	public void setServer(String server) {
		// Null or unchanged values return early, so the URL is not reset when nothing changed.
		if (server == null || server.equals(this.server)) {
			return;
		}
		this.server = server;

		this.setUrl(this.buildServerString());
	}
	
	public String getSession() {
		return this.session;
	}
	
	public void setSession(String session) {
		if (session == null || session.equals(this.session)) {
			return;
		}
		this.session = session;
		// Setting a session replaces any user/pass auth built earlier.
		this.auth = "session=" + session;
		
		this.setUrl(this.buildServerString());
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		if (user == null || user.equals(this.user)) {
			return;
		}
		this.user = user;
		// Uses the stored password, which stays empty until setPassword runs; whichever of setUser
		// or setPassword is called second rebuilds auth with both values, and either one replaces
		// session auth.
		this.auth = "user=" + URLEncoder.encode(user)
				+ "&pass=" + URLEncoder.encode(this.password);
		
		this.setUrl(this.buildServerString());
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		if (password == null || password.equals(this.password)) {
			return;
		}
		this.password = password;
		this.auth = "user=" + URLEncoder.encode(this.user)
				+ "&pass=" + URLEncoder.encode(password);
		
		this.setUrl(this.buildServerString());
	}

	public String getFile() {
		return this.file;
	}

	public void setFile(String file) {
		if (file == null || file.equals(this.file)) {
			return;
		}
		this.file = file;
		this.setUrl(this.buildServerString());
		
		// Need a (hopefully) reliable way to reset this in case
		// the stream has already ended and a new url is being
		// set to play.  Otherwise there's no way to know that
		// the player has stopped and a new url is up and playing.
		this.parser.delegate = null;
		// Kept in a local because inside the listeners below "this" would be the listener, not the
		// view.
		final DstreamDelegate delegate = this;
		// Swing Timers run their listeners on the event dispatch thread, so the flag change, the
		// repaint and play all happen there.
		Timer t1 = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				isBuffering = true;

				update();
				
				Timer t2 = new Timer(1000, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// The delegate is restored before play so that status callbacks from the
						// new stream reach this view again.
						parser.delegate = delegate;
						if (!isRunning()) {
							play();
						}
					}
				});
				t2.setRepeats(false);
				t2.start();
			}
		});
		t1.setRepeats(false);
		t1.start();
	}

	@Override
	public void play(String url) {
		// Set before super.play so the overlay flag is already on when playback begins.
		this.showLiveOverlay = true;
		
		super.play(url);
	}

	public boolean seek(double position, double amount) {
		return this.parser.seek(position, amount);
	}

	public void speed(double value) {
		((PlaybackParser)this.parser).setSpeed(value);
	}
	
	public void step(int amount) {
		// The step count is written straight into the parser's field and is read there.
		this.parser.step = amount;
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		super.mouseClicked(evt);
		
		NotificationAction action = NotificationAction.CAMERA_CLICK;

		// Only right-button clicks without Ctrl raise CAMERA_CLICK_RIGHT; the action chosen in the
		// declaration above is never thrown.
		if (evt.getButton() == evt.BUTTON3) {
			// Only a plain right click is reported;
			// ctrl+right click is ignored here.
			int maskCtrl = evt.CTRL_MASK;

			if ((evt.getModifiers() & maskCtrl) != maskCtrl) {
				action = NotificationAction.CAMERA_CLICK_RIGHT;
				// The anonymous HashMap subclass passes the original mouse event to listeners
				// under the key "theEvent".
				Map <String, Object> userInfo = new HashMap<String, Object>() {{
					put("theEvent", evt);
				}};
				throwAction(action, userInfo);
			}
		}		

	}

	public boolean isDownloadFinished() {
		return ((PlaybackParser)this.parser).isDownloadFinished();
	}
	
	@Override
	protected void renderCanvas(Graphics g, int x, int y, int w, int h) {
		super.renderCanvas(g, x, y, w, h);
		
		// The loading overlay is painted before the watermark, so the watermark lies on top of it.
		this.paintLoading(g, w, h);
		this.paintWatermark(g, w, h, this.streamFrame);
	}
	
	/**
	 * Draws only while updateStreamStatus last reported buffering. With a frame image it first
	 * lays a 40% opaque white band across the middle, then black "Loading..." text centred over
	 * it.
	 */
	private void paintLoading(Graphics g, int w, int h) {
		if (!this.isBuffering) {
			return;
		}
		
		int fontSize = this.getFontSize(18, w);
		
		String msg = "Loading...";
		if (this.streamFrame.image != null) {
			Graphics2D gfx = (Graphics2D) g.create();
			gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, fontSize));
			gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			gfx.setColor(Color.white);
			gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
	
			// The band starts half a text line above the vertical centre and is one line height
			// plus 10 pixels tall.
			gfx.fillRect(0, h / 2 - gfx.getFontMetrics().getHeight() / 2, w, gfx.getFontMetrics().getHeight() + 10);
			gfx.dispose();
		}
		
		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, fontSize));
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		gfx.setColor(Color.black);

		FontMetrics fm = gfx.getFontMetrics();
		Rectangle2D rect = fm.getStringBounds(msg, gfx);
		// Centres the text, e.g. width 640 and text width 100 give x = 320 - 50 = 270.
		int x = (w / 2) - (int)rect.getWidth() / 2;
		int y = h / 2 + (int)rect.getHeight() / 2 - 5;
		
		// Without a frame image the baseline moves to y 0.
		if (this.streamFrame.image == null) {
			y = 0;
		}
	
		gfx.drawString(msg, x, y);
		gfx.dispose();
	}
	
	private void paintWatermark(Graphics g, int w, int h, DStreamFrame streamFrame) {
		if (streamFrame == null || streamFrame.image == null) {
			return;
		}
		
		if (!this.drawWatermark) {
			return;
		}
		
		int fontSize = this.getFontSize(20, w);
		
		// The verdict comes from the frame's watermark check and is drawn at a fixed spot near the
		// top left.
		String msg = streamFrame.getWatermarkB2().checkIsVerified() ? "Watermark: Good" : "Watermark: Bad";

		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, fontSize));
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		gfx.setColor(Color.red);

		// FIXME: the watermark text needs to be moved, somehow we need to determine somewhere in here
		// whether the text is being covered up by the menubar and then move it out of the way.
		gfx.drawString(msg, 20, 50);
	    gfx.dispose();
	}

	@Override
	public void audioUpdate(boolean on) {
		if (this.delegate != null) {
			this.delegate.audioUpdate(on);
		}
	}

	@Override
	public void updateStreamStatus(boolean isBuffering, 
									double progress,
									double cached, 
									boolean isEOF) {
		// Stored so that the next renderCanvas shows or hides the loading overlay.
		this.isBuffering = isBuffering;
		
		if (this.delegate != null) {
			this.delegate.updateStreamStatus(isBuffering, progress, cached, isEOF);
		}
	}
}
