/*
 * Plays a local file through the playback stream: it turns the file path into a file URL and lets
 * ActionListeners follow watermark state changes.
 */
package net.dalnono.dview.stream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.EventListenerList;

public class PlaybackFileStream extends PlaybackStream {

   private EventListenerList rglListeners = null;

   public PlaybackFileStream() {
      rglListeners = new EventListenerList();
      drawWatermark = true;
   }

   public void addActionListener(ActionListener l) {
      rglListeners.add(ActionListener.class, l);
   }

   public void removeActionListener(ActionListener l) {
      rglListeners.remove(ActionListener.class, l);
   }

   protected void fireWatermarkState(String sState) {
      Object[] rgo = rglListeners.getListenerList();
      ActionEvent oEvent = null;

      // EventListenerList stores class/listener pairs, so stepping by two from the end visits each
      // listener, newest first; a single event with command "watermark-" plus the state is shared
      // by all of them.
      for(int ix = rgo.length - 2; ix >= 0; ix-=2) {
         if(rgo[ix] == ActionListener.class) {
            if(oEvent == null) {
               oEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                     "watermark-" + sState);
            }

            ((ActionListener)rgo[ix+1]).actionPerformed(oEvent);
         }
      }
   }

   protected String buildServerString() {
      if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)
         return "file:" + file;
      else
         return "file://" + file;
   }
}
