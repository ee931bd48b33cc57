/*
 * Shows a captured image scaled to 640 pixels wide between header and footer labels, with Save As
 * (a JPG/PNG popup), Print and Cancel buttons. The panels are built once in the constructor, and
 * showDialogAndProcess wraps them in a new JDialog on each call. Each button stores its choice in
 * retValue and disposes the dialog; when procSel was true the dialog then prints or saves by
 * itself, otherwise the caller acts on getUserOption and getSaveFileType. Saving goes through the
 * Java Web Start FileSaveService and reports failures in message dialogs.
 */
package net.dalnono.dview.stream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

public class SnapshotDialog {
	
	private Logger oLogger;
	
	public static final int SAVE_OPTION = 0;
	public static final int PRINT_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	
	private JDialog 	oDialog	 = null;
	private JPanel 		vboxMain = null;
	private JPanel 		hboxButton = null;
	
	private JLabel	    ftrLabel = null;
	
	private String		sHeader      = "";
	private BufferedImage frameImage = null;
	private String		sFooter      = "";
	
	private String      sDefaultFilename = "testimage";
	private static final String[] ffTypes = { "jpg","png" };
	/**
	 * Index into ffTypes: 0 for jpg, 1 for png, set by the matching menu item.
	 */
	private int fileSaveType = 0;

	private boolean fProcessSelection = false;
	
	private int retValue = CANCEL_OPTION;
	
	/**
	 * The image must be non-null since createMain scales it right away; a null footer keeps the
	 * empty default.
	 */
	public SnapshotDialog(String bHdr, BufferedImage bImg, String bFtr, String bDefFN) {
		
		oLogger = Logger.getLogger( getClass( ).getName( ) );
		
		sHeader = bHdr;
		frameImage = bImg;
		if(null != bFtr){ sFooter = bFtr; }
		
		sDefaultFilename = bDefFN;
		
		vboxMain   = createMain( );
		hboxButton = createButtons( );
		
	}
	
	/**
	 * Updates both the label and the text that processPrint later sends to the printer.
	 */
	public void setFooter(String sFooter){
		this.sFooter = sFooter;
		ftrLabel.setText( sFooter );
	}
	
	/**
	 * Builds a new JDialog around the same panels on every call and resets the result to
	 * CANCEL_OPTION. When modal, this blocks until a button disposes the dialog.
	 */
	public void showDialogAndProcess( boolean fModal, boolean procSel) {
		
		retValue = CANCEL_OPTION;
		fProcessSelection = procSel;
		
		// The old dialog is disposed first so the shared panels sit in only one window at a time.
		if( null != oDialog ){ oDialog.dispose( ); }
		oDialog = new JDialog( (Frame) null, "Snapshot", fModal );
		
		oDialog.setAlwaysOnTop(true);
		oDialog.setLayout(new BorderLayout( ) );
		oDialog.add( vboxMain, BorderLayout.CENTER );
		oDialog.add( hboxButton , BorderLayout.SOUTH );
		oDialog.setResizable( false );
		oDialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		// pack runs right after and resizes the dialog to its preferred size, so the fixed size
		// does not last.
		oDialog.setSize(350, 130);
		oDialog.pack();
		oDialog.setVisible( true );

	}
	
	public void showDialog( boolean fModal ){
		
		showDialogAndProcess( fModal, false);
		
	}
	
	/**
	 * Prints only when the user confirms the print dialog; a PrinterException is just written out
	 * and retValue stays PRINT_OPTION.
	 */
	protected void processPrint(){

		PrinterJob pj = PrinterJob.getPrinterJob( );
        pj.setPrintable(new PrintBufferedImage( pj, frameImage, sHeader, sFooter));
        
        // pop up printer dialog box to confirm settings...
        if (pj.printDialog( )) {
            try {
                pj.print( );
            } catch (PrinterException pe) {
            	pe.printStackTrace( );
            }
        }

	}
	
	/**
	 * retValue falls back to CANCEL_OPTION when the service is missing, the user cancels or
	 * encoding fails; otherwise it keeps the SAVE_OPTION set by the menu item. The image is
	 * encoded in memory and the bytes are passed to the save dialog.
	 */
	protected void processSave(String sFileType){

		/* Interface to Java Web Start FileSave service */
		
		/* NOTE:  this actually uses the filedialog interface, not the filesave interface (filedialog
		 * prompts the user to select a location (with a default filename filled in) and filesave
		 * saves a file with both specified (usually without user intervention)
		 */
		FileSaveService fss = null;
		FileContents fc;
		
		try {
		    fss = (FileSaveService)ServiceManager.lookup("javax.jnlp.FileSaveService");
		    fc = null;
		} catch (UnavailableServiceException eus) {
		    JOptionPane.showMessageDialog(null, "Error: file save is not supported in local mode");
			retValue = CANCEL_OPTION;
			return;
		}
		
		try {
			  ByteArrayOutputStream os = new ByteArrayOutputStream();
			  ImageIO.write(frameImage, sFileType, os);
			  InputStream is = new ByteArrayInputStream(os.toByteArray());

			  // The suggested name adds the type as an extension, e.g. "testimage" and "png" give
			  // "testimage.png".
			  fc = fss.saveFileDialog("~/Downloads", new String[] {sFileType}, is, sDefaultFilename + "." + sFileType);
			  if (null == fc) {
			      oLogger.info("user canceled file save operation");
				  retValue = CANCEL_OPTION;
			  }

		} catch(IOException eio) {
		    JOptionPane.showMessageDialog(null, "Error: Unable to save file");
			retValue = CANCEL_OPTION;
		}
			
	}

    
	private JPanel createMain( ) {

		// create header...
		JLabel hdrLabel = new JLabel( sHeader );

		// create image label...
		JLabel imgLabel = new JLabel( new ImageIcon( frameImage.getScaledInstance( 640, -1, 0 ) ) );
		
		ftrLabel = new JLabel( sFooter );
		
		JPanel hbox = new JPanel( );
		hbox.setLayout(new BoxLayout( hbox, BoxLayout.PAGE_AXIS ) );
		hbox.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
		hbox.add(hdrLabel);
		hbox.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
		hbox.add(imgLabel);
		hbox.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );
		hbox.add(ftrLabel);
		hbox.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
		
		hbox.setBorder( BorderFactory.createEmptyBorder( 5,5,0,5 ) ); 
		
		return( hbox );
		
	}
	
	private JPanel createButtons( ) {
		
		Dimension szButton = new Dimension( 100,23 );
		
		JButton btnCancel = new JButton( "Cancel" );	
		btnCancel.setMnemonic( 'C' );
		btnCancel.setPreferredSize( szButton );
		btnCancel.addActionListener(new ActionListener( ) {
			public void actionPerformed( ActionEvent evt ) {
				
				retValue = CANCEL_OPTION;
			
				oDialog.dispose( );
				
			}
		});

		JButton btnPrint = new JButton( "Print ..." );
		btnPrint.setMnemonic( 'P' );
		btnPrint.setPreferredSize( szButton );
		btnPrint.addActionListener(new ActionListener( ) {
			public void actionPerformed( ActionEvent evt ) {
				
				// The choice is stored before dispose so a modal caller that resumes reads it;
				// printing only starts after the window is gone.
				retValue = PRINT_OPTION;
			
				oDialog.dispose( );
				if(fProcessSelection){
					processPrint();
				}
			}
		});
		
		final JPopupMenu mnSave = new JPopupMenu();
		
		JMenuItem miSaveAsJpeg = new JMenuItem( "Save As JPG ..." );
		miSaveAsJpeg.setMnemonic( 'J' );
		miSaveAsJpeg.setPreferredSize( szButton );
		miSaveAsJpeg.addActionListener(new ActionListener( ) {
			public void actionPerformed( ActionEvent evt ) {
				
				retValue = SAVE_OPTION;
				fileSaveType = 0;
			
				oDialog.dispose( );
				if(fProcessSelection){
					processSave( "jpg" );
				}
				
			}
		});
		
		mnSave.add( miSaveAsJpeg );
		
		JMenuItem miSaveAsPng = new JMenuItem( "Save As PNG ..." );
		miSaveAsPng.setMnemonic( 'G' );
		miSaveAsPng.setPreferredSize( szButton );
		miSaveAsPng.addActionListener(new ActionListener( ) {
			public void actionPerformed( ActionEvent evt ) {
				
				retValue = SAVE_OPTION;
				fileSaveType = 1;
			
				oDialog.dispose( );
				if(fProcessSelection){
					processSave( "png" );
				}
				
			}
		});
		
		mnSave.add( miSaveAsPng );

		// the save button pops up a sub menu with the jpg and png options
		final JButton btnSave = new JButton( "Save As    \u25ba" );
		// The popup opens at the button's right edge, lined up with its top.
		btnSave.addMouseListener(new MouseAdapter( ) {
	        @Override
	        public void mousePressed(MouseEvent e) {
	        	mnSave.show(btnSave, btnSave.getBounds().width, 0);
	        }
		});
		
		JPanel hbox = new JPanel( );

		hbox.add(btnSave);
		hbox.add( Box.createRigidArea( new Dimension( 10, 10 ) ) );
		hbox.add(btnPrint);
		hbox.add( Box.createRigidArea( new Dimension( 10, 10 ) ) );
		hbox.add(btnCancel);
		
		hbox.setBorder( BorderFactory.createEmptyBorder( 0,10,10,10 ) );
		
		return( hbox );
		
	}
	
	public int getUserOption( ) {
		return( retValue );
	}
	
	public String getSaveFileType( ){
		// Returns "jpg" until the PNG item is chosen.
		return( ffTypes[ fileSaveType ] );
	}
	
}
