/*
 * REPLACEMENT for net.dalnono.ffmpeg.FFmpeg, a binding to a native library that can't be had.
 * This one hands the work on to javacv's FFmpegFrameGrabber (org.bytedeco:javacv 1.5.11 with the
 * ffmpeg 7.1 natives): it opens http, rtsp and file URLs, reads the packets decoded, gives video as
 * packed BGR24 (3 * width bytes a row) and audio as 16-bit signed little-endian PCM, paces a
 * playback (play()) to the frames' times and the play speed, seeks by percent (0..100), and
 * downloads an http playback clip into the temp folder before it plays it.
 * Only the members the client calls are here.
 *
 * What only the native library knew has no served package and is NOT done here:
 *  - the per-frame B2 metadata (header with name/time/record/VMD, overlay, drive, POS, VMD, OD, LPR,
 *    watermark) and SS_INFO: every getB2* and getSSInfo returns null, so frames carry no name,
 *    time or overlays of their own, and a watermark check always finds the watermark missing;
 *  - fisheye dewarping: fisheyeDewarp passes the frame through; the EPTZ calls only keep their
 *    values;
 *  - authEncode (the auth= token of "eview" servers): not available, it throws
 *    UnsupportedOperationException.
 */
package net.dalnono.ffmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

public class FFmpeg {
	public static final int PKT_TYPE_VIDEO = 0;
	public static final int PKT_TYPE_AUDIO = 1;

	public enum TYPE { UNKNOWN, VIDEO, AUDIO }

	// fisheye filters and quality (kept for the callers; no dewarping is done)
	public static final int FE_NONE = 0;
	public static final int FE_WALL = 1;
	public static final int FE_CEIL = 2;
	public static final int FE_QUAD = 3;
	public static final int FE_EPTZ = 4;
	public static final int FE_QUAL_LOW = 0;
	public static final double FE_MIN_PAN = -180.0;
	public static final double FE_MAX_PAN = 180.0;
	public static final double FE_MIN_TILT = -90.0;
	public static final double FE_MAX_TILT = 90.0;
	public static final double FE_MIN_ZOOM = 1.0;
	public static final double FE_MAX_ZOOM = 4.0;

	private static final int TIMEOUT_US = 5000000;
	private static final long LATE_NS = 250000000L;		// a frame this late (pause, seek) restarts the clock

	static {
		avutil.av_log_set_level(avutil.AV_LOG_ERROR);
	}

	private Logger oLogger = Logger.getLogger(getClass().getName());
	private boolean fInit = false;
	private FFmpegFrameGrabber oGrabber;
	private boolean fPlay = false;			// play(): paced, ends with EOF
	private boolean fNetwork = false;		// dConnect on a network URL: its end is a lost connection
	private File oCache;					// the downloaded clip of an http play()
	// the packet read last, copied out of the grabber (a seek from another thread reuses its frame)
	private TYPE oType = TYPE.UNKNOWN;
	private byte[] rgbData = new byte[0];
	private int bDataLength = 0;
	private int bPicWidth = -1;
	private int bPicHeight = -1;
	private boolean fDecodeFailed = false;
	private long lHandle = 0;
	private int bVErrors = 0;
	private boolean fEOF = false;
	private boolean fTimedout = false;
	private long lLastTs = 0;				// time of the last video frame read (microseconds)
	private volatile long lBaseNanos = -1;	// wall clock and stream time the pacing counts from
	private long lBaseTs = 0;
	private volatile double dSpeed = 1.0;
	private double[] rgdEptz = { 0, 0, 0, 1 };

	public static String authEncode(String sUser, String sPass) {
		throw new UnsupportedOperationException("FFmpeg.authEncode is not available in this replacement of the native library");
	}

	public synchronized void init() {
		if (oGrabber != null)
			destroy();
		fInit = true;
		freePacket();
		bVErrors = 0;
		fEOF = false;
		fTimedout = false;
		lLastTs = 0;
		lBaseNanos = -1;
	}

	public boolean initialized() {
		return fInit;
	}

	public synchronized void destroy() {
		fInit = false;
		freePacket();
		if (oGrabber != null) {
			try {
				oGrabber.stop();
				oGrabber.release();
			} catch (FrameGrabber.Exception e) {
				oLogger.fine("close: " + e.getMessage());
			}
			oGrabber = null;
		}
		if (oCache != null) {
			oCache.delete();
			oCache = null;
		}
	}

	//------------------------------------
	// Opening
	//------------------------------------
	/** Opens a live source; 0 on success. */
	public int dConnect(String sUrl, boolean fMulticast, boolean fLowDelay, boolean fSkipLoopFilter) {
		fPlay = false;
		fNetwork = !sUrl.startsWith("file:");
		FFmpegFrameGrabber o = new FFmpegFrameGrabber(sUrl);
		if (fNetwork) {
			o.setOption("rw_timeout", String.valueOf(TIMEOUT_US));
			if (sUrl.startsWith("rtsp"))
				o.setOption("rtsp_transport", fMulticast ? "udp_multicast" : "tcp");
		}
		if (fLowDelay) {
			o.setOption("fflags", "nobuffer");
			o.setVideoOption("flags", "low_delay");
		}
		if (fSkipLoopFilter)
			o.setVideoOption("skip_loop_filter", "all");
		return open(o) ? 0 : -1;
	}

	/**
	 * Opens a recorded clip for playback; 0 on success. An http(s) clip is downloaded into sTmpDir
	 * first (the whole clip: containers such as MP4 keep their index at the end).
	 */
	public int play(String sUrl, String sTmpDir) {
		fPlay = true;
		fNetwork = false;
		String sSource = sUrl;
		if (sUrl.startsWith("http")) {
			try {
				oCache = File.createTempFile("dview-clip-", ".tmp", new File(sTmpDir));
				download(sUrl, oCache);
				sSource = oCache.getPath();
			} catch (IOException e) {
				oLogger.warning("Cannot fetch [" + sUrl + "]: " + e.getMessage());
				fTimedout = true;
				return -1;
			}
		}
		return open(new FFmpegFrameGrabber(sSource)) ? 0 : -1;
	}

	private void download(String sUrl, File oFile) throws IOException {
		HttpURLConnection oCon = (HttpURLConnection) new URL(sUrl).openConnection();
		oCon.setConnectTimeout(TIMEOUT_US / 1000);
		oCon.setReadTimeout(TIMEOUT_US / 1000);
		if (oCon.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + oCon.getResponseCode());
		try (InputStream in = oCon.getInputStream(); OutputStream out = new FileOutputStream(oFile)) {
			in.transferTo(out);
		}
	}

	private synchronized boolean open(FFmpegFrameGrabber o) {
		try {
			o.start();
		} catch (FrameGrabber.Exception e) {
			oLogger.warning("Cannot open stream: " + e.getMessage());
			try { o.release(); } catch (FrameGrabber.Exception e2) { }
			fTimedout = fNetwork;
			return false;
		}
		oGrabber = o;
		return true;
	}

	//------------------------------------
	// Packets
	//------------------------------------
	/** Reads the next packet; below 0 at the end or on a read error. */
	public int dGetPacket() {
		int bResult = readPacket();
		if (bResult == 0 && fPlay && oType == TYPE.VIDEO && !fDecodeFailed)
			pace(lLastTs);
		return bResult;
	}

	private synchronized int readPacket() {
		freePacket();
		if (oGrabber == null)
			return -1;
		Frame o;
		try {
			o = oGrabber.grab();
		} catch (FrameGrabber.Exception e) {
			// javacv throws when a packet does not decode; the caller counts it through decodePacket
			oLogger.fine("decode: " + e.getMessage());
			fDecodeFailed = true;
			oType = TYPE.VIDEO;
			return 0;
		}
		if (o == null) {
			// javacv answers null both at the end and when the read fails
			if (fNetwork)
				fTimedout = true;
			else
				fEOF = true;
			return -1;
		}
		if (o.image != null) {
			oType = TYPE.VIDEO;
			lLastTs = o.timestamp;
			copyPicture(o);
		} else if (o.samples != null && o.samples[0] instanceof ShortBuffer) {
			oType = TYPE.AUDIO;
			copySamples(o);
		}
		return 0;
	}

	/** The picture as packed BGR24, rows of 3 * width bytes (javacv's rows may be longer). */
	private void copyPicture(Frame o) {
		ByteBuffer oBuffer = ((ByteBuffer) o.image[0]).duplicate();
		int bRow = o.imageWidth * 3;
		bPicWidth = o.imageWidth;
		bPicHeight = o.imageHeight;
		bDataLength = bRow * o.imageHeight;
		if (rgbData.length < bDataLength)
			rgbData = new byte[bDataLength];
		for (int ix = 0; ix < o.imageHeight; ix++) {
			oBuffer.position(ix * o.imageStride);
			oBuffer.get(rgbData, ix * bRow, bRow);
		}
	}

	/** The samples as 16-bit signed little-endian PCM, channels interleaved (javacv may give a buffer a channel). */
	private void copySamples(Frame o) {
		int bPlanes = o.samples.length;
		int bCount = o.samples[0].limit();
		bDataLength = 2 * bCount * bPlanes;
		if (rgbData.length < bDataLength)
			rgbData = new byte[bDataLength];
		int ix = 0;
		for (int ixSample = 0; ixSample < bCount; ixSample++) {
			for (int ixPlane = 0; ixPlane < bPlanes; ixPlane++, ix += 2) {
				short b = ((ShortBuffer) o.samples[ixPlane]).get(ixSample);
				rgbData[ix] = (byte) b;
				rgbData[ix + 1] = (byte) (b >> 8);
			}
		}
	}

	/** Waits until the frame is due at the play speed; a late frame restarts the clock. */
	private void pace(long lTs) {
		long lNow = System.nanoTime();
		if (lBaseNanos < 0) {
			lBaseTs = lTs;
			lBaseNanos = lNow;
			return;
		}
		long lDue = lBaseNanos + (long) ((lTs - lBaseTs) * 1000 / dSpeed);
		if (lDue < lNow - LATE_NS || lDue > lNow + 10 * LATE_NS) {
			lBaseTs = lTs;
			lBaseNanos = lNow;
			return;
		}
		while (lBaseNanos >= 0 && (lNow = System.nanoTime()) < lDue) {
			try {
				Thread.sleep(Math.min(20, (lDue - lNow) / 1000000 + 1));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized int packetType() {
		return oType == TYPE.VIDEO ? PKT_TYPE_VIDEO : oType == TYPE.AUDIO ? PKT_TYPE_AUDIO : -1;
	}

	public synchronized TYPE getType() {
		return oType;
	}

	/** The packet is already decoded: answers a handle to it, 0 when it did not decode. */
	public synchronized long decodePacket() {
		if (fDecodeFailed) {
			bVErrors++;
			return 0;
		}
		if (oType == TYPE.UNKNOWN)
			return 0;
		return ++lHandle;
	}

	public synchronized void freePacket() {
		oType = TYPE.UNKNOWN;
		fDecodeFailed = false;
		bDataLength = 0;
		bPicWidth = -1;
		bPicHeight = -1;
	}

	public int getVDecodeErrors() {
		return bVErrors;
	}

	/** javacv does not tell which stream a packet that failed to decode was of: all count as video. */
	public int getADecodeErrors() {
		return 0;
	}

	public int checkEOF() {
		return fEOF ? 1 : 0;
	}

	public int checkTimedout() {
		return fTimedout ? 1 : 0;
	}

	public synchronized boolean hasAudio() {
		return oGrabber != null && oGrabber.getAudioChannels() > 0;
	}

	//------------------------------------
	// Frames (the handle is that of the packet read last)
	//------------------------------------
	public synchronized int picByteArraySize(long lFrame) {
		return bDataLength;
	}

	/** Video: packed BGR24 rows of 3 * width bytes. Audio: 16-bit signed little-endian PCM. */
	public synchronized void picToByteArray(long lFrame, byte[] rgb) {
		System.arraycopy(rgbData, 0, rgb, 0, Math.min(bDataLength, rgb.length));
	}

	public synchronized int getPicWidth(long lFrame) {
		return bPicWidth;
	}

	public synchronized int getPicHeight(long lFrame) {
		return bPicHeight;
	}

	//------------------------------------
	// Position, seeking, speed
	//------------------------------------
	public boolean isBuffering() {
		return false;		// a clip plays once it is fetched in full
	}

	public synchronized double getPercentCached() {
		return fPlay && oGrabber != null ? 100 : 0;
	}

	/** Position in percent of the length (0..100), 0 when the length is unknown. */
	public synchronized double getPosition() {
		if (oGrabber == null)
			return 0;
		if (fEOF)
			return 100;
		long lLength = oGrabber.getLengthInTime();
		if (lLength <= 0)
			return 0;
		return Math.max(0, Math.min(100, lLastTs * 100.0 / lLength));
	}

	/** The index of the last video frame read. */
	public synchronized double getPositionIndex() {
		if (oGrabber == null || oGrabber.getFrameRate() <= 0)
			return 0;
		return Math.round(lLastTs * oGrabber.getFrameRate() / 1000000.0);
	}

	/** Seeks to dPos percent of the length; 1 on success. */
	public synchronized int dSeek(double dPos) {
		if (oGrabber == null || oGrabber.getLengthInTime() <= 0)
			return 0;
		dPos = Math.max(0, Math.min(100, dPos));
		return seekTo((long) (oGrabber.getLengthInTime() * dPos / 100)) ? 1 : 0;
	}

	/** Seeks so that the next video frame read is the one before the last read (a step back). */
	public synchronized int seekToPrevKey() {
		if (oGrabber == null || oGrabber.getFrameRate() <= 0)
			return 0;
		double dFrame = 1000000.0 / oGrabber.getFrameRate();
		long lTarget = Math.max(0, lLastTs - Math.round(dFrame));
		if (!seekTo(lTarget))
			return 0;
		lLastTs = Math.max(0, lTarget - Math.round(dFrame));
		return 1;
	}

	private boolean seekTo(long lTs) {
		try {
			oGrabber.setTimestamp(lTs);
		} catch (FrameGrabber.Exception e) {
			oLogger.warning("Seek failed: " + e.getMessage());
			return false;
		}
		fEOF = false;
		lLastTs = lTs;
		lBaseNanos = -1;
		return true;
	}

	public void setPlaySpeed(double dSpeed) {
		this.dSpeed = dSpeed > 0 ? dSpeed : 1.0;
		lBaseNanos = -1;
	}

	public synchronized int getBitrate() {
		return oGrabber == null ? 0 : oGrabber.getVideoBitrate();
	}

	public synchronized double getAvgFrameRate() {
		return oGrabber == null ? 0 : oGrabber.getFrameRate();
	}

	//------------------------------------
	// Audio format of the PCM that picToByteArray gives
	//------------------------------------
	public long getFrameLength() {
		return AudioSystem.NOT_SPECIFIED;
	}

	public AudioFormat.Encoding getEncoding() {
		return AudioFormat.Encoding.PCM_SIGNED;
	}

	public synchronized float getSampleRate() {
		return oGrabber == null ? AudioSystem.NOT_SPECIFIED : oGrabber.getSampleRate();
	}

	public int getSampleSizeInBits() {
		return 16;
	}

	public synchronized int getChannels() {
		return oGrabber == null ? AudioSystem.NOT_SPECIFIED : oGrabber.getAudioChannels();
	}

	public int getFrameSize() {
		return 2 * getChannels();
	}

	public float getFrameRate() {
		return getSampleRate();
	}

	public boolean useBigEndian() {
		return false;
	}

	//------------------------------------
	// Fisheye (no dewarping) and the per-frame metadata (none): see the top of the file
	//------------------------------------
	public long fisheyeDewarp(long lFrame, int bType, int bQuality) {
		return lFrame;
	}

	public synchronized void setEptz(double dPan, double dTilt, double dRotate, double dZoom) {
		rgdEptz = new double[] { dPan, dTilt, dRotate, dZoom };
	}

	public synchronized void positionEPTZ(double dPan, double dTilt, double dRotate, double dZoom) {
		rgdEptz = new double[] { dPan, dTilt, dRotate, dZoom };
	}

	public synchronized double[] getPositionEPTZ() {
		return rgdEptz.clone();
	}

	public SS_INFO getSSInfo() {
		return null;
	}

	public B2_HEADER getB2header() {
		return null;
	}

	public B2_EXT_OVERLAY getB2ExtOverlay() {
		return null;
	}

	public B2_EXT_DRIVE getB2ExtDrive() {
		return null;
	}

	public B2_EXT_POS[] getB2ExtPos() {
		return null;
	}

	public B2_EXT_VMD[] getB2ExtVmd() {
		return null;
	}

	public B2_EXT_OD[] getB2ExtOd() {
		return null;
	}

	public B2_EXT_LPR getB2ExtLpr() {
		return null;
	}

	public B2_EXT_WATERMARK getB2ExtWatermark() {
		return null;
	}
}
