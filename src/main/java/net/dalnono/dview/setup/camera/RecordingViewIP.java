/*
 * Builds the recording-settings panel for one camera and converts between its widgets and
 * configuration values. Setters push values into combo boxes, spinners and the flip checkbox, and
 * getters read them back, parsing resolution strings and mapping list positions to RecordType
 * values and frame rates. The resolution, frame-rate and flip rows start hidden and are shown by
 * setResolutionList or setLocal, while setLocal hides the camera-setup button. Camera-setup values
 * are delegated to a CameraSetupDialog created here, which setCamera and setCameraSetupModel
 * configure before showCameraSetupDialog opens it.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.backend.config.CameraSetupModel;
import net.dalnono.dview.backend.config.RecordType;
import net.dalnono.dview.widgets.DButton;

/**
 * The panel registers itself as item listener only on the flip checkbox, so itemStateChanged keeps
 * fFlip in step with the box.
 */
public class RecordingViewIP extends JPanel implements ItemListener
{
	private JLabel lblResolution;
	private JComboBox cbxResolution;
	
	private JComboBox cbxType;
	
	JLabel lblFramerate;
	private JComboBox cbxFramerate;
	
	private JLabel lblFlip;
	private JCheckBox btnFlip;
	
	private JSpinner spiPre;
	private JSpinner spiPost;
	
	private DButton btnCameraSetup;
	
	/**
	 * Mirror of the flip checkbox state, updated only by itemStateChanged; it starts false,
	 * matching the initially unchecked box, and is what getFlip returns.
	 */
	private boolean fFlip;
	
	/**
	 * Created once per panel in the constructor; every camera-setup getter and change check below
	 * delegates to this one instance.
	 */
	private CameraSetupDialog oCameraSetupDialog;
	private CameraSetupModel oCameraSetupModel;
	private int bCamera;
	
	public RecordingViewIP()
	{
		oCameraSetupDialog = new CameraSetupDialog();
	
		// Its action command "open-camera-setup" is what listeners added through addActionListener
		// receive.
		btnCameraSetup = new DButton("Open Camera Setup");
		btnCameraSetup.setActionCommand("open-camera-setup");

		lblResolution = new JLabel("Resolution");
		cbxResolution = new JComboBox();
		cbxResolution.setActionCommand("change-resolution");
		// The resolution controls stay hidden until setResolutionList or setLocal(true) shows
		// them.
		cbxResolution.setVisible(false);
		lblResolution.setVisible(false);
	
		lblFlip = new JLabel("Flip (180)");
		btnFlip = new JCheckBox();
		btnFlip.setOpaque(false);
		btnFlip.addItemListener(this);
		btnFlip.setVisible(false);
		lblFlip.setVisible(false);
	
		JLabel lblType = new JLabel("Record Type");
		cbxType = new JComboBox();
	
		JLabel lblPre = new JLabel("Pre Capture");
		// Pre-capture ranges from 0 to 10 in steps of 1, starting at 0.
		spiPre = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		
		JLabel lblPost = new JLabel("Post Capture");
		// Post-capture ranges from 0 to 600 in steps of 15, starting at 15.
		spiPost = new JSpinner(new SpinnerNumberModel(15, 0, 600, 15));
		
		// Item order matters: setRecordType and getRecordType map positions 0 to 3 to ALWAYS,
		// MOTION, ALARM and NEVER.
		cbxType.addItem("Always");
		cbxType.addItem("Motion");
		cbxType.addItem("Alarm");
		cbxType.addItem("Never");
		
		lblFramerate = new JLabel("Framerate");
		cbxFramerate = new JComboBox();
		
		cbxFramerate.setVisible(false);
		lblFramerate.setVisible(false);
		
		// Items are the rates 1 to 10 in order, so index equals rate minus 1; setFramerate and
		// getFramerate rely on that offset.
		cbxFramerate.addItem("1");
		cbxFramerate.addItem("2");
		cbxFramerate.addItem("3");
		cbxFramerate.addItem("4");
		cbxFramerate.addItem("5");
		cbxFramerate.addItem("6");
		cbxFramerate.addItem("7");
		cbxFramerate.addItem("8");
		cbxFramerate.addItem("9");
		cbxFramerate.addItem("10");
		
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Recording Settings"));
		
		GridBagConstraints c;
		
		// Labels go in column 0 anchored east and controls in column 1 spanning two columns
		// anchored west, one setting per row from 0 to 5, with the setup button on row 6.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblResolution, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		c.gridwidth = 2;
		add(cbxResolution, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblType, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		c.gridwidth = 2;
		add(cbxType, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblFramerate, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		c.gridwidth = 2;
		add(cbxFramerate, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblPre, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(spiPre, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblPost, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(spiPost, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblFlip, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnFlip, c);		
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 6;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		c.gridwidth = 2;
		add(btnCameraSetup, c);
	}

	/**
	 * Used by getResolution to report selections it cannot parse.
	 */
	private Logger oLogger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Called by the parent to be able to receive update events
	 */
	 public void addActionListener(ActionListener oListener)
	 {
	 	// Only the camera-setup button is wired, so the listener sees its "open-camera-setup"
	 	// command.
	 	btnCameraSetup.addActionListener(oListener);
	 }
	 
	 public void setResolutionList(String[] rgsResolution)
	 {
	 	// The row is shown on any call, even with an empty array.
	 	cbxResolution.setVisible(true);
	 	lblResolution.setVisible(true);
	 	
	 	// Clearing first replaces the entries rather than appending, so repeated calls do not
	 	// duplicate them.
	 	cbxResolution.removeAllItems();
	 	
	 	for (int ix = 0; ix < rgsResolution.length; ix++)
	 	{
			cbxResolution.addItem(rgsResolution[ix]);
	 	}
	 }
	 
	 public void clearResolutionList()
	 {
	 	cbxResolution.setVisible(false);
	 	lblResolution.setVisible(false);
	 	cbxResolution.removeAllItems();
	 }
	
	/**
	 * Sets the current resolution
	 */
	 public void setResolution(Dimension dResolution)
	 {
		// Builds the same "WxH" text the list uses, e.g. 640 by 480 becomes "640x480"; an exact
		// string match selects it, and with no match the previous selection stays.
		String sResolution = dResolution.width + "x" + dResolution.height;
		
		int szResolution = cbxResolution.getItemCount();
		for (int ix = 0; ix < szResolution; ix++)
		{
			// Items must be Strings, as added by setResolutionList.
			String sItem = (String)cbxResolution.getItemAt(ix);
			if (sItem.equals(sResolution))
			{
				cbxResolution.setSelectedIndex(ix);
				break;
			}
		}
	 }
	 
	 /**
	  * Gets the selected resolution
	  */
	 public Dimension getResolution()
	 {
	 	try
	 	{
	 		// A selection of "640x480" splits on "x" into "640" and "480", giving width 640 and
	 		// height 480.
	 		String sResolution = (String)cbxResolution.getSelectedItem();
	 		String[] rgs = sResolution.split("x");
	 		
	 		Dimension dResolution = new Dimension(0, 0);
	 		dResolution.width = Integer.parseInt(rgs[0]);
	 		dResolution.height = Integer.parseInt(rgs[1]);
	 		
	 		return dResolution;
	 	} catch (Exception e)
	 	{
	 		// An empty list (null selection), a missing "x" or non-numeric parts all end up here.
	 		oLogger.warning("Error parsing resolution from combo box");
	 	}
	 	
	 	// Fallback of 320 by 240 when the selection can't be parsed.
	 	return new Dimension(320, 240);
	 }

	/**
	 * Sets the current setting
	 */
	public void setRecordType(RecordType bRecordType)
	{
		// A null or unlisted type matches no branch and leaves the selection unchanged.
		if (RecordType.ALWAYS == bRecordType)
		{
			cbxType.setSelectedIndex(0);
		}
		else if (RecordType.MOTION == bRecordType)
		{
			cbxType.setSelectedIndex(1);			
		}
		else if (RecordType.ALARM == bRecordType)
		{
			cbxType.setSelectedIndex(2);
		}
		else if (RecordType.NEVER == bRecordType)
		{
			cbxType.setSelectedIndex(3);
		}
	}

	/**
	 * Gets the selected setting
	 */
	public RecordType getRecordType()
	{
		int bType = cbxType.getSelectedIndex();
		
		if (bType == 0)
		{
			return RecordType.ALWAYS;
		} else if ( bType == 1) { 
			return RecordType.MOTION;
		} else if (bType == 2) {
			return RecordType.ALARM; 
		} else if (bType == 3) { 
			return RecordType.NEVER;
		} else {
			// Any other index, such as -1 when nothing is selected, is reported as MOTION.
			return RecordType.MOTION;
		}
	}
	
	public void setFramerate(int framerate)
	{
		// Expects 1 to 10: e.g. 5 selects index 4, while 0 selects -1, which clears the selection
		// so getFramerate then returns 0; values outside 0 to 10 make JComboBox throw
		// IllegalArgumentException.
		cbxFramerate.setSelectedIndex(framerate - 1);
	}
	
	public int getFramerate(){
		return cbxFramerate.getSelectedIndex() + 1;
	}
	
	/**
	 * Sets the current pre capture time
	 */
	public void setPreCapture(int bPreCapture)
	{
		spiPre.setValue(bPreCapture);
	}

	/**
	 * Gets the selected pre capture time
	 */
	public int getPreCapture()
	{
		// The spinner model holds Integer values, so the cast and unboxing succeed.
		return (Integer)spiPre.getValue();
	}

	/**
	 * Sets the current post capture time
	 */
	public void setPostCapture(int bPostCapture)
	{
		spiPost.setValue(bPostCapture);
	}
	
	/**
	 * Gets the selected post capture time
	 */
	public int getPostCapture()
	{
		return (Integer)spiPost.getValue();
	}  

	/**
	 * Sets the current 180 flip setting
	 */
	public void toggleFlip(boolean fFlip)
	{
		// Changing the selection fires itemStateChanged, which updates fFlip; setting the current
		// state fires no event, and fFlip already matches.
		btnFlip.setSelected(fFlip);
	}
	
	/**
	 * Get the current state of the flip setting
	 */
	public boolean getFlip()
	{
		return fFlip;
	}

	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		// The cast assumes events come from a checkbox, which holds because the panel registers
		// only on btnFlip.
		JCheckBox btn = (JCheckBox)evt.getSource();
		
		if (btn == btnFlip)
		{
			// SELECTED sets fFlip true and DESELECTED sets it false.
			fFlip = (evt.getStateChange() == ItemEvent.SELECTED);
		}
	}
	
	public void setLocal(boolean fLocal)
	{
		// Overrides whatever setResolutionList or clearResolutionList decided for the resolution
		// row.
		cbxResolution.setVisible(fLocal);
		lblResolution.setVisible(fLocal);
		
		cbxFramerate.setVisible(fLocal);
		lblFramerate.setVisible(fLocal);
				
		btnFlip.setVisible(fLocal);
		lblFlip.setVisible(fLocal);
		
		// Local rows and the setup button are exclusive: the button shows only when the local rows
		// are hidden.
		btnCameraSetup.setVisible(!fLocal);
	}

	public String getP1Audio()
	{
		// These accessors pass straight through to the dialog and return whatever it currently
		// holds, independent of this panel's own widgets.
		return oCameraSetupDialog.getP1Audio();
	}

	public String getP2Audio()
	{
		return oCameraSetupDialog.getP2Audio();
	}

	public String getP1Resolution()
	{
		return oCameraSetupDialog.getP1Resolution();
	}
	
	public String getP2Resolution()
	{
		return oCameraSetupDialog.getP2Resolution();
	}
	
	public String getP1Encoding()
	{
		return oCameraSetupDialog.getP1Encoding();
	}
	
	public String getP2Encoding()
	{
		return oCameraSetupDialog.getP2Encoding();		
	}
	
	public String getP1Quality()
	{
		return oCameraSetupDialog.getP1Quality();
	}
	
	public String getP2Quality()
	{
		return oCameraSetupDialog.getP2Quality();
	}
	
	public int getP1FrameRate()
	{
		return oCameraSetupDialog.getP1FrameRate();
	}
	
	public int getP2FrameRate()
	{
		return oCameraSetupDialog.getP2FrameRate();
	}
	
	public boolean getCSFlip()
	{
		// Distinct from getFlip: this reads the dialog's flip setting, not the panel's checkbox.
		return oCameraSetupDialog.getFlip();
	}
	
	public boolean checkHasP1Changed()
	{
		return oCameraSetupDialog.checkHasP1Changed();
	}
	
	public boolean checkHasP2Changed()
	{
		return oCameraSetupDialog.checkHasP2Changed();
	}
	
	public boolean checkHasGeneralChanged()
	{
		return oCameraSetupDialog.checkHasGeneralChanged();
	}
	
	public int showCameraSetupDialog()
	{
		// The panel is passed as the dialog's owner component, and the option is read only after
		// showDialog returns.
		oCameraSetupDialog.showDialog(this, true);
		return oCameraSetupDialog.getUserOption();
	}
	
	public void setCamera(int bCamera)
	{
		this.bCamera = bCamera;
		// The index is kept here and also forwarded, so the dialog targets the same camera.
		oCameraSetupDialog.setCamera(bCamera);
	}

	public void setCameraSetupModel(CameraSetupModel oModel)
	{
		oCameraSetupModel = oModel;
		// The model is kept here and handed to the dialog, which the setup getters then read
		// through.
		oCameraSetupDialog.setModel(oModel);
	}
	
}
