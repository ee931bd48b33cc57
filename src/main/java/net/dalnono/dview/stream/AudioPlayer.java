/*
 * Plays decoded PCM audio through a Java Sound output line on a background thread.
 * createAudioQueue builds an AudioFormat from the FFmpeg stream's parameters, then opens and
 * starts a matching SourceDataLine, applies the stored volume and starts playback. Producers then
 * pass byte arrays to storePacket, which appends them to a synchronized list; the worker thread
 * drains that list in order and writes each array fully to the line. The volatile flags active and
 * isRunning are shared with that thread: pause clears active so the loop idles, stop clears both
 * and waits up to two seconds for the thread to end, and destroy also closes the line.
 */
package net.dalnono.dview.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import net.dalnono.ffmpeg.FFmpeg;

public class AudioPlayer implements Runnable {

    /**
     * Set by the worker thread: false once run begins, true when its loop exits.
     */
    public volatile boolean stopped = true;
    public volatile boolean active = false;
    public volatile boolean initialized = false;
    private Logger logger;
    private Thread thread;
    private volatile boolean isRunning = false;
    private List<byte[]> buffer;
    private FloatControl volumeControl;
    /**
     * Level on the 0 to 10 scale used by setVolume; -1 means none has been chosen yet. It survives
     * destroy, so a new line reuses the last level.
     */
    private float volume;
    private AudioFormat format;
    /**
     * Frames per line buffer, taken from the stream; -1 until createAudioQueue runs. A value of
     * zero or below lets the line choose its own buffer size.
     */
    private long frameLength = -1;
    private SourceDataLine line;
    private DataLine.Info lineInfo;

    public AudioPlayer() {
        logger = Logger.getLogger(getClass().getName());
        this.buffer = Collections.synchronizedList(new ArrayList<byte[]>());
        this.isRunning = false;
        this.volume = -1.0f;
        this.volumeControl = null;
        this.format = null;
    }

    public void play() {
        // A live thread that is only paused is resumed by setting the flag, and no new thread is
        // started.
        if (isRunning && !active) {
            active = true;
            return;
        }

        // A null or finished thread passes at once; otherwise this polls for up to two seconds, so
        // a second worker is never started beside a live one.
        if (!waitForThreadToStop(2)) {
            logger.warning("AudioPlayer thread is already running and won't stop.");
            return;
        }

        thread = new Thread(this, "AudioPlayer");
        active = true;
        isRunning = true;
        thread.start();
        logger.info("audio playing");
    }

    public void pause() {
        active = false;
    }

    public void stop() {
        // Clearing isRunning ends the worker loop after its current write or sleep; the wait then
        // gives the thread up to two seconds to return.
        active = false;
        isRunning = false;

        if (!waitForThreadToStop(2)) {
            logger.warning("AudioPlayer thread won't stop in a resonable amount of time.");
            return;
        }

        logger.info("audio stopped");
    }

    public void destroy() {
        // Stopping first keeps the worker from writing to the line while the line is drained and
        // closed below.
        if (isRunning) {
            stop();
        }
        active = false;
        initialized = false;
        buffer.clear();

        if (line != null) {
            // drain blocks until the queued audio has played, so the end of the stream is heard
            // before the line closes.
            line.drain();
            line.stop();
            line.close();
        }

        lineInfo = null;
        line = null;

        logger.fine("audio output context destroyed");
    }

    public void flush() {
        buffer.clear();
        logger.finest("audio buffer flushed");
    }

    public void createAudioQueue(FFmpeg dstream) {
        frameLength = dstream.getFrameLength();

        format = new AudioFormat(dstream.getEncoding(), dstream.getSampleRate(), dstream.getSampleSizeInBits(), dstream.getChannels(), dstream.getFrameSize(), dstream.getFrameRate(), dstream.useBigEndian());
        try {

            if (frameLength > 0) {
                // Buffer size is in bytes: for example, 1024 frames of 4 bytes each ask for a
                // 4096-byte line buffer.
                lineInfo = new DataLine.Info(SourceDataLine.class, format, (int) frameLength * format.getFrameSize());
            } else {
                lineInfo = new DataLine.Info(SourceDataLine.class, format);
            }

            line = (SourceDataLine) AudioSystem.getLine(lineInfo);
            line.open(format);

            volumeControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);

            // On the first initialisation the level defaults to 8 on the 0 to 10 scale; later
            // lines keep the level last set.
            if (volume < 0.0f) {
                volume = 8.0f;
            }

            setVolume(volume);

            line.start();
            buffer.clear();
            logger.fine("audio output initialized");
            initialized = true;

            // Starts or resumes the worker only after initialized is true, since the loop idles in
            // one-second sleeps while it is false.
            play();
        } catch (Exception e) {
            // If no line matches the format or the line has no master gain control, the failure
            // leaves initialized false, so the worker never writes.
            logger.log(Level.WARNING, "audio output cannot be initialized, line is not available", e);
            this.initialized = false;
        }

    }

    public void storePacket(byte[] data) {
        buffer.add(data);
    }

    /**
     * Get the volume level for the audioLine
     * @return The volume value between 0 (lowest) and 10 (loudest),
     * or -1 if there is no volume control.
     */
    public float getVolume() {
        if (volumeControl == null) {
            return -1;
        }

        // Maps the gain linearly onto 0 to 10. With a range of -80 to 6 dB and a gain of -37, the
        // result is ((-37+80)/86)*10 = 5.
        return ((volumeControl.getValue() - volumeControl.getMinimum()) / (volumeControl.getMaximum() - volumeControl.getMinimum())) * 10;
    }

    /**
     * Set the volume for the audioLine
     * @param newValue The newValue to give the audioLine.
     */
    public void setVolume(float newValue) {
        this.volume = newValue;

        if (volumeControl == null) {
            return;
        }
        try {
            // Inverse of getVolume: with a range of -80 to 6 dB, a level of 5 gives 86*5/10-80 =
            // -37. setValue rejects values outside the control's range; that is ignored here, but
            // the level is still kept in volume.
            volumeControl.setValue((((volumeControl.getMaximum() - volumeControl.getMinimum()) * volume) / 10) + volumeControl.getMinimum());
        } catch (IllegalArgumentException iae) {
        }
    }

    @Override
    public void run() {
        int bufferStep = 1;
        int bufferLimit = 1;

        stopped = false;

        // Each pass plays one packet, then waits while paused and while the queue is empty, so a
        // packet is taken only when playback is active and one has arrived.
        while (isRunning) {
            if (!initialized) {
                msleep(1000);
                continue;
            }

            try {
                byte[] bPCMBuff = getFrame();

                // An empty queue makes remove throw, which getFrame turns into null; the loop then
                // tries again.
                if (bPCMBuff == null) {
                    continue;
                }

                int bufSize = bPCMBuff.length;
                int bufOffset = 0;
                // write may accept fewer bytes than asked, so the offset advances by what was
                // taken until the whole packet has reached the line.
                while (bufOffset < bufSize) {
                    bufOffset += line.write(bPCMBuff, bufOffset, bufSize - bufOffset);
                }

            } catch (Exception ex) {
                logger.log(Level.WARNING, "audio IO problems", ex);
            }

            while (isRunning && !active) {
                msleep(100);
            }
            while (isRunning && buffer.size() == 0) {
                usleep(100);
            }

        }
        stopped = true;
    }

    private byte[] getFrame() {
        try {
            return buffer.remove(0);
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean waitForThreadToStop(int secs) {
        // Polls every 100 ms, so two seconds gives 20 checks.
        int count = (secs * 1000) / 100;

        while ((thread != null) && thread.isAlive() && (count-- > 0)) {
            msleep(100);
        }

        return ((thread == null) || (!thread.isAlive()));
    }

    private void usleep(int usecs) {
        try {
            Thread.sleep(0, usecs);
        } catch (InterruptedException ie) {
        }
    }

    private void msleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
        }
    }
}
