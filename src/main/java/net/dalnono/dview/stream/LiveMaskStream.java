/*
 * Overlays a live camera view with three editable configurations: a 16x12 motion mask, up to five
 * motion-detection windows, and a plate-reading region of interest. The user edits them with the
 * mouse. Callers load data through setMask, setVMDWindows and setLprRoi, then show an overlay with
 * showMask, showVMDWindows plus selectVMDWindow, or showRoi. While any overlay is shown, mouse
 * events edit it instead of reaching LiveStream, and paintRenderComponent draws one overlay,
 * preferring windows, then the ROI, then the mask. Per-window and ROI edit flags hide the
 * stream-reported shapes for anything changed locally until fresh data is loaded.
 */
package net.dalnono.dview.stream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import net.dalnono.dview.backend.config.LprRoi;
import net.dalnono.dview.backend.config.VmdWindow;
import net.dalnono.ffmpeg.B2_EXT_VMD;

public class LiveMaskStream extends LiveStream {
   /**
    * Cell states of the 16x12 mask in row-major order, where 1 marks a cell; null until setMask is
    * called.
    */
   private int rgbMask[];
   private boolean fMask;
   private static int MAX_VMD_WINDOWS = 5;
   private boolean fVMDWindows;
   private VmdWindow windows[];
   /**
    * Index of the window the mouse edits; -1 means none, and in that state window outlines are not
    * drawn either.
    */
   private int bSelectedWindow;
   /**
    * One flag per window, set once that window is changed here; while it is set, the stream's own
    * overlay for that window is not painted.
    */
   private boolean fVmdWinEdit[] = new boolean[MAX_VMD_WINDOWS];
   private boolean fRoi = false;
   private LprRoi roi = null;
   /**
    * Set when the ROI is pressed on here; it suppresses the stream's plate overlay until setLprRoi
    * supplies a new ROI.
    */
   private boolean fRoiEdit;

   public LiveMaskStream(String sUserAgent, String sPlaceholder, Dimension oSize,
         String sServer, String sSessid, int bCamera){
      super();
      rgbMask = null;
      fMask = false;
      fVMDWindows = false;
      bSelectedWindow = -1;
      // All five slots start with fresh windows, so the index-based setters have an object to act
      // on until setVMDWindows replaces the array.
      windows = new VmdWindow[MAX_VMD_WINDOWS];
      windows[0] = new VmdWindow();
      windows[1] = new VmdWindow();
      windows[2] = new VmdWindow();
      windows[3] = new VmdWindow();
      windows[4] = new VmdWindow();
      fVmdWinEdit[0] = false;
      fVmdWinEdit[1] = false;
      fVmdWinEdit[2] = false;
      fVmdWinEdit[3] = false;
      fVmdWinEdit[4] = false;
      fRoiEdit = false;
   }

   public void setParams(String server, String session, int cameraId) {
      // Always requests render quality and passes no credentials, so LiveStream authenticates with
      // the session id alone.
      super.setParams(true, server, session, null, null, cameraId);
   }

   @Override
   protected void paintB2VmdWindow(Graphics g, int w, int h, B2_EXT_VMD b2Vmd) {
      // Once a window has been edited locally, its stream-reported outline is skipped, so only the
      // shape drawn by paintRenderComponent is visible.
      if(fVmdWinEdit[b2Vmd.getWindowID()])
         return;
      super.paintB2VmdWindow(g, w, h, b2Vmd);
   }

   @Override
   protected void paintLpr(Graphics g, int w, int h, DStreamFrame streamFrame) {
      if(fRoiEdit)
         return;
      super.paintLpr(g, w, h, streamFrame);
   }

   public void selectVMDWindow(int win){
      // Indices of 5 or more are ignored and keep the previous selection.
      if(win < MAX_VMD_WINDOWS)
         bSelectedWindow = win;
   }

   public void toggleVMDWindow(int win, boolean enabled){
      if(win < MAX_VMD_WINDOWS && windows[win] != null) {
         windows[win].toggle(enabled);
         // Toggling counts as an edit, so the stream's overlay for this window stops being
         // painted.
         fVmdWinEdit[win] = true;
      }
   }

   public void toggleObjectDetect(int win, boolean enabled) {
      windows[win].setObjectDetect(enabled);
   }

   public void toggleReport(int win, boolean enabled){
      windows[win].setReport(enabled);
   }

   public void toggleTripwire(int win, boolean enabled){
      windows[win].setTripwire(enabled);
   }

   public void toggleDirectional(int win, boolean enabled){
      windows[win].setDirectional(enabled);
   }

   public void setSens0(int win, double sens){
      windows[win].setSens0(sens);
   }

   public void setVMDWindows(VmdWindow[] VmdWindows){
      // Stores the given array and clears every edit flag, so stream overlays for all windows are
      // painted again; the loop only covers the first five entries.
      windows = VmdWindows;
      for(int i=0; i < MAX_VMD_WINDOWS; i++)
         fVmdWinEdit[i] = false;
   }

   public VmdWindow[] getVMDWindows(){
      // Shallow copy: callers get a new array, but it holds the same VmdWindow objects that mouse
      // edits change.
      return windows.clone();
   }

   public void setLprRoi(LprRoi roi){
      this.roi = roi;
      // New ROI data ends local editing, letting the stream's plate overlay paint again.
      fRoiEdit = false;
   }

   public LprRoi getLprRoi(){
      return roi;
   }

   public void showVMDWindows(){
      fVMDWindows = true;
   }

   public void hideVMDWindows(){
      fVMDWindows = false;
   }

   public void showMask() {
      // Showing the mask requires setMask first; otherwise the request is only logged and the mask
      // stays hidden.
      if(rgbMask == null) {
         logger.severe("showMask called but never initialized");
      }
      else {
         fMask = true;
      }
   }

   public void hideMask() {
      fMask = false;
   }

   public void showRoi() {
      if(roi == null) {
         logger.severe("showRoi called but never initialized");
      }
      else {
         fRoi = true;
      }
   }

   public void hideRoi() {
      fRoi = false;
   }

   public void setMask(int[] rgbMask) {
      // Copies element by element, so later changes to the caller's array do not reach the
      // displayed mask, and clicks here do not change the caller's array.
      this.rgbMask = new int[rgbMask.length];
      for(int ix = 0; ix < rgbMask.length; ix++) {
         this.rgbMask[ix] = rgbMask[ix];
      }

   }

   public int[] getMask() {
      if(rgbMask == null) {
         logger.severe("getMask called but never initialized");
      }
      // Returns the internal array itself, which mouse clicks keep changing.
      return this.rgbMask;
   }

   @Override
   public void mousePressed(MouseEvent evt) {
      // With no overlay shown, the view behaves like a plain LiveStream.
      if(!fMask && !fVMDWindows && !fRoi) {
         super.mousePressed(evt);
         return;
      }
      if(evt.getButton() != MouseEvent.BUTTON1) return;
      // A selected, enabled window takes priority over the ROI; the press fixes the start corner
      // from the pixel position and the canvas size.
      if(fVMDWindows && bSelectedWindow != -1 && windows[bSelectedWindow] != null  && windows[bSelectedWindow].isEnabled()){
         fVmdWinEdit[bSelectedWindow] = true;
         windows[bSelectedWindow].setSx(evt.getX(), renderCanvas.getWidth());
         windows[bSelectedWindow].setSy(evt.getY(), renderCanvas.getHeight());
      } else if(fRoi && roi != null) {
         fRoiEdit = true;
         roi.setSx(evt.getX(), renderCanvas.getWidth());
         roi.setSy(evt.getY(), renderCanvas.getHeight());
      }
      repaint();
   }

   @Override
   public void mouseReleased(MouseEvent evt) {
      // With an overlay shown the release is swallowed, so LiveStream's click notifications are
      // not thrown while editing.
      if(!fMask && !fVMDWindows && !fRoi) {
         super.mouseReleased(evt);
         return;
      }
   }

   @Override
   public void mouseDragged(MouseEvent evt) {
      if(!fMask && !fVMDWindows && !fRoi) {
         super.mouseDragged(evt);
         return;
      }
      // Dragging moves the end corner of whatever the press started, with the same priority, so
      // the shape follows the pointer.
      if(fVMDWindows && bSelectedWindow != -1 && windows[bSelectedWindow] != null && windows[bSelectedWindow].isEnabled()) {
         windows[bSelectedWindow].setEx(evt.getX(), renderCanvas.getWidth());
         windows[bSelectedWindow].setEy(evt.getY(), renderCanvas.getHeight());
      } else if(fRoi && roi != null) {
         roi.setEx(evt.getX(), renderCanvas.getWidth());
         roi.setEy(evt.getY(), renderCanvas.getHeight());
      }
      repaint();
   }

   @Override
   public void mouseClicked(MouseEvent evt) {
      // Only mask mode uses clicks; in window or ROI mode without the mask, clicks still go to
      // LiveStream.
      if(!fMask) {
         super.mouseClicked(evt);
         return;
      }
      if(evt.getButton() != MouseEvent.BUTTON1) return;

      int bX = evt.getX();
      int bY = evt.getY();
      // the mask is a fixed 16x12 grid
      final double bStepX = renderCanvas.getWidth()/16.0;
      final double bStepY = renderCanvas.getHeight()/12.0;

      final int bMaskStride = 16;

      // Example: on a 640x480 canvas each cell is 40x40, so a click at (100, 90) gives column 2,
      // row 2 and index 2 + 2*16 = 34.
      bX = (int) (bX/bStepX);
      bY = (int) (bY/bStepY);

      int ix = bX + bY * bMaskStride;
      // Toggles the cell: 1 becomes 0, and any other value becomes 1.
      if(rgbMask[ix] == 1) {
         rgbMask[ix] = 0;
      }
      else {
         rgbMask[ix] = 1;
      }
      repaint();
   }

   @Override
   protected void paintRenderComponent(Graphics g) {
      super.paintRenderComponent(g);
      int bX1, bX2;
      int bY1, bY2;
      if(!fMask && !fVMDWindows && !fRoi) return;
      // Sets the inherited zoom rectangles' coordinates to -1 whenever an overlay is shown.
      zoomDragRect.x = -1; zoomDragRect.y = -1;
      zoomRect.x = -1; zoomRect.y = -1;
      zoomRect.width = -1; zoomRect.height = -1;

      Graphics gfx = g.create();

      // Draws every enabled window in its per-index colour, but only while a window is selected;
      // tripwires become lines, with a direction marker when directional, and other windows become
      // rectangles.
      if(fVMDWindows && bSelectedWindow != -1){
         for(int i=0; i < MAX_VMD_WINDOWS; i++) {
            gfx.setColor(vmdWinColor[i]);
            if(windows[i] != null && windows[i].isEnabled()){
               if(windows[i].isTripwire()){
                  // The end point is pulled in by one pixel, as the drawRect width and height are
                  // below, because drawRect(x, y, w-1, h-1) covers exactly w by h pixels.
                  gfx.drawLine(
                        windows[i].getSx(renderCanvas.getWidth()),
                        windows[i].getSy(renderCanvas.getHeight()),
                        windows[i].getEx(renderCanvas.getWidth()) - 1,
                        windows[i].getEy(renderCanvas.getHeight()) - 1);
                  if(windows[i].isDirectional()){
                     drawTripwireDirection(gfx,
                           windows[i].getSx(renderCanvas.getWidth()),
                           windows[i].getSy(renderCanvas.getHeight()),
                           windows[i].getEx(renderCanvas.getWidth()) - 1,
                           windows[i].getEy(renderCanvas.getHeight()) - 1);
                  }
               }else{
                  gfx.drawRect(windows[i].getSx(renderCanvas.getWidth()),
                        windows[i].getSy(renderCanvas.getHeight()),
                        windows[i].getWidth(renderCanvas.getWidth()) - 1,
                        windows[i].getHeight(renderCanvas.getHeight()) - 1);
               }
            }
         }
      }else if(fRoi && roi != null){
         gfx.setColor(Color.WHITE);
         gfx.drawRect(roi.getSx(renderCanvas.getWidth()),
               roi.getSy(renderCanvas.getHeight()),
               roi.getWidth(renderCanvas.getWidth()) - 1,
               roi.getHeight(renderCanvas.getHeight()) - 1);
      }else{
         // Mask mode: 15 vertical and 11 horizontal lines split the canvas into 16x12 cells, then
         // marked cells are filled black.
         if(rgbMask != null){
            gfx.setColor(Color.BLACK);
            for(int ix = 1; ix < 16; ix++) {
               bX1 = (int) (renderCanvas.getWidth()/16.0f * ix);
               gfx.drawLine(bX1, 0, bX1, renderCanvas.getHeight());
            }
            for(int ix = 1; ix < 12; ix++) {
               bY1 = (int) (renderCanvas.getHeight()/12.0f * ix);
               gfx.drawLine(0, bY1, renderCanvas.getWidth(), bY1);
            }

            int bMaskStride = 16;

            for(int ix = 0; ix < rgbMask.length; ix++) {
               if(rgbMask[ix] == 1) {
                  final int bRow = ix/bMaskStride;
                  final int bCol = ix%bMaskStride;
                  // Each edge is computed from the cell index itself, so neighbouring cells share
                  // an edge without gaps; with width 650 a column is 40.625 wide, column 1 spans x
                  // 40 to 81, and column 2 starts at 81.
                  bX1 = (int) (renderCanvas.getWidth()/16.0f * bCol);
                  bY1 = (int) (renderCanvas.getHeight()/12.0f * bRow);
                  bX2 = (int) (renderCanvas.getWidth()/16.0f * (bCol+1.0f));
                  bY2 = (int) (renderCanvas.getHeight()/12.0f *(bRow+1.0f));
                  gfx.fillRect(bX1, bY1, bX2-bX1, bY2-bY1);
               }
            }
         }
      }
      gfx.dispose();
   }

}
