/*
 * Lays out a grid of video stream panels and keeps each grid cell paired with a slot record and
 * the stream drawn in it. changeConf builds a layout from a slot list. It reuses streams whose
 * serial and camera appear in the new list and stops the rest. setSlot later configures one cell,
 * swapping between live and looped-file playback as needed. Display flags set through the toggle
 * methods are stored in fields, so streams created later start with the same settings. Resizing
 * the panel divides its size among the cells, and addSlotToTable and SetVideoSize must agree on
 * the cell geometry of each layout (1, 4, 6, 8, 9, 12 or 16 cells).
 */
package net.dalnono.dview.live;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.event.NotificationListener;
import net.dalnono.dview.stream.DemoStream;
import net.dalnono.dview.stream.LiveStream;

/**
 * The panel listens to its own resizes so space is redistributed to the cells. Each stream lives
 * both as a child of this panel and in rgoSlot, and every change must update both.
 */
public class VideoView extends JPanel implements ComponentListener {
    /***********************************************************************
    VIDEOVIEW.java

    Controls the stream threads.

    LAYOUT DETAIL:
    Main Screen has a grid reserved for individual stream panels.

    ***********************************************************************/

	private ArrayList<Object[]> rgoSlot=null;					// *** GLOB SLOT ***
	private final String sPlaceholder = "images/dtplaceholder.png";
	private final String USER_AGENT = "Dalnono Video System 3.0";
    /**
     * Cell count of the current layout. It stays 0 until changeConf accepts a slot list, and
     * SetVideoSize does nothing while it is 0.
     */
    private int bConf = 0;
    /**
     * Holds ActionListener and NotificationListener entries. Only the NotificationListener ones
     * are copied onto streams, and only when a stream is created, so a listener added later does
     * not reach existing streams.
     */
    private EventListenerList rglListeners;

    private Logger oLogger;
    
    /**
     * Render-quality flag for the current layout, recomputed by changeConf from the layout size
     * and fForceQualityGlobal.
     */
    private boolean fForceQuality=false;
    /**
     * Set by toggleForceQuality and only read in changeConf, so a change takes effect at the next
     * layout change.
     */
    private boolean fForceQualityGlobal=false;
    /**
     * These stored display settings are copied to each stream that changeConf or setSlot creates,
     * so new streams match existing ones.
     */
    private boolean fShowRecord=false;
    private boolean fLiveOverlay=false;
    private boolean fFullscreenStatus=false;
    private String sDateFormat = "";
    private String sTimeZone = "";
    
//	***********************************************************************
//									Events
//	***********************************************************************
    public VideoView() {
    	oLogger = Logger.getLogger(getClass().getName());
    	// Registering on itself makes componentResized fire when this panel changes size.
    	addComponentListener(this);
	    // Each entry is a two-element array: index 0 holds the Slot and index 1 the stream shown
	    // in that cell.
	    rgoSlot = new ArrayList<Object[]>(16);
		rglListeners = new EventListenerList();
		CreateScreen();
    }

    public void addActionListener(ActionListener l) {
		rglListeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
		rglListeners.remove(ActionListener.class, l);
    }
    
    public void addListener(NotificationListener l) {
		rglListeners.add(NotificationListener.class, l);
    }

    public void removeListener(NotificationListener l) {
		rglListeners.remove(NotificationListener.class, l);
    }

//	***********************************************************************
//									Build the compoment
//	***********************************************************************
    private void CreateScreen() {

		//--------- Main frame
		JPanel vboxMain = this; // setLayout()/add() direct to this class 
		// GridBag allows the 8-cell layout to give its first stream a 3 by 3 span.
		vboxMain.setLayout(new GridBagLayout());
    }
    
    private GridBagConstraints CreateConstraint(int gridx, int gridy, double weightx, double weighty, int fill) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.fill = fill;
		return gbc;
    }
    
    private GridBagConstraints CreateConstraint(int gridx, int gridy) {
		// Four int arguments select the span overload, so this yields a 1 by 1 cell with fill BOTH
		// and default zero weights.
		return CreateConstraint(gridx, gridy, 1, 1);
    }
    
    private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		// Fill BOTH stretches the stream panel over its whole cell, spans included.
		gbc.fill = GridBagConstraints.BOTH;
		return gbc;
    }
    

	/***********************************************************************
							Normal functionality
	***********************************************************************/

	public void toggleForceQuality(boolean f) {
		fForceQualityGlobal = f;
	}

	public void toggleShowRecord(boolean f) {
		fShowRecord = f;
		for (int ix = 0; ix < rgoSlot.size(); ix++) {
			// The exact class test skips DemoStream instances, so looped-file cells are not
			// updated.
			if (rgoSlot.get(ix)[1].getClass() == LiveStream.class)
				((LiveStream) rgoSlot.get(ix)[1]).setShowRecord(fShowRecord);
		}
	}

	public void toggleLiveOverlay(boolean fOverlay, String sDateFormat, String sTimeZone) { // Overlay / Time
		// As in toggleShowRecord, only plain LiveStream cells receive the change.
		fLiveOverlay = fOverlay;
		this.sDateFormat = sDateFormat;
		this.sTimeZone = sTimeZone;
		LiveStream oStream;
		for (int ix = 0; ix < rgoSlot.size(); ix++) {
			if (rgoSlot.get(ix)[1].getClass() == LiveStream.class){
				oStream = (LiveStream) rgoSlot.get(ix)[1]; 
				oStream.showLiveOverlay = fLiveOverlay;
				oStream.setDateFormat(sDateFormat);
				oStream.timezone = sTimeZone;
			}
		}
	}
	
	public void toggleFullscreenStatus(boolean f) {
		fFullscreenStatus = f;
		for (int ix = 0; ix < rgoSlot.size(); ix++) {
			if (rgoSlot.get(ix)[1].getClass() == LiveStream.class)
				((LiveStream) rgoSlot.get(ix)[1]).isFullscreen = fFullscreenStatus;
		}
	}

	/**
	 * Slot methods index rgoSlot by grid position. The cast also accepts DemoStream, which setSlot
	 * stores in the same LiveStream variable.
	 */
	public void startSlot(int ixSlot) {
		((LiveStream) rgoSlot.get(ixSlot)[1]).play();
	}

	public void stopSlot(int ixSlot) {
		((LiveStream) rgoSlot.get(ixSlot)[1]).stop();
	}
	
	public void pauseSlot(int ixSlot, boolean fPause) {
		LiveStream oStream = (LiveStream)rgoSlot.get(ixSlot)[1];
		oStream.pause(fPause, true);
	}

	/**
	 * Updates both the Slot record and the stream's filter, so checkIsEPTZ, which reads the Slot,
	 * agrees with what is drawn.
	 */
	public void changeFisheye(int ixSlot, String sType, SetModel oSetModel) {
		Object [] o = rgoSlot.get(ixSlot);
		Slot oSlot = (Slot)o[0];
		oSlot.setFisheye(sType);
		LiveStream oStream = (LiveStream)o[1];
		oStream.setFisheyeFilter(sType);
		o[0] = oSlot;
		rgoSlot.set(ixSlot, o);
	}
	
	public boolean checkIsEPTZ(int ixSlot) {
	
		Object [] o = rgoSlot.get(ixSlot);
		Slot oSlot = (Slot)o[0];
		// A non-fisheye slot is never ePTZ regardless of its stored fisheye type; otherwise two
		// type codes qualify, compared without case.
		if (!oSlot.checkIsFisheye()) return false;
		return "eptw".equalsIgnoreCase(oSlot.getFisheye()) || "eptc".equalsIgnoreCase(oSlot.getFisheye());
	}
	
	public void prepareToMoveEPTZ(int ixSlot) {
	
		LiveStream oStream = (LiveStream)rgoSlot.get(ixSlot)[1];
		oStream.prepareToMoveEPTZ();
	}
	
	public double []getPositionEPTZ(int ixSlot) {
		LiveStream oStream = (LiveStream)rgoSlot.get(ixSlot)[1];
		return oStream.getPositionEPTZ();
	}
	
	public void setFisheyeEPTZ(int ixSlot, double pan, double tilt, double rotate, double zoom) {
	
		LiveStream oStream = (LiveStream)rgoSlot.get(ixSlot)[1];
		oStream.setFisheyeEPTZ(pan, tilt, rotate, zoom);
	}
	
	public void moveFisheyeEPTZ(int ixSlot, double pan, double tilt, double rotate, double zoom) {
	
		LiveStream oStream = (LiveStream)rgoSlot.get(ixSlot)[1];
		oStream.moveFisheyeEPTZ(pan, tilt, rotate, zoom);
	}

	public boolean checkSlotPaused(int ixSlot) {
		return ((LiveStream)rgoSlot.get(ixSlot)[1]).isPaused;
	}

	public boolean checkSlot(int ixSlot) {
		return ((LiveStream)rgoSlot.get(ixSlot)[1]).isRunning();
	}

	/**
	 * Reconfigures an existing cell from a Slot and swaps the stream's class when the source kind
	 * changes: a non-empty sLoopFile needs a DemoStream, an empty one a plain LiveStream. A
	 * replacement inherits the old stream's preferred size and grid cell, so the layout does not
	 * shift. sLoopFile must not be null since equals is called on it, and changeConf must have
	 * created the cell first.
	 */
	public void setSlot(boolean fRunning, SetModel oSetModel, int ixSlot, Slot oSlot, String sLoopFile) {
		Dimension oSize = null;
		Object [] o = rgoSlot.get(ixSlot);
		LiveStream oStream = (LiveStream)o[1];
		oStream.isFullscreen = fFullscreenStatus;
		
		if (!sLoopFile.equals("")) {
			if (oStream.getClass() != DemoStream.class) {
				// The size is read before stop and remove so it can be handed to the replacement
				// in the same cell.
				oSize = oStream.getPreferredSize();
				oStream.stop();
				remove(oStream);
				oStream = new DemoStream();
				oStream.renderQuality = fForceQuality;
				oStream.isFullscreen = fFullscreenStatus;
				oStream.setLowDelay(oSlot.checkHasPtz());
				oStream.setServer(oSetModel.whichServerString(oSlot.getSerial(), SetModel.TYPE_PLAYBACK));
				oStream.setSession(oSlot.getSess());
				((DemoStream)oStream).setFile(sLoopFile);
				//--------- Add listeners
				Object [] listeners = rglListeners.getListenerList();
				// The listener array alternates class and listener, so stepping back by two visits
				// each pair and ixListener + 1 is the listener itself.
				for (int ixListener = listeners.length - 2; ixListener >= 0; ixListener -= 2) {
					if (listeners[ixListener] == NotificationListener.class)
						oStream.addListener((NotificationListener)listeners[ixListener + 1]);
				}
				// The stream is re-added at the position the old one held. Then o[1] is replaced,
				// and since o is the array already in rgoSlot, the list sees the new stream at
				// once.
				addSlotToTable(oStream, ixSlot);
				o[1] = oStream;
				oStream.setPreferredSize(oSize);
				validate();
			}
			else
				((DemoStream)oStream).setFile(sLoopFile);
			oStream.setServer(oSetModel.whichServerString(oSlot.getSerial(), SetModel.TYPE_PLAYBACK));
			oStream.setSession(oSlot.getSess());
			oStream.setSlotIndex(oSlot.getSlot());
			// Play only when running is wanted, the slot is enabled and the stream is idle. Stop
			// when running is not wanted, or when a disabled slot's stream is still running. A
			// running stream on an enabled slot with fRunning true is left alone, as is an idle
			// stream on a disabled slot.
			if (fRunning && oSlot.checkIsEnabled() && !oStream.isRunning()) // check isEnabled, else don't running
				oStream.play();
			else
				if (!fRunning || (!oSlot.checkIsEnabled() && oStream.isRunning())) // check isEnabled, else is running then stop it
					oStream.stop();
		
		}
		else {
			//--------- Create new stream if necessary
			if (oStream.getClass() != LiveStream.class) {
				oSize = oStream.getPreferredSize();
				oStream.stop();
				remove(oStream);
				oStream = new LiveStream();
				oStream.setParams(fForceQuality, oSetModel.whichServerString(oSlot.getSerial(), SetModel.TYPE_LIVE, oSlot.checkIsMPE()), oSlot.getSess(), oSlot.getUser(), oSlot.getPass(), oSlot.getCamera());
				oStream.setDirectConnect(oSetModel.getDirectConnect(oSlot.getSerial(), oSlot.getCamera()));
				oStream.setLowResUrl(oSetModel.getDirectConnect(oSlot.getSerial(), oSlot.getCamera()));
				oStream.setLowDelay(oSlot.checkHasPtz());
				oStream.setServer(oSetModel.whichServerString(oSlot.getSerial(), SetModel.TYPE_LIVE, oSlot.checkIsMPE()));
				// Whether credentials are encoded depends on the server version carried by the
				// Slot.
				oStream.isAuthEncoded = Server.isAuthEncoded(oSlot.getServerVersion());
				oStream.setSession(oSlot.getSess());
				oStream.setUser(oSlot.getUser());
				oStream.setPassword(oSlot.getPass());
				oStream.setCamera(oSlot.getCamera());
				oStream.setSerial(oSlot.getSerial());
				oStream.setSlotIndex(ixSlot);
				oStream.setShowRecord(fShowRecord);
				oStream.showLiveOverlay = fLiveOverlay;
				oStream.setDateFormat(sDateFormat);
				oStream.timezone = sTimeZone;
				oStream.isFullscreen = fFullscreenStatus;
				oStream.setModel(oSlot.getModel());
				oStream.setAddress(oSlot.getAddress());
				//--------- Add listeners
				Object [] listeners = rglListeners.getListenerList();
				for (int ixListener = listeners.length - 2; ixListener >= 0; ixListener -= 2) {
					if (listeners[ixListener] == NotificationListener.class)
						oStream.addListener((NotificationListener)listeners[ixListener + 1]);
				}
				addSlotToTable(oStream, ixSlot);
				o[1] = oStream;
				oStream.setPreferredSize(oSize);
				validate();	
			}
			else {
				// A reused LiveStream keeps its display flags and only has connection and identity
				// settings refreshed.
				oStream.setDirectConnect(oSetModel.getDirectConnect(oSlot.getSerial(), oSlot.getCamera()));
				oStream.setLowResUrl(oSetModel.getDirectConnect(oSlot.getSerial(), oSlot.getCamera()));
				oStream.setLowDelay(oSlot.checkHasPtz());
				oStream.setServer(oSetModel.whichServerString(oSlot.getSerial(), SetModel.TYPE_LIVE, oSlot.checkIsMPE()));
				oStream.isAuthEncoded = Server.isAuthEncoded(oSlot.getServerVersion());
				oStream.setSession(oSlot.getSess());
				oStream.setUser(oSlot.getUser());
				oStream.setPassword(oSlot.getPass());
				oStream.setCamera(oSlot.getCamera());
				oStream.setSerial(oSlot.getSerial());
				oStream.setSlotIndex(ixSlot);
				oStream.setModel(oSlot.getModel());
				oStream.setAddress(oSlot.getAddress());
			}
	
			// The reset comes first so a layout of 4 or fewer clears any limit left from a larger
			// one. Example: bConf 8 gives slot 0 a limit of 0 and slots 1 to 7 a limit of 1000;
			// bConf 9 gives 1000 to every slot.
			oStream.setFrameLimit(0L); // No frame limit
			if (bConf > 4) 									// layouts above 4x limit the refresh rate
				oStream.setFrameLimit((bConf == 8)?((ixSlot == 0)?0L:1000L):1000L);		//refresh every second, 8x 1st stream has no limit
			oStream.setUseLowRes(bConf != 1); 				// 1x uses HiRes
			if (fRunning && oSlot.checkIsEnabled() && !oStream.isRunning()) // check isEnabled, else don't running
				oStream.play();
			else
				if (!fRunning || (!oSlot.checkIsEnabled() && oStream.isRunning())) // check isEnabled, else is running then stop it
					oStream.stop();
		}
		// These run for both branches and for both new and reused streams.
		oStream.setToolTipText(oSlot.getFullName());
		oStream.setFooter(oSlot.getSerial(), oSlot.getServerName());
		oStream.setFisheye(oSlot.checkIsFisheye());
		// The caller's Slot replaces the record in the cell, so getSlot and checkIsEPTZ read it
		// from now on.
		o[0] = oSlot;
		rgoSlot.set(ixSlot, o);
	}
	
	public Slot getSlot(int ixSlot) {
		return (Slot)rgoSlot.get(ixSlot)[0];
	}
	
	public LiveStream getStream(int ixSlot) {
		return (LiveStream)rgoSlot.get(ixSlot)[1];
	}
	
    public void toggleInfo(boolean stickyLiveOverlay) {

		for (int ix = 0; ix < rgoSlot.size(); ix++)
			((LiveStream)rgoSlot.get(ix)[1]).toggleInfo(stickyLiveOverlay);
    }
    
    /**
     * Exchanges two cells. The Slot/stream pairs trade places in rgoSlot and the streams trade
     * grid positions, while size, frame limit, low-res and render-quality settings stay with the
     * position. For example, in the 8-cell layout swapping 0 and 3 moves the 3 by 3 size and
     * forced render quality onto the stream that lands in cell 0.
     */
    public void swapSlots(int ixSlot1, int ixSlot2) {
    
    	Object [] o1 = rgoSlot.get(ixSlot1);
    	Object [] o2 = rgoSlot.get(ixSlot2);
    	LiveStream oStream1 = (LiveStream)o1[1];
    	LiveStream oStream2 = (LiveStream)o2[1];
    	Dimension oSize1 = oStream1.getPreferredSize();
    	Dimension oSize2 = oStream2.getPreferredSize();
    	//--------- Update array
    	rgoSlot.set(ixSlot1, o2);
    	rgoSlot.set(ixSlot2, o1);
    	//--------- Update grid
	    remove(oStream1);
	    remove(oStream2);
		addSlotToTable(oStream1, ixSlot2);
		addSlotToTable(oStream2, ixSlot1);
    	oStream1.setPreferredSize(oSize2);
    	oStream2.setPreferredSize(oSize1);
    	//--------- Update stream properties
    	long bFrameLimit = oStream1.getFrameLimit();
    	oStream1.setFrameLimit(oStream2.getFrameLimit());
    	oStream2.setFrameLimit(bFrameLimit);
    	boolean fLowRes = oStream1.getUseLowRes();
    	oStream1.setUseLowRes(oStream2.getUseLowRes());
    	oStream2.setUseLowRes(fLowRes);
    	boolean renderQuality = oStream1.renderQuality;
    	oStream1.renderQuality = oStream2.renderQuality;
    	oStream2.renderQuality = renderQuality;
		// revalidate queues a new layout pass so the grid picks up the new positions.
		revalidate();
    }
    
    /**
     * Overridden so any size given to this panel, including from componentResized, is also split
     * among the cells.
     */
    public void setPreferredSize(Dimension oSize) {

		super.setPreferredSize(oSize);
		SetVideoSize(oSize);
    }
    
    public void componentHidden(ComponentEvent evt) {}

    public void componentMoved(ComponentEvent evt) {}

    public void componentResized(ComponentEvent evt) {
    
		// The event source is this panel, since the constructor registered it on itself, and its
		// bounds become the new preferred size.
		Rectangle oRect = evt.getComponent().getBounds();
		Dimension oSize = new Dimension(oRect.width, oRect.height);
		setPreferredSize(oSize);
		revalidate();
    }

    public void componentShown(ComponentEvent evt) {}
    
	/**
	 * Divides oSize among the cells using the same column and row counts as addSlotToTable.
	 * Integer division drops remainders: 1000 wide in the 3 by 2 layout gives 333 per cell.
	 * Assumes rgoSlot holds at least bConf entries.
	 */
	private void SetVideoSize(Dimension oSize) {

		if (bConf == 0)
		    return;	
	
		//--------- Change size of video feeds
		if (bConf == 1) {
		    ((LiveStream)rgoSlot.get(0)[1]).setPreferredSize(oSize);
		}
		else if (bConf == 4 || bConf == 9 || bConf == 16) {
		    // In square layouts the root gives the column and row count: 16 cells gives 4, so each
		    // cell is a quarter of the width and height.
		    int bBreak = (int)Math.sqrt(bConf);
		    int bWidth = oSize.width / bBreak;
		    int bHeight = oSize.height / bBreak;
		    for (int ix = 1; ix <= bConf; ix++) {
				((LiveStream)rgoSlot.get(ix - 1)[1]).setPreferredSize(new Dimension(bWidth, bHeight));
		    }
		}
		else if(bConf == 6) { // 3 by 2
		    int bWidth = oSize.width / 3;
		    int bHeight = oSize.height / 2;
		    for (int ix = 1; ix <= bConf; ix++) {
				((LiveStream)rgoSlot.get(ix - 1)[1]).setPreferredSize(new Dimension(bWidth, bHeight));
		    }
		}
		else if(bConf == 12) { // 4 by 3
		    int bWidth = oSize.width / 4;
		    int bHeight = oSize.height / 3;
		    for (int ix = 1; ix <= bConf; ix++) {
				((LiveStream)rgoSlot.get(ix - 1)[1]).setPreferredSize(new Dimension(bWidth, bHeight));
		    }
		}
		else if(bConf == 8) { // 4 by 4, 1st stream spans 3 by 3
		    for (int ix = 1; ix <= bConf; ix++) {
		    	int ixSlot = ix - 1;
		    	// For ix 5 to 8 the slot is 7 down to 4, the same mapping addSlotToTable uses, and
		    	// every slot is still visited once.
		    	if (ix > 4) ixSlot = 12 - ix;
		    	int bWidth = oSize.width / 4; 			// 4 column
		    	int bHeight = oSize.height / 4; 		// 4 row
		    	// Example: an 800 by 600 panel gives 200 by 150 small cells and a 600 by 450 first
		    	// cell.
		    	if (ix == 1) { // 1st stream
		    		bWidth = bWidth * 3;
				    bHeight = bHeight * 3;
		    	}
		    	((LiveStream)rgoSlot.get(ixSlot)[1]).setPreferredSize(new Dimension(bWidth, bHeight));
		    }
		}
		else
		    oLogger.warning("Unknown conf-["+bConf+"]");
		
		//--------- Cascade down
		for (int ix = 0; ix < rgoSlot.size(); ix++)
		    ((LiveStream)rgoSlot.get(ix)[1]).revalidate();
    }
    
    /**
     * Adds a stream to this panel at the grid cell for ixPos in the current layout. Rectangular
     * layouts fill left to right, then top to bottom, so position 5 of 9 lands at column 2, row 1.
     * A position outside the layout, or an unhandled bConf, adds nothing.
     */
    private void addSlotToTable(LiveStream oStream, int ixPos) {
		if (bConf == 1)
		    add(oStream, CreateConstraint(0, 0));
		else if (bConf == 4 || bConf == 9 || bConf == 16) {
		    int bBreak = (int)Math.sqrt(bConf);
		    int bRow = 0;
		    int bCol = 0;
		    for (int ix = 1; ix <= bConf; ix++) {
				if (ixPos == ix - 1) {
				    add(oStream, CreateConstraint(bCol, bRow));
				    return;
				}
				bCol++;
				// The column resets after each full row; with bBreak 3, the checks at ix 3 and 6
				// start rows 1 and 2.
				if (ix % bBreak == 0) {
				    bRow++;
				    bCol = 0;
				}
		    }
		}
		else if(bConf == 6) {
		    int bRow = 0;
		    int bCol = 0;
		    for (int ix = 1; ix <= bConf; ix++) {
				if (ixPos == ix - 1) {
				    add(oStream, CreateConstraint(bCol, bRow));
				    return;
				}
				bCol++;
				if (ix % 3 == 0) {
				    bRow++;
				    bCol = 0;
				}
		    }
		}
		else if(bConf == 12) {
		    int bRow = 0;
		    int bCol = 0;
		    for (int ix = 1; ix <= bConf; ix++) {
				if (ixPos == ix - 1) {
				    add(oStream, CreateConstraint(bCol, bRow));
				    return;
				}
				bCol++;
				if (ix % 4 == 0) {
				    bRow++;
				    bCol = 0;
				}
		    }
		}
		else if(bConf == 8) {
		    // The 8-cell walk places slot 0 at column 0, row 0 with a 3 by 3 span, and slots 1 to
		    // 3 down column 3 in rows 0 to 2. Slot 4 goes at column 3, row 3, and slots 5 to 7 run
		    // leftward along row 3 to column 0.
		    int bRow = 0;
		    int bCol = 0;
		    int bGridWidth = 1;
		    int bGridHeight = 1;
		    for (int ix = 1; ix <= bConf; ix++) {
		    	int ixSlot = ix - 1;
		    	if (ix > 4) ixSlot = 12 - ix;
		    	// Rows advance at ix 3, 4 and 5, so the right column fills rows 1 and 2 and ix 5
		    	// onward sit in row 3.
		    	if (ix == 3 || ix == 4 || ix == 5) bRow++;
		    	// ix 6 to 8 step the column right from 0, giving columns 1, 2 and 3 for slots 6, 5
		    	// and 4.
		    	if (ix == 2 || ix == 3 || ix == 4) 
		    		bCol = 3;
		    	else
		    		if (ix == 1 || ix == 5)
		    			bCol = 0;
		    		else 
		    			bCol++;
		    	// Spans are reset on each pass so only ix 1 gets the 3 by 3 span.
		    	bGridWidth = 1;
		    	bGridHeight = 1;
		    	if (ix == 1) { // 1st slot
		    		bGridWidth = 3; //3x3
		    		bGridHeight = 3;
		    	}
				// Matching happens after row and column are advanced, so the loop must walk
				// through earlier positions even when ixPos is near the end.
				if (ixPos == ixSlot) {
					add(oStream, CreateConstraint(bCol, bRow, bGridWidth, bGridHeight));
				    return;
				}
		    }
		}
    }
    
    //--------- Returns true if stream is in slot
    private boolean findCamera(Slot []slot, LiveStream stream) {
	
		// Matches on serial and camera together; a stream counts as wanted if any new slot names
		// the same pair.
		for (int ix = 0; ix < slot.length; ix++) {
		    Slot oSlot = slot[ix];
		    if (oSlot.getSerial() == stream.getSerial() && oSlot.getCamera() == stream.getCamera())
				return true;
		}
		return false;
    }

    //--------- Returns true if slot has stream
    private boolean findCamera(ArrayList<LiveStream> streams, Slot slot) {
	
		for (int ix = 0; ix < streams.size(); ix++) {
		    LiveStream stream = streams.get(ix);
		    if (slot.getSerial() == stream.getSerial() && slot.getCamera() == stream.getCamera())
				return true;
		}
		return false;
    }

    //--------- Remove camera and return removed stream
    private LiveStream getCamera(ArrayList<LiveStream> streams, Slot slot) {
	
		// Removes only the first match, so a second slot naming the same camera finds no kept
		// stream and gets a new one. Returns null when nothing matches.
		for (int ix = 0; ix < streams.size(); ix++) {
		    LiveStream stream = streams.get(ix);
		    if (slot.getSerial() == stream.getSerial() && slot.getCamera() == stream.getCamera()) {
				streams.remove(ix);
				return stream;
		    }
		}
		return null;
    }

    /**
     * Rebuilds the grid for bConf cells. Streams whose serial and camera appear in newSlots are
     * kept and reused, others are stopped, and every cell gets a new Slot built from its index.
     * Per-layout frame limit, low-res and render-quality settings are reapplied to reused streams
     * too.
     */
    public void changeConf(int bConf, Slot []newSlots) {
	
		boolean fToggleInfo = false;
		// The length check runs first. A rejected list therefore leaves the old streams in place
		// under the old bConf.
		if (newSlots.length != bConf) {
			oLogger.warning("Camera list must match configured slots list");
			return;
		}
		this.bConf = bConf;
		fForceQuality = false;
		// Example: bConf 4 forces quality even with the global flag off, while bConf 9 forces it
		// only when fForceQualityGlobal is set.
		if (bConf == 1 || bConf == 4 || fForceQualityGlobal) fForceQuality=true; 
		//--------- Create slot streams 
	
		//--------- Remove existing slots that are not needed
		ArrayList<LiveStream> keepStreams = new ArrayList<LiveStream>();
		for (int ix = 0; ix < rgoSlot.size(); ix++) {
			LiveStream oStream = (LiveStream)rgoSlot.get(ix)[1]; 
			// Read for every existing stream, so the value used below is that of the last stream
			// in the old list.
			fToggleInfo= oStream.checkToggleInfo(); //keep toggle info state.
			// A serial of 0 always drops the stream. Dropped streams are stopped before removal,
			// while kept streams keep running.
			if (oStream.getSerial() == 0 || !findCamera(newSlots, oStream)) {
				oStream.stop();
				remove(oStream);
			}
			else {
				keepStreams.add(oStream);
				// Kept streams are still removed from the panel because their grid position may
				// differ in the new layout.
				remove(oStream);
			}
		}
		// After clearing, rgoSlot stays empty until the loop below refills it in cell order.
		rgoSlot.clear();
		
		for (int ix = 0; ix < newSlots.length; ix++) {
		    Slot oSlot = newSlots[ix];
		    LiveStream oStream;
		    if (!findCamera(keepStreams, oSlot)) {
				//--------- Create a new stream to add
		    	oStream = new LiveStream();
		    	oStream.renderQuality = fForceQuality;
		    	oStream.setSlotIndex(ix);
		    	oStream.setShowRecord(fShowRecord);
		    	oStream.showLiveOverlay = fLiveOverlay;
		    	oStream.setDateFormat(sDateFormat);
		    	oStream.timezone = sTimeZone;
		    	oStream.isFullscreen = fFullscreenStatus;
		    	if (fToggleInfo) // for changeConf action keep toggle info state.
		    		oStream.toggleInfo(fLiveOverlay);
				//--------- Add listeners
		    	Object [] listeners = rglListeners.getListenerList();
		    	for (int ixListener = listeners.length - 2; ixListener >= 0; ixListener -= 2) {
		    		if (listeners[ixListener] == NotificationListener.class)
		    			oStream.addListener((NotificationListener)listeners[ixListener + 1]);
		    	}
			}
			else
		    	oStream = getCamera(keepStreams, oSlot);	
			// Unlike setSlot, this gives every stream in the 8-cell layout, slot 0 included, a
			// limit of 1000; slot 0 gets forced render quality instead.
			oStream.setFrameLimit(0L); //  No frame limit
			if (bConf > 4) 									// layouts above 4x limit the refresh rate
				oStream.setFrameLimit(1000L);				// refresh every second
			oStream.setUseLowRes(bConf != 1); 				// only 1x stream use HiRes
			if (bConf == 8 && ix == 0) oStream.renderQuality = true;  // 8x, 1st stream get best quality

			// The stored Slot is a new one built from the cell index, not the entry from newSlots,
			// until setSlot stores a caller's Slot.
			Object [] o = {new Slot(ix), oStream};
			rgoSlot.add(o);
			// Cells are added in index order, and nothing here starts a new stream.
			addSlotToTable(oStream, ix);
		}

		//--------- Stop kept streams that were not reused
		for (int ix = 0; ix < keepStreams.size(); ix++)
			keepStreams.get(ix).stop();

		//--------- Put video streams in correct position
		Dimension oSize = getPreferredSize();
		// Sizes the new cells from the panel's current preferred size before validate lays them
		// out.
		SetVideoSize(oSize);
		validate();
    }

    /**
     * Only the first stream showing camera bCam is changed, even if another cell shows the same
     * camera number.
     */
    public void drawBox(int bCam, boolean fFlag) {
	
		for (int ix = 0; ix < rgoSlot.size(); ix++) {
		    LiveStream oStream = (LiveStream)rgoSlot.get(ix)[1];
		    if (oStream.getCamera() == bCam) {
				//------------ Toggle drawing motion box
				oStream.drawBox = fFlag;
				//------------ Toggle beeping
				oStream.beepOnAlert = fFlag;
				return;
		    }
		}
    }
    
    /**
     * ixSlot 99 selects every stream; otherwise each stream is matched on its own slot index, not
     * its list position. "start" turns audio on and any other command turns it off. Any exception
     * ends the loop and is dropped, so later streams are skipped.
     */
    public void toggleAudio(String sCommand,int ixSlot) {

    	try {
    		for (int ix = 0; ix < rgoSlot.size(); ix++) {
		    	LiveStream oStream = (LiveStream)rgoSlot.get(ix)[1];
		    	if (ixSlot == 99 || oStream.getSlotIndex() == ixSlot) {
		    		oStream.playAudio(sCommand.equals("start"));
		    	}
    		}
		} catch (Exception oEx) {} 
    }
    
    /**
     * Uses the same selection as toggleAudio: 99 for all streams, otherwise the stream whose slot
     * index equals ixSlot.
     */
    public void setVolume(int ixSlot, float bVolume) {
	
    try {
	    for (int ix = 0; ix < rgoSlot.size(); ix++) {
		LiveStream oStream = (LiveStream)rgoSlot.get(ix)[1];
		if (ixSlot == 99 || oStream.getSlotIndex() == ixSlot) {
		    oStream.setVolume(bVolume);
		}
	    }
	} catch (Exception oEx) {}	    
    }
}
