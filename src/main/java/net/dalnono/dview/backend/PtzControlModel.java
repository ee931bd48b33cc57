/*
 * Sends pan/tilt/zoom, focus, iris and preset commands for the selected camera from its own
 * thread. Public calls go through synchronized helpers that store the next command in fields and
 * notify(). run() holds the same monitor except while in wait(), so it wakes and sends that
 * command. In S-View or legacy mode with an RDAServer, the command goes as an RDA
 * "ptz.cameraControl" query; otherwise it goes as an HTTP GET built from sPTZCmd. Only the latest
 * command is kept. Commands do nothing until auth and a camera are set, and are sent only after
 * the thread is started.
 */
package net.dalnono.dview.backend;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.config.Store;

public class PtzControlModel extends Thread
{
   private Logger oLogger = Logger.getLogger(this.getClass().getName());
   
   private int bViewerType;
   private RDAServer oServer;
   private String sAuth;
   private String sServer;
   private boolean fLocal;
   private boolean fLegacy;
   private int bCamera;
   private int bSpeed;
   /**
    * The last rounded joystick position; cameraAbsPanTilt queues a command only when the new
    * rounded position differs.
    */
   private int lastX, lastY, lastZ;
   private int bCameraParam;
   private int bSpeedParam;
   private String sActionParam;
   private String sExtraParam;
   /**
    * Query fragment for the HTTP path; an empty string means run() sends nothing.
    */
   private String sPTZCmd;
   /**
    * Joystick coordinates are rounded to multiples of this size before being compared and sent.
    */
   private final static int PTZ_STEP_SIZE = 15;
   private boolean fRunning;
   
   public PtzControlModel()
   {
      this(VIEWER_TYPE.DVIEW);
   }
   
   public PtzControlModel(int bViewerType)
   {
      this.bViewerType = bViewerType;
      oServer = null;
      sAuth = null;
      bCamera = -1;
      bSpeed = 128;
      fRunning = false;
   
      // Server
      sServer = "http://" + Store.getInstance().get("sServer").toString();
      
      // Whether we're running locally
      fLocal = (Boolean)Store.getInstance().get("fLocal");
      
      // Never by default
      fLegacy = false;
   }
   
   /**
    * setServer builds the RDAServer only if legacy mode is already on, so this must be called
    * before setServer to take effect there.
    */
   public void setLegacy(Boolean fLegacy)
   {
	   this.fLegacy = fLegacy;
   }
   
   public void setSession(String sSess)
   {
      setAuth(sSess, null, null);
   }
   
   /**
    * A session id takes priority over user and password, which are joined as "user:pass". Anything
    * else clears sAuth, and every command is then refused.
    */
   public synchronized void setAuth(String sSess, String sUser, String sPass)
   {
      // Copy info
      if(sSess != null)
         sAuth = sSess;
      else if(sUser != null && sPass != null)
         sAuth = sUser + ":" + sPass;
      else
         sAuth = null;
   }

   /**
    * If the RDAServer constructor throws, oServer stays null and run() falls back to the HTTP path
    * even in S-View or legacy mode.
    */
   public synchronized void setServer(String sServer)
   {
      this.sServer = sServer;
      
      // Only S-View or if specified legacy should use the RDA interface
      if( (bViewerType == VIEWER_TYPE.SVIEW) || fLegacy )
      {
         try
         {
            oServer = new RDAServer(sServer);
         }
         catch(Exception e)
         {
            oServer = null;
         }
      }
   }

   private boolean sendPTZCommand(String sCmd)
   {
      try
      {
         // Opening the stream sends the GET and the body is discarded. Any failure returns false,
         // which run() ignores.
         URL url = new URL(sServer + "ptz?auth=" + sAuth + "&" + sCmd);
         InputStream is = url.openStream();
         is.close();
         return true;
      }
      catch(Exception e)
      {
         return false;
      }
   }
   
   /**
    * The bCamera parameter shadows the field; the public methods pass the field in.
    */
   private synchronized boolean cameraControl(int bCamera, String sAction, int bSpeed, String sExtra)
   {
      // Must be authenticated and have an active camera
      if(sAuth == null || bCamera == -1)
         return false;
      
      if( (bViewerType == VIEWER_TYPE.SVIEW) || fLegacy )
      {
         // Copy camera parameters
         bCameraParam = bCamera;
         // On the RDA path the speed is fixed at 5 except for "go" and "set", where bSpeed carries
         // the preset number.
         bSpeedParam = 5;
         if(sAction.equals("go") || sAction.equals("set"))
            bSpeedParam = bSpeed;
         sActionParam = sAction;
         sExtraParam = sExtra;
      }
      
      // Example: camera 2, moveLeft at speed 128 gives "camera=2&pan=-128". Combinations with no
      // mapping, such as "unset" or "move" with "stop", give "". Nothing is then sent over HTTP,
      // while the RDA path still forwards the action.
      if(sAction.equals("stop"))
         sPTZCmd = "camera=" + bCamera + "&pan=0&tilt=0&zoom=0&focus=0";
      else if(sAction.equals("move") && sExtra.equals("left"))
         sPTZCmd = "camera=" + bCamera + "&pan=-" + bSpeed;
      else if(sAction.equals("move") && sExtra.equals("right"))
         sPTZCmd = "camera=" + bCamera + "&pan=" + bSpeed;
      else if(sAction.equals("move") && sExtra.equals("up"))
         sPTZCmd = "camera=" + bCamera + "&tilt=" + bSpeed;
      else if(sAction.equals("move") && sExtra.equals("down"))
         sPTZCmd = "camera=" + bCamera + "&tilt=-" + bSpeed;
      else if(sAction.equals("zoom") && sExtra.equals("tele"))
         sPTZCmd = "camera=" + bCamera + "&zoom=" + bSpeed;
      else if(sAction.equals("zoom") && sExtra.equals("wide"))
         sPTZCmd = "camera=" + bCamera + "&zoom=-" + bSpeed;
      else if(sAction.equals("zoom") && sExtra.equals("stop"))
         sPTZCmd = "camera=" + bCamera + "&zoom=0";
      else if(sAction.equals("focus") && sExtra.equals("far"))
         sPTZCmd = "camera=" + bCamera + "&focus=-" + bSpeed;
      else if(sAction.equals("focus") && sExtra.equals("near"))
         sPTZCmd = "camera=" + bCamera + "&focus=" + bSpeed;
      else if(sAction.equals("focus") && sExtra.equals("stop"))
         sPTZCmd = "camera=" + bCamera + "&focus=0";
      else if(sAction.equals("iris") && sExtra.equals("open"))
         sPTZCmd = "camera=" + bCamera + "&iris=" + bSpeed;
      else if(sAction.equals("iris") && sExtra.equals("close"))
         sPTZCmd = "camera=" + bCamera + "&iris=-" + bSpeed;
      else if(sAction.equals("iris") && sExtra.equals("stop"))
         sPTZCmd = "camera=" + bCamera + "&iris=0";
      else if(sAction.equals("go"))
         sPTZCmd = "camera=" + bCamera + "&gotopreset=" + bSpeed;
      else if(sAction.equals("set"))
         sPTZCmd = "camera=" + bCamera + "&setpreset=" + bSpeed;
      else if(sAction.equals("setjoystick"))
         sPTZCmd = "camera=" + bCamera + "&setjoystick=1";      
      else
         sPTZCmd = "";

      // Wake the worker thread
      notify();
      
      // True means only that the command was queued; the thread sends it later.
      return true;
   }
   
   /**
    * Rounds to the nearest multiple of inc, with halves going upward; floorDiv keeps negatives
    * correct. With inc 15 (half 7): 7 gives 0, 8 gives 15, -7 gives 0, -8 gives -15.
    */
   int step(int val, int inc) { return Math.floorDiv(val + (inc >> 1), inc) * inc; }
   
   private synchronized boolean cameraAbsPanTilt(int bCamera, int x, int y)
   {
      try
      {
         // Must be authenticated and have an active camera
         if(sAuth == null || bCamera == -1)
            return false;
   
         // Round the x and y movement we get from the joystick
         x = step(x, PTZ_STEP_SIZE);
         // Jitter that stays within one step rounds to the same value and queues nothing.
         y = step(y, PTZ_STEP_SIZE);
         
         // Notify pending ptz cmd
         if( (lastX != x) || (lastY != y) )
         {
            // pan and tilt here are the rounded absolute joystick values, not a speed.
            sPTZCmd = "camera=" + bCamera + "&pan=" + x + "&tilt=" + y;
            notify();
         }
         
         lastX = x;
         lastY = y;
         
         return true;
      }
      catch(Exception e)
      {
         return false;
      }
   }
   
   /**
    * Because run() holds the monitor outside wait(), callers block during a send, and each of
    * their notify() calls finds this thread waiting. A command queued before start() is not sent
    * until the next wake-up. An interrupt re-sends the current fields.
    */
   @Override
   public synchronized void run() 
   {
      oLogger.info("Running PTZ Control thread in background");
      
      fRunning = true;
      
      while(fRunning)
      {
         try
         {
            try
            {
               wait();
            }
            catch(InterruptedException e)
            {
            }
            
            // Check if this was a kill signal
            if(!fRunning)
               break;
            
            // Not authenticated, invalid ptz action
            if(sAuth == null)
               continue;
            
            // S-View does its own thing by talking to the server
            if( ((bViewerType == VIEWER_TYPE.SVIEW) || fLegacy) && oServer != null )
            {
               // Log S-View ptz commands
               oLogger.info("Controlling camera-[" + bCameraParam + "] action-[" + sActionParam + "] speed-[" + bSpeedParam + "] extra-[" + sExtraParam + "]");
               
               // Send the ptz command which we stored
               oServer.Query("ptz.cameraControl", new Object[]{ sAuth, bCameraParam, sActionParam, bSpeedParam, sExtraParam });
            }
            else
            {
               // Otherwise send the ptz command to the webserver over HTTP
               if(!sPTZCmd.isEmpty())
                  sendPTZCommand(sPTZCmd);
            }
         }
         catch(Exception e)
         {
            // Any failure, such as an RDA query error, is logged and the thread keeps waiting for
            // the next command.
            oLogger.log(Level.WARNING, "Error controlling camera [" + e.getMessage() + "]", e);
         }
      }
      
      oLogger.info("PTZ Control thread terminating");
   }

   /**
    * run() checks fRunning right after waking and exits before sending anything.
    */
   public synchronized void quit()
   {
      fRunning = false;
      notify();
   }
   
   /**
    * When running locally, selecting a camera also sends a "setjoystick" command for it.
    */
   public void setCamera(int bCamera)
   {
      this.bCamera = bCamera;

      // In case of local, claim the joystick
      if(fLocal) cameraControl(bCamera, "setjoystick", 0, "");
   }
   
   public void setSpeed(int bSpeed)
   {
      this.bSpeed = bSpeed;
   }
   
   // Pan / Tilt
   public boolean moveUp()
   {
      return cameraControl(bCamera, "move", bSpeed, "up");
   }
   
   public boolean moveDown()
   {
      return cameraControl(bCamera, "move", bSpeed, "down");
   }
   
   public boolean moveLeft()
   {
      return cameraControl(bCamera, "move", bSpeed, "left");
   }
   
   public boolean moveRight()
   {
      return cameraControl(bCamera, "move", bSpeed, "right");
   }
   
   // Zoom
   public boolean zoomIn()
   {
      return cameraControl(bCamera, "zoom", bSpeed, "tele");
   }
   
   public boolean zoomOut()
   {
      return cameraControl(bCamera, "zoom", bSpeed, "wide");
   }
   
   public boolean zoomStop()
   {
      return cameraControl(bCamera, "zoom", bSpeed, "stop");
   }
   
   // Focus
   public boolean focusNear()
   {
      return cameraControl(bCamera, "focus", bSpeed, "near");
   }
   
   public boolean focusFar()
   {
      return cameraControl(bCamera, "focus", bSpeed, "far");
   }
   
   public boolean focusStop()
   {
      return cameraControl(bCamera, "focus", bSpeed, "stop");
   }
   
   // Iris
   public boolean irisOpen()
   {
      return cameraControl(bCamera, "iris", bSpeed, "open");
   }
   
   public boolean irisClose()
   {
      return cameraControl(bCamera, "iris", bSpeed, "close");
   }

   public boolean irisStop()
   {
      return cameraControl(bCamera, "iris", bSpeed, "stop");
   }

   // Stop Everything
   public boolean stopAll()
   {
      // The "stop" action ignores its extra value and zeroes pan, tilt, zoom and focus.
      return cameraControl(bCamera, "stop", bSpeed, "all");
   }
   
   // Preset Go
   public boolean presetGo(int bPreset)
   {
      // The preset number travels in the speed slot; it becomes gotopreset over HTTP or
      // bSpeedParam over RDA.
      return cameraControl(bCamera, "go", bPreset, "");
   }
   
   // Preset Set
   public boolean presetSet(int bPreset)
   {
      return cameraControl(bCamera, "set", bPreset, "");
   }
   
   public boolean presetSet(int bPreset, String sPreset)
   {
      // The preset name reaches only the RDA path through sExtraParam; the HTTP fragment ignores
      // it.
      return cameraControl(bCamera, "set", bPreset, sPreset);
   }
   
   // Preset Unset
   public boolean presetUnset(int bPreset)
   {
      // "unset" has no HTTP mapping, so only the RDA path sends it.
      return cameraControl(bCamera, "unset", bPreset, "");
   }
   
   public boolean presetGo(String sPreset)
   {
      // The preset number is 0 here, so the HTTP path would send gotopreset=0 and only RDA gets
      // the name.
      return cameraControl(bCamera, "go", 0, sPreset);
   }
   
   public boolean absPanTilt(int x, int y)
   {
	   // If this is dview use the webserver ptz command over HTTP
       if( (bViewerType != VIEWER_TYPE.SVIEW) && !fLegacy)
       {
    	   // Rounds and sends absolute joystick values only when they change.
    	   return cameraAbsPanTilt(bCamera, x, y);
       }
       else
       { 
    	   // S-View uses the RDA command channel
    	   // Infer action and speed from the dominant axis
    	   String sDirection = "stop";
    	   int speed = 0;
    	   // The dominant axis sets the direction: x=-40, y=10 gives left at 40, and a tie goes to
    	   // the vertical axis. (0, 0) gives "move"/"stop", which has no HTTP fragment.
    	   if( (x != 0) || (y != 0) )
    	   {
    		   if( Math.abs(x) > Math.abs(y) )
    		   {
    			   if(x < 0)
    				   sDirection = "left";
    			   else
    				   sDirection = "right";
    			   speed = Math.abs(x);
    		   }
    		   else
    		   {
    			   if(y < 0)
    				   sDirection = "up";
    			   else
    				   sDirection = "down";
    			   // On the RDA path cameraControl forwards speed 5 for "move", so this magnitude
    			   // reaches the server only in the HTTP fragment used when oServer is null.
    			   speed = Math.abs(y);
    		   }
    	   }

    	   // Send the computed move command
    	   return cameraControl(bCamera, "move", speed, sDirection);
       } 
   }
}
