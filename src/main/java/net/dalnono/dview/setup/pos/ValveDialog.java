/*
 * Builds a Swing dialog that edits one valve-sensing setup: an enable flag, a device that has
 * digital inputs, which input line to watch, the trigger edge, what starts the timer, a timeout in
 * seconds and a report file name format. The constructor registers the dialog as an observer of
 * the device model, fills the device combo box and applies defaults. A caller sets values through
 * the setters, calls showDialog, then reads getUserOption and the getters. Choosing a device
 * rebuilds the row of input radio buttons from per-device input counts, and fEnable carries the
 * checkbox state so that newly built buttons match it.
 */
package net.dalnono.dview.setup.pos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * Listens to its own enable checkbox (items), its device combo box (actions) and the device model
 * (observer), so all three kinds of change meet in this one object.
 */
public class ValveDialog implements ItemListener, ActionListener, Observer
{
   /**
    * Values held in retValue and returned by getUserOption; UNDECIDED_OPTION is restored each time
    * showDialog runs.
    */
   public static final int OK_OPTION = 0;
   public static final int CANCEL_OPTION = 1;
   public static final int UNDECIDED_OPTION = 2;
   
   private JPanel oParent = null;
   private JDialog oDialog = null;
   private JPanel vboxMain = null;
   private JPanel hboxButton = null;

   private DeviceTypeModel oDeviceTypeModel;
   private DeviceModel oDeviceModel;
   private JCheckBox btnEnable;
   private JComboBox cbxDevice;
   private JPanel hboxDigiInput;
   /**
    * One radio button per input of the selected device, where index ix stands for input number ix
    * + 1. It stays null until the first device is selected.
    */
   private javax.swing.JRadioButton[] rgbtnDigiInput;
   private JRadioButton btnEdgeHigh;
   private JRadioButton btnEdgeLow;
   private JRadioButton btnValveTimerClose;
   private JRadioButton btnValveTimerTruck;
   private JSpinner spiTimeout;
   private DTextField entReportFormat;
   
   /**
    * Tracks the enable checkbox through itemStateChanged and is read by setInputList so that
    * rebuilt buttons get the same enabled state.
    */
   private boolean fEnable = false;
   /**
    * Input count for each combo box entry, at the same index. It is null while the list is being
    * rebuilt or when no device qualifies, which makes changeDevice do nothing.
    */
   private int[] rgbDevice;
   private int retValue = UNDECIDED_OPTION;
   
   /**
    * The parent panel must sit inside a JFrame, because its top-level ancestor is cast to JFrame
    * here and again in showDialog.
    */
   public ValveDialog(DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, JPanel oParent, boolean fModal)
   {
      this.oParent = oParent;
      this.oDeviceTypeModel = oDeviceTypeModel;
      this.oDeviceModel = oDeviceModel;
      oDeviceModel.addObserver(this);
      
      vboxMain = createMain();
      hboxButton = createButton();
      
      JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
      oDialog = new JDialog(fraParent,
                            "Valve Sensing Configuration",
			    fModal);
      oDialog.setAlwaysOnTop(true);
      oDialog.getContentPane().setBackground(new Color(0x909090));
      oDialog.setLayout(new BorderLayout());
      oDialog.add(vboxMain, BorderLayout.CENTER);
      oDialog.add(hboxButton, BorderLayout.SOUTH);
      // The title-bar close button does nothing, so the dialog can only be hidden through OK or
      // Cancel, and each of them sets retValue first.
      oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      oDialog.setResizable(false);
      // The device list is filled only after oDialog exists, because setInputList validates and
      // repacks oDialog and would fail on a null dialog.
      oDialog.pack();

      // initialize the list
      update(oDeviceModel, null);
      // Runs after the list is filled, so that selecting index 0 and disabling the controls also
      // applies to the radio buttons just built.
      reset();
   }
   
   /**
    * With a modal dialog, setVisible blocks until OK or Cancel hides it. With a modeless one it
    * returns at once, and getUserOption may still report UNDECIDED_OPTION.
    */
   public void showDialog()
   {
      retValue = UNDECIDED_OPTION;
      oDialog.setLocationRelativeTo((JFrame) oParent.getTopLevelAncestor());
      oDialog.setVisible(true);
      
   }
     
   /**
    * Builds a single left-aligned column of twelve rows (gridy 0 to 11). The input radio row stays
    * empty here and is filled later by setInputList.
    */
   private JPanel createMain()
   {
      // Status valve (digital in) combobox
      btnEnable = new JCheckBox("Enable");
      btnEnable.addItemListener(this);
      btnEnable.setOpaque(false);
      JLabel lblDigiInput = new JLabel("Which digital input line should we monitor?");
      cbxDevice = new JComboBox();
      // The action command lets actionPerformed tell combo box events apart from any other action
      // source.
      cbxDevice.setActionCommand("change-device");
      cbxDevice.addActionListener(this);
      
      hboxDigiInput = new JPanel();
      hboxDigiInput.setOpaque(false);
      hboxDigiInput.setLayout(new BoxLayout(hboxDigiInput, BoxLayout.LINE_AXIS));
      rgbtnDigiInput = null;
      rgbDevice = null;
      
      JLabel lblEdge = new JLabel("How should the alert be triggered?");
      btnEdgeHigh = new JRadioButton("High (+5V)");
      btnEdgeLow = new JRadioButton("Low (0V)");
      ButtonGroup grpEdge = new ButtonGroup();
      grpEdge.add(btnEdgeHigh);
      grpEdge.add(btnEdgeLow);
      JPanel hboxEdge = new JPanel();
      hboxEdge.setLayout(new BoxLayout(hboxEdge, BoxLayout.LINE_AXIS));
      hboxEdge.add(btnEdgeHigh);
      hboxEdge.add(Box.createRigidArea(new Dimension(5, 0)));
      hboxEdge.add(btnEdgeLow);
      hboxEdge.setOpaque(false);
      btnEdgeHigh.setOpaque(false);
      btnEdgeLow.setOpaque(false);

      JLabel lblTruck = new JLabel("How should we start the timer?");
      btnValveTimerClose = new JRadioButton("Valve Closing");
      btnValveTimerTruck = new JRadioButton("Truck Leaving Scale");
      ButtonGroup grpTimer = new ButtonGroup();
      grpTimer.add(btnValveTimerClose);
      grpTimer.add(btnValveTimerTruck);
      JPanel hboxTruck = new JPanel();
      hboxTruck.setLayout(new BoxLayout(hboxTruck, BoxLayout.LINE_AXIS));
      hboxTruck.add(btnValveTimerClose);
      hboxTruck.add(Box.createRigidArea(new Dimension(5, 0)));
      hboxTruck.add(btnValveTimerTruck);
      hboxTruck.setOpaque(false);
      btnValveTimerClose.setOpaque(false);
      btnValveTimerTruck.setOpaque(false);
      
      JLabel lblTimeout = new JLabel("How long should we wait for a ticket before we generate an alert?");
      // The spinner starts at 120 seconds and allows 1 to 3600 in steps of 1, so its value is
      // always an Integer.
      spiTimeout = new JSpinner(new SpinnerNumberModel(120, 1, 3600, 1));
      JPanel hboxTimeout = new JPanel();
      hboxTimeout.setLayout(new BoxLayout(hboxTimeout, BoxLayout.LINE_AXIS));
      hboxTimeout.add(spiTimeout);
      hboxTimeout.add(Box.createRigidArea(new Dimension(5, 0)));
      hboxTimeout.add(new JLabel("seconds"));
      hboxTimeout.setOpaque(false);
      
      // report file name format text box
      JLabel lblReportFormat = new JLabel("Enter a format to save files in (ex. Valve.Alert.%u.%02i).");
      entReportFormat = new DTextField(10, 32);
      
      JPanel vbox = new JPanel();
      vbox.setOpaque(false);
      vbox.setLayout(new GridBagLayout());
      
      // lay out all rows left-aligned in a single column
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(btnEnable, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblDigiInput, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(cbxDevice, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxDigiInput, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblEdge, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 5;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxEdge, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 6;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblTruck, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 7;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxTruck, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 8;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblTimeout, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 9;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxTimeout, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 10;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblReportFormat, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 11;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(entReportFormat, c);
      
      return vbox;
   }

   /**
    * Each button stores its option in retValue before hiding the dialog, so a modal showDialog
    * returns with the choice already set.
    */
   private JPanel createButton()
   {
      // [OK] [Cancel]
      Dimension szButton = new Dimension(75, 23);
      DButton btnCancel = new DButton("Cancel");
      btnCancel.setMnemonic('C');
      btnCancel.setPreferredSize(szButton);
      btnCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt)
         {
            retValue = CANCEL_OPTION;
            oDialog.setVisible(false);
         }
      });
      DButton btnOk = new DButton("OK");
      btnOk.setMnemonic('O');
      btnOk.setPreferredSize(szButton);
      btnOk.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt)
         {
            retValue = OK_OPTION;
            oDialog.setVisible(false);
         }
      });
      
      JPanel hbox = new JPanel();
      hbox.setOpaque(false);
      hbox.add(btnOk);
      hbox.add(Box.createRigidArea(new Dimension(10, 10)));
      hbox.add(btnCancel);
      
      hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      return hbox;
   }

   //-------------------------------------------------------------------------------
   public void update(Observable oObj, Object oArg)
   {
      // Only changes from the device model rebuild the list; notifications from any other
      // Observable are ignored.
      if (oObj == oDeviceModel)
         updateDeviceList();
   }
   
   //-------------------------------------------------------------------------------
   // To get the user option once the dialog has been displayed
   // Returns one of OK_OPTION, CANCEL_OPTION and UNDECIDED_OPTION (if dialog not yet shown)
   public int getUserOption()
   {
      return retValue;
   }
   
   //-------------------------------------------------------------------------------
   public boolean checkIsEnabled()
   {
      // Reflects the checkbox state as last reported to itemStateChanged.
      return fEnable;
   }

   //-------------------------------------------------------------------------------
   public void setEnabled(boolean fEnable)
   {
      // setSelected fires itemStateChanged only when the checkbox state actually changes. That
      // handler updates fEnable and calls this method again with the same value, so the second
      // pass is harmless. The input buttons are skipped while no device row exists.
      btnEnable.setSelected(fEnable);
      cbxDevice.setEnabled(fEnable);
      btnEdgeHigh.setEnabled(fEnable);
      btnEdgeLow.setEnabled(fEnable);
      btnValveTimerClose.setEnabled(fEnable);
      btnValveTimerTruck.setEnabled(fEnable);
      spiTimeout.setEnabled(fEnable);
      entReportFormat.setEnabled(fEnable);
      if (rgbtnDigiInput != null)
         for (int ix = 0 ; ix < rgbtnDigiInput.length ; ix++)
	    rgbtnDigiInput[ix].setEnabled(fEnable);
   }
   
   //-------------------------------------------------------------------------------
   private void updateDeviceList()
   {
      // Clearing rgbDevice before removing and adding items makes every change-device event fired
      // during the rebuild return early in changeDevice.
      rgbDevice = null;
      cbxDevice.removeAllItems();
      Device[] rgoDevice = oDeviceModel.getList();
      for (int ix = 0 ; ix < rgoDevice.length ; ix++)
      {
         try
         {
            DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(rgoDevice[ix].getType());
            // Only devices whose type is found and has at least one input are listed; devices
            // whose type lookup fails are skipped without notice.
            if (oDeviceType.getNumInput() != 0)
               cbxDevice.addItem(rgoDevice[ix].getName());
         }
         catch (NotFoundException ex)
         {
         }
      }
      // With no qualifying device, rgbDevice stays null, so changeDevice leaves the current radio
      // row as it is.
      if (cbxDevice.getItemCount() == 0)
      {
         rgbDevice = null;
         return;
      }
      // A second pass maps each listed name back to its device type to record its input count.
      // Example: devices A (4 inputs), B (0 inputs) and C (8 inputs) give the combo entries [A, C]
      // and rgbDevice [4, 8].
      rgbDevice = new int[cbxDevice.getItemCount()];
      for (int ix = 0 ; ix < rgbDevice.length ; ix++)
      {
         try
         {
            String sDevice = (String) cbxDevice.getItemAt(ix);
            Device oDevice = oDeviceModel.getDevice(sDevice);
            DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oDevice.getType());
            rgbDevice[ix] = oDeviceType.getNumInput();
         }
         catch (NotFoundException ex)
         {
            // A failed lookup records 0 inputs, which later builds an empty radio row for that
            // entry.
            rgbDevice[ix] = 0;
         }
      }
      // Adding items fires "change-device" while rgbDevice is null, so nothing is rebuilt until
      // here. Calling changeDevice rebuilds the button row from the fresh counts.
      cbxDevice.setSelectedIndex(0);
      changeDevice();
   }

   //-------------------------------------------------------------------------------
   public int getDevice()
   {
      // Resolves the selected name back to a device ID. Returns 0 when nothing is selected or when
      // the lookup throws, because the local "not selected" exception and any lookup failure land
      // in the same empty catch.
      try
      {
         int ix = cbxDevice.getSelectedIndex();
         if (ix == -1)
            throw new Exception("not selected");
         
         String sDevice = (String) cbxDevice.getItemAt(ix);
         Device oDevice = oDeviceModel.getDevice(sDevice);
         return oDevice.getID();
      }
      catch (Exception ex)
      {
      }
      return 0;
   }
   
   //-------------------------------------------------------------------------------
   public void setDevice(int bID)
   {
      // An ID unknown to the model raises DataCorruptionError. A known device that is missing from
      // the combo box, such as one with no inputs, leaves the selection unchanged without any
      // error.
      try
      {
         Device oDevice = oDeviceModel.getDevice(bID);
         String sDevice = oDevice.getName();
         for (int ix = 0 ; ix < cbxDevice.getItemCount() ; ix++)
         {
            String sItem = (String) cbxDevice.getItemAt(ix);
            if (sItem.equals(sDevice))
            {
               cbxDevice.setSelectedIndex(ix);
               return;
            }
         }
      }
      catch (NotFoundException ex)
      {
         throw new DataCorruptionError("Device is missing", ex);
      }
   }
   
   //-------------------------------------------------------------------------------
   private void setInputList(int bNumInput)
   {
      // The current choice must be read before rgbtnDigiInput is replaced below, because the
      // replacement discards the old buttons.
      int bInput = getInput();
      hboxDigiInput.removeAll();
      ButtonGroup grpDigiInput = new ButtonGroup();
      rgbtnDigiInput = new JRadioButton[bNumInput];
      for (int ix = 0 ; ix < bNumInput ; ix++)
      {
         JRadioButton btn = new JRadioButton(String.valueOf(ix + 1));
         btn.setOpaque(false);
         // New buttons take fEnable so that a rebuild while the dialog is disabled does not leave
         // live input buttons.
         btn.setEnabled(fEnable);
	 grpDigiInput.add(btn);
         hboxDigiInput.add(btn);
	 hboxDigiInput.add(Box.createRigidArea(new Dimension(5, 0)));
         rgbtnDigiInput[ix] = btn;
      }
      setInput(bInput);
      oDialog.validate();
      oDialog.repaint();
      // pack resizes the dialog to fit the new row width, since the number of buttons can differ
      // between devices.
      oDialog.pack();
   }
   
   //-------------------------------------------------------------------------------
   public int getInput()
   {
      // Input numbers are 1-based. The result is 0 when no row exists or no button in it is
      // selected.
      if (rgbtnDigiInput == null)
         return 0;
      for (int ix = 0 ; ix < rgbtnDigiInput.length ; ix++)
         if (rgbtnDigiInput[ix].isSelected())
            return (ix + 1);
      return 0;
   }
   
   //-------------------------------------------------------------------------------
   public void setInput(int bInput)
   {
      // Converts the 1-based input number to an array index. A value of 0, a negative value or one
      // past the last button is ignored and keeps the current selection; for example, 5 on a
      // 4-input row changes nothing.
      int ix = bInput - 1;
      if ((rgbtnDigiInput == null) || (ix < 0) || (ix >= rgbtnDigiInput.length))
         return;
      rgbtnDigiInput[ix].setSelected(true);
   }
   
   //-------------------------------------------------------------------------------
   public int getEdge()
   {
      // Returns 1 for high and 0 otherwise, which includes the case where neither button is
      // selected yet.
      if (btnEdgeHigh.isSelected())
     return 1;
      return 0;
   }
   
   //-------------------------------------------------------------------------------
   public void setEdge(int bEdge)
   {
      // Any value other than 1 selects low; for example, 2 gives low.
      if (bEdge == 1)
     btnEdgeHigh.setSelected(true);
      else
     btnEdgeLow.setSelected(true);
   }
   
   //-------------------------------------------------------------------------------
   public boolean getTimerType()
   {
      // Returns true for "truck leaving scale". It also returns true when neither button is
      // selected.
      if (btnValveTimerClose.isSelected())
     return false;
      return true;
   }
   
   //-------------------------------------------------------------------------------
   public void setTimerType(boolean fTrackTruckLeaving)
   {
      if (fTrackTruckLeaving == false)
     btnValveTimerClose.setSelected(true);
      else
     btnValveTimerTruck.setSelected(true);
   }
   
   //-------------------------------------------------------------------------------
   public int getTimeout()
   {
      // The cast holds because the SpinnerNumberModel was built from int values and so stores
      // Integer objects.
      return ((Integer) spiTimeout.getValue()).intValue();
   }
   
   //-------------------------------------------------------------------------------
   public void setTimeout(int bTimeout)
   {
       spiTimeout.setValue(Integer.valueOf(bTimeout));
   }

   public String getReportFormat()
   {
      return entReportFormat.getText();
   }
   
   //-------------------------------------------------------------------------------
   public void setReportFormat(String sReportFormat)
   {
       entReportFormat.setText(sReportFormat);
   }
   
      
   //-------------------------------------------------------------------------------
   public void itemStateChanged(ItemEvent evt)
   {
      // Only the enable checkbox registers this listener, so every item event here is an enable
      // toggle.
      fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
      setEnabled(fEnable);
   }
   
   //-------------------------------------------------------------------------------
   public void actionPerformed(ActionEvent evt)
   {
      String sCommand = evt.getActionCommand();
      // Only the device combo box sends this command; any other command is ignored.
      if (sCommand.equals("change-device"))
      {
         changeDevice();
      }
   }

   //-------------------------------------------------------------------------------
   public void changeDevice()
   {
      // Returns early when the combo box is empty (index -1) or while rgbDevice is being rebuilt.
      // Otherwise the index is valid for rgbDevice, because both follow the same entry order.
      int ix = cbxDevice.getSelectedIndex();
      if ((ix == -1) || (rgbDevice == null))
         return;
      setInputList(rgbDevice[ix]);
   }
   
   //-------------------------------------------------------------------------------
   public void reset()
   {
      // Restores the defaults. The timeout of 120 matches the spinner's initial value, and the
      // format matches the example shown in the dialog label. The chosen input number is left
      // unchanged, apart from the effect of selecting the first device.
      setEnabled(false);
      if (cbxDevice.getItemCount() > 0)
         cbxDevice.setSelectedIndex(0);
      setEdge(0);
      setTimerType(false);
      setTimeout(120);
      setReportFormat("Valve.Alert.%u.%02i");
   }
}
