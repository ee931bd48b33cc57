/*
 * Shows a dialog titled "Point of Sale Log" with read-only text columns side by side, one per
 * integer key, each under a name field. addText creates a column the first time a key is seen,
 * widens the dialog and appends lines, keeping the view pinned to the end when it was already
 * there. showDialog, hideDialog and the OK button record the outcome in retValue, which
 * getUserOption returns. The three maps share their keys and are filled together.
 */
package net.dalnono.dview.stream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class PosDialog {
	
	private JPanel 		oParent  = null;	
	private JDialog 	oDialog	 = null;
	
	private JPanel		hboxButton;
	private JButton 	btnOk;
	private JButton 	btnCancel;
	
	private JPanel		vboxMain;
	/**
	 * All three maps get the same key in the same step in addText, so a key found in entName is
	 * also present in the other two.
	 */
	private Map<Integer, JTextArea> 	txtArea;
	private Map<Integer, JScrollPane> 	scrollPane;
	private Map<Integer, JTextField> 	entName;
	
	public static final int OK_OPTION     = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;
	
	private int retValue = UNDECIDED_OPTION;

	/**
	 * The parent may be null, in which case the dialog has no owner. The window close button does
	 * nothing, so the dialog closes only through OK or hideDialog.
	 */
	public PosDialog(JPanel oParent,boolean fModal ) {

		this.oParent = oParent;
		
		vboxMain   = createMain( );
		hboxButton = createButton( );
		
		JFrame fraParent = null;
		if( oParent != null )
			fraParent = (JFrame)oParent.getTopLevelAncestor();
		
		oDialog = new JDialog( fraParent,"Point of Sale Log",fModal );	
		oDialog.setAlwaysOnTop(true);
		oDialog.setLayout(new BorderLayout( ) );
		oDialog.add( vboxMain, BorderLayout.CENTER );
		oDialog.add( hboxButton , BorderLayout.SOUTH );
		oDialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		oDialog.setLocationRelativeTo( fraParent );
		oDialog.setResizable( true );
		oDialog.setPreferredSize(new Dimension(300,400));
		oDialog.pack( );

	}
	
	/**
	 * The result goes back to UNDECIDED_OPTION before showing; for a modal dialog setVisible
	 * blocks until OK or hideDialog hides it.
	 */
	public void showDialog( ) {
		
		retValue = UNDECIDED_OPTION;
		
		if( oParent != null )
			oDialog.setLocationRelativeTo( (JFrame)oParent.getTopLevelAncestor( ) );
		
		oDialog.setVisible( true );
		oDialog.setAlwaysOnTop(true);
	}
	
	public void hideDialog( ) {
		retValue = CANCEL_OPTION;
		oDialog.setVisible( false );
	}

	public boolean isVisible( ) {
		return( oDialog.isVisible( ) );
	}
	
	public int getUserOption( ) {
		return( retValue );
	}
	
	private JPanel createMain( ) {
		
		txtArea = new HashMap<Integer, JTextArea> ();
		scrollPane = new HashMap<Integer, JScrollPane> ();
		entName = new HashMap<Integer, JTextField> ();
		
		JPanel hbox = new JPanel( );
		hbox.setLayout(new BoxLayout( hbox, BoxLayout.LINE_AXIS ) );
		
		hbox.setBorder( BorderFactory.createEmptyBorder( 10,10,10,10 ) ); 
		
		return( hbox );
		
	}
	
	private JPanel createButton( ) {
		
		btnOk = new JButton( "OK" );	
		btnOk.setMnemonic( 'O' );
		btnOk.addActionListener(new ActionListener( ) {
			public void actionPerformed( ActionEvent evt ) {
				
				retValue = OK_OPTION;
			
				oDialog.setVisible( false );
				
			}
		});

		JPanel hbox = new JPanel( );
		hbox.setOpaque( false );
		hbox.add( btnOk );
		
		hbox.setBorder( BorderFactory.createEmptyBorder( 0,10,10,10 ) );
		
		return( hbox );
		
	}
	
	/**
	 * Empties every column's text but keeps the columns and their names.
	 */
	public void reset(){
		for (JTextArea txt : txtArea.values()){
			txt.setText( "" );
		}
	}

	/**
	 * A new key with a null name returns without changes; for an existing key sName is ignored and
	 * the lines are appended, after clearing when fClear is set. The dialog widens by 300 pixels
	 * per column up to 900, e.g. 2 columns give 600 and 4 give 900.
	 */
	public void addText(int bPos,String sName, ArrayList <String> rgsMsg, boolean fClear) {
		
		JTextField ent;
		JTextArea txt;
		JScrollPane scroll;
		
		if(!entName.containsKey( bPos )){
			if(sName == null){
				return;
			}
			
			ent = new JTextField( );
			ent.setText( sName );
			ent.setFocusable(false);
			txt = new JTextArea( );
			txt.setColumns( 32 );
			txt.setEditable( false );
			scroll = new JScrollPane( txt );
			entName.put( bPos, ent );
			txtArea.put( bPos, txt );
			scrollPane.put( bPos, scroll );
			
			JPanel vbox = new JPanel( );
			vbox.setLayout( new BorderLayout( ) );
			vbox.add( ent,    BorderLayout.NORTH );
			vbox.add( scroll, BorderLayout.CENTER );
			
			vboxMain.add( vbox );
			vboxMain.validate();
			vboxMain.repaint();
			
			int bWidth = 300*entName.size();
			if(bWidth > 900){bWidth = 900;} // no wider than 900 pixels. :)
			
			oDialog.setPreferredSize(new Dimension(bWidth,400));
			oDialog.pack( );
			
		}else{
			ent   = entName.get( bPos );
			txt   = txtArea.get( bPos );
			scroll = scrollPane.get( bPos );
		}
		
		// Only auto-scroll if the view was already at the bottom.
		JScrollBar vbar = scroll.getVerticalScrollBar();
		// Measured before the text changes, because appending raises the scroll bar's maximum and
		// would make this test false.
		boolean fBottom = vbar.getValue() + vbar.getVisibleAmount() == vbar.getMaximum();
		
		if( fClear ) {
			txt.setText( "" );
		}

	    for( String s : rgsMsg){
	    	
	    	txt.append( s + "\n" );
	    
	    }
	    
		if(fBottom) {
			// Moving the caret to the end makes the scroll pane follow the new lines.
			txt.setCaretPosition(txt.getText().length());
		}
	}
}
