/*
 * STAND-IN (part of the recorder stand-in): the recorder's live video. The real recorder streams
 * its cameras; this one draws each camera's pictures itself (the camera's name, the date and time,
 * a bar that moves with the seconds) and sends them as a multipart/x-mixed-replace stream of JPEG
 * pictures, which the client's FFmpeg (javacv) reads:
 *   http://localhost:43202/?format=rgb&cam=N&sess=S   640x480 (&lowres=1: 320x240), 5 a second
 *   http://localhost/live/?format=jpeg&fps=5&cam=N&sess=S   the same on the stand-in's port 80
 * user=U&pass=P may stand for the session. A stream ends when its session is no longer valid;
 * an unknown camera answers 404, a bad session 403. Audio (format=pcm&type=aud) is not served.
 */
package net.dalnono.recorder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

public class LiveVideoServer {
	public static final int PORT = 43202;
	private static final String BOUNDARY = "dvsframe";
	private static final int FPS = 5;

	private Recorder oRec;
	private ServerSocket oServer;

	public LiveVideoServer(Recorder oRec) {
		this.oRec = oRec;
	}

	public void start() throws IOException {
		oServer = new ServerSocket(PORT);
		VideoHttp.serve(oServer, this::handle, "LiveVideo");
		VideoHttp.serve(oRec.getHttpServer(), "/live/", this::handle);
	}

	private void handle(Map<String, String> rghQuery, VideoHttp.Reply oReply) throws IOException {
		if (!VideoHttp.checkAuth(oRec, rghQuery)) {
			oReply.fail(403, "noauth");
			return;
		}
		String sCamera;
		try {
			sCamera = oRec.getCameraName(Integer.parseInt(rghQuery.get("cam")));
		} catch (NumberFormatException e) {
			sCamera = null;
		}
		if (sCamera == null) {
			oReply.fail(404, "no such camera");
			return;
		}
		boolean fLowRes = "1".equals(rghQuery.get("lowres"));
		int bFps = FPS;
		try {
			if (rghQuery.containsKey("fps"))
				bFps = Math.max(1, Math.min(30, Integer.parseInt(rghQuery.get("fps"))));
		} catch (NumberFormatException e) {
			// the default rate
		}

		oReply.head(200, "multipart/x-mixed-replace;boundary=" + BOUNDARY, -1);
		OutputStream oOut = oReply.body();
		for (long lTick = 0; VideoHttp.checkAuth(oRec, rghQuery); lTick++) {
			byte[] rgb = jpeg(drawFrame(sCamera, new Date(), fLowRes ? 320 : 640, fLowRes ? 240 : 480));
			oOut.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + rgb.length + "\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			oOut.write(rgb);
			oOut.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
			oOut.flush();
			try {
				Thread.sleep(1000 / bFps);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A camera picture: the camera's name, the date and time, and a bar that moves with the seconds. */
	static BufferedImage drawFrame(String sCamera, Date oTime, int bWidth, int bHeight) {
		BufferedImage oImage = new BufferedImage(bWidth, bHeight, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = oImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0x30, 0x50 + Math.abs(sCamera.hashCode() % 0x60), 0x70));
		g.fillRect(0, 0, bWidth, bHeight);
		long lMillis = oTime.getTime() % 60000;
		g.setColor(new Color(0xd0, 0xd0, 0x40));
		g.fillRect(0, bHeight - bHeight / 12, (int) (bWidth * lMillis / 60000), bHeight / 12);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, bHeight / 10));
		g.drawString(sCamera, bWidth / 16, bHeight / 3);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, bHeight / 14));
		g.drawString(new SimpleDateFormat("yyyy-MM-dd").format(oTime), bWidth / 16, bHeight / 2);
		g.drawString(new SimpleDateFormat("HH:mm:ss").format(oTime), bWidth / 16, bHeight * 2 / 3);
		g.dispose();
		return oImage;
	}

	static byte[] jpeg(BufferedImage oImage) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(oImage, "jpg", o);
		return o.toByteArray();
	}
}
