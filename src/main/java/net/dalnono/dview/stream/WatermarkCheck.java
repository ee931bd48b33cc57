package net.dalnono.dview.stream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import net.dalnono.ffmpeg.B2_EXT_WATERMARK;
import net.dalnono.ffmpeg.FFmpeg;

/**
 * Checks the watermark of a video file for the Watermark Tool. doCheck reads the file's frames
 * through FFmpeg on its own thread and tells its listeners, on the Swing thread, with the
 * commands of PlaybackFileStream.fireWatermarkState:
 * "watermark-good-<percent>" as the reading goes on (100 once every watermark read was verified),
 * "watermark-bad" as soon as a frame's watermark is not verified, or when the file holds no video
 * that can be read, and "watermark-missing" when no frame carries a watermark.
 */
public class WatermarkCheck {

	private Logger logger = Logger.getLogger(getClass().getName());
	private EventListenerList rglListeners = new EventListenerList();
	private String sFile = null;
	private Thread oThread = null;

	public void addActionListener(ActionListener l) {
		rglListeners.add(ActionListener.class, l);
	}

	public void setFile(String sFile) {
		this.sFile = sFile;
	}

	/** Starts the check of the file set; does nothing without one or while a check runs. */
	public synchronized void doCheck() {
		if (sFile == null || (oThread != null && oThread.isAlive())) {
			return;
		}
		final String sPath = sFile;
		oThread = new Thread(new Runnable() {
			public void run() {
				check(sPath);
			}
		}, "WatermarkCheck");
		oThread.start();
	}

	private void check(String sPath) {
		FFmpeg oStream = new FFmpeg();
		oStream.init();
		// the same URL as PlaybackFileStream plays the file with
		String sUrl = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0 ? "file:" + sPath : "file://" + sPath;
		if (oStream.dConnect(sUrl, false, false, false) != 0) {
			logger.warning("Cannot read video from [" + sPath + "]");
			oStream.destroy();
			fire("bad");
			return;
		}

		boolean fVideo = false;
		boolean fWatermark = false;
		int bLastPercent = -1;
		while (oStream.dGetPacket() >= 0) {
			if (oStream.packetType() == FFmpeg.PKT_TYPE_VIDEO && oStream.decodePacket() != 0) {
				fVideo = true;
				B2_EXT_WATERMARK oWatermark = oStream.getB2ExtWatermark();
				if (oWatermark != null && oWatermark.checkIsValid()) {
					fWatermark = true;
					if (!oWatermark.checkIsVerified()) {
						oStream.destroy();
						fire("bad");
						return;
					}
				}
				// 100 is kept for the end: the tool takes it as passed
				int bPercent = Math.min(99, (int) oStream.getPosition());
				if (bPercent != bLastPercent) {
					bLastPercent = bPercent;
					fire("good-" + bPercent);
				}
			}
			oStream.freePacket();
		}
		oStream.destroy();

		if (!fVideo) {
			logger.warning("No video frames in [" + sPath + "]");
			fire("bad");
		} else if (!fWatermark) {
			fire("missing");
		} else {
			fire("good-100");
		}
	}

	private void fire(String sState) {
		final ActionEvent oEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "watermark-" + sState);
		final Object[] rgo = rglListeners.getListenerList();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
					if (rgo[ix] == ActionListener.class) {
						((ActionListener) rgo[ix + 1]).actionPerformed(oEvent);
					}
				}
			}
		});
	}
}
