package net.dalnono.dview.setup.users;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Lets the user pick one user name from a single-column list sorted by name.
 */
public class CloneUserDialog {
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	// UI Components
	private JDialog oDialog  = null;
	
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	
	private JButton btnOk;
	
	private JTable tblUser;
	private DefaultTableModel tblUserModel;
	
	// Model Variables
	private final String[] rgsHeader = { "Name" };
	
	// State Storage
	private int retValue = UNDECIDED_OPTION;
	
	/*
	 * Constructor & Public Methods
	 */
	
	public CloneUserDialog() {
		// Create the UI for the Dialog
		vboxMain = createMain();	
		hboxButton = createButton();
	}
	
	/**
	 * The selection and result are cleared on every show. Each call builds a new JDialog around
	 * the same panels, and the window's close box does nothing.
	 */
	public void showDialog(JPanel oParent, boolean fModal) {
		// Reset the User's Selection
		tblUser.getSelectionModel().clearSelection();
		retValue = UNDECIDED_OPTION;
		
	    // Create the Dialog
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		if(oDialog != null) oDialog.dispose();
		oDialog = new JDialog(fraParent, "Clone which User?", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		oDialog.setResizable(false);
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setSize(300, 300);
		oDialog.setLocationRelativeTo(fraParent);
		oDialog.setVisible(true);	
	}
	
	/*
	 * User Interface
	 */
	
	private JPanel createMain() {
		// Build the Table Widget
		// (Setup the Table Model, which backs the Table Widget)
		tblUserModel = new DefaultTableModel(rgsHeader, 0) {
			// Read-only cells keep a double-click from starting an editor, so the mouse listener
			// can treat it as OK.
			public boolean isCellEditable(int x, int y) { return false; }   // Don't edit the cells
		};
		
		// (Create the Table Widget)
		tblUser = new JTable(tblUserModel);
		tblUser.setShowGrid(false);
		tblUser.setAutoCreateRowSorter(true);
		
		// (Change the Selection Mode)
		ListSelectionModel tblUserSelectionModel = tblUser.getSelectionModel(); 
		// At most one user can be chosen.
		tblUserSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Add the table to a scroll panel
		JScrollPane scrUser = new JScrollPane(tblUser);
		
		// Detect double-click for a quick selection
		tblUser.addMouseListener(new MouseAdapter() {
			// The second press of a double-click acts as OK. If no row is selected, getUser still
			// returns null.
			public void mousePressed(MouseEvent evt) {
				if(evt.getClickCount() == 2) {
					btnOk.doClick();
				}
			}
		});
		
		// Create a panel to hold the Widget
		JPanel vbox = new JPanel();
		vbox.setLayout(new BoxLayout(vbox, BoxLayout.PAGE_AXIS));
		vbox.add(scrUser);
		
		// Pad the panel
		vbox.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		
		// Return the main body panel
		return vbox;
	}
	
	private JPanel createButton() {
		// Set common button size
		Dimension szButton = new Dimension(100, 23);
		// Build the Cancel Button
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				retValue = CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		});
		
		// Build the OK Button
		btnOk = new JButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The result is stored before hiding because hiding releases a modal caller.
				retValue = OK_OPTION;
				oDialog.setVisible(false);
			}
		});
		
		// Create a panel to hold the buttons
		JPanel hbox = new JPanel();
		hbox.add(btnOk);
		hbox.add(Box.createRigidArea(new Dimension(10,10)));
		hbox.add(btnCancel);
		
		// pad the panel
		hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		
		// Return the panel
		return hbox;
	}
	
	/*
	 * Internal State Methods
	 */
	
	public int getUserOption() {
		return retValue;
	}
	
	/**
	 * Neither input list is modified, because a copy is extended. Names in both lists appear
	 * twice. The list order is lost once the column is sorted below.
	 */
	public void setUserList(ArrayList<String> rgsUserWith, ArrayList<String> rgsUserWithout) {
		// Add the users of the first list
		ArrayList<String> rgsUser = new ArrayList<String>(rgsUserWith);
		
		// Add the users of the second list next
		rgsUser.addAll(rgsUserWithout);
		
		// Convert ArrayList storage to Array
		String rgs[][] = new String[rgsUser.size()][1];
		// Each name becomes a one-cell row to match the single "Name" column.
		for(int ix = 0; ix<rgsUser.size(); ix++) {
			rgs[ix][0] = rgsUser.get(ix);
		}
		
		// Update the table model
		tblUserModel.setDataVector(rgs, rgsHeader);
		
		// Sort the list
		tblUser.getRowSorter().toggleSortOrder(0);
	}
	
	public String getUser() {
		// Returns null after Cancel, before any choice, or with no row selected.
		if(retValue != OK_OPTION) return null;
		
		// getSelectedRow and JTable.getValueAt both use view indices, so the sorted order needs no
		// conversion.
		int ixRow = tblUser.getSelectedRow();
		if(ixRow == -1) return null;
		
		return (String)tblUser.getValueAt(ixRow, 0);
	}
}
