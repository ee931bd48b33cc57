package net.dalnono.dview.playback;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.widgets.DButton;

/**
 * Dialog listing the sub items of one POS log entry in a read-only table, closed with OK.
 */
public class PosSubLogDialog {

	private JPanel		oParent = null;
	private JDialog		oDialog = null;

	private JPanel		hboxButton;
	private DButton		btnOk;

	private JTable		tblSub;
	private DefaultTableModel	tblSubModel;

	/**
	 * The parent may be null, in which case the dialog has no owner. Otherwise its top-level
	 * ancestor, if any, must be a JFrame.
	 */
	public PosSubLogDialog(JPanel oParent, boolean fModal) {

		this.oParent = oParent;

		JScrollPane scrSub = createMain( );
		hboxButton = createButton( );

		JFrame fraParent = null;
		if( oParent != null )
			fraParent = (JFrame)oParent.getTopLevelAncestor();

		oDialog = new JDialog( fraParent, "Point of Sale Items", fModal );
		oDialog.setAlwaysOnTop(true);
		oDialog.setLayout(new BorderLayout( ) );
		oDialog.add( scrSub, BorderLayout.CENTER );
		oDialog.add( hboxButton, BorderLayout.SOUTH );
		oDialog.setResizable( true );
		oDialog.setPreferredSize(new Dimension(500,300));
		oDialog.pack( );
	}

	/**
	 * When the dialog is modal, this blocks until OK hides it.
	 */
	public void showDialog( ) {

		if( oParent != null )
			oDialog.setLocationRelativeTo( (JFrame)oParent.getTopLevelAncestor( ) );

		oDialog.setVisible( true );
	}

	/**
	 * Replaces the table: one column per name in rgsField, one row per entry of rgo.
	 */
	public void setResultData(String [] rgsField, Object [][] rgo) {
		tblSubModel.setDataVector( rgo, rgsField );
	}

	private JScrollPane createMain( ) {

		// Every cell is read-only; the table only shows the items.
		tblSubModel = new DefaultTableModel( ) {
							public boolean isCellEditable(int x, int y) { return false; }
						};
		tblSub = new JTable( tblSubModel );

		JScrollPane scroll = new JScrollPane( tblSub );
		scroll.setBorder( BorderFactory.createEmptyBorder( 10,10,10,10 ) );

		return( scroll );
	}

	private JPanel createButton( ) {

		btnOk = new DButton( "OK" );
		btnOk.setMnemonic( 'O' );
		btnOk.addActionListener(new ActionListener( ) {
			public void actionPerformed( ActionEvent evt ) {
				oDialog.setVisible( false );
			}
		});

		JPanel hbox = new JPanel( );
		hbox.setOpaque( false );
		hbox.add( btnOk );

		hbox.setBorder( BorderFactory.createEmptyBorder( 0,10,10,10 ) );

		return( hbox );
	}
}
