/*
 * STAND-IN (part of the recorder stand-in): the recorder's recorded clips. The real recorder keeps
 * what its cameras recorded; this one makes a clip when it is first asked for it, with javacv's
 * FFmpegFrameRecorder (MPEG-4 in MP4, 640x480, 5 pictures a second, 10 seconds, each picture
 * drawn like a live one with the camera's name and the time of the clip), and keeps it in the
 * temp folder.
 *   http://localhost:43203/?cmd=fetch&session=S&file=F               the clip F
 *   http://localhost:43203/?cmd=fetch&session=S&type=preview&file=F  a JPEG preview of F
 *   ...&type=preview&file=F&mp4=1                                    the clip F as an MP4 download
 *   http://localhost:43203/?cmd=fetch&session=S&file=P.jpg           the picture P (640x480)
 *   http://localhost/camstream/?cmd=fetch&...                        the same on port 80
 * user=U&pass=P may stand for the session; an auth= token (FFmpeg.authEncode) can't be checked and
 * answers 403, as a bad session does. A file F names its camera and start time
 * (getClipName/getPreviewName make such names):
 *   /recorder/store1/cam<N>/video/<yyyy>/<MM>/<dd>/<HHmmss>.mp4     (previews: .../preview/....jpg)
 * Any other name, or an unknown camera, answers 404.
 */
package net.dalnono.recorder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;

public class PlaybackServer {
	public static final int PORT = 43203;
	private static final int CLIP_SECONDS = 10;
	private static final int FPS = 5;
	private static final Pattern CLIP_NAME = Pattern.compile("/cam(\\d+)/\\w+/(\\d{4}/\\d{2}/\\d{2}/\\d{6})\\.\\w+$");

	private Recorder oRec;
	private ServerSocket oServer;
	private File oDir = new File(System.getProperty("java.io.tmpdir"), "dvs-standin-clips");

	public PlaybackServer(Recorder oRec) {
		this.oRec = oRec;
	}

	public void start() throws IOException {
		oServer = new ServerSocket(PORT);
		VideoHttp.serve(oServer, this::handle, "Playback");
		VideoHttp.serve(oRec.getHttpServer(), "/camstream/", this::handle);
	}

	/** The name of the clip of camera bCamera that starts at oStart. */
	public static String getClipName(int bCamera, Date oStart) {
		return "/recorder/store1/cam" + bCamera + "/video/" + new SimpleDateFormat("yyyy/MM/dd/HHmmss").format(oStart) + ".mp4";
	}

	/** The name of the preview picture of that clip. */
	public static String getPreviewName(int bCamera, Date oStart) {
		return "/recorder/store1/cam" + bCamera + "/preview/" + new SimpleDateFormat("yyyy/MM/dd/HHmmss").format(oStart) + ".jpg";
	}

	private void handle(Map<String, String> rghQuery, VideoHttp.Reply oReply) throws IOException {
		if (!VideoHttp.checkAuth(oRec, rghQuery)) {
			oReply.fail(403, "noauth");
			return;
		}
		if (!"fetch".equals(rghQuery.get("cmd"))) {
			oReply.fail(400, "cmd=fetch only");
			return;
		}
		String sFile = rghQuery.get("file");
		Matcher oMatch = CLIP_NAME.matcher(sFile == null ? "" : sFile);
		String sCamera = oMatch.find() ? oRec.getCameraName(Integer.parseInt(oMatch.group(1))) : null;
		if (sCamera == null) {
			oReply.fail(404, "no such clip");
			return;
		}
		Date oStart;
		try {
			oStart = new SimpleDateFormat("yyyy/MM/dd/HHmmss").parse(oMatch.group(2));
		} catch (ParseException e) {
			oReply.fail(404, "no such clip");
			return;
		}

		boolean fPreview = "preview".equals(rghQuery.get("type"));
		if ((fPreview || sFile.endsWith(".jpg")) && !"1".equals(rghQuery.get("mp4"))) {
			byte[] rgb = LiveVideoServer.jpeg(LiveVideoServer.drawFrame(sCamera, oStart, fPreview ? 320 : 640, fPreview ? 240 : 480));
			oReply.head(200, "image/jpeg", rgb.length);
			oReply.body().write(rgb);
			return;
		}
		File oClip = makeClip(sCamera, oStart, sFile);
		oReply.head(200, "video/mp4", oClip.length());
		try (InputStream in = Files.newInputStream(oClip.toPath())) {
			in.transferTo(oReply.body());
		}
	}

	/** The clip file, recorded the first time it is asked for. */
	private synchronized File makeClip(String sCamera, Date oStart, String sFile) throws IOException {
		oDir.mkdirs();
		File oClip = new File(oDir, (sCamera + sFile).replaceAll("[^A-Za-z0-9]+", "_") + ".mp4");
		if (oClip.exists())
			return oClip;
		File oTemp = File.createTempFile("clip-", ".mp4", oDir);
		Java2DFrameConverter oConverter = new Java2DFrameConverter();
		try {
			FFmpegFrameRecorder oRecorder = new FFmpegFrameRecorder(oTemp, 640, 480, 0);
			avutil.av_log_set_level(avutil.AV_LOG_ERROR);
			oRecorder.setFormat("mp4");
			oRecorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
			oRecorder.setFrameRate(FPS);
			oRecorder.setVideoQuality(5);
			oRecorder.start();
			for (int ix = 0; ix < CLIP_SECONDS * FPS; ix++)
				oRecorder.record(oConverter.convert(LiveVideoServer.drawFrame(sCamera, new Date(oStart.getTime() + ix * 1000L / FPS), 640, 480)));
			oRecorder.stop();
			oRecorder.release();
		} catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
			oTemp.delete();
			throw new IOException("cannot record the clip", e);
		}
		Files.move(oTemp.toPath(), oClip.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		return oClip;
	}
}
