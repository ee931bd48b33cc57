/*
 * STAND-IN (part of the recorder stand-in): the recorder's live video. The real recorder streams
 * its cameras; this one draws each camera's pictures itself (the camera's name, the date and time,
 * a bar that moves with the seconds) and sends them as a multipart/x-mixed-replace stream of JPEG
 * pictures, which the client's FFmpeg (javacv) reads:
 *   http://localhost:43202/?format=rgb&cam=N&sess=S   640x480 (&lowres=1: 320x240), 5 a second
 *   http://localhost/live/?format=jpeg&fps=5&cam=N&sess=S   the same on the stand-in's port 80
 * user=U&pass=P may stand for the session. A stream ends when its session is no longer valid;
 * an unknown camera answers 404, a bad session 403.
 * Audio (&type=aud, format=pcm) of a camera with audio (bAudioDeviceID above 0): a WAV stream
 * (16-bit mono PCM, 8000 Hz, a data length of "unknown") of a tone it generates, a pitch a camera,
 * four seconds of it at once (what FFmpeg reads before it opens a stream), then as fast as it
 * plays; a camera without audio answers 404.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

public class LiveVideoServer {
	public static final int PORT = 43202;
	private static final String BOUNDARY = "dvsframe";
	private static final int FPS = 5;
	private static final int AUDIO_RATE = 8000;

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
		if ("aud".equals(rghQuery.get("type"))) {
			serveAudio(Integer.parseInt(rghQuery.get("cam")), rghQuery, oReply);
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

	private void serveAudio(int bCamera, Map<String, String> rghQuery, VideoHttp.Reply oReply) throws IOException {
		Object oDevice = oRec.find("camera", "bID", bCamera).get("bAudioDeviceID");
		if (!(oDevice instanceof Integer) || (Integer) oDevice <= 0) {
			oReply.fail(404, "camera has no audio");
			return;
		}
		oReply.head(200, "audio/x-wav", -1);
		OutputStream oOut = oReply.body();
		oOut.write(wavHeader());
		double dHz = 220.0 * (1 + bCamera);
		int bChunk = AUDIO_RATE / 10;
		long lSample = 0;
		long lStart = System.currentTimeMillis();
		// four seconds at once (what FFmpeg reads to learn a stream before it hands out packets),
		// then as fast as it plays
		for (int bSent = 0; VideoHttp.checkAuth(oRec, rghQuery); bSent++) {
			byte[] rgb = new byte[2 * bChunk];
			for (int ix = 0; ix < bChunk; ix++, lSample++) {
				short b = (short) (8000 * Math.sin(2 * Math.PI * dHz * lSample / AUDIO_RATE));
				rgb[2 * ix] = (byte) b;
				rgb[2 * ix + 1] = (byte) (b >> 8);
			}
			oOut.write(rgb);
			oOut.flush();
			long lDue = lStart + (bSent - 40) * 100L;
			try {
				if (lDue > System.currentTimeMillis())
					Thread.sleep(lDue - System.currentTimeMillis());
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** RIFF/WAVE header of 16-bit mono PCM whose lengths say "as long as it goes" */
	private static byte[] wavHeader() {
		ByteBuffer o = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		o.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(0xFFFFFFFF);
		o.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		o.putShort((short) 1).putShort((short) 1).putInt(AUDIO_RATE).putInt(2 * AUDIO_RATE).putShort((short) 2).putShort((short) 16);
		o.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(0xFFFFFFFF);
		return o.array();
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
