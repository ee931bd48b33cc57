package net.dalnono.dview.live;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.widgets.DButton;

/**
 * <i>CamButtonsView</i> implements a panel containing the buttons
 * used for selecting cameras.
 */
public class CamButtonsView extends JPanel implements ComponentListener {
	//	Internal special IDs
	public final static int AUTOSCAN_BID=1024;

	//	Local configuration variables
	private BufferedImage imgBg;						//Background image
	private Vector<DButton> rgbtnCams;
	private EventListenerList rglListeners;
	private int bNumcams = 0;								//Number of cameras
	private int bNumsets = 0;								//Number of sets
	private char[] rgchMnemonic = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'Q', 'W', 'E', 'R', 'T', 'Y', 'U' };
	private DButton oASButton = null; 
	private int bCurrentConf = 0; 
	private Logger oLogger=Logger.getLogger(getClass().getName());

	private JScrollPane scrollView;

	private JPanel hbox;

	private DButton scrollLeft = new DButton("<");

	private DButton scrollRight;


	public CamButtonsView() {
		scrollLeft.setActionCommand("scroll-left");
		scrollRight = new DButton(">");
		scrollRight.setActionCommand("scroll-right");
		hbox = new JPanel();
		hbox.setOpaque(false);
		hbox.setLayout(new FlowLayout(FlowLayout.CENTER,10,0));
		hbox.addComponentListener(this);
		scrollView = new JScrollPane(hbox);
		scrollView.setOpaque(false);
		scrollView.getViewport().setOpaque(false);
		scrollView.setBorder(BorderFactory.createEmptyBorder());
		// The hidden scrollbars still hold the scroll position that scrollLeft and scrollRight
		// set.
		scrollView.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(new GridBagLayout());

		gbc.gridx=0; gbc.gridy=0;
		gbc.insets = new Insets(0,10,0,0);
		this.add(scrollLeft,gbc);

		gbc.gridx=2;
		gbc.insets = new Insets(0,0,0,10);
		this.add(scrollRight,gbc);

		gbc.gridx=1;
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets = new Insets(7,10,0,10);
		this.add(scrollView,gbc);

		// The background is pre-rendered once at 640x40 and stretched to the actual size in
		// paintComponent.
		Dimension oSize=new Dimension(640,40);
		this.setPreferredSize(oSize);
		//	Create buffered images - for quick redraw
		this.imgBg=Drawing.addTransparantBorder(
				Drawing.makeBrushedRectangleRoundedRaised(oSize.width,oSize.height,new Color(0,94,168).hashCode()),0,0,0,0);
		this.rgbtnCams=new Vector<DButton>();
		this.rglListeners = new EventListenerList();
	}

	/**
	* Provide an action listener to this component.
	*
	* @param oListener
	*  	Listener to add.
	*/
	public void addActionListener(ActionListener oListener) { 
		// Kept in the list so that createButton can attach the same listeners to camera buttons
		// made later. The scroll buttons get them directly.
		this.rglListeners.add(ActionListener.class, oListener); 
		this.scrollLeft.addActionListener(oListener);
		this.scrollRight.addActionListener(oListener);
	} 

	/**
	* Remove an action listener from this component.
	*
	* @param oListener
	*  	Listener to remove.
	*/
	public void removeActionListener(ActionListener oListener) { 
		this.rglListeners.remove(ActionListener.class, oListener); 
		this.scrollLeft.removeActionListener(oListener);
		this.scrollRight.removeActionListener(oListener);
		for (DButton btn : this.rgbtnCams) { btn.removeActionListener(oListener); }
	} 

	public void scrollLeft() {
		JScrollBar horizontal = this.scrollView.getHorizontalScrollBar();
		horizontal.setValue(horizontal.getMinimum());
	}

	public void scrollRight() {
		JScrollBar horizontal = this.scrollView.getHorizontalScrollBar();
		horizontal.setValue(horizontal.getMaximum());
	}

	/**
	* Set numbers of camera.
	*
	* @param bNumcams
	*  	New number of cameras.
	*/
	public void setNumcams(int bNumcams) {
		this.bNumcams = bNumcams;
		// The scroll buttons appear only above 20 cameras. The scroll pane never shows its own
		// scrollbars, so these buttons are the only way to scroll.
		this.scrollLeft.setVisible(bNumcams > 20);
		this.scrollRight.setVisible(bNumcams > 20);
	}

	/**
	* Set numbers of sets.
	*
	* @param bNumsets
	*  	New number of sets.
	*/
	public void setNumsets(int bNumsets) {
		this.bNumsets= bNumsets;
		if (null != this.oASButton) {
			// Only relabels an AutoScan button that already exists. Adding or removing one needs a
			// later changeConf.
			if ((bNumcams > this.bCurrentConf) || (bNumsets > 1)) { 
				this.oASButton.setText(bNumsets > 1? "AS \u25BA" : "AS");
			} 
		}
	}

	/**
	* Changes the configuration.
	*
	* @param bConf 
	*	Number of cameras per screen 
	*/
	public void changeConf(final int bConf) { 
		//	Remove current buttons
		Enumeration<DButton> e = rgbtnCams.elements();
		while (e.hasMoreElements()) { this.hbox.remove(e.nextElement()); }
		// Cleared here so that setNumsets never relabels a button that has just been removed from
		// the panel.
		rgbtnCams.clear(); this.oASButton=null;
		this.bCurrentConf=bConf;
		//	Make new buttons for each set
		int ixButton=0, ixCam=0, ixOffset=0;
		// With 9 per screen each button advances 7 cameras, so consecutive ranges share 2. With 16
		// cameras this gives "1-9" and "8-16" and then stops, because 14 is not below 16-2.
		if (bConf==9) ixOffset=2;
		// For any other grouping the step is the full group size. With 16 cameras and 4 per screen
		// the labels are "1-4", "5-8", "9-12" and "13-16". With zero cameras no buttons are made.
		while (ixCam<( bNumcams - ixOffset) ) {
			//	Create button label
			String sText=String.valueOf(ixCam+1);
			if (bConf!=1) sText+="-"+String.valueOf(ixCam+bConf);
			//	Append button
			DButton btn=this.createButton(sText,ixButton+1);
			rgbtnCams.addElement(btn);
			ixCam+=bConf- (ixOffset);
			ixButton++;
			this.hbox.add(btn);
		}
		//	Add the special "AutoScan" button
		if ((bNumcams>bConf)||(bNumsets>1)) {
			this.oASButton=this.createButton(bNumsets>1?"AS \u25BA":"AS",AUTOSCAN_BID); 
			rgbtnCams.addElement(this.oASButton);
			this.hbox.add(oASButton);
		}
		this.validate();
		this.repaint();
	}

	/**
	* Set common button parameters
	*
	* @param sText 
	*	Button text, 
	* @param bCam 
	*	Button id 
	* @returns 
	*	created button 
	*/
	private DButton createButton(String sText,int bCam) { 
		DButton btn=new DButton(sText);
		btn.setActionCommand("change-cam-"+bCam);
		// AutoScan shares '0'. Ids 1-9 map to '1'-'9' and 10-16 map to 'Q'-'U', so id 10 gets 'Q'.
		// Ids of 17 or more get no mnemonic.
		if (bCam==AUTOSCAN_BID) btn.setMnemonic(this.rgchMnemonic[0]);
		else if (bCam<this.rgchMnemonic.length) btn.setMnemonic(this.rgchMnemonic[bCam]); 
		Object[] rgoListeners = this.rglListeners.getListenerList();
		// EventListenerList stores class/listener pairs. Walking back two at a time keeps the
		// pairs aligned.
		for (int ix=(rgoListeners.length-2); ix>=0; ix-=2) {
			if (rgoListeners[ix] == ActionListener.class) btn.addActionListener((ActionListener)rgoListeners[ix+1]);
		}
		return btn; 
	}

	/**
	* Toggle button enabled flag
	*	@param ixBtn 
	*	Button index
	*	@param fEnable 
	*	Enable the button
	*/
	public void setEnabledButton(final int ixBtn,final boolean fEnable) {
		try {
			// An index out of range is caught and only logged. The select and tooltip setters
			// below ignore it silently.
			DButton btn=rgbtnCams.get(ixBtn); 
			btn.setEnabled(fEnable); 
		} catch (Exception e) {
			this.oLogger.warning("Error enabling button ["+e.toString()+"]"); 
		}
	}

	/**
	* Toggle button selected flag
	*	@param ixBtn 
	*	Button index
	*	@param fSelect 
	*	selects the button 
	*/
	public void setSelectedButton(final int ixBtn,final boolean fSelect) {
		try {
			DButton btn=rgbtnCams.get(ixBtn);
			btn.setSelected(fSelect);
		} catch (Exception e) {}
	}

	/**
	* Set the tool tip text of the button
	*	@param ixBtn 
	*	Button index
	*	@param sToolTip 
	*	tool tip text 
	*/
	public void setButtonToolTipText(final int ixBtn,final String sToolTip) {
		try {
			DButton btn=rgbtnCams.get(ixBtn); btn.setToolTipText(sToolTip);
		} catch (Exception e) {}
	}

	public void componentHidden(ComponentEvent evt) {
	}

	public void componentMoved(ComponentEvent evt) {
	}

	/**
	 * Fires when hbox changes size, so the FlowLayout positions are recomputed.
	 */
	public void componentResized(ComponentEvent evt) {
		//	Force the panel to recalculate the items positions
		this.validate(); this.repaint();
	}

	public void componentShown(ComponentEvent evt) {
	}

	protected void paintComponent(Graphics g) {     
		// Made non-opaque before super paints, so the background is not filled and the rounded
		// image shows through its transparent corners.
		this.setOpaque(false);
		super.paintComponent(g);
		if (imgBg != null) { g.drawImage(imgBg, 0, 0, this.getWidth(), this.getHeight(), this); }
	} 

	//	Main function
	public static void main(String args[]) {
		Store oStore=null;
		CamButtonsView oView=null;
		//	Try to init with the cross-platform LookAndFeel
		try { UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); } catch (Exception e) { System.err.println("Set LookAndFeel fail"); System.exit(1); }
		//	Init the configuration store
		try { oStore=Store.getInstance(); oStore.set("bWinWidth",640); oStore.set("bWinHeight",26); System.err.println("Initialize() ok"); }
		catch (Exception e) { System.err.println("Initialize() fail"); System.exit(1); }
		// The view we are testing in this Unit Test
		try { oView=new CamButtonsView(); oView.setNumcams(16); oView.changeConf(1); System.out.println("CamButtonsView() ok"); }
		catch (Exception e) { System.err.println("CamButtonsView() fail ["+e.toString()+"]"); e.printStackTrace(); System.exit(1); }
		//	Creates the frame to hold the view and paint
		try {
			final JFrame fraMain=new JFrame("Dalnono CamButtonsView Unit Test");
			fraMain.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent evt) { System.exit(0); } } );
			JPanel winMain=new JPanel(); fraMain.getContentPane().add(winMain); winMain.setLayout(new BorderLayout());
			winMain.add(oView, BorderLayout.CENTER);
			//	Listen to the size changes
			winMain.addComponentListener(new ComponentListener() {
					public void componentHidden(ComponentEvent evt) { }
					public void componentMoved(ComponentEvent evt) { }
					public void componentResized(ComponentEvent evt) {
					Store oStore = Store.getInstance();
					Rectangle oRect=evt.getComponent().getBounds();
					oStore.set("bWinWidth",(int)oRect.getWidth()); oStore.set("bWinHeight",(int)oRect.getHeight()); }
					public void componentShown(ComponentEvent evt) { } } );
			// Cast to Integer because the values were stored as ints just above.
			winMain.setPreferredSize(new Dimension(((Integer)oStore.get("bWinWidth")).intValue(),((Integer)oStore.get("bWinHeight")).intValue()));
			fraMain.pack(); fraMain.setVisible(true);
			Rectangle oRect=fraMain.getBounds();
			// The frame cannot shrink below its packed size.
			fraMain.setMinimumSize(new Dimension(oRect.width,oRect.height));
			oView.setVisible(true);
			//	Give the view the focus to allow key navigation
			oView.requestFocus(); 
		} catch (Exception e) { System.err.println("error creating window"); System.exit(1); }
	}
}
