/*
 * Draws a round joystick whose red knob follows the mouse inside a circle, and reports the knob
 * position to change listeners. A press or drag turns the mouse position into a point scaled to
 * bRange and held inside the circle, and a release puts the knob back at (0, 0). setPoint is the
 * one place the point changes, and it repaints and notifies listeners only when the value actually
 * differs.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A round joystick drawn in the panel. Dragging the knob reports its position as a
 * PointChangeEvent, each axis from -bRange to bRange with up and right positive; releasing it
 * springs back to the centre and reports (0, 0).
 */
public class SimpleJoystick extends JPanel {
	private static final long serialVersionUID = 1L;

	private int bRange;
	private Point p = new Point(0, 0);
	private EventListenerList rgl = new EventListenerList();

	public SimpleJoystick(int bRange) {
		this.bRange = bRange;
		setOpaque(false);

		MouseAdapter oMouse = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				moveTo(evt.getX(), evt.getY());
			}

			public void mouseDragged(MouseEvent evt) {
				moveTo(evt.getX(), evt.getY());
			}

			public void mouseReleased(MouseEvent evt) {
				if (!isEnabled()) return;
				setPoint(new Point(0, 0));
			}
		};
		addMouseListener(oMouse);
		addMouseMotionListener(oMouse);
	}

	public void addChangeListener(ChangeListener oListener) {
		rgl.add(ChangeListener.class, oListener);
	}

	public void removeChangeListener(ChangeListener oListener) {
		rgl.remove(ChangeListener.class, oListener);
	}

	/**
	 * Turns a mouse position into a joystick point, kept inside the circle of radius bRange.
	 */
	private void moveTo(int x, int y) {
		if (!isEnabled()) return;
		int bRadius = getRadius();
		// getRadius drops to zero or below when the shorter side is under 18 pixels, and dividing
		// by that would break the scaling below.
		if (bRadius <= 0) return;

		// Worked example: a 100x100 panel has radius 42, so with bRange 10 a click at (92, 50)
		// gives dx 1.0, and a click at (100, 50) gives about 1.19, which is cut back to 1.0; both
		// give (10, 0).
		double dx = (x - getWidth() / 2.0) / bRadius;
		double dy = (getHeight() / 2.0 - y) / bRadius;
		double dLength = Math.sqrt(dx * dx + dy * dy);
		if (dLength > 1.0) {
			dx /= dLength;
			dy /= dLength;
		}
		setPoint(new Point((int) Math.round(dx * bRange), (int) Math.round(dy * bRange)));
	}

	private void setPoint(Point pNew) {
		if (pNew.equals(p)) return;
		p = pNew;
		repaint();

		PointChangeEvent e = null;
		Object[] rgo = rgl.getListenerList();
		// Listener entries come in class/listener pairs and are walked from the end. The one event
		// carries a copy of p, so listeners cannot move the knob.
		for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
			if (rgo[ix] == ChangeListener.class) {
				if (e == null) e = new PointChangeEvent(this, new Point(p));
				((ChangeListener) rgo[ix + 1]).stateChanged(e);
			}
		}
	}

	private int getRadius() {
		// The 8-pixel margin keeps the 14-pixel knob inside the panel at the rim.
		return Math.min(getWidth(), getHeight()) / 2 - 8;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int bRadius = getRadius();
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;

		g2.setColor(isEnabled() ? Color.DARK_GRAY : Color.GRAY);
		g2.drawOval(cx - bRadius, cy - bRadius, 2 * bRadius, 2 * bRadius);
		g2.drawLine(cx - bRadius, cy, cx + bRadius, cy);
		g2.drawLine(cx, cy - bRadius, cx, cy + bRadius);

		int kx = cx + (int) Math.round((double) p.x * bRadius / bRange);
		int ky = cy - (int) Math.round((double) p.y * bRadius / bRange);
		g2.setColor(isEnabled() ? Color.RED : Color.LIGHT_GRAY);
		g2.fillOval(kx - 7, ky - 7, 14, 14);
	}
}
