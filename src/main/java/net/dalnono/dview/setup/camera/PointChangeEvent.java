package net.dalnono.dview.setup.camera;

import java.awt.Point;

import javax.swing.event.ChangeEvent;

/**
 * A change event that carries the point a control was moved to.
 */
public class PointChangeEvent extends ChangeEvent {
	private static final long serialVersionUID = 1L;

	public Point p;

	public PointChangeEvent(Object oSource, Point p) {
		super(oSource);
		this.p = p;
	}
}
