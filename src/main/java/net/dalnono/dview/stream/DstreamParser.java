/*
 * Runs a background thread that connects to a media stream through the FFmpeg wrapper, reads
 * packets, turns decoded video into BufferedImages and queues decoded audio in an AudioPlayer.
 * Each video frame reaches the delegate with the B2 and SS metadata read for that packet.
 * startParser launches run(), which reconnects with a doubling delay after failures and then calls
 * processFrame repeatedly until it is stopped, the URL changes or an error occurs. Other threads
 * steer it only through shared flags (isRunning, switchUrl, isPaused, step) and the queued EPTZ
 * values, which convertFrame applies on the parser thread before dewarping. Frame rate is derived
 * from the arrival times of the last ten decoded video frames.
 */
package net.dalnono.dview.stream;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.ffmpeg.B2_EXT_DRIVE;
import net.dalnono.ffmpeg.B2_EXT_LPR;
import net.dalnono.ffmpeg.B2_EXT_OD;
import net.dalnono.ffmpeg.B2_EXT_OVERLAY;
import net.dalnono.ffmpeg.B2_EXT_POS;
import net.dalnono.ffmpeg.B2_EXT_VMD;
import net.dalnono.ffmpeg.B2_EXT_WATERMARK;
import net.dalnono.ffmpeg.B2_HEADER;
import net.dalnono.ffmpeg.FFmpeg;
import net.dalnono.ffmpeg.SS_INFO;

/**
 * run() is the body of the single parser thread; the public fields are read and written by both
 * that thread and its controllers.
 */
public class DstreamParser implements Runnable
{
	/**
	 * Limit on the decode failure counts reported by the wrapper; below it a failed packet is
	 * skipped, and at or above it processFrame returns DECODE_ERROR.
	 */
	private static int DECODE_ERROR_LIMIT = 50; 
	
	/**
	 * One wrapper instance is reused across connections: connect calls init before each dConnect,
	 * and disconnect destroys it.
	 */
	protected FFmpeg dstream = new FFmpeg();
	private Thread thread = null;
	protected AudioPlayer audioPlayer = new AudioPlayer();
	private Logger logger;
	
	private boolean isPaused = false;
	private boolean useLowRes = false;
	/**
	 * Cleared by stopParser to end every loop in run; run also clears it on exit.
	 */
	public volatile boolean isRunning = false;
	public boolean isConnected = false;

	/**
	 * Set by url() and useLowRes() so run drops the current connection and reconnects; spin also
	 * ends its wait early when it is set.
	 */
	public volatile boolean switchUrl = false;
	public boolean isConnectFailure = false;
	public boolean isIOError = false;
	public boolean hasAudio = false;
	public boolean playAudio = false;
	public String lowResUrl = "";
	public long frameLimit = 0;
	public boolean multicast = false;
	public boolean lowDelay = false;
	
	public boolean skipLoopFilter = true;

	public DstreamDelegate delegate;
	
	/**
	 * Arrival times in milliseconds, oldest first; a zero means the slot has not been filled since
	 * the last reset.
	 */
	private long[] frameTimes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Current reconnect wait in seconds; connectDelay doubles it up to 30, and a successful
	 * connect resets it to 1.
	 */
	private int connectSleep = 1;
	
	public String errorMsg = "";
	/**
	 * Read only while paused with disconnectOnPause false: a positive value lets one frame through
	 * per loop pass, and a negative value is passed to stepBackwards.
	 */
	public int step = 0;
	
	/**
	 * True after a connect or seek, so that one frame is shown even while paused or buffering.
	 */
	private boolean sendOneFrame = true;
	
	protected String url = "";
	
	private B2_HEADER b2Header;
	private B2_EXT_OVERLAY b2ExtOverlay;
	private B2_EXT_DRIVE b2ExtDrive;
	private ArrayList<B2_EXT_POS> rgb2ExtPos;
	private ArrayList<B2_EXT_VMD> rgb2ExtVmd;
	private ArrayList<B2_EXT_OD> rgb2ExtOd;
	private B2_EXT_LPR b2ExtLpr;
	private B2_EXT_WATERMARK b2ExtWatermark;
	private SS_INFO ssInfo;
	
	/**
	 * Lower-case filter name; setFisheyeFilter keeps it matched with _fisheyeFilterType.
	 */
	private String _fisheyeFilter = "none";
	/**  filter type as an integer, see FFmpeg.FE_* */
	private int _fisheyeFilterType = FFmpeg.FE_NONE;
	/**  Fisheye dewarp quality, see FFmpeg.FE_QUAL_* */
	public int fisheyeQuality = FFmpeg.FE_QUAL_LOW;
	/**
	 * True if EPTZ value have been set and parser needs to update their 
	 * views to reflect these settings
	 */
	private volatile boolean ePtzChanged = false;
	/**
	 * EPTZ settings for parser to use to update views. Synch via {@link #ePtzChanged}
	 */
	private volatile double parserPan = 0.0;
	private volatile double parserTilt = 0.0;
	private volatile double parserRotate = 0.0;
	private volatile double parserZoom = 1.0;
	/**
	 * The thread calling this class can update these values but MUST synch
	 * them before passing them to the parser via {@link #setEPTZ}
	 */
	private double ePan = 0.0;
	private double eTilt = 0.0;
	private double eRotate = 0.0;
	private double eZoom = 1.0;
	/**
	 * True while an eptc view is being shown flipped because eTilt went negative;
	 * prepareToMoveEPTZ folds the flip back into the stored values.
	 */
	private boolean eFlip = false;
	
	/**
	 * -1 means unset. startPos is compared with getPercentCached, and endPos is compared with
	 * getPosition.
	 */
	private double startPos = -1;
	private double endPos = -1;
	
	public boolean isPaused()
	{
		return isPaused;
	}

	/**
	 * Besides setting the flag read by run, this pauses or resumes audio, but only once the audio
	 * queue has been created.
	 */
	public void isPaused(boolean newValue)
	{
		isPaused = newValue;
		if (!audioPlayer.initialized) {
			return;
		}
		
		if (isPaused) {
			audioPlayer.pause();
		} else {
			audioPlayer.play();
		}
	}

	public boolean useLowRes()
	{
		return useLowRes;
	}
	
	/**
	 * A reconnect is requested only when the value changes while connected; otherwise the new
	 * value takes effect on the next connect.
	 */
	public void useLowRes(boolean newValue)
	{
		if ((newValue != useLowRes) && (isConnected))
		{
			switchUrl = true;
		}

		useLowRes = newValue;
	}

	public String url()
	{
		return url;
	}

	/**
	 * Always forces a reconnect, even when the URL is unchanged.
	 */
	public void url(String newValue)
	{
		url = newValue;
		switchUrl = true;
	}
	
	public DstreamParser()
	{
		logger = Logger.getLogger(getClass().getName());
		b2Header = new B2_HEADER();
		b2ExtOverlay = new B2_EXT_OVERLAY();
		b2ExtDrive = new B2_EXT_DRIVE();
		rgb2ExtPos = new ArrayList<B2_EXT_POS>();
		rgb2ExtVmd = new ArrayList<B2_EXT_VMD>();
		rgb2ExtOd = new ArrayList<B2_EXT_OD>();
		b2ExtLpr = new B2_EXT_LPR();
		b2ExtWatermark = new B2_EXT_WATERMARK();
		ssInfo = new SS_INFO();
	}

	/**
	 * Waits up to 2 seconds for a previous thread; if that thread is still alive, no new thread
	 * starts and the old one keeps running.
	 */
	public void startParser()
	{
		if (!waitForThreadToStop(2))
		{
			logger.warning("DstreamParser thread is already running and won't stop.");
			return;
		}

		thread = new Thread(this, "DstreamParser");
		isRunning = true;
		thread.start();
	}

	/**
	 * Does not interrupt the thread; it only clears the flag, waits up to 2 seconds and logs if
	 * the thread is still alive.
	 */
	public void stopParser()
	{
		isRunning = false;
		
		if (!waitForThreadToStop(2))
		{
			logger.warning("DstreamParser thread won't stop in a resonable amount of time.");
			return;
		}
	}

	private void resetConnectDelay()
	{
		connectSleep = 1;
	}
	
	/**
	 * Doubles before returning, so the waits after a reset run 2, 4, 8, 16, 30, 30 seconds.
	 */
	private int connectDelay()
	{
		connectSleep *= 2;

		if (connectSleep > 30)
		{
			connectSleep = 30;
		}

		return connectSleep;
	}

	/**
	 * Sleeps in 100 ms slices so a stop or URL switch cuts the wait short; for example, secs 4
	 * gives at most 40 slices.
	 */
	private void spin(int secs)
	{
		int limit = secs * 10;
		int count = 0;
		while (isRunning && !switchUrl && (count < limit))
		{
			msleep(100);
			count += 1;
		}
	}
	
	protected void clearErrMsg()
	{
		errorMsg = "";
	}
	
	protected void setDefaultErrMsg()
	{
		errorMsg = "Connection Failure";
	}
	
	protected void setErrMsg(String msg)
	{
		errorMsg = msg;
	}

	/**
	 * Returns false without touching errorMsg if already connected or the URL is empty. On success
	 * it records whether the stream has audio and arms sendOneFrame.
	 */
	protected boolean connect()
	{
		if (isConnected || "".equals(url))
		{
			return false;
		}

		dstream.init();
		
		String tempUrl = url;

		// Low-res applies only to non-JPEG URLs: with no lowResUrl the flag is appended to the
		// URL, otherwise lowResUrl replaces it entirely.
		if (useLowRes && !url.contains("format=jpeg"))
		{
			if ("".equals(lowResUrl))
			{
				tempUrl += "&lowres=1";
			}
			else
			{
				tempUrl = lowResUrl;
			}
		}

		// Set before the attempt so that a failed dConnect leaves the default message; it is
		// cleared only on success.
		setDefaultErrMsg();
		
		if (dstream.dConnect(tempUrl, multicast, lowDelay, skipLoopFilter) != 0)
		{
			return false;
		}
		
		hasAudio = dstream.hasAudio();

		clearErrMsg();
		
		isConnected = true;
		sendOneFrame = true;
		
		return true;
	}

	/**
	 * A no-op returning false unless connected and the wrapper is initialised; the audio player is
	 * destroyed before the stream.
	 */
	private boolean disconnect()
	{
		if ( (isConnected == false) || (dstream.initialized() == false))
		{
			return false;
		}
		
		if (audioPlayer.initialized) {
			audioPlayer.destroy();
		}
		dstream.destroy();
		isConnected = false;
		return true;
	}

	/**
	 * Hook for subclasses, called once per pass of the session loop; does nothing here.
	 */
	protected  void updateStreamStatus()
	{
	}

	/**
	 * Hook for subclasses, called with true when endPos is reached; does nothing here.
	 */
	protected  void updateStreamStatus(boolean eof)
	{
	}

	/**
	 * Reads packets until it delivers one video frame or queues one audio packet; every path frees
	 * the current packet before it continues or returns. When reading stops because isRunning was
	 * cleared or dGetPacket failed, the wrapper's EOF and timeout checks choose the result.
	 */
	protected ProcessFrameResult processFrame() throws IOException
	{
		while (isRunning && (dstream.dGetPacket() >= 0))
		{
			if (dstream.packetType() == FFmpeg.PKT_TYPE_VIDEO)
			{
				long frame = dstream.decodePacket();

				// A zero frame handle means decoding failed.
				if (frame == 0)
				{
					if ( dstream.getVDecodeErrors() < DECODE_ERROR_LIMIT) {
						logger.warning("Error decoding video [" + url + "]");
						dstream.freePacket();
						continue;
					} else {
						logger.warning("Too many decoding errors, bailing out [" + url + "]");
						dstream.freePacket();
						return ProcessFrameResult.DECODE_ERROR;
					}
				}
				// Only successfully decoded video frames count towards the frame rate.
				updateFrameRate();
				DStreamFrame streamFrame = new DStreamFrame();
				// Metadata is first copied into the parser's fields, then only the valid parts are
				// applied to the frame.
				processFrameB2(streamFrame);
				updateFrameFromB2(streamFrame);
				processAndUpdateSSInfo(streamFrame);

				// May be null if the picture has no bytes or no known size; the delegate still
				// receives the frame.
				streamFrame.image = convertFrame(frame);
				
				if (delegate != null)
				{
					delegate.displayNextFrame(streamFrame);
				}
				
				dstream.freePacket();
				return ProcessFrameResult.OK;
			} else if (dstream.packetType() == FFmpeg.PKT_TYPE_AUDIO) {
				if (playAudio) {
					long frame = dstream.decodePacket();

					if (frame == 0)
					{
						if ( dstream.getADecodeErrors() < DECODE_ERROR_LIMIT) {
							logger.warning("Error decoding audio [" + url + "]");
							dstream.freePacket();
							continue;
						} else {
							dstream.freePacket();
							return ProcessFrameResult.DECODE_ERROR;
						}
					}

					// The first decoded audio packet creates the queue; later packets restart
					// playback if it is inactive, for example after a stop.
					if(!audioPlayer.initialized) {
						audioPlayer.createAudioQueue(dstream);
					} else if (!audioPlayer.active) {
						audioPlayer.play();
					}

					int bArraySize = dstream.picByteArraySize(frame);
					byte[] bytes = new byte[bArraySize];

					dstream.picToByteArray(frame, bytes);

					if (bytes == null || bytes.length == 0) {
						dstream.freePacket();
						continue;
					}

					audioPlayer.storePacket(bytes);
					
					dstream.freePacket();
					return ProcessFrameResult.OK;
				} else if (!playAudio && !audioPlayer.stopped) {
					audioPlayer.stop();
				}
			}

			// Reached for packets that are neither video nor audio, and for audio packets while
			// playAudio is false.
			dstream.freePacket();
		}

		if (dstream.checkEOF() != 0)
		{
			return ProcessFrameResult.EOF;
		}

		if (dstream.checkTimedout() != 0)
		{
			return ProcessFrameResult.TIMEOUT_ERROR;
		}

		return ProcessFrameResult.UNKNOWN_ERROR;
	}
	
	/**
	 * Reset first so that a frame without SS info carries no stale values; any exception is only
	 * logged at fine level.
	 */
	private void processAndUpdateSSInfo(DStreamFrame frame)
	{
		try
		{
			ssInfo.reset();
			SS_INFO oSSInfo = dstream.getSSInfo();
			if (oSSInfo != null)
			{
				ssInfo.set(oSSInfo);
				frame.setSSInfo(oSSInfo);
			}
		}
		catch(Exception ex)
		{
			logger.fine("Error processing SS Info");
		}
	}

	/**
	 * Each block is reset, then filled from the wrapper's current values, and list entries are
	 * copied with their copy constructors. An exception stops the remaining blocks and is logged
	 * at fine level.
	 */
	private void processFrameB2(DStreamFrame frame)
	{
		try
		{
			b2Header.reset();
			B2_HEADER oB2Header = dstream.getB2header();
			if (oB2Header != null)
			{
				b2Header.set(oB2Header);
			}

			b2ExtOverlay.reset();
			B2_EXT_OVERLAY oB2ExtOverlay = dstream.getB2ExtOverlay();
			if (oB2ExtOverlay != null)
			{
				b2ExtOverlay.set(oB2ExtOverlay);
			}
			
			b2ExtDrive.reset();
			B2_EXT_DRIVE oB2ExtDrive = dstream.getB2ExtDrive();
			if (oB2ExtDrive != null)
			{
				b2ExtDrive.set(oB2ExtDrive);
			}

			rgb2ExtPos.clear();
			B2_EXT_POS rgoB2ExtPos[] = dstream.getB2ExtPos();
			if (rgoB2ExtPos != null && rgoB2ExtPos.length > 0)
			{
				for (B2_EXT_POS o : rgoB2ExtPos)
				{
					rgb2ExtPos.add(new B2_EXT_POS(o));
				}
			}

			rgb2ExtVmd.clear();
			B2_EXT_VMD rgoB2ExtVmd[] = dstream.getB2ExtVmd();
			if (rgoB2ExtVmd != null && rgoB2ExtVmd.length > 0)
			{
                for (B2_EXT_VMD o : rgoB2ExtVmd)
				{
					rgb2ExtVmd.add(new B2_EXT_VMD(o));
				}
			}

			rgb2ExtOd.clear();
			B2_EXT_OD rgoB2ExtOd[] = dstream.getB2ExtOd();
			if (rgoB2ExtOd != null && rgoB2ExtOd.length > 0)
			{
                for (B2_EXT_OD o : rgoB2ExtOd)
				{
					rgb2ExtOd.add(new B2_EXT_OD(o));
				}
			}

			b2ExtLpr.reset();
			B2_EXT_LPR oB2ExtLpr = dstream.getB2ExtLpr();
			if (oB2ExtLpr != null)
			{
				b2ExtLpr.set(oB2ExtLpr);
			}

			b2ExtWatermark.reset();
			B2_EXT_WATERMARK oB2ExtWatermark = dstream.getB2ExtWatermark();
			if (oB2ExtWatermark != null)
			{
				b2ExtWatermark.set(oB2ExtWatermark);
			}
		}
		catch(Exception ex)
		{
			logger.fine("Error processing B2 frame");
		}
	}

	/**
	 * Applies only the blocks that report themselves valid, plus any non-empty lists; returns true
	 * if anything was applied.
	 */
	private boolean updateFrameFromB2(DStreamFrame oFrame)
	{
		boolean fUpdatedFrame = false;
		
		if (b2Header.checkIsValid())
		{
			oFrame.setName(b2Header.getName());
			oFrame.setTimestamp(b2Header.getTimestamp());
			oFrame.setGmtoffset(b2Header.getGmtoffset());
			oFrame.setRecording(b2Header.checkHasRecord());
			oFrame.setVmd(b2Header.getVmd());
			fUpdatedFrame = true;
		}

		if (b2ExtOverlay.checkIsValid())
		{
			oFrame.setOverlay(b2ExtOverlay.getLinesAr());
			fUpdatedFrame = true;
		}
		
		if (b2ExtDrive.checkIsValid())
		{
			oFrame.setDriveTime(b2ExtDrive.getTime());
			fUpdatedFrame = true;
		}

		if (rgb2ExtPos.size() > 0)
		{
			oFrame.setPos(rgb2ExtPos);
			fUpdatedFrame = true;
		}
		
		if (rgb2ExtVmd.size() > 0)
		{
			oFrame.setVmdB2(rgb2ExtVmd);
			fUpdatedFrame = true;
		}

		if (rgb2ExtOd.size() > 0)
		{
			oFrame.setOdB2(rgb2ExtOd);
			fUpdatedFrame = true;
		}

		if (b2ExtLpr.checkIsValid())
		{
			oFrame.setLprB2(b2ExtLpr);
			fUpdatedFrame = true;
		}

		if (b2ExtWatermark.checkIsValid())
		{
			oFrame.setWatermarkB2(b2ExtWatermark);
			fUpdatedFrame = true;
		}

		return fUpdatedFrame;
	}
	
	/**
	 * Reused across frames and reallocated only when the picture size changes; DataBufferByte
	 * wraps this array without copying it, so the next call overwrites the pixels of the previous
	 * image.
	 */
	private byte[] bArray = null;
	/**
	 * With a fisheye filter, any pending EPTZ values are pushed first and the dewarped picture
	 * replaces the decoded one. Returns null on an empty buffer or an unknown size.
	 */
	private BufferedImage convertFrame(long frame) throws IOException {
		long tempFrame = frame;
		if (_fisheyeFilterType != FFmpeg.FE_NONE) {
			if (ePtzChanged) {
				// The queued values are consumed on the parser thread, and the flag is cleared
				// only after they are pushed.
				dstream.setEptz(parserPan, parserTilt, parserRotate, parserZoom);
				ePtzChanged = false;
			}
			tempFrame = dstream.fisheyeDewarp(frame, _fisheyeFilterType, fisheyeQuality);
		}
		int bArraySize = dstream.picByteArraySize(tempFrame);

		if (bArray == null || bArray.length != bArraySize) {
			bArray = new byte[bArraySize];
		}

		dstream.picToByteArray(tempFrame, bArray);

		if (bArray == null || bArray.length == 0) {
			return null;
		}

		int w = dstream.getPicWidth(tempFrame);
		int h = dstream.getPicHeight(tempFrame);

		if (w == -1 || h == -1) {
			return null;
		}

		DataBufferByte db = new DataBufferByte(bArray, bArray.length);
		// Three bytes per pixel with a row stride of 3 * w; for example, w = 640 gives rows of
		// 1920 bytes.
		SampleModel sm = new PixelInterleavedSampleModel(db.getDataType(), w, h, 3, 3 * w, mBandOffsets);
		WritableRaster wr = Raster.createWritableRaster(sm, db, null);
		// An sRGB model with no alpha, so every pixel is opaque.
		ColorModel colorModel = new ComponentColorModel(mColorSpace, false, false, 1, db.getDataType());
		return new BufferedImage(colorModel, wr, false, null);
	}
	
	/**
	 * Places red at byte 2 and blue at byte 0 of each pixel, so the buffer is read in B, G, R
	 * order.
	 */
	private static final int[] mBandOffsets =  {2, 1, 0};
	private static final ColorSpace mColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

	/**
	 * With true, pausing leaves the session loop and disconnects; subclasses returning false keep
	 * the connection so that step can move frame by frame.
	 */
	protected boolean disconnectOnPause()
	{
		return true;
	}
	
	/**
	 * Here it only arms sendOneFrame so a frame follows the seek; subclasses can override it.
	 */
	protected boolean seek(double position, double amount)
	{
		sendOneFrame = true;
		return true;
	}

	/**
	 * Seeks back one keyframe, or two if the first seek moved back only one position, then decodes
	 * video forward until the position reaches currPos + amount - 1. For example, currPos 100 and
	 * amount -1 give a target of 98.
	 */
	private void stepBackwards(int amount)
	{
		double currPos = dstream.getPositionIndex();
		dstream.seekToPrevKey();
		double pos = dstream.getPositionIndex();
		if (pos == currPos - 2)
		{
			return;
		}
		
		if (pos == currPos - 1)
		{
			dstream.seekToPrevKey();
		}
		
		while (dstream.dGetPacket() >= 0)
		{
			if (dstream.getType() != FFmpeg.TYPE.VIDEO)
			{
				dstream.freePacket();
				continue;
			}
			
			dstream.decodePacket();
			pos = dstream.getPositionIndex();
			dstream.freePacket();
			
			if (pos >= currPos + amount - 1)
			{
				break;
			}
		}
	}
	
	/**
	 * Polls every 100 ms; secs 2 gives 20 checks. Returns true when there is no thread or it has
	 * ended.
	 */
	private boolean waitForThreadToStop(int secs)
	{
		int count = (secs * 1000) / 100;
		while ((thread != null) && (thread.isAlive()) && (count-- > 0))
		{
			msleep(100);
		}

		return ((thread == null) || (!thread.isAlive()));
	}

	/**
	 * The outer loop makes one connection per pass, and the inner loop reads frames from it.
	 */
	public void run()
	{
		try {
			isRunning = true;
			isPaused = false;
			switchUrl = true;
			isConnectFailure = false;
			isIOError = false;

			
			while(isRunning) {
				
				// Idles until there is a new URL, a failure or error to retry, or a pause; after a
				// normal end such as endPos, the stream stays disconnected until the URL changes.
				while(isRunning && !switchUrl &&
					  !isConnectFailure && !isIOError &&
					  !isPaused) {
					usleep(100);
				}
				
				while(isRunning && isPaused) {
					usleep(100);
				}
				
				if (!isRunning) {
					continue;
				}

				// An unusual scheme only adds a short pause; the connect below is still attempted.
				if (switchUrl) {
					if (("".equals(url)) ||
						(
						 (!url.startsWith("http")) && (!url.startsWith("rtsp")) && (!url.startsWith("ss"))))
					{
						usleep(100);
					}
					
					resetFrameRate();
					isConnectFailure = false;
					switchUrl = false;
				}

				// Drops any existing connection, because connect refuses to run while still
				// connected.
				disconnect();
				
				// On failure the delegate receives an empty DStreamFrame, then the wait ends early
				// on a stop or URL switch; the logged value is the previous delay.
				if (!connect()) {
					isConnectFailure = true;
					if (delegate != null) {
						delegate.displayNextFrame(new DStreamFrame());
					}
					logger.info("Sleeping [" + connectSleep + "] url-[" + url + "]");
					spin(connectDelay());
					continue;
				}
				
				if (!isRunning) {
					continue;
				}
				
				isIOError = false;
				resetConnectDelay();
				isConnectFailure = false;
				boolean fSeekedToStartPos = false;
				
				try {
					while(isRunning && !switchUrl && !isIOError) {
						updateStreamStatus();
						
						// With disconnectOnPause true, pausing breaks out to disconnect and the
						// idle wait holds until the pause is lifted.
						if (isPaused) {
							if (disconnectOnPause()) {
								break;
							} else if (step > 0)
							{
								step -= 1;
							} else if (step < 0) {
								stepBackwards(step);
								step = 0;
							} else if (!sendOneFrame) 
							{
								usleep(1000);
								continue;
							}
						}
						
						// While buffering, frames are skipped unless one is still owed after a
						// connect or seek.
						if (!sendOneFrame && dstream.isBuffering()) {
							usleep(1000);
							continue;
						}
						
						// The seek to startPos happens once, only after more than that percentage
						// is cached; until then the loop continues without reading frames.
						if (startPos != -1 && !fSeekedToStartPos) {
							if (dstream.getPercentCached() > startPos)
							{
								dstream.dSeek(startPos);
								fSeekedToStartPos = true;
							}
							else
							{
								continue;
							}
						}
						if (endPos != -1 && dstream.getPosition() >= endPos)	
						{
							updateStreamStatus(true);
							break;
						}
						
						// OK clears the owed frame. EOF keeps polling for more data, and the error
						// results set isIOError, which ends the session and makes the idle wait
						// reconnect.
						ProcessFrameResult result = processFrame();
						
						if (result == ProcessFrameResult.OK)
						{
							sendOneFrame = false;
							isIOError = false;
						}
						else if (result == ProcessFrameResult.EOF)
						{
							isIOError = false;
							usleep(100);
						}
						else if ((result == ProcessFrameResult.DECODE_ERROR) || (result == ProcessFrameResult.TIMEOUT_ERROR) || (result == ProcessFrameResult.UNKNOWN_ERROR))
						{
							logger.warning("Max decode errors detected, aborting");
							isIOError = true;
						}
					}
				} catch (Exception e) {
					isIOError = true;
					logger.info("IO Error [" + url + "]");
					continue;
				}
				disconnect();
			}
			disconnect();
			isRunning = false;
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while parsing stream", e);
			isRunning = false;
		}

	}
	
	public void setStartPos(double startPos)
	{
		this.startPos = startPos;
	}

	public void setEndPos(double endPos)
	{
		this.endPos = endPos;
	}

	private void resetFrameRate() {
		for (int index = 0; index < frameTimes.length; index += 1) {
			frameTimes[index] = 0;
		}
	}

	/**
	 * Averages the nine gaps between the ten stored times and returns 0 until all slots are
	 * filled. Frames 40 ms apart give 360 / 9 = 40, so 1000 / 40 = 25 fps.
	 */
	public double getFrameRate() {
		double timeBetweenFrames = 0;
		for (int index = 0; index < (frameTimes.length - 1); index += 1) {
			timeBetweenFrames += (frameTimes[index + 1] - frameTimes[index]);
		}

		timeBetweenFrames /= (frameTimes.length - 1);

		if ((timeBetweenFrames <= 0) || (frameTimes[0] == 0)
		) {
			return 0;
		}

		return (1000 / timeBetweenFrames);
	}
	
	/**
	 * Shifts the window left and stores the current time in the last slot.
	 */
	private void updateFrameRate() {
		for (int index = 0; index < (frameTimes.length - 1); index += 1) {
			frameTimes[index] = frameTimes[index + 1];
		}

		frameTimes[frameTimes.length - 1] = System.currentTimeMillis();
	}

	public int getBitrate() {
		return dstream.getBitrate();
	}

	public double getAvgFrameRate() {
		return dstream.getAvgFrameRate();
	}

	/**
	 * Format is wall, ceil, quad, eptw, eptc or none
	 */
	public String getFisheyeFilter()
	{
		return _fisheyeFilter;
	}

	/**
	 * Matching ignores case, and unknown names fall back to none; a null argument throws from
	 * toLowerCase. eptw and eptc reset the stored view (eptc starts at maximum tilt) and queue it.
	 */
	public void setFisheyeFilter(String newValue)
	{
		_fisheyeFilter = newValue.toLowerCase();
		
		if (_fisheyeFilter.equals("wall")) {
			_fisheyeFilterType = FFmpeg.FE_WALL;
		} else if (_fisheyeFilter.equals("ceil")) {
			_fisheyeFilterType = FFmpeg.FE_CEIL;
		} else if (_fisheyeFilter.equals("quad")) {
			_fisheyeFilterType = FFmpeg.FE_QUAD;
		} else if (_fisheyeFilter.equals("eptw")) {
			_fisheyeFilterType = FFmpeg.FE_EPTZ;
			eRotate = 0;
			eTilt = 0;
			ePan = 0;
			eZoom = 1;
		} else if (_fisheyeFilter.equals("eptc")) {
			_fisheyeFilterType = FFmpeg.FE_EPTZ;
			eRotate = 0;
			ePan = 0;
			eTilt = FFmpeg.FE_MAX_TILT;
			eZoom = 1;
		} else {
			_fisheyeFilterType = FFmpeg.FE_NONE;
			_fisheyeFilter = "none";
		}
		// the parser applies the EPTZ values on the next frame
		if (_fisheyeFilter.startsWith("ept")){
			setEPTZ(ePan, eTilt, eRotate, eZoom);
		}		
	}

	/**
	 * In eptw mode the pan delta pans the view; in other modes it rotates it, and the tilt and
	 * zoom deltas apply in both.
	 */
	public void moveFisheyeEPTZ(double deltaPan, double deltaTilt, double deltaRotate, double deltaZoom)
	{
		// deltaRotate is ignored; outside wall mode the pan delta rotates the view
		if (_fisheyeFilter.equals("eptw")) {
			moveEPTZ(deltaPan, deltaTilt, 0, deltaZoom);
		} else {
			moveEPTZ(0, deltaTilt, deltaPan, deltaZoom);
		}
	}

	/**
	 * Example: eRotate 30 and eTilt -10 become 210 and 10, so the following deltas act on the view
	 * actually shown.
	 */
	public void prepareToMoveEPTZ() {
		if (_fisheyeFilter.equals("eptc") && eFlip) {
			eFlip = false;
			eRotate = limRotate0_360(eRotate + 180.0);
			eTilt = -eTilt;
		}
	}

	/**
	 * Reads the position straight from the wrapper.
	 */
	public double[] getPositionEPTZ() {
		return dstream.getPositionEPTZ();
	}

	/**
	 * Sets the position of the eptz. In eptw mode pan and tilt are used; in the
	 * other modes pan is passed as the rotation. The rotate argument is ignored.
	 */
	public void setFisheyeEPTZ(double pan, double tilt, double rotate, double zoom) {
		// Goes straight to the wrapper on the caller's thread, bypassing both the queued values
		// and the stored e* state.
		if (_fisheyeFilter.equals("eptw")) {
			dstream.positionEPTZ(pan, tilt, 0, zoom);
		} else {
			dstream.positionEPTZ(0, tilt, pan, zoom);
		}
	}

	/**
	 * Moves the current view of the eptz by the delta amounts, clamped to the
	 * FFmpeg limits. In eptc mode a negative tilt is shown by flipping the
	 * rotation by 180 degrees.
	 *
	 * @param deltaRotate delta is in degrees (fisheye rotate is 0-360)
	 */
	private void moveEPTZ(double deltaPan, double deltaTilt, double deltaRotate, double deltaZoom)
	{
		// Example in eptc: eTilt 5 with deltaTilt -15 becomes -10, so tilt 10 is queued with the
		// rotation turned by 180 degrees.
		eRotate = limRotate0_360(eRotate + deltaRotate);

		ePan = Math.max(FFmpeg.FE_MIN_PAN, Math.min(FFmpeg.FE_MAX_PAN, ePan + deltaPan));

		eTilt = Math.max(FFmpeg.FE_MIN_TILT, Math.min(FFmpeg.FE_MAX_TILT, eTilt + deltaTilt));

		eZoom = Math.max(FFmpeg.FE_MIN_ZOOM, Math.min(FFmpeg.FE_MAX_ZOOM, eZoom + deltaZoom));

		if (_fisheyeFilter.equals("eptc")) {
			if (eTilt < 0) {
				eFlip = true;
				setEPTZ(ePan, -eTilt, limRotate0_360(eRotate + 180.0), eZoom);
			} else {
				eFlip = false;
				setEPTZ(ePan, eTilt, eRotate, eZoom);
			}
		} else {
			eFlip = false;
			setEPTZ(ePan, eTilt, eRotate, eZoom);
		}
	}

	/**
	 * The values are written before the volatile flag, so a parser that reads the flag as true
	 * also sees these values.
	 */
	private void setEPTZ(double pan, double tilt, double rotate, double zoom)
	{
		parserPan = pan;
		parserTilt = tilt;
		parserRotate = rotate;
		parserZoom = zoom;
		ePtzChanged = true;
	}

	/**
	 * Keeps the rotate value within 0 to 360
	 */
	private double limRotate0_360(double r)
	{
		if ( r > 360 ) {
			return ((r%360));
		} else if ( r < 0 ) {
			return (360 + (r%360));
		}

		return r;
	}
	
	
	/**
	 * Passes the argument to Thread.sleep as the nanosecond part with zero milliseconds, so the
	 * real pause depends on the platform timer; interrupts are ignored.
	 */
	private void usleep(int usecs) {
		try {
			Thread.sleep(0, usecs);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Interrupts are ignored, so callers keep looping on their own flags.
	 */
	private void msleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
