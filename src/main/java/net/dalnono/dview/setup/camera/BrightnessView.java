/*
 * Offers four sliders for brightness, contrast, saturation and hue, each ranging from 1 to 255 and
 * starting at 128, and reports settled changes to registered action listeners. A slider change
 * reaches stateChanged, which maps the slider to a command such as "adjust-picture-contrast" and
 * hands it to throwAction. Listeners then read the new value through the matching getter. The
 * setters go through the same path, so loading values also fires commands.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class BrightnessView extends JPanel implements ChangeListener {
	private JSlider sliBrightness;
	private JSlider sliContrast;
	private JSlider sliSaturation;
	private JSlider sliHue;

	private JLabel lblBrightness;
	private JLabel lblContrast;
	private JLabel lblSaturation;
	private JLabel lblHue;

	/**
	 * Holds the listeners added by addActionListener; the sliders report to this panel, not to
	 * these listeners directly.
	 */
	private EventListenerList rgl;

	public BrightnessView() {
		super();
		rgl = new EventListenerList();
		lblBrightness = new JLabel("Brightness");
		sliBrightness = new JSlider(JSlider.HORIZONTAL, 1, 255, 128);
		sliBrightness.setOpaque(false);
		sliBrightness.addChangeListener(this);
		lblContrast = new JLabel("Contrast");
		sliContrast = new JSlider(JSlider.HORIZONTAL, 1, 255, 128);
		sliContrast.setOpaque(false);
		sliContrast.addChangeListener(this);
		lblSaturation = new JLabel("Saturation");
		sliSaturation = new JSlider(JSlider.HORIZONTAL, 1, 255, 128);
		sliSaturation.setOpaque(false);
		sliSaturation.addChangeListener(this);
		lblHue = new JLabel("Hue");
		sliHue = new JSlider(JSlider.HORIZONTAL, 1, 255, 128);
		sliHue.setOpaque(false);
		sliHue.addChangeListener(this);
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Brightness Settings"));
		GridBagConstraints layC;
		layC = new GridBagConstraints();
		layC.gridx = 0;
		layC.gridy = 0;
		layC.anchor = GridBagConstraints.EAST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(lblBrightness, layC);
		layC = new GridBagConstraints();
		layC.gridx = 1;
		layC.gridy = 0;
		layC.anchor = GridBagConstraints.WEST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(sliBrightness, layC);
		layC = new GridBagConstraints();
		layC.gridx = 0;
		layC.gridy = 1;
		layC.anchor = GridBagConstraints.EAST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(lblContrast, layC);
		layC = new GridBagConstraints();
		layC.gridx = 1;
		layC.gridy = 1;
		layC.anchor = GridBagConstraints.WEST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(sliContrast, layC);
		layC = new GridBagConstraints();
		layC.gridx = 0;
		layC.gridy = 2;
		layC.anchor = GridBagConstraints.EAST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(lblSaturation, layC);
		layC = new GridBagConstraints();
		layC.gridx = 1;
		layC.gridy = 2;
		layC.anchor = GridBagConstraints.WEST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(sliSaturation, layC);
		layC = new GridBagConstraints();
		layC.gridx = 0;
		layC.gridy = 3;
		layC.anchor = GridBagConstraints.EAST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(lblHue, layC);
		layC = new GridBagConstraints();
		layC.gridx = 1;
		layC.gridy = 3;
		layC.anchor = GridBagConstraints.WEST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(sliHue, layC);
	}

	private void throwAction(String sCommand) {
		ActionEvent e = null;
		Object[] rgo = rgl.getListenerList();
		// The list stores class and listener in pairs, so the loop steps by two from the end and
		// the most recently added listener is notified first. A single event is built only once a
		// listener is found and is shared by all of them.
		for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
			if (rgo[ix] == ActionListener.class) {
				if (e == null) {
					e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCommand);
				}
				((ActionListener)rgo[ix+1]).actionPerformed(e);
			}
		}
	}

	public void stateChanged(ChangeEvent evt) {
		JSlider sli = (JSlider) evt.getSource();
		// Intermediate values during a drag are dropped, so dragging from 128 to 200 sends a
		// single command when the slider is released.
		if (sli.getValueIsAdjusting()) {
			return;
		}
		if (sli == sliBrightness) {
			throwAction("adjust-picture-brightness");
		} else if (sli == sliContrast) {
			throwAction("adjust-picture-contrast");
		} else if (sli == sliSaturation) {
			throwAction("adjust-picture-saturation");
		} else if (sli == sliHue) {
			throwAction("adjust-picture-hue");
		}
	}

	/**
	 * Labels are disabled too, so the whole group greys out; registered listeners stay in place.
	 */
	public void setEnabled(boolean f) {
		super.setEnabled(f);
		sliBrightness.setEnabled(f);
		sliContrast.setEnabled(f);
		sliSaturation.setEnabled(f);
		sliHue.setEnabled(f);
		lblBrightness.setEnabled(f);
		lblContrast.setEnabled(f);
		lblSaturation.setEnabled(f);
		lblHue.setEnabled(f);
	}

	/**
	 * Listeners receive this panel as the event source, not the slider that moved.
	 */
	public void addActionListener(ActionListener oListener) {
		rgl.add(ActionListener.class, oListener);
	}

	/**
	 * JSlider clamps to its 1 to 255 range, so setBrightness(0) stores 1. A changed value also
	 * triggers stateChanged and an adjust-picture-brightness command, while setting the current
	 * value sends none. The other three setters behave the same way.
	 */
	public void setBrightness(int bBrightness) {
		sliBrightness.setValue(bBrightness);
	}

	public int getBrightness() {
		return sliBrightness.getValue();
	}

	public void setContrast(int bContrast) {
		sliContrast.setValue(bContrast);
	}

	public int getContrast() {
		return sliContrast.getValue();
	}

	public void setSaturation(int bSaturation) {
		sliSaturation.setValue(bSaturation);
	}

	public int getSaturation() {
		return sliSaturation.getValue();
	}

	public void setHue(int bHue) {
		sliHue.setValue(bHue);
	}

	public int getHue() {
		return sliHue.getValue();
	}
}
