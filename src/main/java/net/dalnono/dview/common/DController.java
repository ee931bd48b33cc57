package net.dalnono.dview.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public abstract class DController {
	private EventListenerList rgl = new EventListenerList();
	
	/**
	 * Adds the specified action listener to receive action 
	 * events from this controller. If l is null, no exception 
	 * is thrown and no action is performed. 
	 * @param l the action listener
	 */
	public void addActionListener(ActionListener l) {
		rgl.add(ActionListener.class, l);
	}
	
	/**
	 * Removes the specified action listener so it
	 * no longer receives action events from this controller.
	 * If l is null, no exception is thrown and no
	 * action is performed.
	 * @param l the action listener
	 */
	public void removeActionListener(ActionListener l) {
		rgl.remove(ActionListener.class, l);
	}
	
	/**
	 * Called to signal that the view was activated.
	 */
	public abstract void activate();

	public abstract void deactivate();
	
	/**
	 * The listener list alternates type and listener, so the loop steps by two from the end and
	 * notifies the most recently added listener first. A single event is built lazily and shared
	 * by all listeners.
	 */
	protected void throwAction(String sCommand) {
		Object[] listeners = rgl.getListenerList();
		ActionEvent e = null;
		for (int ix = listeners.length - 2; ix >= 0; ix -= 2) {
			if (listeners[ix] == ActionListener.class) {
				if (e == null) {
					e = new ActionEvent(this, 1, sCommand);
				}
				((ActionListener) listeners[ix + 1 ]).actionPerformed(e);
			}
		}
	}
	
	public abstract JPanel getView();
}
