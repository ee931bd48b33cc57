/*
 * Shows one camera's live stream and reports mouse clicks to listeners. The stream URL is built
 * from the server, the camera id, and either a session or user credentials. Each setter rebuilds
 * the URL with buildServerString and hands it to setUrl; setParams sets several values at once and
 * stops a running stream first. Switching camera detaches the parser's delegate for a while and
 * marks the view as loading, and paintLoading draws a "Loading..." banner until displayNextFrame
 * receives a frame with an image.
 */
package net.dalnono.dview.stream;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

import net.dalnono.dview.event.NotificationAction;

/** Live stream widget showing a single camera. */
public class LiveStream extends DstreamView {

   protected String directConnect = "";
   protected String server = "";
   protected String session = "";
   private String user = "";
   private String password = "";
   protected String auth = "";
   private int cameraId = 0;
   /**
    * 99 stands for no slot; setSlotIndex maps -1 to it.
    */
   private int slotIndex = 99;
   public int serial = 0;
   private boolean isRtsp = false;
   public boolean isFullscreen = false;
   private boolean isLoading = false;

   public void setParams(boolean renderQuality,
         String server, String session, String user, String password, int cameraId) {
      if(isRunning()) stop();

      // Null arguments keep the previous value, and a session takes priority over user and
      // password.
      if (server != null) {
         this.server = server;
         isRtsp = server.startsWith("rtsp://");
      }

      if(session != null) {
         this.session = session;
         auth = "sess=" + session;
      }

      // fall back to credentials if session is null
      if(session == null && user != null && password != null) {
         this.user = user;
         this.password = password;
         // Encoding keeps characters such as & and = inside the credentials from breaking the
         // query string.
         auth = "user=" + URLEncoder.encode(user) + "&pass=" + URLEncoder.encode(password);
      }

      // -1 keeps the current camera.
      if (cameraId != -1) {
         this.cameraId = cameraId;
      }

      setUrl(buildServerString());
   }

   protected String buildServerString() {
      // A non-empty directConnect replaces the whole URL.
      if (!directConnect.equals("")) return directConnect;

      if(auth.equals("")) return server + cameraId;

      return server + cameraId + (isRtsp ? "?" : "&") + auth;
   }

   public String getServer() {
      return server;
   }
   public void setServer(String server) {
      if(server == null || server.equals(this.server)) return;

      this.server = server;
      isRtsp = server.startsWith("rtsp://");
      setUrl(buildServerString());
   }

   public String getSession() {
      return session;
   }
   public void setSession(String session) {
      this.session = session;
      // A null session is stored but leaves auth and the URL unchanged.
      if(session == null) return;
      auth = "sess=" + session;
      setUrl(buildServerString());
   }

   public String getUser() {
      return user;
   }
   public void setUser(String user) {
      this.user = user;
      // Credentials only take effect once both user and password are set.
      if(user == null || password == null) return;
      auth = "user=" + URLEncoder.encode(user) + "&pass=" + URLEncoder.encode(password);
      setUrl(buildServerString());
   }

   public String getPassword() {
      return password;
   }
   public void setPassword(String password) {
      this.password = password;
      if(password == null || user == null) return;
      auth = "user=" + URLEncoder.encode(user) + "&pass=" + URLEncoder.encode(password);
      setUrl(buildServerString());
   }

   public int getCamera() {
      return cameraId;
   }
   @SuppressWarnings("deprecation")
   public void setCamera(final int cameraId) {
      if(this.cameraId == cameraId) return;
      this.cameraId = cameraId;

      setUrl(buildServerString());

      drawBox = false;

      // The parser runs without a delegate during the switch. After 200 ms the view is marked
      // loading and updated, and after another 1000 ms this view is attached again as delegate;
      // both Swing timers fire once on the event thread.
      parser.delegate = null;

      final DstreamDelegate delegate = this;

      Timer t1 = new Timer(200, new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            isLoading = true;
            update();
            Timer t2 = new Timer(1000, new ActionListener() {
               public void actionPerformed(ActionEvent evt) {
                  parser.delegate = delegate;
               }
            });
            t2.setRepeats(false);
            t2.start(); // 1000
         }
      });
      t1.setRepeats(false);
      t1.start(); // 200
   }

   public int getSerial() {
      return serial;
   }
   public void setSerial(int serial) {
      this.serial = serial;
   }

   /** Forces the dstream proxy to directly connect to the given source. */
   public void setDirectConnect(String directConnect) {
      if(directConnect == null) return;
      if(this.directConnect.equals(directConnect)) return;
      this.directConnect = directConnect;
      setUrl(buildServerString());
   }

   public int getSlotIndex() {
      return slotIndex;
   }
   public void setSlotIndex(int slotIndex) {
      if(this.slotIndex == slotIndex) return;
      // -1 is normalised to 99, the default no-slot value.
      if(slotIndex == -1) slotIndex = 99;
      this.slotIndex = slotIndex;
   }

   public void mouseReleased(final MouseEvent evt) {
      super.mouseReleased(evt);

      NotificationAction action = NotificationAction.CAMERA_CLICK;
      // trigger click event
      if(evt.getButton() != MouseEvent.BUTTON3 && evt.getClickCount() >= 2) {
         action = NotificationAction.CAMERA_CLICK_DOUBLE;
      }
      else if(evt.getButton() == MouseEvent.BUTTON3 && (evt.getModifiers() & MouseEvent.CTRL_MASK) != MouseEvent.CTRL_MASK) {
         action = NotificationAction.CAMERA_CLICK_RIGHT;
      }
      else {
         return;
      }

      // Listeners receive the slot, serial, camera id and the raw event.
      Map<String, Object> userInfo = new HashMap<String, Object>() {{
         put("slotIndex", slotIndex);
         put("serial", serial);
         put("cameraId", cameraId);
         put("theEvent", evt);
      }};
      this.throwAction(action, userInfo);
   }

   protected void renderCanvas(Graphics g, int x, int y, int w, int h){
      super.renderCanvas(g, x, y, w, h);
      // Drawn after the frame, so the banner sits on top of the video.
      paintLoading(g,w,h);
   }

   private void paintLoading(Graphics g, int w, int h) {
      // The banner appears only while the parser runs, no connect failure is shown (unless paused
      // or switching URL), a camera switch is pending, and a camera is set.
      if(!parser.isRunning) return;
      if(parser.isRunning && parser.isConnectFailure && !parser.isPaused() && !parser.switchUrl) return;
      if(!isLoading) return;
      if(cameraId == 0) return;

      final int fontSize = getFontSize(18,w);

      String msg = "Loading...";

      // When a frame image exists, a 40% white band behind the text keeps it readable over the
      // video.
      if(streamFrame.image != null) {
         // Draw backdrop
         Graphics2D gfx = (Graphics2D)g.create();
         gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, fontSize));
         gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         gfx.setColor(Color.white);
         gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
         gfx.fillRect(0, h/2 - gfx.getFontMetrics().getHeight()/2, w, gfx.getFontMetrics().getHeight() + 10);
         gfx.dispose();
      }

      Graphics2D gfx = (Graphics2D)g.create();
      gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, fontSize));
      gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      gfx.setColor(Color.black);
      FontMetrics fm = gfx.getFontMetrics();
      Rectangle2D rect = fm.getStringBounds(msg, gfx);
      int x = w/2 - (int)rect.getWidth()/2;
      int y = h/2 + (int)rect.getHeight()/2-5;
      // Without any image, the text is placed at the top, one font height down.
      if(streamFrame.image == null){
         y = gfx.getFontMetrics().getHeight();
      }
      gfx.drawString(msg, x, y);
      gfx.dispose();
   }

   public void displayNextFrame(DStreamFrame frame) {
      // The first frame carrying an image ends the loading state.
      if(frame.image != null) isLoading = false;

      super.displayNextFrame(frame);
   }

}
