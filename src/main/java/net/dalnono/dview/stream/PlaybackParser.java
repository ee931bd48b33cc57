/*
 * Drives playback of a recorded stream. connect opens the URL through dstream, applies any stored
 * speed and reports whether audio exists. updateStreamStatus forwards buffering, position, cache
 * level and end-of-file to the delegate only when one of them changes. seek jumps and restarts
 * audio after a second, and audio plays only at normal speed.
 */
package net.dalnono.dview.stream;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Parser for playback streams, with seeking and play speed control.
 */
public class PlaybackParser extends DstreamParser {

   /**
    * Last reported status; the -1 starting values make the first poll count as a change.
    */
   private boolean prevBuffering = false;
   private double prevProgress = -1;
   private double prevCached = -1;
   private boolean prevEof = false;

   private double speed = 1.0;

   public double getSpeed() {
      return speed;
   }
   public void setSpeed(double speed) {
      // When not connected, the speed is only stored, and connect applies it.
      this.speed = speed;
      if(isConnected) {
         if(speed == 1.0) {
            audioPlayer.play();
         }else{
            audioPlayer.stop();
         }
         dstream.setPlaySpeed(speed);
      }
   }

   protected boolean connect(){
      // Fails when already connected or no URL is set; a non-zero play result also fails.
      if(isConnected || "".equals(url)){
         return false;
      }

      dstream.init();

      setDefaultErrMsg();
      String tmpDir = System.getProperty("java.io.tmpdir");
      if(dstream.play(url, tmpDir) != 0) {
         return false;
      }
      hasAudio = dstream.hasAudio();
      if(delegate != null)
         delegate.audioUpdate(hasAudio);

      if(speed != 1.0) {
         dstream.setPlaySpeed(speed);
      }
      clearErrMsg();

      isConnected = true;
      return true;
   }

   protected void updateStreamStatus() {

      boolean buffering = dstream.isBuffering();
      double progress = dstream.getPosition();
      double cached = dstream.getPercentCached();
      boolean eof = dstream.checkEOF() == 1;

      // only notify the delegate when the status changed
      if(!(buffering != prevBuffering || progress != prevProgress || cached != prevCached || eof != prevEof)) return;

      prevBuffering = buffering;
      prevProgress = progress;
      prevCached = cached;
      prevEof = eof;
      if(delegate != null)
         delegate.updateStreamStatus(buffering, progress, cached, eof);
   }

   protected boolean seek(double position, double amount) {

      if(!isConnected) return false;

      super.seek(position, amount);

      boolean retval = false;
      audioPlayer.stop();

      // A non-zero position is an absolute target; otherwise amount moves relative to the current
      // position, so at 30.0 an amount of -10 seeks to 20.0. With both zero nothing is sought and
      // false is returned.
      if(position != 0.0) {
        retval = dstream.dSeek(position) == 1;
      }else if(amount != 0.0) {
        double pos = dstream.getPosition();
        retval = dstream.dSeek(pos + amount) == 1;
      }
      // A daemon timer resumes audio after one second, only at normal speed, then cancels itself.
      final Timer resumeTimer = new Timer(true);
      resumeTimer.schedule(new TimerTask(){
         public void run(){
            if(speed == 1.0) {
               audioPlayer.play();
            }
            resumeTimer.cancel();
         }
      },1000);
      return retval;
   }

   protected boolean disconnectOnPause() {
      return false;
   }

   public boolean isDownloadFinished(){

      // 100 percent cached or more counts as fully downloaded.
      return dstream.getPercentCached() >= 100;
   }
}
