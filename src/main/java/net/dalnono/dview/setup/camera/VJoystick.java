/*
 * Wraps a joystick widget in a bordered panel and turns its point changes into action commands of
 * the form "ptz-joystick-X-Y". stateChanged offsets and formats the point carried by each change
 * event, then throwAction delivers the command to every ActionListener kept in an
 * EventListenerList.
 */
package net.dalnono.dview.setup.camera;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class VJoystick extends JPanel implements ChangeListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the ActionListeners added through addActionListener, stored as class and listener
	 * pairs.
	 */
	private EventListenerList rgl;

	public VJoystick() {
		setLayout(new BorderLayout(0, 0));
		setBorder(BorderFactory.createLineBorder(Color.black));

		SimpleJoystick myJoystick = new SimpleJoystick(128);
		myJoystick.setPreferredSize(new Dimension(100, 100));
		myJoystick.addChangeListener(this);
		add(myJoystick, BorderLayout.CENTER);

		this.rgl = new EventListenerList();
	}

	@Override
	public void stateChanged(ChangeEvent ev) {
		Point p = null;

		try {
			// Events that are not a PointChangeEvent fail the cast and are ignored.
			p = ((PointChangeEvent)ev).p;
		} catch (Exception e) {
			return;
		}

		// E.g. a point of (-20, 35) yields "ptz-joystick-108-163".
		throwAction("ptz-joystick-" + (p.x + 128) + "-" + (p.y + 128)); // x+128 and y+128 to give positive values
	}

	public void addActionListener(ActionListener oListener) {
		this.rgl.add(ActionListener.class, oListener);
	}

	public void removeActionListener(ActionListener oListener) {
		this.rgl.remove(ActionListener.class, oListener);
	}

	public void throwAction(String sCommand) {
		Object[] rgoListener = this.rgl.getListenerList();
		ActionEvent e = null;

		// Pairs are walked from the end, so the most recently added listener is notified first;
		// one ActionEvent is built on the first match and shared by all listeners, and none is
		// made when no listener is registered.
		for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
			if (rgoListener[ix] == ActionListener.class) {
				if (e == null) {
					e = new ActionEvent(this, 1, sCommand);
				}

				((ActionListener)rgoListener[ix + 1]).actionPerformed(e);
			}
		}
	}
}
