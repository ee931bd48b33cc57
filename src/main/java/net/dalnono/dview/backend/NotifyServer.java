/*
 * Keeps one long-lived, line-based notification connection to a server and turns each line it
 * receives into a NotifyEvent for the registered listeners. The connection is a plain socket when
 * sURL is "host:port", or an HTTP stream when sURL is a full URL. start() blocks its thread in a
 * loop: while not connected it tears down and reconnects, waiting longer after each failure, and
 * once connected it reads one line per pass until the stream drops. setServer, called from another
 * thread, clears fConnected to force that loop to reconnect to the new target. Listeners get
 * RUNNING "FALSE" on each server change and RUNNING "TRUE" after the first successful connect that
 * follows.
 */
package net.dalnono.dview.backend;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;

class NotifyServer
{
   /**
    * Chosen in setServer from the Store flags; true means sURL is split as "host:port" and opened
    * as a socket, false means it is opened as a URL with HttpURLConnection.
    */
   private volatile boolean fDirect;
   private Socket conSocket;
   private HttpURLConnection conStream;
   private volatile String sURL = "";
   private DataInputStream oServerBuf;
   private String sUserAgent = "NotifyStream v1.0";
   private volatile boolean fRunning = false;
   private volatile boolean fConnected = false;
   /**
    * True while a RUNNING "TRUE" event is still owed. It is cleared after the first connect and
    * set again only by setServer, so reconnects after a dropped stream do not repeat the event.
    */
   private volatile boolean fNotifyConnected = true;
   
   /**
    * Upper bound for the reconnect back-off, 600 seconds.
    */
   public final static int MAX_RETRY_DELAY = 600 * 1000;
   public final static int DEFAULT_RETRY_DELAY = 1000;
   
   /**
    * Current reconnect wait in milliseconds; connectDelay grows it, and resetDelay restores it
    * after a successful connect or a server change.
    */
   private int bRetryDelay = DEFAULT_RETRY_DELAY;
   private Object oLock = new Object();
   protected EventListenerList rgl = new EventListenerList();
   private Logger oLogger = Logger.getLogger(this.getClass().getName());
   
   public NotifyServer()
   {
   }
   
   public void setServer(String sServer)
   {
      // Same target as before: the connection and the notification flags are left as they are.
      if(sURL.equals(sServer))
         return;
      
      // Update server name
      sURL = sServer;
      
      // Reconnect immediately
      resetDelay();
      // Clearing fConnected ends the read loop in start(), which then reconnects to the new sURL.
      // Re-arming fNotifyConnected makes that next connect fire RUNNING "TRUE".
      synchronized(oLock)
      {
         fConnected = false;
         fNotifyConnected = true;
      }
      
      fireNotify(NotifyEvents.RUNNING, "FALSE");
      
      // Determine if the server is reached directly over a socket
      try
      {
         // Either Store flag picks the direct socket, e.g. fDirect false and fLocal true gives
         // true. A missing or non-Boolean value throws during the cast or unboxing and falls back
         // to HTTP.
         fDirect = (Boolean)Store.getInstance().get("fDirect");
         fDirect |= (Boolean)Store.getInstance().get("fLocal");
      }
      catch(Exception e)
      {
         fDirect = false;
      }
   }
   
   /**
    * Each pass either attempts a connection or reads a single line. The loop exits only once
    * fRunning is false.
    */
   public void start()
   {
      fRunning = true;
      
      while(fRunning)
      {
         // No connection
         if(!fConnected)
         {
            // Attempt connection
            attemptConnection();
            
            // Not connected
            if(!fConnected)
               continue;
            
            // Notify - if necessary
            notifyConnected();
         }
         
         // Next check real quick if we are still running
         if(!fRunning)
            continue;

         // Read data from the server
         while(fRunning && fConnected)
            ReadFromServer();
      }
      
      // Closes whatever connection is still open when the loop ends.
      Disconnect();
   }
   
   private void attemptConnection()
   {
      try
      {
         // Closing first means a dropped or half-open stream is released before Connect overwrites
         // the fields.
         Disconnect();
         Connect();
      }
      catch(IOException e)
      {
         // Delay until next connection attempt
         try { Thread.sleep(connectDelay()); } catch(InterruptedException ie) { }
         
         // Only log a message when the timer has maxed out
         if(bRetryDelay == MAX_RETRY_DELAY)
            oLogger.warning("Cannot connect to notify channel on server"); 
      }
      catch(Exception e)
      {
         // The cap is checked here before connectDelay runs, so this path logs only once the
         // back-off had already maxed out. The IOException path checks after growing the delay, so
         // it logs on the attempt that reaches the cap.
         if(bRetryDelay == MAX_RETRY_DELAY)
            oLogger.severe("Error connecting to notify channel on server");
         
         try { Thread.sleep(connectDelay()); } catch(InterruptedException ie) { }
      }
   }
   
   /**
    * Fires RUNNING "TRUE" at most once per arming by setServer or construction.
    */
   private void notifyConnected()
   {
      if(!fNotifyConnected)
         return;
      
      fireNotify(NotifyEvents.RUNNING, "TRUE");
      synchronized(oLock)
      {
         fNotifyConnected = false;
      }
   }
   
   /**
    * Throws on any failure; attemptConnection catches the exception and backs off.
    */
   public void Connect() throws IOException, Exception
   {
      if(fDirect)
      {
         oLogger.fine("connecting [" + sURL + "] direct");
         // A value without a port gives ArrayIndexOutOfBoundsException, and a non-numeric port
         // gives NumberFormatException. Both go to the generic catch in attemptConnection.
         String[] rgs = sURL.split(":");
         conSocket = new Socket(rgs[0], Integer.parseInt(rgs[1]));
         // The 15-second read timeout makes readLine throw SocketTimeoutException regularly, so
         // the loop can recheck fRunning instead of blocking forever.
         conSocket.setSoTimeout(15 * 1000);
         oServerBuf = new DataInputStream(conSocket.getInputStream());
      }
      else
      {
         oLogger.fine("connecting [" + sURL + "]");
         URL oUrl = new URL(sURL);
         conStream = (HttpURLConnection)oUrl.openConnection();
         conStream.setConnectTimeout(30 * 1000);
         conStream.setReadTimeout(15 * 1000);
         conStream.setRequestProperty("User-Agent", sUserAgent);
         conStream.setRequestProperty("Host", oUrl.getHost());
         conStream.setRequestProperty("Connection", "Keep-Alive");
         conStream.setUseCaches(false);
         conStream.setDoInput(true);
         conStream.setDoOutput(false);
         conStream.setInstanceFollowRedirects(true);
         // getInputStream sends the request, so connect, proxy and HTTP-status failures surface
         // here as IOException.
         oServerBuf = new DataInputStream(conStream.getInputStream());
         if(conStream.usingProxy())
            oLogger.info("connected using proxy");
      }
      
      // Reset retry delay and state
      resetDelay();
      // fConnected becomes true only after a stream is open, which is what lets start() leave its
      // reconnect branch.
      synchronized(oLock)
      {
         fConnected = true;
      }
   }
   
   /**
    * Each resource is closed in its own try, so a failure closing one still lets the others close.
    * The finally blocks null the fields, so a second call does nothing.
    */
   public void Disconnect()
   {
      try
      {
         if(oServerBuf != null)
            oServerBuf.close();
      }
      catch(Exception e) { }
      finally
      {
         oServerBuf = null;
      }
      
      try
      {
         if(conStream != null)
         {
            oLogger.fine("disconnect");
            conStream.disconnect();
         }
      }
      catch(Exception e) { }
      finally
      {
         conStream = null;
      }
      
      try
      {
         if(conSocket != null)
         {
            oLogger.fine("disconnect");
            conSocket.close();
         }
      }
      catch(Exception e) { }
      finally
      {
         conSocket = null;
      }

      synchronized(oLock)
      {
         fConnected = false;
      }
   }
   
   /**
    * There are four outcomes: a blank line is ignored, text is dispatched, end of stream (null) or
    * an IOException clears fConnected, and a timeout returns with the state unchanged.
    */
   public void ReadFromServer()
   {
      try
      {
         // Read line from server
         String sLine = oServerBuf.readLine();
         
         // null means we got disconnected
         if(sLine != null)
         {
            // ignore the blank message
            if(sLine.equals(""))
               return;
            
            // pass on the message
            oLogger.finest("Received Message: " + sLine);
            processLine(sLine);
         }
         else
         {
            oLogger.warning("Got disconnected from server");
            
            // Get out of this, maybe we'll have better luck next time!
            synchronized(oLock)
            {
               fConnected = false;
            }
         }
      }
      catch(SocketTimeoutException e)
      {
         // Ignore, we don't allow the read to block forever
         // we need to check if we've been killed once in a while
         return;
      }
      catch(IOException e)
      {
         // The SocketTimeoutException catch above must stay before this one, because it is a
         // subclass of IOException.
         oLogger.warning("Error reading line from server");
         synchronized(oLock)
         {
            fConnected = false;
         }
         return;
      }
   }
   
   /**
    * Trace from 1000: each call adds 1000 while the value is below 30000, giving 2000, 3000, …,
    * 30000. After that it doubles: 60000, 120000, 240000, 480000, then 960000 is clamped to
    * 600000, where it stays.
    */
   private int connectDelay()
   {
      // set delay to increase so we don't spam
      // connection attempts on the server
      if(bRetryDelay != MAX_RETRY_DELAY)
      {
         if(bRetryDelay < 30000)
            bRetryDelay += DEFAULT_RETRY_DELAY;
         else
            bRetryDelay *= 2;
         
         if(bRetryDelay >= MAX_RETRY_DELAY)
            bRetryDelay = MAX_RETRY_DELAY;
      }
      
      oLogger.fine("Delaying reconnect by [" + (bRetryDelay / 1000) + "] seconds");
      return bRetryDelay;
   }
   
   private void resetDelay()
   {
      bRetryDelay = DEFAULT_RETRY_DELAY;
   }
   
   private void processLine(String sLine)
   {
      try
      {
         // Expects "event~field~message". Field 0 is the event number, field 1 is ignored, and
         // field 2 is the message when present. Example: "5~x~hi" gives event 5 with message "hi",
         // and "5" gives event 5 with "". A non-numeric field 0 is logged and dropped.
         String[] rgs = sLine.split("~");

         // Parse event ID and send notification
         int bEvent = Integer.parseInt(rgs[0]);
         String sMessage = "";
         if(rgs.length > 2)
            sMessage = rgs[2];

         oLogger.fine("Parsed event-[" + bEvent + "] msg-[" + sMessage + "]");
         fireNotify(bEvent, sMessage);
      }
      catch(Exception e)
      {
         // Parse exception
         oLogger.warning("Unknown message format [" + e.getMessage() + "]");
      }
   }
   
   public void addNotifyListener(NotifyListener oListener)
   {
      rgl.add(NotifyListener.class, oListener);             
   }

   public void removeNotifyListener(NotifyListener oListener)
   {
      rgl.remove(NotifyListener.class, oListener);
   }

   /**
    * EventListenerList stores class/listener pairs, hence the step of 2. The listener added last
    * is called first, all of them share one lazily built event, and they run on the calling
    * thread.
    */
   private void fireNotify(int bEvent, String sMessage)
   {
      Object[] rgo = rgl.getListenerList();
      NotifyEvent oEvent = null;

      // Walk the listener list backwards
      for(int ix = rgo.length - 2; ix >= 0; ix -= 2)
      {
         if(rgo[ix] == NotifyListener.class)
         {
            if(oEvent == null) // protect against redundant creation
               oEvent = new NotifyEvent(this, bEvent, sMessage);

            ((NotifyListener)rgo[ix + 1]).notifyEvent(oEvent);
         }
      }
   }
}
