/*
 * Swing panel for picking cameras by number, with a "select all" checkbox above a grid of
 * per-camera checkboxes set eight to a row. setNumcams builds the grid, and every checkbox reports
 * to itemStateChanged. That handler keeps fAll and the rgf array in step with the boxes, so
 * getCameras can return the 1-based numbers of the checked cameras. Ticking the all box pushes its
 * state into every camera box through updateAll, and each change then flows back through the
 * handler.
 */
package net.dalnono.dview.utilities.export;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CameraView extends JPanel implements ItemListener
{
	JCheckBox btnAll;
	/**
	 * rgbtn and rgf start empty so the loops in other methods do nothing before setNumcams runs;
	 * setNumcams replaces both together at the same length.
	 */
	JCheckBox[] rgbtn = new JCheckBox[0];
	JPanel tbl;

	/**
	 * fAll mirrors btnAll and is also the starting state for boxes that setNumcams creates later.
	 */
	boolean fAll;
	boolean[] rgf = new boolean[0];

	int bNumcams;

	public CameraView()
	{
		// Init layout.
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Cameras"));
		setOpaque(false);

		GridBagConstraints c;

		// Init all button.
		btnAll = new JCheckBox("Select All Cameras");
		btnAll.setMnemonic('C');
		btnAll.setOpaque(false);
		btnAll.addItemListener(this);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnAll, c);


		// Init table.
		this.tbl = new JPanel();
		this.tbl.setOpaque(false);
		this.tbl.setLayout(new GridBagLayout());

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.tbl, c);

		this.bNumcams = 0;
		this.fAll = false;
	}

	/** Set Number of Cameras */
	public void setNumcams(int bNumcams, String[] rgsName)
	{
		// dont update if same
		if (this.bNumcams == bNumcams)
			return;

		this.bNumcams = bNumcams;

		// repopulate table
		this.tbl.removeAll();
		GridBagConstraints c;
		// Rebuilding discards all earlier selections; rgsName needs at least bNumcams entries for
		// the tooltip lookup below.
		this.rgbtn = new JCheckBox[bNumcams];
		this.rgf = new boolean[bNumcams];

		int bCol = 0;
		int bRow = 0;

		for (int ix = 0; ix < this.rgbtn.length; ix++)
		{
			JCheckBox btn = new JCheckBox(String.valueOf(ix + 1));
			btn.setOpaque(false);
			btn.addItemListener(this);
			btn.setSelected(this.fAll);
			btn.setToolTipText(rgsName[ix]);
			this.rgbtn[ix] = btn;
			// setSelected above can fire itemStateChanged before rgbtn[ix] is stored, so the
			// handler cannot match this box; rgf is therefore set here directly.
			this.rgf[ix] = this.fAll;

			c = new GridBagConstraints();
			c.gridx = bCol;
			c.gridy = bRow;
			c.anchor = GridBagConstraints.WEST;
			this.tbl.add(btn, c);

			// With 10 cameras, boxes 1 to 8 fill row 0 and boxes 9 and 10 start row 1.
			if (++bCol >= 8)
			{
				bCol = 0;
				bRow++;
			}
		}

		// The panel's children changed after it may already be on screen, so layout and painting
		// are redone.
		this.tbl.validate();
		this.tbl.repaint();
	}

	/**
	 * Reads the checkbox itself with a zero-based index; an index past the end returns false.
	 */
	public Boolean getCamera(int bCam)
	{
		if (this.rgbtn.length > bCam)
			return this.rgbtn[bCam].isSelected();
		else
			return false;
	}

	public void setCamera(int bCam, Boolean fSelected)
	{
		if (this.rgbtn.length > bCam)
			this.rgbtn[bCam].setSelected(fSelected);
	}

	/** Get the 1-based numbers of the selected cameras. */
	public Integer[] getCameras()
	{
		ArrayList<Integer> rgb = new ArrayList<Integer>();

		// Reads the rgf mirror, not the boxes: rgf {true, false, true} yields [1, 3].
		for (int ix = 0; ix < this.rgf.length; ix++)
			if (this.rgf[ix])
				rgb.add(new Integer(ix + 1));

		Integer[] rgbRet = new Integer[rgb.size()];
		return rgb.toArray(rgbRet);
	}

	/** Enable or disable the camera buttons. */
	public void toggleEnabled(boolean fEnable)
	{
		for (int ix = 0; ix < this.rgbtn.length; ix++)
			this.rgbtn[ix].setEnabled(fEnable);
	}

	/** Reset the list of selected cameras. */
	public void reset()
	{
		// If btnAll was checked, the resulting event sets fAll false and clears the boxes through
		// updateAll; the loop below also re-enables every box.
		this.btnAll.setSelected(false);

		for (int ix = 0; ix < this.rgbtn.length; ix++)
		{
			this.rgbtn[ix].setEnabled(true);
			this.rgbtn[ix].setSelected(false);
		}
	}

	/** Update buttons. */
	private void updateAll()
	{
		for (int ix = 0; ix < this.rgbtn.length; ix++)
		{
			// Each setSelected that changes a box fires itemStateChanged, which updates rgf to
			// match.
			this.rgbtn[ix].setSelected(this.fAll);
		}
	}

	/** Select all cameras. */
	public void selectAll()
	{
		// doClick flips btnAll and fires its listener as a user click would, so calling this while
		// it is already checked clears every camera.
		this.btnAll.doClick();
	}

	/** Callback when camera selection state changes. */
	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		JCheckBox btn = (JCheckBox)evt.getSource();

		if (btn == this.btnAll)
		{
			this.fAll = evt.getStateChange() == ItemEvent.SELECTED;
			updateAll();
			return;
		}

		// Maps the event source back to its index by comparing against each stored box.
		for (int ix = 0; ix < this.rgbtn.length; ix++)
		{
			if (btn == this.rgbtn[ix])
			{
				this.rgf[ix] = evt.getStateChange() == ItemEvent.SELECTED;
				break;
			}
		}
	}
}
