/*
 * Builds and runs a modal or non-modal Swing dialog for scale sensing settings: an enable switch,
 * a scale type list filled from an observed PosScaleTypeModel, a network address and port, several
 * weight thresholds, a ticket weight field, a report file name format, and custom parsing settings
 * shown for one type only. The constructor builds the form, wraps it in a JDialog, loads the type
 * names from the model, then applies defaults through reset(). Callers fill the fields with the
 * setters, call showDialog(), use getUserOption() to learn whether OK or Cancel hid the window,
 * then read the values back with the getters. Later model notifications reach update(), which
 * reloads the type list and selects its first entry.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.backend.config.PosScaleType;
import net.dalnono.dview.backend.config.PosScaleTypeModel;
import net.dalnono.dview.common.InternetAddress;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * Serves as its own item, action and model listener, so each callback checks the event source or
 * the observable before acting.
 */
public class ScaleDialog
   implements ItemListener, ActionListener, Observer
{
   /**
    * Result codes for getUserOption(); UNDECIDED_OPTION is restored by every showDialog() call and
    * kept until OK or Cancel is pressed.
    */
   public static final int OK_OPTION = 0;
   public static final int CANCEL_OPTION = 1;
   public static final int UNDECIDED_OPTION = 2;

   // ## Object Variables ##############################################
   private JPanel oParent = null;
   /**
    * Window built in the constructor; it is hidden only by the OK and Cancel handlers, because
    * closing from the window frame is set to do nothing.
    */
   private JDialog oDialog = null;
   private JPanel vboxMain = null;
   private JPanel hboxButton = null;
   /**
    * Source of the scale type names and IDs; the dialog shows names and converts between names and
    * IDs by comparing PosScaleType names, so when two types share a name the first one in the list
    * wins.
    */
   private PosScaleTypeModel oPosScaleTypeModel;
   private JCheckBox btnEnable;
   private JComboBox cbxType;
   private DTextField entIP;
   private DTextField entPort;
   private JSpinner spiTareMinimum;
   private JSpinner spiTareLimit;
   private JSpinner spiWeightDecreaseLimit;
   private JSpinner spiWeightDiffLimit;
   private JSpinner spiOverweightLimit;
   private DTextField entWeightField;
   private DTextField entReportFormat;
   private JLabel lblCustom;
   /**
    * Row of custom STX, offset, length and unit controls; it and lblCustom are visible only while
    * actionPerformed finds the selected type ID it checks for.
    */
   private JPanel hboxCustom;
   private JCheckBox btnCustomSTX;
   private JSpinner spiCustomOffset;
   private JSpinner spiCustomLength;
   private JComboBox cbxCustomUnit;
   /**
    * Copy of the STX check box state, written only by itemStateChanged, so getCustomSTX() reads
    * this flag rather than the box.
    */
   private boolean fCustomSTX = false;

   // ## State Variables ###############################################
   private boolean fEnable = false;
   /**
    * Outcome of the last button press, kept so that a modal caller can read it once showDialog()
    * has returned.
    */
   private int retValue = UNDECIDED_OPTION;

   // ## Constructors ##################################################
   public ScaleDialog(PosScaleTypeModel oPosScaleTypeModel, JPanel oParent, 
      boolean fModal)
   {
      // Initialization
      this.oParent = oParent;

      // Set Models
      this.oPosScaleTypeModel = oPosScaleTypeModel;
      // From here on any notification from the model reloads the type list through update().
      oPosScaleTypeModel.addObserver(this);

      // Create components
      vboxMain = createMain();
      hboxButton = createButton();
            
      // Create and initialize the dialog window
      JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
      // The parent panel must already sit inside a JFrame, because its top-level ancestor is cast
      // to JFrame to own the dialog; with no ancestor the cast yields null and the dialog gets no
      // owner.
      oDialog = new JDialog(fraParent, "Scale Sensing Configuration", fModal);
      oDialog.setAlwaysOnTop(true);
      oDialog.getContentPane().setBackground(new Color(9474192));
      
      oDialog.setLayout(new BorderLayout());
      oDialog.add(vboxMain, BorderLayout.CENTER);
      oDialog.add(hboxButton, BorderLayout.SOUTH);
      
      // The window frame's close control leaves the dialog open, so OK and Cancel are the only
      // ways out, and both set retValue before hiding.
      oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      oDialog.setResizable(false);
      // Packing happens while the custom row is still visible, because the type list is empty
      // until update() runs, so the fixed window size leaves room for that row.
      oDialog.pack();

      // Synchronize with the model and reset to defaults
      this.update(oPosScaleTypeModel, null);
      // The update() call just before must load the type list first, because reset() selects a
      // type by searching the combo box items; in the other order setType would find no item to
      // select.
      reset();
   }

   // ## Public Methods ################################################
   public void showDialog() 
   {
      // Initialization
      retValue = UNDECIDED_OPTION;

      // Show the dialog
      oDialog.setLocationRelativeTo((JFrame)oParent.getTopLevelAncestor());
      // With a modal dialog this call blocks until OK or Cancel hides the window, so
      // getUserOption() holds the answer as soon as showDialog() returns; a non-modal dialog
      // returns at once with the result still undecided.
      oDialog.setVisible(true);
   }

   // ## Private Methods ###############################################
   private JPanel createMain() 
   {
      // Enabled
      btnEnable = new JCheckBox("Enable");
      // The item listener keeps fEnable in step with this box and switches every other input on or
      // off through setEnabled.
      btnEnable.addItemListener(this);
      btnEnable.setOpaque(false);

      // Scale Type
      JLabel lblType = new JLabel("Scale Indicator Type");
      cbxType = new JComboBox();
      // Selection changes in the type list, both from the user and from setTypeList or setType,
      // run actionPerformed, which shows or hides the custom settings.
      cbxType.addActionListener(this);
      
      // Custom Settings
      lblCustom = new JLabel("Custom Settings");

      btnCustomSTX = new JCheckBox("STX");
      btnCustomSTX.addItemListener(this);
      btnCustomSTX.setOpaque(false);
      // Offset ranges from 0 to 128 and length from 1 to 128, both in steps of one; reset() later
      // sets the length to 6.
      spiCustomOffset = new JSpinner(new SpinnerNumberModel(0, 0, 128, 1));
      spiCustomLength = new JSpinner(new SpinnerNumberModel(1, 1, 128, 1));
      cbxCustomUnit = new JComboBox();
      
      // The unit list is fixed at these three strings; setCustomUnit can only select one of them,
      // and getCustomUnit falls back to LB when nothing is selected.
      cbxCustomUnit.addItem("LB");
      cbxCustomUnit.addItem("KG");
      cbxCustomUnit.addItem("TN");
      
      hboxCustom = new JPanel();
      hboxCustom.setOpaque(false);
      hboxCustom.setLayout(new BoxLayout(hboxCustom, BoxLayout.LINE_AXIS));
      hboxCustom.add(btnCustomSTX);
      hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
      hboxCustom.add(spiCustomOffset);
      
      JLabel lblOffset = new JLabel("Offset");
      lblOffset.setOpaque(false);
      
      hboxCustom.add(lblOffset);
      hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
      hboxCustom.add(spiCustomLength);
      
      JLabel lblLength = new JLabel("Length");
      lblLength.setOpaque(false);
      
      hboxCustom.add(lblLength);
      hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
      hboxCustom.add(cbxCustomUnit);
      
      JLabel lblUnit = new JLabel("Unit");
      lblUnit.setOpaque(false);
      
      hboxCustom.add(lblUnit);
      
      // IP:Port 
      JLabel lblAddress = new JLabel("Scale Network Address");
      entIP = new DTextField(15, 15);
      entPort = new DTextField(5, 5);
      
      JPanel hboxAddress = new JPanel();
      
      hboxAddress.setLayout(new BoxLayout(hboxAddress, BoxLayout.LINE_AXIS));
      hboxAddress.add(entIP);
      hboxAddress.add(Box.createRigidArea(new Dimension(5, 0)));
      
      JLabel lblColon = new JLabel(":");      
      lblColon.setOpaque(false);
      
      hboxAddress.add(lblColon);
      hboxAddress.add(Box.createRigidArea(new Dimension(5, 0)));
      hboxAddress.add(entPort);
      
      // Tare Minimum
      JLabel lblTareMinimum = new JLabel("Tare Minimum");
      // Each threshold spinner holds Integer values from 1 to 100000 in steps of 100; the starting
      // 1000 is replaced by the value reset() applies.
      spiTareMinimum = new JSpinner(new SpinnerNumberModel(1000, 1, 100000, 100));
      
      JPanel hboxTareMinimum = new JPanel();
      
      hboxTareMinimum.setLayout(new BoxLayout(hboxTareMinimum, BoxLayout.LINE_AXIS));
      hboxTareMinimum.add(spiTareMinimum);
      hboxTareMinimum.add(Box.createRigidArea(new Dimension(5, 0)));      
      hboxTareMinimum.add(new JLabel("pounds"));   
      hboxTareMinimum.setOpaque(false);
      
      // Tare Maximum
      JLabel lblTareLimit = new JLabel("Tare Maximum (Contamination)");
      spiTareLimit = new JSpinner(new SpinnerNumberModel(1000, 1, 100000, 100));
      
      JPanel hboxTareLimit = new JPanel();
      
      hboxTareLimit.setLayout(new BoxLayout(hboxTareLimit, BoxLayout.LINE_AXIS));
      hboxTareLimit.add(spiTareLimit);
      hboxTareLimit.add(Box.createRigidArea(new Dimension(5, 0)));      
      hboxTareLimit.add(new JLabel("pounds"));   
      hboxTareLimit.setOpaque(false);
      
      // Weight Decrease Limit
      JLabel lblWeightDecreaseLimit = new JLabel("Weight Decrease Limit");
      spiWeightDecreaseLimit = new JSpinner(new SpinnerNumberModel(1000, 1, 100000, 100));
      
      JPanel hboxWeightDecreaseLimit = new JPanel();
      
      hboxWeightDecreaseLimit.setLayout(new BoxLayout(hboxWeightDecreaseLimit, BoxLayout.LINE_AXIS));
      hboxWeightDecreaseLimit.add(spiWeightDecreaseLimit);
      hboxWeightDecreaseLimit.add(Box.createRigidArea(new Dimension(5, 0)));      
      hboxWeightDecreaseLimit.add(new JLabel("pounds"));     
      hboxWeightDecreaseLimit.setOpaque(false); 
      
      // Weight Difference Limit
      JLabel lblWeightDiffLimit = new JLabel("Ticket Weight Difference Limit (Ignore smaller than this)");
      // Starts at 500, the same value reset() later applies.
      spiWeightDiffLimit = new JSpinner(new SpinnerNumberModel(500, 1, 100000, 100));
      
      JPanel hboxWeightDiffLimit = new JPanel();
      
      hboxWeightDiffLimit.setLayout(new BoxLayout(hboxWeightDiffLimit, BoxLayout.LINE_AXIS));
      hboxWeightDiffLimit.add(spiWeightDiffLimit);
      hboxWeightDiffLimit.add(Box.createRigidArea(new Dimension(5, 0)));      
      hboxWeightDiffLimit.add(new JLabel("pounds"));     
      hboxWeightDiffLimit.setOpaque(false); 
      
      // Overweight Limit
      JLabel lblOverweightLimit = new JLabel("Maximum Weight Limit (Overweight)");
      // Unlike the other thresholds this one reaches 500000, which leaves room for the 82000 set
      // by reset().
      spiOverweightLimit = new JSpinner(new SpinnerNumberModel(1000, 1, 500000, 100));
      
      JPanel hboxOverweightLimit = new JPanel();
      
      hboxOverweightLimit.setLayout(new BoxLayout(hboxOverweightLimit, BoxLayout.LINE_AXIS));
      hboxOverweightLimit.add(spiOverweightLimit);
      hboxOverweightLimit.add(Box.createRigidArea(new Dimension(5, 0)));      
      hboxOverweightLimit.add(new JLabel("pounds"));     
      hboxOverweightLimit.setOpaque(false);
      
      // Weight Field Name
      JLabel lblWeightField = new JLabel("Ticket Weight Field");
      entWeightField = new DTextField(10, 32);
      
      // Report File Format
      JLabel lblReportFormat = new JLabel("Enter a format to save files in (ex. Scale.Alert.%u.%02i).");
      entReportFormat = new DTextField(10, 32);
            
      // Create main panel
      JPanel vbox = new JPanel();
      
      vbox.setOpaque(false);
      // Single-column GridBagLayout: each component goes in column 0 on its own row, numbered 0 to
      // 20, anchored west with the same insets, so the form reads top to bottom in the order of
      // these calls.
      vbox.setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(btnEnable, c);
      
      // A new GridBagConstraints for each component keeps settings made for one cell from carrying
      // into the next.
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblType, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(cbxType, c);

      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblCustom, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxCustom, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 5;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblAddress, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 6;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxAddress, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 7;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblTareMinimum, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 8;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxTareMinimum, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 9;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblTareLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 10;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxTareLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 11;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblWeightDecreaseLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 12;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxWeightDecreaseLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 13;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblWeightDiffLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 14;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxWeightDiffLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 15;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblOverweightLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 16;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(hboxOverweightLimit, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 17;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblWeightField, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 18;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(entWeightField, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 19;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(lblReportFormat, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 20;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      vbox.add(entReportFormat, c);
      
      return vbox;
   }

   private JPanel createButton() 
   {
      // Create components
      Dimension szButton = new Dimension(75, 23);
      
      DButton btnCancel = new DButton("Cancel");
      
      btnCancel.setMnemonic('C');
      btnCancel.setPreferredSize(szButton);
      // Cancel and OK differ only in the code they store before hiding the window; hiding is what
      // releases a modal showDialog() call.
      btnCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            retValue = CANCEL_OPTION;
            oDialog.setVisible(false);
         }
      });
      
      DButton btnOk = new DButton("OK");
      
      btnOk.setMnemonic('O');
      btnOk.setPreferredSize(szButton);
      btnOk.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            retValue = OK_OPTION;
            oDialog.setVisible(false);
         }
      });

      // Create panel
      JPanel hbox = new JPanel();

      hbox.setOpaque(false);
      
      hbox.add(btnOk);
      hbox.add(Box.createRigidArea(new Dimension(10, 10)));
      hbox.add(btnCancel);

      // The empty border keeps the buttons off the left, right and bottom edges of the window and
      // adds no space above them.
      hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

      return hbox;
   }

   // ## Observer Methods ##############################################
   public void update(Observable oObj, Object oArg) 
   {
      // Only notifications from the scale type model are acted on; oArg is ignored and the whole
      // list is reloaded each time, which moves the selection back to the first entry.
      if (oObj == oPosScaleTypeModel) {
         setTypeList(oPosScaleTypeModel.getListName());         
      }
   }

   // ## Properties ####################################################
   public int getUserOption() 
   {
      return retValue;
   }

   public boolean checkIsEnabled() 
   {
      // Returns the flag kept by itemStateChanged, which changes only when the Enable box fires an
      // item event.
      return fEnable;
   }

   public void setEnabled(boolean fEnable) 
   {
      // When the selection actually changes, this fires itemStateChanged, which stores fEnable and
      // calls this method again with the same value; that second setSelected changes nothing, so
      // the nesting stops after one level. When the box already holds the value, no event fires
      // and fEnable keeps its old value.
      btnEnable.setSelected(fEnable);
      
      // The Enable box itself is left active so the user can turn the other inputs back on.
      cbxType.setEnabled(fEnable);
      entIP.setEnabled(fEnable);
      entPort.setEnabled(fEnable);
      spiTareMinimum.setEnabled(fEnable);
      spiTareLimit.setEnabled(fEnable);
      spiWeightDecreaseLimit.setEnabled(fEnable);
      spiWeightDiffLimit.setEnabled(fEnable);
      spiOverweightLimit.setEnabled(fEnable);
      entWeightField.setEnabled(fEnable);
      entReportFormat.setEnabled(fEnable);
      
      btnCustomSTX.setEnabled(fEnable);
      spiCustomOffset.setEnabled(fEnable);
      spiCustomLength.setEnabled(fEnable);
      cbxCustomUnit.setEnabled(fEnable);
   }

   private void setTypeList(String[] rgs) 
   {
      // Set drop list items
      cbxType.removeAllItems();

      // rgs must not be null; an empty array leaves the list empty with nothing selected, so
      // getType() then returns 0.
      for (int ix = 0; ix < rgs.length; ix++) {
         cbxType.addItem(rgs[ix]);
      }
      
      if (cbxType.getItemCount() > 0) {
         // Keeps a type selected after every reload, and the selection change makes
         // actionPerformed update the custom row for the new first entry.
         cbxType.setSelectedIndex(0);
      }
   }
   
   public int getType()
   {
      // Converts the selected name back to an ID by a linear search of the model's current list;
      // the result is 0 when nothing is selected or when no type has that name, for example if the
      // model changed after the list was loaded.
      int ix = cbxType.getSelectedIndex();
      
      if (ix == -1) {
         return 0;
      } 
      
      String sItem = (String)cbxType.getItemAt(ix);
      PosScaleType[] rgoType = oPosScaleTypeModel.getList();
      
      for (ix = 0; ix < rgoType.length; ix++) {
         if (rgoType[ix].getName().equals(sItem)) {
            return rgoType[ix].getID();
         }
      }      
      
      return 0;
   }
   
   public void setType(int bType)
   {
      // Fallback name used when no type in the model has the requested ID; reset() calls
      // setType(0), which lands on this name unless some type has ID 0. If the combo box holds
      // neither name, the current selection stays unchanged.
      String sType = "UMC 2000";
      
      PosScaleType[] rgoType = oPosScaleTypeModel.getList();
      
      for (int ix = 0; ix < rgoType.length; ix++) {
         if (rgoType[ix].getID() == bType) {
            sType = rgoType[ix].getName();
            break;
         }
      }
      
      for (int ix = 0; ix < cbxType.getItemCount(); ix++) {
         String sItem = (String)cbxType.getItemAt(ix);
         
         if (sItem.equals(sType)) {
            cbxType.setSelectedIndex(ix);
            break;
         }
      }
   }
   
   public String getIP()
   {
      // Returns the text only when InternetAddress.isValid accepts it and null otherwise, so
      // callers must handle null for an unusable address.
      String sIP = entIP.getText();
      
      if (InternetAddress.isValid(sIP)) {
         return sIP;
      } 
      
      return null;
   }
   
   public void setIP(String sIP) 
   {
      entIP.setText(sIP);
   }
   
   public int getPort()
   {
      // A parse failure or a value outside 0 to 65535 falls through to port 80: "abc", "-1" and
      // "70000" all give 80, while "2101" gives 2101.
      try {
         int bPort = Integer.parseInt(entPort.getText());
         
         if (bPort < 0 || bPort > 65535) {
            throw new Exception("port out of range");
         }
         
         return bPort;
      } catch (Exception e) {
         // fall back to the default port
      }
      
      return 80;
   }
   
   public void setPort(int bPort) 
   {
      // Writes the number as plain decimal text, so a value set here reads back unchanged through
      // getPort() whenever it is between 0 and 65535.
      entPort.setText(String.valueOf(bPort));
   }
   
   public int getTareMinimum()
   {
      // The cast holds because this spinner's SpinnerNumberModel was built from int arguments and
      // so holds Integer values; the same holds for every spinner getter below.
      return (Integer)spiTareMinimum.getValue(); 
   }
   
   public void setTareMinimum(int bTareMinimum)
   {
      spiTareMinimum.setValue(bTareMinimum); 
   }
   
   public int getTareLimit()
   {
      return (Integer)spiTareLimit.getValue(); 
   }
   
   public void setTareLimit(int bTareLimit)
   {
      spiTareLimit.setValue(bTareLimit); 
   }
   
   public int getWeightDecreaseLimit()
   {
      return (Integer)spiWeightDecreaseLimit.getValue(); 
   }
   
   public void setWeightDecreaseLimit(int bWeightDecreaseLimit)
   {
      spiWeightDecreaseLimit.setValue(bWeightDecreaseLimit); 
   }
   
   public int getWeightDiffLimit()
   {
      return (Integer)spiWeightDiffLimit.getValue(); 
   }
   
   public void setWeightDiffLimit(int bWeightDiffLimit)
   {
      spiWeightDiffLimit.setValue(bWeightDiffLimit); 
   }
   
   public int getOverweightLimit()
   {
      return (Integer)spiOverweightLimit.getValue(); 
   }
   
   public void setOverweightLimit(int bOverweightLimit) 
   {
      spiOverweightLimit.setValue(bOverweightLimit); 
   }
   
   public String getWeightField() 
   {
      return entWeightField.getText(); 
   }
   
   public void setWeightField(String sWeightField) 
   {
      entWeightField.setText(sWeightField); 
   }
   
   public String getReportFormat() 
   {
      return entReportFormat.getText(); 
   }
   
   public void setReportFormat(String sReportFormat)
   {
      entReportFormat.setText(sReportFormat); 
   }
   
   public boolean getCustomSTX()
   {
      // Reads the mirrored flag rather than asking btnCustomSTX for its state.
      return fCustomSTX;
   }
   
   public void setCustomSTX(boolean fCustomSTX)
   {
      // As with setEnabled, fCustomSTX changes only through the item event this call fires, and
      // that event fires only when the selection actually changes.
      btnCustomSTX.setSelected(fCustomSTX);
   }
   
   public int getCustomOffset()
   {
      return (Integer)spiCustomOffset.getValue();
   }
   
   public void setCustomOffset(int bCustomOffset)
   {
      spiCustomOffset.setValue(bCustomOffset);
   }
   
   public int getCustomLength()
   {
      return (Integer)spiCustomLength.getValue();
   }
   
   public void setCustomLength(int bCustomLength)
   {
      spiCustomLength.setValue(bCustomLength);
   }
   
   public String getCustomUnit()
   {
      int ix = cbxCustomUnit.getSelectedIndex();
            
      if (ix == -1) {
         return "LB";
      }
      
      return (String)cbxCustomUnit.getItemAt(ix);
   }
   
   /**
    * Selects the first exact, case-sensitive match; a value such as "lb" or any string outside LB,
    * KG and TN leaves the current unit selected.
    */
   public void setCustomUnit(String sCustomUnit)
   {
      for (int ix = 0; ix < cbxCustomUnit.getItemCount(); ix++) {
         String sUnit = (String)cbxCustomUnit.getItemAt(ix);
         
         if (sUnit.equals(sCustomUnit)) {
            cbxCustomUnit.setSelectedIndex(ix);
            break;
         }
      }
   }

   // ## ItemListener Methods ##########################################
   public void itemStateChanged(ItemEvent evt) 
   {
      // Enable changes reach this branch from user clicks and from setSelected in setEnabled
      // alike, so fEnable and the inputs' enabled state follow the box either way.
      if (evt.getSource() == btnEnable) {
         fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
         setEnabled(fEnable);
      } else if (evt.getSource() == btnCustomSTX) {
         // Only this flag is stored for STX; no other control depends on it.
         fCustomSTX = (evt.getStateChange() == ItemEvent.SELECTED);
      }
   }

   // ## ActionListener Methods ########################################
   public void actionPerformed(ActionEvent evt) 
   {
      // Custom settings only apply to the custom scale type (ID 12)
      lblCustom.setVisible(getType() == 12);
      // getType() is called once for the label and once for the row, and both calls see the same
      // selection, so the two always appear or disappear together.
      hboxCustom.setVisible(getType() == 12);
   }

   // ## Public Methods ################################################
   public void reset() 
   {
      // The box starts unchecked, so setSelected(false) fires no event here and fEnable stays
      // false, while setEnabled still disables the inputs directly.
      setEnabled(false);
      // Relies on the type list already being loaded; with an empty list nothing gets selected and
      // getType() returns 0.
      setType(0);
      setIP("127.0.0.1");
      // This default differs from the port 80 that getPort() falls back to when the field holds no
      // usable number.
      setPort(2101);
      setTareMinimum(10000);
      setTareLimit(35000);
      setWeightDecreaseLimit(2000);
      setWeightDiffLimit(500);
      setOverweightLimit(82000);
      setWeightField("weight");
      // Default report file name format, stored as plain text; what its placeholders mean is up to
      // whatever code reads getReportFormat().
      setReportFormat("Scale.Alert.%u.%02i");
      setCustomSTX(false);
      setCustomOffset(0);
      setCustomLength(6);
      setCustomUnit("LB");
   }
}
