/*
 * Builds a Swing panel for configuring a scale watcher. It has a top bar of action buttons, start
 * and finish transaction event selectors, and a variable list of camera rows that each pair a
 * camera, an event and an overlay checkbox. The rows live in four parallel lists that share one
 * index. Every add or remove takes all rows off the panel, edits the lists, then lays the rows out
 * again below the fixed rows counted by ixRow. setImages and getImages convert between those rows
 * and a "~"-joined string of camera-event-overlay entries. The flag setters only affect event
 * combos populated after they are called.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

// Multi-camera management
//
// Scale watcher needs to monitor scale/ticket events and store one or more
// video images for that transaction.
//
// Within a transaction, we need to match scale events with some filtering to
// the appropriate camera images.
//
// Images string: camera-event-overlay entries joined by "~", e.g.
// "1-Scale_TruckEntering-0~2-Valve_Opened-1"
public class ScaleWatcherView extends JPanel
{
   private DButton btnApex;
   private DButton btnScale;
   private DButton btnValve;
   private DButton btnDigiOutput;
   private DButton btnPLC;
   private DButton btnPtz;

   private JComboBox<String> cbxStartTransaction;
   private JComboBox<String> cbxFinishTransaction;

   private DButton btnAdd;

   /**
    * Parallel lists: index ix in each of the four belongs to the same camera row, so every add or
    * remove must touch all four together to keep their lengths equal.
    */
   private ArrayList<DButton> rgbtnRemove;
   private ArrayList<JComboBox<String>> rgcbxCam;
   private ArrayList<JComboBox<String>> rgcbxEvent;
   private ArrayList<JCheckBox> rgbtnOverlay;

   /**
    * Starts empty, so rows created before setCameraList have empty camera combos; a row's camera
    * is stored as its combo index plus one.
    */
   private String[] rgsCam = new String[0];
   /**
    * Fixed event order; entries prefixed Valve_, Lpr_, ObjDetect_ or PLC_ are hidden by
    * populateEvents unless the matching flag is set.
    */
   private ArrayList<String> events;

   /**
    * After the constructor this is 3 (top bar row 0, start row 1, finish row 2): the first grid
    * row available to camera rows.
    */
   private int ixRow;

   /**
    * All false by default, so only Ticket_ and Scale_ events are offered until the setters run.
    */
   private boolean fFlagValve = false;
   private boolean fFlagLpr = false;
   private boolean fFlagObj = false;
   private boolean fFlagPLC = false;

   public ScaleWatcherView() {
      events = new ArrayList<String>();
      events.add("Ticket_Received");
      events.add("Scale_TruckEntering");
      events.add("Scale_TruckOn");
      events.add("Scale_TruckLeaving");
      events.add("Valve_Opened");
      events.add("Valve_Closed");
      events.add("Lpr_Read");
      events.add("ObjDetect_TruckApproaching");
      events.add("ObjDetect_TruckLeaving");
      events.add("PLC_Load_Complete");

      rgbtnRemove = new ArrayList<DButton>();
      rgcbxCam = new ArrayList<JComboBox<String>>();
      rgcbxEvent = new ArrayList<JComboBox<String>>();
      rgbtnOverlay = new ArrayList<JCheckBox>();

      btnApex = new DButton("Apex");
      btnScale = new DButton("Scale");
      btnValve = new DButton("Valve");
      btnDigiOutput = new DButton("Traffic Light");
      btnPLC = new DButton("PLC");
      btnPtz = new DButton("PTZ Control");

      btnApex.setActionCommand("misc-apex");
      btnScale.setActionCommand("misc-scale");
      btnValve.setActionCommand("misc-valve-monitor");
      btnDigiOutput.setActionCommand("misc-digioutput");
      btnPLC.setActionCommand("misc-plc");
      btnPtz.setActionCommand("misc-ptz");

      JLabel lblStartTransaction = new JLabel("Start Transaction");
      cbxStartTransaction = new JComboBox<String>();

      JLabel lblFinishTransaction = new JLabel("Finish Transaction");
      cbxFinishTransaction = new JComboBox<String>();

      btnAdd = new DButton("+");
      btnAdd.addActionListener((ActionEvent event) -> {
         addCamera();
      });

      this.setOpaque(false);
      this.setLayout(new GridBagLayout());

      this.setBorder(BorderFactory.createTitledBorder(
         BorderFactory.createLineBorder(Color.BLACK), "Scale Watcher"
      ));

      GridBagConstraints c;

      // add buttons along the top: apex, scale, valve, PLC, traffic light, PTZ
      ixRow = 0;
      JPanel hboxTopBar = new JPanel();
      hboxTopBar.setOpaque(false);
      hboxTopBar.setLayout(new BoxLayout(hboxTopBar, BoxLayout.LINE_AXIS));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = ixRow;
      c.anchor = GridBagConstraints.CENTER;
      // The 20-pixel bottom inset separates the button bar from the selectors below it.
      c.insets = new Insets(2, 5, 20, 5);
      c.gridwidth = 4;
      this.add(hboxTopBar, c);
      ixRow += 1;

      hboxTopBar.add(btnApex);
      hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
      hboxTopBar.add(btnScale);
      hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
      hboxTopBar.add(btnValve);
      hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
      hboxTopBar.add(btnPLC);
      hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
      hboxTopBar.add(btnDigiOutput);
      hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
      hboxTopBar.add(btnPtz);

      // add start transaction selector
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = ixRow;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(2, 5, 2, 5);
      c.gridwidth = 2;
      this.add(lblStartTransaction, c);
      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = ixRow;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      c.gridwidth = 2;
      this.add(cbxStartTransaction, c);
      ixRow += 1;

      // add finish transaction selector
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = ixRow;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(2, 5, 20, 5);
      c.gridwidth = 2;
      this.add(lblFinishTransaction, c);
      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = ixRow;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 20, 5);
      c.gridwidth = 2;
      this.add(cbxFinishTransaction, c);
      ixRow += 1;
   }

   /**
    * Appends without clearing, so it is only used on freshly created combos.
    */
   private void populateCams(JComboBox<String> cbx) {
      for (int ix = 0; ix < rgsCam.length; ix++) {
         cbx.addItem(rgsCam[ix]);
      }
   }

   /**
    * Clears first, so it can repopulate the long-lived start and finish combos on every set call.
    */
   private void populateEvents(JComboBox<String> cbx) {
      cbx.removeAllItems();

      for (String s : events) {
         if (s.startsWith("Valve_") && !fFlagValve) continue;
         if (s.startsWith("Lpr_") && !fFlagLpr) continue;
         if (s.startsWith("ObjDetect_") && !fFlagObj) continue;
         if (s.startsWith("PLC_") && !fFlagPLC) continue;
         cbx.addItem(s);
      }
   }

   /**
    * bCamera is 1-based: 2 selects index 1, and 0 gives -1, which clears the selection; JComboBox
    * throws IllegalArgumentException for a number above the camera count. An event absent from the
    * filtered combo leaves the first event selected.
    */
   private void addCamera(int bCamera, String sEvent, boolean fOverlay) {
      addCamera();
      int lastIndex = rgbtnRemove.size() - 1;

      rgcbxCam.get(lastIndex).setSelectedIndex(bCamera - 1);
      rgcbxEvent.get(lastIndex).setSelectedItem(sEvent);
      rgbtnOverlay.get(lastIndex).setSelected(fOverlay);
   }

   private void addCamera() {
      DButton btnRemove = new DButton("-");
      JComboBox<String> cbxCam = new JComboBox<String>();
      JComboBox<String> cbxEvent = new JComboBox<String>();
      JCheckBox btnOverlay = new JCheckBox("Overlay");
      btnOverlay.setOpaque(false);

      populateCams(cbxCam);
      populateEvents(cbxEvent);

      // remove components that will change from previous layout
      removeAllRows();

      rgbtnRemove.add(btnRemove);
      rgcbxCam.add(cbxCam);
      rgcbxEvent.add(cbxEvent);
      rgbtnOverlay.add(btnOverlay);

      layoutRows();
   }

   private void removeCamera(int ix) {
      // remove components that will change from previous layout
      removeAllRows();

      // Later rows shift down one index; their listeners captured old indices, which is why
      // layoutRows attaches fresh ones.
      rgbtnRemove.remove(ix);
      rgcbxCam.remove(ix);
      rgcbxEvent.remove(ix);
      rgbtnOverlay.remove(ix);

      layoutRows();
   }

   private void removeAllCameras() {
      // Always removes index 0; each call lays the remaining rows out again.
      while (rgbtnRemove.size() > 0) {
         removeCamera(0);
      }
   }

   private void removeAllRows() {
      this.remove(btnAdd);

      for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
         this.remove(rgbtnRemove.get(ix));
         this.remove(rgcbxCam.get(ix));
         this.remove(rgcbxEvent.get(ix));
         this.remove(rgbtnOverlay.get(ix));

         DButton btnRemove = rgbtnRemove.get(ix);
         // layoutRows adds a new listener on every pass, so without this a button would collect
         // several listeners with stale indices and remove the wrong rows.
         for (ActionListener l : btnRemove.getActionListeners()) {
            btnRemove.removeActionListener(l);
         }
      }
   }

   private void layoutRows() {
      for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
         GridBagConstraints c;
         c = new GridBagConstraints();
         c.gridx = 0;
         // With ixRow 3, the second camera row (ix 1) lands at grid row 4.
         c.gridy = ixRow + ix;
         c.anchor = GridBagConstraints.EAST;
         c.insets = new Insets(2, 5, 2, 5);
         this.add(rgbtnRemove.get(ix), c);

         c.gridx = 1;
         this.add(rgcbxCam.get(ix), c);
         c.gridx = 2;
         this.add(rgcbxEvent.get(ix), c);
         c.gridx = 3;
         this.add(rgbtnOverlay.get(ix), c);

         // A final copy of the loop index, captured by the listener so the button removes its own
         // row.
         final int ixCam = ix;
         DButton btnRemove = rgbtnRemove.get(ix);
         btnRemove.setVisible(true);
         btnRemove.addActionListener((ActionEvent event) -> {
            removeCamera(ixCam);
         });
      }

      GridBagConstraints c;
      c = new GridBagConstraints();
      c.gridx = 0;
      // Placed just below the last camera row; weighty 1 gives it the spare vertical space, and
      // the NORTHWEST anchor keeps the rows packed at the top.
      c.gridy = rgbtnRemove.size() + ixRow;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(2, 5, 2, 5);
      c.gridwidth = 4;
      c.weighty = 1;
      this.add(btnAdd, c);

      // remove button for single camera makes no sense
      if (rgbtnRemove.size() == 1) {
         rgbtnRemove.get(0).setVisible(false);
      }

      // Needed after adding or removing components so the layout is recomputed and the change
      // shows.
      this.validate();
      this.repaint();
   }

   /**
    * Only the six top-bar buttons are wired; the listener tells them apart by the action commands
    * set in the constructor.
    */
   public void addActionListener(ActionListener oListener) {
      btnApex.addActionListener(oListener);
      btnScale.addActionListener(oListener);
      btnValve.addActionListener(oListener);
      btnDigiOutput.addActionListener(oListener);
      btnPLC.addActionListener(oListener);
      btnPtz.addActionListener(oListener);
   }

   public void removeActionListener(ActionListener oListener) {
      btnApex.removeActionListener(oListener);
      btnScale.removeActionListener(oListener);
      btnValve.removeActionListener(oListener);
      btnDigiOutput.removeActionListener(oListener);
      btnPLC.removeActionListener(oListener);
      btnPtz.removeActionListener(oListener);
   }

   /**
    * JPanel.setEnabled does not cascade to children, so each control is set explicitly; rows added
    * later are created enabled regardless.
    */
   @Override
   public void setEnabled(boolean fEnable) {
      super.setEnabled(fEnable);
      btnApex.setEnabled(fEnable);
      btnScale.setEnabled(fEnable);
      btnValve.setEnabled(fEnable);
      btnDigiOutput.setEnabled(fEnable);
      btnPLC.setEnabled(fEnable);
      btnPtz.setEnabled(fEnable);

      cbxStartTransaction.setEnabled(fEnable);
      cbxFinishTransaction.setEnabled(fEnable);

      btnAdd.setEnabled(fEnable);
      for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
         rgbtnRemove.get(ix).setEnabled(fEnable);
         rgcbxCam.get(ix).setEnabled(fEnable);
         rgcbxEvent.get(ix).setEnabled(fEnable);
         rgbtnOverlay.get(ix).setEnabled(fEnable);
      }
   }

   /**
    * The valve flag also controls the PLC button and the PLC_ events.
    */
   public void setValveFlag(boolean f) {
      fFlagValve = f;
      btnValve.setVisible(f);
      fFlagPLC = f;
      btnPLC.setVisible(f);
   }

   public void setLprFlag(boolean f) {
      fFlagLpr = f;
   }

   public void setObjDetectFlag(boolean f) {
      fFlagObj = f;
   }

   /**
    * Leaves exactly one blank camera row; its remove button is hidden because it is the only row.
    */
   public void reset() {
      setStartTransaction("Ticket_Received");
      setFinishTransaction("Ticket_Received");
      removeAllCameras();
      addCamera();
   }

   public void setStartTransaction(String sStartTransaction) {
      populateEvents(cbxStartTransaction);
      // If the event is filtered out, the first event stays selected after repopulating.
      cbxStartTransaction.setSelectedItem(sStartTransaction);
   }

   public String getStartTransaction() {
      // Returns null until setStartTransaction or reset has populated the combo.
      return (String) cbxStartTransaction.getSelectedItem();
   }

   public void setFinishTransaction(String sFinishTransaction) {
      populateEvents(cbxFinishTransaction);
      cbxFinishTransaction.setSelectedItem(sFinishTransaction);
   }

   public String getFinishTransaction() {
      return (String) cbxFinishTransaction.getSelectedItem();
   }

   public void setImages(String sImages) {
      // remove all previous camera selectors
      removeAllCameras();

      // loop through setting this configuration's selectors
      String rgs[];
      // "1-Scale_TruckEntering-0~2-Valve_Opened-1" yields two rows: camera index 0 with
      // Scale_TruckEntering and no overlay, then camera index 1 with Valve_Opened and overlay. An
      // empty or malformed string throws NumberFormatException or ArrayIndexOutOfBoundsException
      // once the old rows are already gone.
      rgs = sImages.split("~");
      for (String sImage : rgs) {
         String rgs2[] = sImage.split("-");
         // Overlay is on only when the third field parses to exactly 1.
         addCamera(
            Integer.parseInt(rgs2[0]),
            rgs2[1],
            (Integer.parseInt(rgs2[2]) == 1)
         );
      }
   }

   public String getImages() {
      String sImages = "";

      for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
         // An empty camera combo gives index -1, which is written as camera 0.
         int bCamera = (rgcbxCam.get(ix).getSelectedIndex() + 1);
         String sEvent = (String) rgcbxEvent.get(ix).getSelectedItem();
         boolean fOverlay = rgbtnOverlay.get(ix).isSelected();

         // Puts a separator only between entries, so no rows yield an empty string.
         if (!sImages.equals("")) sImages += "~";
         String sOverlay = "0";
         if (fOverlay) sOverlay = "1";
         sImages += String.valueOf(bCamera) + "-"
            + sEvent + "-"
            + sOverlay;
      }

      return sImages;
   }

   public void setCameraList(String[] rgsCam) {
      // The clone decouples the view from the caller's array; existing camera combos are not
      // refilled, so only rows added afterwards see the new list.
      this.rgsCam = rgsCam.clone();
   }

   public void togglePtz(boolean fVisible) {
      btnPtz.setVisible(fVisible);
   }
}
