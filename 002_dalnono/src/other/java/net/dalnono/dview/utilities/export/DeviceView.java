/*
 * Swing panel holding export device settings: a device combo box, an "Erase Media" checkbox and a
 * notification email field on a three-row grid. Callers fill the combo with setDeviceList, listen
 * for its selection actions through addActionListener, and read back choices with getDevice,
 * checkHasBlank and getNotifyEmail. The checkbox state is mirrored into fBlank by
 * itemStateChanged. setEnabled, reset and the toggle methods act on the child controls together.
 */
package net.dalnono.dview.utilities.export;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DTextField;

public class DeviceView extends JPanel implements ItemListener
{
	JComboBox cbxDevice;
	JCheckBox btnBlank;
	JLabel lblNotifyEmail;
	DTextField entNotifyEmail;
	/**
	 * Changes only through itemStateChanged, so it tracks btnBlank after each state change.
	 */
	boolean fBlank;
	boolean fNotifyEmail;

	// device combobox list
	private String[] rgsDevice = null;

	public DeviceView()
	{
		// Init layout.
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Device"));
		setOpaque(false);

		GridBagConstraints c;


		// Init label.

		JLabel lblDevice = new JLabel("Device");
		lblDevice.setDisplayedMnemonic('V');

		// Init combobox.
		this.cbxDevice = new JComboBox();
		lblDevice.setLabelFor(this.cbxDevice);
		// The action command lets a shared listener tell device-change events apart from other
		// sources.
		this.cbxDevice.setActionCommand("change-device");

		// Init notification email entry.
		this.lblNotifyEmail = new JLabel("Notification Email");
		this.lblNotifyEmail.setDisplayedMnemonic('N');
		this.entNotifyEmail = new DTextField(20, 20);
		this.lblNotifyEmail.setLabelFor(this.entNotifyEmail);
		this.entNotifyEmail.setOpaque(false);
		this.lblNotifyEmail.setOpaque(false);

		// Init erase media checkbox.
		this.btnBlank = new JCheckBox("Erase Media");
		this.btnBlank.setOpaque(false);
		this.btnBlank.addItemListener(this);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblDevice, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.cbxDevice, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnBlank, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.lblNotifyEmail, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.entNotifyEmail, c);
	}

	/** Set the action listener. */
	public void addActionListener(ActionListener oListener)
	{
		// Registered listeners receive the combo box's action events, carrying the "change-device"
		// command.
		this.cbxDevice.addActionListener(oListener);
	}

	/** Remove the action listener. */
	public void removeActionListener(ActionListener oListener)
	{
		this.cbxDevice.removeActionListener(oListener);
	}

	/** Sets enabledness of this control. */
	@Override
	public void setEnabled(boolean fEnable)
	{
		// JPanel.setEnabled does not reach child components, so each control is set explicitly.
		super.setEnabled(fEnable);

		this.cbxDevice.setEnabled(fEnable);
		this.btnBlank.setEnabled(fEnable);
		this.lblNotifyEmail.setEnabled(fEnable);
		this.entNotifyEmail.setEnabled(fEnable);
	}

	/** Reset any controls to an unselected state. */
	public void reset()
	{
		// Guard needed because selecting index 0 in an empty combo box throws.
		if (this.cbxDevice.getItemCount() > 0)
			this.cbxDevice.setSelectedIndex(0);

		// A change here fires itemStateChanged, which clears fBlank as well.
		this.btnBlank.setSelected(false);

		this.entNotifyEmail.setText("");
	}

	/** Set the list of devices. */
	public void setDeviceList(String[] rgs)
	{
		// dont change if nothing changed, otherwise it will clear the selection
		if (this.rgsDevice != null && Arrays.equals(this.rgsDevice, rgs))
			return;

		// Cloned so that later edits to the caller's array cannot alter the stored copy and defeat
		// the comparison above.
		this.rgsDevice = (String[]) rgs.clone();

		// populate
		int selected = this.cbxDevice.getSelectedIndex();
		this.cbxDevice.removeAllItems();

		for (int ix = 0; ix < rgs.length; ix++)
		{
			this.cbxDevice.addItem(rgs[ix]);
		}

		// An empty list shows the placeholder "No Device", which getDevice then returns as the
		// device name.
		if (this.cbxDevice.getItemCount() == 0)
			this.cbxDevice.addItem("No Device");

		// The old index survives only if still in range: index 2 with a new two-item list falls
		// back to 0.
		if (selected != -1 && selected < this.cbxDevice.getItemCount())
			this.cbxDevice.setSelectedIndex(selected);
		else
			this.cbxDevice.setSelectedIndex(0);
	}

	/** Get the selected device name. */
	public String getDevice()
	{
		int ix = this.cbxDevice.getSelectedIndex();

		// -1 means no item is selected.
		if (ix == -1)
			return null;
		else
			return (String)this.cbxDevice.getItemAt(ix);
	}

	public void setBlank(boolean fBlank)
	{
		// Fires itemStateChanged only when the state actually changes, and fBlank is updated
		// there.
		this.btnBlank.setSelected(fBlank);
	}

	public boolean checkHasBlank()
	{
		// Returns the flag mirrored by itemStateChanged rather than querying the checkbox.
		return this.fBlank;
	}

	/** Show or hide the erase media checkbox. */
	public void toggleBlank(boolean fVisible)
	{
		this.btnBlank.setVisible(fVisible);
	}

	/** Set the notification email address. */
	public void setNotifyEmail(String sEmail)
	{
		this.entNotifyEmail.setText(sEmail);
	}

	/** Get the notification email address. */
	public String getNotifyEmail()
	{
		return this.entNotifyEmail.getText();
	}

	/** Toggle notification email entry. */
	public void toggleNotifyEmail(boolean fVisible)
	{
		this.entNotifyEmail.setVisible(fVisible);
		// Opacity follows visibility, and the label is hidden along with the field.
		this.entNotifyEmail.setOpaque(fVisible);
		this.lblNotifyEmail.setVisible(fVisible);
	}

	/** Callback when the erase media checkbox changes state. */
	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		// btnBlank is the only component this panel registers on, so the source is not checked.
		this.fBlank = evt.getStateChange() == ItemEvent.SELECTED;
	}
}
