package net.dalnono.dview.stream;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.event.NotificationAction;
import net.dalnono.dview.event.NotificationEvent;
import net.dalnono.dview.event.NotificationListener;
import net.dalnono.ffmpeg.B2_EXT_LPR;
import net.dalnono.ffmpeg.B2_EXT_OD;
import net.dalnono.ffmpeg.B2_EXT_VMD;

/**
 * Base of the stream views. Owns the DstreamParser thread and paints the newest decoded frame on
 * its render canvas (the whole view, or the frame's aspect inside it), with the overlays that are
 * switched on: camera name and time, footer, record mark, VMD/OD/LPR boxes from the frame's
 * extensions, FPS and a passing notification. A left drag zooms into the picture and a click on a
 * zoomed picture shows it whole again; the wheel sends CAMERA_ZOOM to the NotificationListeners.
 */
public class DstreamView extends JComponent implements DstreamDelegate, MouseListener, MouseMotionListener, MouseWheelListener {

	protected DstreamParser parser;
	/** The frame shown; never null (an empty frame before the first picture). */
	protected volatile DStreamFrame streamFrame = new DStreamFrame();
	protected Logger logger;
	protected JComponent renderCanvas;
	/** The zoomed part of the picture in picture pixels; all -1 when not zoomed. */
	protected Rectangle zoomRect = new Rectangle(-1, -1, -1, -1);
	/** A zoom drag on the canvas: its start point, and in width/height the way to the mouse; x -1 when none. */
	protected Rectangle zoomDragRect = new Rectangle(-1, -1, 0, 0);
	/** One colour for each of the five VMD windows. */
	protected Color[] vmdWinColor = { Color.RED, Color.GREEN, Color.CYAN, Color.YELLOW, Color.MAGENTA };

	public boolean drawBox = false;
	public boolean beepOnAlert = false;
	public boolean showLiveOverlay = false;
	public boolean renderQuality = false;
	public boolean isPaused = false;
	public boolean isAuthEncoded = false;
	public boolean isFisheye = false;
	public boolean drawFPS = false;
	public boolean showVmd = false;
	public boolean showOd = false;
	public boolean showLpr = false;
	public String timezone = "";

	private EventListenerList rglListeners = new EventListenerList();
	private boolean fShowRecord = false;
	private String sDateFormat = "MM/DD/YYYY HH:MM:SS";
	private boolean fKeepAspect = false;
	private String sFooter = "";
	private String sModel = "";
	private String sAddress = "";
	private boolean fInfo = false;
	private boolean fCloudVS = false;
	private String sApiToken = "";
	private String sNoteTitle = "";
	private String sNoteMessage = "";
	private long lNoteUntil = 0;
	/** When the frame shown came, for its time when it carries none and for the frame limit. */
	private long lFrameTime = 0;
	private long lBeepTime = 0;

	public DstreamView() {
		logger = Logger.getLogger(getClass().getName());
		parser = new DstreamParser();
		parser.delegate = this;

		setLayout(null);
		setOpaque(true);
		setBackground(Color.BLACK);
		renderCanvas = new JComponent() {
			protected void paintComponent(Graphics g) {
				paintRenderComponent(g);
			}
		};
		renderCanvas.addMouseListener(this);
		renderCanvas.addMouseMotionListener(this);
		renderCanvas.addMouseWheelListener(this);
		add(renderCanvas);
	}

	//------------------------------------
	// Playback and connection
	//------------------------------------
	public void setUrl(String sUrl) {
		parser.url(sUrl);
	}

	public void play() {
		play(parser.url());
	}

	/** Starts the parser on the URL, or lets a paused one go on. */
	public void play(String sUrl) {
		if (!sUrl.equals(parser.url())) {
			setUrl(sUrl);
		}
		parser.delegate = this;
		isPaused = false;
		if (isRunning()) {
			parser.isPaused(false);
		} else {
			parser.startParser();
		}
	}

	/** Ends the parser thread and shows no picture. */
	public void stop() {
		parser.stopParser();
		isPaused = false;
		streamFrame = new DStreamFrame();
		update();
	}

	public boolean isRunning() {
		return parser.isRunning;
	}

	public void pause(boolean fPause) {
		pause(fPause, true);
	}

	/** With fPauseParser false only the view stops showing new frames; the parser goes on. */
	public void pause(boolean fPause, boolean fPauseParser) {
		isPaused = fPause;
		if (fPauseParser) {
			parser.isPaused(fPause);
		}
	}

	//------------------------------------
	// Settings
	//------------------------------------
	public void setShowRecord(boolean fShowRecord) {
		this.fShowRecord = fShowRecord;
		update();
	}

	public boolean getShowRecord() {
		return fShowRecord;
	}

	/** One of the date formats of the Date/Time setup, e.g. "DD/MM/YYYY hh:MM:SS PP". */
	public void setDateFormat(String sDateFormat) {
		if (sDateFormat != null) {
			this.sDateFormat = sDateFormat;
		}
	}

	public void setKeepAspect(boolean fKeepAspect) {
		this.fKeepAspect = fKeepAspect;
		layoutCanvas();
	}

	public void setFooter(int bSerial, String sServer) {
		sFooter = "DVS Server: " + sServer + ", Serial number: " + String.valueOf(bSerial);
	}

	public String getFooter() {
		return sFooter;
	}

	/** Shows at most one frame in bMillis (0: every frame). */
	public void setFrameLimit(long bMillis) {
		parser.frameLimit = bMillis;
	}

	public long getFrameLimit() {
		return parser.frameLimit;
	}

	public void setUseLowRes(boolean fLowRes) {
		parser.useLowRes(fLowRes);
	}

	public boolean getUseLowRes() {
		return parser.useLowRes();
	}

	public void setLowResUrl(String sUrl) {
		parser.lowResUrl = sUrl == null ? "" : sUrl;
	}

	public void setLowDelay(boolean fLowDelay) {
		parser.lowDelay = fLowDelay;
	}

	public void playAudio(boolean fPlay) {
		parser.playAudio = fPlay;
	}

	/** Volume on the 0-10 scale of AudioPlayer. */
	public void setVolume(float bVolume) {
		parser.audioPlayer.setVolume(bVolume);
	}

	public float getVolume() {
		return parser.audioPlayer.getVolume();
	}

	public void setModel(String sModel) {
		this.sModel = sModel == null ? "" : sModel;
	}

	public void setAddress(String sAddress) {
		this.sAddress = sAddress == null ? "" : sAddress;
	}

	/**
	 * Switches the info overlays (FPS, VMD, OD, LPR, record mark and the live overlay) on or off;
	 * off, the live overlay goes back to the system's setting fStickyLiveOverlay.
	 */
	public void toggleInfo(boolean fStickyLiveOverlay) {
		fInfo = !fInfo;
		drawFPS = fInfo;
		showVmd = fInfo;
		showOd = fInfo;
		showLpr = fInfo;
		fShowRecord = fInfo;
		showLiveOverlay = fInfo || fStickyLiveOverlay;
		update();
	}

	public boolean checkToggleInfo() {
		return fInfo;
	}

	/** Kept for the callers of the cloud version; this version has no cloud video store. */
	public void setCloudVS(boolean fCloudVS) {
		this.fCloudVS = fCloudVS;
	}

	public void setApiToken(String sApiToken) {
		this.sApiToken = sApiToken;
	}

	//------------------------------------
	// Fisheye (done by the parser)
	//------------------------------------
	public void setFisheye(boolean fFisheye) {
		isFisheye = fFisheye;
	}

	public void setFisheyeFilter(String sFilter) {
		parser.setFisheyeFilter(sFilter);
	}

	public String getFisheyeFilter() {
		return parser.getFisheyeFilter();
	}

	public void setFisheyeEPTZ(double dPan, double dTilt, double dRotate, double dZoom) {
		parser.setFisheyeEPTZ(dPan, dTilt, dRotate, dZoom);
	}

	public void moveFisheyeEPTZ(double dPan, double dTilt, double dRotate, double dZoom) {
		parser.moveFisheyeEPTZ(dPan, dTilt, dRotate, dZoom);
	}

	public void prepareToMoveEPTZ() {
		parser.prepareToMoveEPTZ();
	}

	public double[] getPositionEPTZ() {
		return parser.getPositionEPTZ();
	}

	//------------------------------------
	// Snapshot and notifications
	//------------------------------------
	/** Shows the title and message over the picture for dSeconds. */
	public void showNotification(String sTitle, String sMessage, double dSeconds) {
		sNoteTitle = sTitle;
		sNoteMessage = sMessage;
		lNoteUntil = System.currentTimeMillis() + (long) (dSeconds * 1000);
		Timer oTimer = new Timer((int) (dSeconds * 1000) + 10, evt -> update());
		oTimer.setRepeats(false);
		oTimer.start();
		update();
	}

	/** A copy of the picture shown, or null when there is none. */
	public BufferedImage getImage() {
		BufferedImage oImage = streamFrame.image;
		if (oImage == null) {
			return null;
		}
		BufferedImage oCopy = new BufferedImage(oImage.getWidth(), oImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = oCopy.createGraphics();
		g.drawImage(oImage, 0, 0, null);
		g.dispose();
		return oCopy;
	}

	/** The frame's date and time in the date format, on two lines ("date\ntime"). */
	public String getTimeAsText() {
		boolean fDayFirst = sDateFormat.startsWith("DD");
		boolean f12Hour = sDateFormat.contains("PP");
		return format(fDayFirst ? "dd/MM/yyyy" : "MM/dd/yyyy") + "\n" + format(f12Hour ? "h:mm:ss a" : "HH:mm:ss");
	}

	public String getTimeAsTimestamp() {
		return format("yyyyMMddHHmmss");
	}

	public String getCamName() {
		return streamFrame.getName();
	}

	/** The frame's own time when it carries one, else the time it came. */
	private String format(String sPattern) {
		SimpleDateFormat oFormat = new SimpleDateFormat(sPattern);
		if (timezone != null && !timezone.isEmpty()) {
			oFormat.setTimeZone(TimeZone.getTimeZone(timezone));
		}
		long lTime = streamFrame.getTimestamp() > 0 ? streamFrame.getTimestamp() * 1000 : lFrameTime;
		return oFormat.format(new Date(lTime));
	}

	//------------------------------------
	// Listeners
	//------------------------------------
	public void addListener(NotificationListener l) {
		rglListeners.add(NotificationListener.class, l);
	}

	public void removeListener(NotificationListener l) {
		rglListeners.remove(NotificationListener.class, l);
	}

	protected void throwAction(NotificationAction action, Map<String, Object> userInfo) {
		NotificationEvent oEvent = new NotificationEvent(this, action, userInfo);
		Object[] rgo = rglListeners.getListenerList();
		for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
			if (rgo[ix] == NotificationListener.class) {
				((NotificationListener) rgo[ix + 1]).notification(oEvent);
			}
		}
	}

	//------------------------------------
	// DstreamDelegate (called on the parser's thread)
	//------------------------------------
	public void displayNextFrame(DStreamFrame frame) {
		// paused alone, the view keeps its picture while the parser goes on
		if (isPaused && !parser.isPaused()) {
			return;
		}
		long lNow = System.currentTimeMillis();
		BufferedImage oLast = streamFrame.image;
		if (frame.image != null && oLast != null && parser.frameLimit > 0 && lNow - lFrameTime < parser.frameLimit) {
			return;
		}
		boolean fResized = frame.image != null
				&& (oLast == null || oLast.getWidth() != frame.image.getWidth() || oLast.getHeight() != frame.image.getHeight());
		streamFrame = frame;
		lFrameTime = lNow;
		if (beepOnAlert && frame.getVmd() != 0 && lNow - lBeepTime > 1000) {
			lBeepTime = lNow;
			Toolkit.getDefaultToolkit().beep();
		}
		if (fResized) {
			SwingUtilities.invokeLater(this::layoutCanvas);
		}
		update();
	}

	public void audioUpdate(boolean fHasAudio) {
	}

	public void updateStreamStatus(boolean fBuffering, double dProgress, double dCached, boolean fEOF) {
	}

	//------------------------------------
	// Painting
	//------------------------------------
	protected void update() {
		renderCanvas.repaint();
	}

	public void doLayout() {
		layoutCanvas();
	}

	/** The canvas fills the view, or keeps the picture's aspect (4:3 before the first) centred in it. */
	private void layoutCanvas() {
		int w = getWidth();
		int h = getHeight();
		Rectangle oBounds = new Rectangle(0, 0, w, h);
		BufferedImage oImage = streamFrame.image;
		if (fKeepAspect && w > 0 && h > 0) {
			double dRatio = oImage != null ? (double) oImage.getWidth() / oImage.getHeight() : 4.0 / 3.0;
			if (w > h * dRatio) {
				oBounds.width = (int) (h * dRatio);
				oBounds.x = (w - oBounds.width) / 2;
			} else {
				oBounds.height = (int) (w / dRatio);
				oBounds.y = (h - oBounds.height) / 2;
			}
		}
		if (!oBounds.equals(renderCanvas.getBounds())) {
			renderCanvas.setBounds(oBounds);
		}
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	protected void paintRenderComponent(Graphics g) {
		renderCanvas(g, 0, 0, renderCanvas.getWidth(), renderCanvas.getHeight());

		// the rectangle being dragged out
		if (zoomDragRect.x >= 0 && zoomDragRect.y >= 0) {
			Graphics gfx = g.create();
			gfx.setColor(Color.WHITE);
			gfx.drawRect(Math.min(zoomDragRect.x, zoomDragRect.x + zoomDragRect.width),
					Math.min(zoomDragRect.y, zoomDragRect.y + zoomDragRect.height),
					Math.abs(zoomDragRect.width), Math.abs(zoomDragRect.height));
			gfx.dispose();
		}
	}

	/** Draws the frame into x, y, w, h of g, then its overlays. */
	protected void renderCanvas(Graphics g, int x, int y, int w, int h) {
		DStreamFrame oFrame = streamFrame;
		BufferedImage oImage = oFrame.image;
		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setColor(Color.BLACK);
		gfx.fillRect(x, y, w, h);

		if (oImage == null) {
			// no picture: say why, when the parser knows
			if (parser.isRunning && !"".equals(parser.errorMsg)) {
				gfx.setColor(Color.WHITE);
				gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, getFontSize(14, w)));
				FontMetrics fm = gfx.getFontMetrics();
				gfx.drawString(parser.errorMsg, x + (w - fm.stringWidth(parser.errorMsg)) / 2, y + h / 2);
			}
		} else {
			gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, renderQuality
					? RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			Rectangle oSource = new Rectangle(0, 0, oImage.getWidth(), oImage.getHeight());
			if (zoomRect.x >= 0 && zoomRect.y >= 0 && zoomRect.width > 0 && zoomRect.height > 0) {
				oSource = zoomRect.intersection(oSource);
			}
			gfx.drawImage(oImage, x, y, x + w, y + h, oSource.x, oSource.y,
					oSource.x + oSource.width, oSource.y + oSource.height, null);
		}
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.translate(x, y);

		// motion box around the picture
		if (drawBox && oFrame.getVmd() != 0) {
			gfx.setColor(Color.RED);
			gfx.setStroke(new BasicStroke(3));
			gfx.drawRect(1, 1, w - 3, h - 3);
			gfx.setStroke(new BasicStroke(1));
		}
		if (showVmd) {
			for (B2_EXT_VMD oVmd : oFrame.getVmdB2()) {
				paintB2VmdWindow(gfx, w, h, oVmd);
			}
		}
		if (showOd) {
			gfx.setColor(Color.ORANGE);
			for (B2_EXT_OD oOd : oFrame.getOdB2()) {
				if (oOd.isValid()) {
					gfx.drawRect(oOd.getX(w), oOd.getY(h), oOd.getWidth(w), oOd.getHeight(h));
				}
			}
		}
		if (showLpr) {
			paintLpr(gfx, w, h, oFrame);
		}
		if (showLiveOverlay) {
			paintOverlay(gfx, w, h, oFrame);
		}
		if (fShowRecord && oFrame.checkHasRecord()) {
			int bSize = getFontSize(12, w);
			gfx.setColor(Color.RED);
			gfx.fillOval(w - 2 * bSize, bSize, bSize, bSize);
		}
		if (drawFPS) {
			paintFps(gfx, w, h);
		}
		if (System.currentTimeMillis() < lNoteUntil) {
			paintNotification(gfx, w, h);
		}
		gfx.dispose();
	}

	/** Camera name and time at the top left, the footer at the bottom. */
	private void paintOverlay(Graphics2D g, int w, int h, DStreamFrame oFrame) {
		if (oFrame.image == null) {
			return;
		}
		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, getFontSize(14, w)));
		FontMetrics fm = gfx.getFontMetrics();
		int bLine = fm.getHeight();
		int bY = bLine;
		String[] rgsTime = getTimeAsText().split("\n");
		String[] rgsLine = { oFrame.getName(), rgsTime[0] + " " + rgsTime[1] };
		for (String sLine : rgsLine) {
			if (sLine.isEmpty()) {
				continue;
			}
			drawShadowed(gfx, sLine, 5, bY);
			bY += bLine;
		}
		for (String sLine : oFrame.getOverlay()) {
			drawShadowed(gfx, sLine, 5, bY);
			bY += bLine;
		}
		if (!sFooter.isEmpty()) {
			gfx.setFont(gfx.getFont().deriveFont(Font.PLAIN, getFontSize(10, w)));
			drawShadowed(gfx, sFooter, 5, h - gfx.getFontMetrics().getDescent() - 2);
		}
		gfx.dispose();
	}

	private void paintFps(Graphics2D g, int w, int h) {
		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, getFontSize(12, w)));
		FontMetrics fm = gfx.getFontMetrics();
		String[] rgs = { sModel, sAddress, String.format("%.1f fps, %d kb/s", parser.getFrameRate(), parser.getBitrate() / 1000) };
		int bY = h - fm.getDescent() - 2;
		for (int ix = rgs.length - 1; ix >= 0; ix--) {
			if (rgs[ix].isEmpty()) {
				continue;
			}
			drawShadowed(gfx, rgs[ix], w - fm.stringWidth(rgs[ix]) - 5, bY);
			bY -= fm.getHeight();
		}
		gfx.dispose();
	}

	private void paintNotification(Graphics2D g, int w, int h) {
		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, getFontSize(16, w)));
		FontMetrics fm = gfx.getFontMetrics();
		int bWidth = Math.max(fm.stringWidth(sNoteTitle), fm.stringWidth(sNoteMessage)) + 20;
		int bHeight = 2 * fm.getHeight() + 10;
		gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		gfx.setColor(Color.BLACK);
		gfx.fillRect((w - bWidth) / 2, (h - bHeight) / 2, bWidth, bHeight);
		gfx.setComposite(AlphaComposite.SrcOver);
		gfx.setColor(Color.WHITE);
		gfx.drawString(sNoteTitle, (w - fm.stringWidth(sNoteTitle)) / 2, (h - bHeight) / 2 + 5 + fm.getAscent());
		gfx.drawString(sNoteMessage, (w - fm.stringWidth(sNoteMessage)) / 2, (h - bHeight) / 2 + 5 + fm.getHeight() + fm.getAscent());
		gfx.dispose();
	}

	private void drawShadowed(Graphics2D g, String s, int x, int y) {
		g.setColor(Color.BLACK);
		g.drawString(s, x + 1, y + 1);
		g.setColor(Color.WHITE);
		g.drawString(s, x, y);
	}

	/** One VMD window of the frame: its box, or a line (with its direction) for a tripwire. */
	protected void paintB2VmdWindow(Graphics g, int w, int h, B2_EXT_VMD b2Vmd) {
		if (!b2Vmd.isValid() || b2Vmd.getWindowID() < 0 || b2Vmd.getWindowID() >= vmdWinColor.length) {
			return;
		}
		g.setColor(vmdWinColor[b2Vmd.getWindowID()]);
		if (b2Vmd.isTripwire()) {
			g.drawLine(b2Vmd.getSx(w), b2Vmd.getSy(h), b2Vmd.getEx(w), b2Vmd.getEy(h));
			if (b2Vmd.isDirectional()) {
				drawTripwireDirection(g, b2Vmd.getSx(w), b2Vmd.getSy(h), b2Vmd.getEx(w), b2Vmd.getEy(h));
			}
		} else {
			g.drawRect(b2Vmd.getSx(w), b2Vmd.getSy(h), b2Vmd.getWidth(w), b2Vmd.getHeight(h));
		}
	}

	/** The LPR region, the plate found and its number with the confidence. */
	protected void paintLpr(Graphics g, int w, int h, DStreamFrame streamFrame) {
		B2_EXT_LPR oLpr = streamFrame.getLprB2();
		if (!oLpr.checkIsValid()) {
			return;
		}
		g.setColor(Color.WHITE);
		g.drawRect(oLpr.getRoiSx(w), oLpr.getRoiSy(h), oLpr.getRoiEx(w) - oLpr.getRoiSx(w), oLpr.getRoiEy(h) - oLpr.getRoiSy(h));
		if (oLpr.getState() != B2_EXT_LPR.STATE_HIT) {
			return;
		}
		Polygon oPlate = new Polygon(
				new int[] { oLpr.getP1x(w), oLpr.getP2x(w), oLpr.getP3x(w), oLpr.getP4x(w) },
				new int[] { oLpr.getP1y(h), oLpr.getP2y(h), oLpr.getP3y(h), oLpr.getP4y(h) }, 4);
		g.setColor(Color.GREEN);
		g.drawPolygon(oPlate);
		g.setFont(g.getFont().deriveFont(Font.BOLD, getFontSize(14, w)));
		g.drawString(oLpr.getLPN() + " (" + oLpr.getConfidence() + "%)", oPlate.getBounds().x, oPlate.getBounds().y - 4);
	}

	/** An arrow from the middle of the tripwire x1,y1-x2,y2, square to it, the way it is crossed. */
	protected void drawTripwireDirection(Graphics g, int x1, int y1, int x2, int y2) {
		double dLength = Math.hypot(x2 - x1, y2 - y1);
		if (dLength == 0) {
			return;
		}
		int bMidX = (x1 + x2) / 2;
		int bMidY = (y1 + y2) / 2;
		double dNormX = -(y2 - y1) / dLength;
		double dNormY = (x2 - x1) / dLength;
		int bTipX = bMidX + (int) (dNormX * 20);
		int bTipY = bMidY + (int) (dNormY * 20);
		g.drawLine(bMidX, bMidY, bTipX, bTipY);
		g.drawLine(bTipX, bTipY, bTipX - (int) (dNormX * 6 - dNormY * 6), bTipY - (int) (dNormY * 6 + dNormX * 6));
		g.drawLine(bTipX, bTipY, bTipX - (int) (dNormX * 6 + dNormY * 6), bTipY - (int) (dNormY * 6 - dNormX * 6));
	}

	/** A font size base scaled to the width (base at 640 pixels), never below 8. */
	protected int getFontSize(int base, int width) {
		return Math.max(8, Math.min(2 * base, base * width / 640));
	}

	//------------------------------------
	// Mouse: drag to zoom, click to show the whole picture again, wheel to zoom the camera
	//------------------------------------
	public void mousePressed(MouseEvent evt) {
		if (evt.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		if (zoomRect.width > 0) {
			zoomRect.setBounds(-1, -1, -1, -1);
			update();
			return;
		}
		zoomDragRect.setBounds(evt.getX(), evt.getY(), 0, 0);
	}

	public void mouseDragged(MouseEvent evt) {
		if (zoomDragRect.x < 0) {
			return;
		}
		zoomDragRect.width = evt.getX() - zoomDragRect.x;
		zoomDragRect.height = evt.getY() - zoomDragRect.y;
		update();
	}

	public void mouseReleased(MouseEvent evt) {
		if (evt.getButton() != MouseEvent.BUTTON1 || zoomDragRect.x < 0) {
			return;
		}
		BufferedImage oImage = streamFrame.image;
		int w = renderCanvas.getWidth();
		int h = renderCanvas.getHeight();
		// a drag of at least 10 pixels each way becomes the zoom, in picture pixels
		if (oImage != null && w > 0 && h > 0 && Math.abs(zoomDragRect.width) >= 10 && Math.abs(zoomDragRect.height) >= 10) {
			int bLeft = Math.max(0, Math.min(zoomDragRect.x, zoomDragRect.x + zoomDragRect.width));
			int bTop = Math.max(0, Math.min(zoomDragRect.y, zoomDragRect.y + zoomDragRect.height));
			int bRight = Math.min(w, Math.max(zoomDragRect.x, zoomDragRect.x + zoomDragRect.width));
			int bBottom = Math.min(h, Math.max(zoomDragRect.y, zoomDragRect.y + zoomDragRect.height));
			zoomRect.setBounds(bLeft * oImage.getWidth() / w, bTop * oImage.getHeight() / h,
					(bRight - bLeft) * oImage.getWidth() / w, (bBottom - bTop) * oImage.getHeight() / h);
		}
		zoomDragRect.setBounds(-1, -1, 0, 0);
		update();
	}

	public void mouseWheelMoved(MouseWheelEvent evt) {
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("value", evt.getWheelRotation() < 0 ? "in" : "out");
		throwAction(NotificationAction.CAMERA_ZOOM, userInfo);
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}
}
