/*
 * Builds a dialog for editing one export schedule from four sub-panels (time, options, cameras,
 * device) plus OK and Cancel buttons. A caller can pass camera names and a device list, load a
 * schedule with setExportSchedule, call showDialog, then read getUserOption and getExportSchedule.
 * Loading copies every schedule value except the ID into the sub-panels' controls, and
 * getExportSchedule copies the controls back into that same ExportSchedule object. Each button
 * records its choice in retValue and hides the dialog, which ends a modal showDialog call.
 */
package net.dalnono.dview.utilities.export;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.widgets.DButton;

/**
 * 
 * ExportScheduleDialog.java
 * Dialog box for creating scheduled exports to external devices.
 */
public class ExportScheduleDialog {
	
	/**
	 * Values getUserOption can report. UNDECIDED_OPTION means no button has been pressed since the
	 * last showDialog.
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;
	
	/**
	 * Member Properties
	 */
	private JPanel oParent = null;
	private JDialog oDialog = null;
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	// Main dialog panels
	private ScheduleTimeView oScheduleTimeView = null;
	private CameraView oCameraView = null;
	private DeviceView oDeviceView = null;
	private OptionsView oOptionsView = null;
	
	/**
	 * Same object the caller passed to setExportSchedule. getExportSchedule writes into it rather
	 * than into a copy, so the caller's instance changes too.
	 */
	private ExportSchedule oExportSchedule = null;	// Current export schedule
	private int retValue = UNDECIDED_OPTION;	// User action choice
	
	/**
	 * Constructor
	 * 
	 * @param oParent parent panel
	 * @param fModal whether this dialog is modal
	 */
	public ExportScheduleDialog( final JPanel oParent, final boolean fModal ) {
		// Save the parent
		this.oParent = oParent;
		// Create subviews
		oCameraView = new CameraView();
		oDeviceView = new DeviceView();
		oOptionsView = new OptionsView( true );
		oScheduleTimeView = new ScheduleTimeView();
		// Create contents
		vboxMain = createMain();
		hboxButton = createButton();
		// Configure the dialog
		final JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		oDialog = new JDialog( fraParent, "Export Schedule", fModal );
		oDialog.setAlwaysOnTop( true );
		oDialog.getContentPane().setBackground( new Color(0x909090) );
		oDialog.setLayout( new BorderLayout() );
		oDialog.add( vboxMain, BorderLayout.CENTER );
		oDialog.add( hboxButton, BorderLayout.SOUTH );
		// The window's close control does nothing, leaving OK and Cancel as the only ways this
		// class hides the dialog.
		oDialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		oDialog.setMinimumSize( new RelativeDimension(630,440) );
		oDialog.setPreferredSize( new RelativeDimension(630,440) );
		// pack sizes the window after the minimum and preferred sizes above are set.
		oDialog.pack();
	}
	
	public void setNumcams( final int bNumcams, final String[] rgsName ) {
		oCameraView.setNumcams( bNumcams, rgsName );
	}
	
	public void setDeviceList( final String[] rgs ) {
		oDeviceView.setDeviceList( rgs );
	}
	
	/**
	 * Make the dialog visible
	 */
	public void showDialog() {
		// Reset before showing so a choice from an earlier display is not reported again. For a
		// modal dialog, setVisible(true) blocks until a button hides it, so getUserOption then
		// holds OK_OPTION or CANCEL_OPTION. A non-modal dialog returns at once with
		// UNDECIDED_OPTION still set.
		retValue = UNDECIDED_OPTION;
		oDialog.setLocationRelativeTo( oParent.getTopLevelAncestor() );
		oDialog.setVisible( true );
	}
	
	/**
	 * Create the panel containing the contents of the dialog.
	 * 
	 * @return Panel holding contents
	 */
	private JPanel createMain() {
		// Create the dialog panel
		final JPanel vbox = new JPanel();
		vbox.setOpaque( false );
		vbox.setLayout( new GridBagLayout() );
		// Add subpanels
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets( 2, 5, 2, 5 );
		c.weightx = 1;
		c.weighty = .75;
		vbox.add( oCameraView, c );
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets( 2, 5, 2, 5 );
		c.weightx = 1;
		c.weighty = .25;
		vbox.add( oDeviceView, c );
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets( 2, 5, 2, 5 );
		c.weightx = 1;
		c.weighty = .25;
		vbox.add( oOptionsView, c );
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets( 2, 5, 2, 5 );
		c.weightx = 1;
		c.weighty = .25;
		vbox.add( oScheduleTimeView, c );
		// Return the dialog panel
		return vbox;
	}
	
	/**
	 * Create the panel holding the buttons at the bottom of the dialog box.
	 */
	private JPanel createButton() {
		// Declare common button size
		final Dimension szButton = new Dimension( 75, 23 );
		// Create the buttons
		final DButton btnCancel = new DButton( "Cancel" );
		btnCancel.setMnemonic( KeyEvent.VK_C );
		btnCancel.setPreferredSize( szButton );
		btnCancel.addActionListener( new ActionListener() {
			public void actionPerformed( final ActionEvent evt ) {
				// Set before hiding, because hiding is what returns control to a modal showDialog
				// caller, who then reads this value.
				retValue = CANCEL_OPTION;
				oDialog.setVisible( false );
			}
		} );
		final DButton btnOk = new DButton( "OK" );
		btnOk.setMnemonic( KeyEvent.VK_O );
		btnOk.setPreferredSize( szButton );
		btnOk.addActionListener( new ActionListener() {
			public void actionPerformed( final ActionEvent evt ) {
				retValue = OK_OPTION;
				oDialog.setVisible( false );
			}
		} );
		// Create the panel to hold the buttons
		final JPanel hbox = new JPanel();
		hbox.setOpaque( false );
		hbox.add( btnOk );
		hbox.add( Box.createRigidArea(new Dimension(10,10)) );
		hbox.add( btnCancel );
		hbox.setBorder( BorderFactory.createEmptyBorder(0,10,10,10) );
		// Return the panel
		return hbox;
	}
	
	public int getUserOption() { return retValue; }
	
	/**
	 * Creates a schedule only when none was loaded, and otherwise updates the loaded one in place.
	 * Every field except the ID is overwritten from the controls, so the ID keeps the loaded
	 * value, or 0 for a new schedule. The controls are read on each call, so calling this after
	 * Cancel returns what the user left in them, not the loaded values.
	 */
	public ExportSchedule getExportSchedule() {
		if( oExportSchedule == null )
			oExportSchedule = new ExportSchedule();
		oExportSchedule.setTime( oScheduleTimeView.getTime() );
		oExportSchedule.setHours( oScheduleTimeView.getHours() );
		oExportSchedule.setEnable( oScheduleTimeView.checkEnable() );
		// Camera indexes 0 to 15 map to Cam1 to Cam16.
		oExportSchedule.setCam1( oCameraView.getCamera(0) );
		oExportSchedule.setCam2( oCameraView.getCamera(1) );
		oExportSchedule.setCam3( oCameraView.getCamera(2) );
		oExportSchedule.setCam4( oCameraView.getCamera(3) );
		oExportSchedule.setCam5( oCameraView.getCamera(4) );
		oExportSchedule.setCam6( oCameraView.getCamera(5) );
		oExportSchedule.setCam7( oCameraView.getCamera(6) );
		oExportSchedule.setCam8( oCameraView.getCamera(7) );
		oExportSchedule.setCam9( oCameraView.getCamera(8) );
		oExportSchedule.setCam10( oCameraView.getCamera(9) );
		oExportSchedule.setCam11( oCameraView.getCamera(10) );
		oExportSchedule.setCam12( oCameraView.getCamera(11) );
		oExportSchedule.setCam13( oCameraView.getCamera(12) );
		oExportSchedule.setCam14( oCameraView.getCamera(13) );
		oExportSchedule.setCam15( oCameraView.getCamera(14) );
		oExportSchedule.setCam16( oCameraView.getCamera(15) );
		oExportSchedule.setPostOverlay( oOptionsView.btnPostOverlay.isSelected() );
		oExportSchedule.setPlayer( oOptionsView.btnPlayer.isSelected() );
		oExportSchedule.setVideo( oOptionsView.btnVideo.isSelected() );
		oExportSchedule.setVideoFlagged( oOptionsView.btnVideoFlagged.isSelected() );
		oExportSchedule.setClearFlags( oOptionsView.btnClearFlags.isSelected() );
		oExportSchedule.setTimelapse( oOptionsView.btnTimelapse.isSelected() );
		oExportSchedule.setAlarm( oOptionsView.btnAlarm.isSelected() );
		oExportSchedule.setTicketsByTime( oOptionsView.btnTicketsByTime.isSelected() );
		// The selected device item is cast to String, matching the String[] given to
		// setDeviceList.
		oExportSchedule.setDevice( (String)oDeviceView.cbxDevice.getSelectedItem() );
		oExportSchedule.setEraseMedia( oDeviceView.btnBlank.isSelected() );
		return oExportSchedule;
	}
	
	/**
	 * Keeps a reference to the given schedule for later use by getExportSchedule, then pushes each
	 * value into the controls. A null argument is stored first and then throws a
	 * NullPointerException at the getTime call.
	 */
	public void setExportSchedule( final ExportSchedule oExportSchedule ) {
		this.oExportSchedule = oExportSchedule;
		oScheduleTimeView.setTime( oExportSchedule.getTime() );
		oScheduleTimeView.setHours( oExportSchedule.getHours() );
		oScheduleTimeView.setEnable( oExportSchedule.getEnable() );
		oCameraView.setCamera( 0, oExportSchedule.getCam1() );
		oCameraView.setCamera( 1, oExportSchedule.getCam2() );
		oCameraView.setCamera( 2, oExportSchedule.getCam3() );
		oCameraView.setCamera( 3, oExportSchedule.getCam4() );
		oCameraView.setCamera( 4, oExportSchedule.getCam5() );
		oCameraView.setCamera( 5, oExportSchedule.getCam6() );
		oCameraView.setCamera( 6, oExportSchedule.getCam7() );
		oCameraView.setCamera( 7, oExportSchedule.getCam8() );
		oCameraView.setCamera( 8, oExportSchedule.getCam9() );
		oCameraView.setCamera( 9, oExportSchedule.getCam10() );
		oCameraView.setCamera( 10, oExportSchedule.getCam11() );
		oCameraView.setCamera( 11, oExportSchedule.getCam12() );
		oCameraView.setCamera( 12, oExportSchedule.getCam13() );
		oCameraView.setCamera( 13, oExportSchedule.getCam14() );
		oCameraView.setCamera( 14, oExportSchedule.getCam15() );
		oCameraView.setCamera( 15, oExportSchedule.getCam16() );
		oOptionsView.btnPostOverlay.setSelected( oExportSchedule.getPostOverlay() );
		oOptionsView.btnPlayer.setSelected( oExportSchedule.getPlayer() );
		oOptionsView.btnVideo.setSelected( oExportSchedule.getVideo() );
		oOptionsView.btnVideoFlagged.setSelected( oExportSchedule.getVideoFlagged() );
		oOptionsView.btnClearFlags.setSelected( oExportSchedule.getClearFlags() );
		oOptionsView.btnTimelapse.setSelected( oExportSchedule.getTimelapse() );
		oOptionsView.btnAlarm.setSelected( oExportSchedule.getAlarm() );
		oOptionsView.btnTicketsByTime.setSelected( oExportSchedule.getTicketsByTime() );
		oDeviceView.cbxDevice.setSelectedItem( oExportSchedule.getDevice() );
		oDeviceView.btnBlank.setSelected( oExportSchedule.getEraseMedia() );
	}
}
