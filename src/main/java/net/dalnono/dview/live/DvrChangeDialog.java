package net.dalnono.dview.live;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DButton;

/**
 * Wraps a JDialog that lists DVRs as children of a "DVR" root. getUserOption reports how it
 * closed, and getDvr reports the chosen serial.
 */
public class DvrChangeDialog implements Observer, TreeSelectionListener {
    
    public static final int OK_OPTION = 0;
    
    public static final int CANCEL_OPTION = 1;
    
    public static final int UNDECIDED_OPTION = 2;
    
    private int retValue = UNDECIDED_OPTION;
    
    private JPanel oParent = null;
    
    private JDialog oDialog = null;
    
    private JPanel vboxMain = null;
    
    private JPanel hboxButton = null;
    
    private DButton btnOk = null;
    
    private JTree tree;
        
    private DefaultMutableTreeNode root;
        
    private AuthModel oAuthModel;
    
    private ServerAuthModel oServerAuthModel;
    
    private Logger oLogger;
    
    /** Creates a new instance of DvrChangeDialog */
    public DvrChangeDialog (JPanel oParent, boolean fModal, AuthModel oAuthModel, ServerAuthModel oServerAuthModel) {
        
        super();
        
        this.oParent = oParent;
        
        this.oAuthModel = oAuthModel;
        this.oServerAuthModel = oServerAuthModel;
        
	oLogger = Logger.getLogger(getClass().getName());
        
        vboxMain = createMain();
        
        hboxButton = createButton();
        
        // The parent's top-level window must be a JFrame, or this cast fails.
        JFrame fraParent = (JFrame)oParent.getTopLevelAncestor ();
        
        oDialog = new JDialog (fraParent, "Select DVR", fModal);
        oDialog.setAlwaysOnTop(true);
        
        oDialog.getContentPane().setBackground(new Color (0x909090));
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        
        // The window's close box does nothing. Only OK, Cancel or a double-click hide the dialog,
        // and each of these sets retValue.
        oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        oDialog.setResizable(false);
        
        oDialog.pack();
        
        oServerAuthModel.addObserver(this);
        // Fills the tree from the current list, but reset() then empties it again. It is refilled
        // on the next change notification and on each showing.
        update (oServerAuthModel, null);
        reset ();
    }
    
    /**
     * Shows the dialog with the DVR of the given serial selected
     */
    public void showDialog(int bSerial) {
        
        // Cleared so a result from the previous showing is not read back.
        retValue = UNDECIDED_OPTION;
        
        update(oServerAuthModel, null);
        tree.clearSelection();
        
        // Collapse all
        expand(new TreePath(root.getPath()), false, true);
        
	// 0 selects the first listed DVR.
	setDvr(bSerial);
        
        // Always center the dialog based on the main window
        oDialog.setLocationRelativeTo ((JFrame)oParent.getTopLevelAncestor ());
        
        oDialog.setVisible(true);
    }
    
    public void showDialog() {
        
        showDialog(0);
    }
    
    /**
     * Creates the screen for the dialog
     * @returns the panel for the screen
     */
    private JPanel createMain () {
	
	root = new DefaultMutableTreeNode("DVR");
	tree = new JTree(root);
        
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.addTreeSelectionListener(this);
        
	JPanel hbox = new JPanel(new BorderLayout());
        hbox.setOpaque (false);
	hbox.add(new JScrollPane(tree), BorderLayout.CENTER);
        
	tree.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent evt) {
		
		// A double-click acts as OK and accepts whatever is selected at that moment.
		if (evt.getClickCount() == 2) {
                    
		    btnOk.doClick();
                }
	    }
	});
	
        return hbox;
    }
    
    /**
     * Creates the buttons
     * @returns the panel for the buttons
     */
    private JPanel createButton () {
        
        Dimension szButton = new Dimension(75, 23);
        
        DButton btnCancel = new DButton ("Cancel");
	btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                retValue = CANCEL_OPTION;
                oDialog.setVisible(false);
            }
        });
        
        btnOk = new DButton ("OK");
	btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                retValue = OK_OPTION;
                oDialog.setVisible(false);
            }
        });
        
        JPanel hbox = new JPanel ();
	hbox.setOpaque (false);
        hbox.add(btnOk);
        hbox.add(Box.createRigidArea(new Dimension (10, 10)));
        hbox.add(btnCancel);
        hbox.setBorder (BorderFactory.createEmptyBorder(0, 10, 10, 10));
        
        return hbox;
    }
    
    public void update (Observable oObj, Object oArg) {
        
        if (oObj != oServerAuthModel) return;
        
	// An empty list leaves the previous tree as it was instead of clearing it.
	if (oServerAuthModel.getList().length == 0) return;
	
	// True if E-VIEW mode
	boolean fEview = (Boolean)Store.getInstance().get("fEview");
	
	// Serial number assigned to current user
	int bSerialMine = oAuthModel.getSerial();
	
	// The tree is rebuilt from scratch, so earlier selection and expansion are lost. Node text is
	// "name (serial)".
	root.removeAllChildren();
	
	for (Server oServer:oServerAuthModel.getList()) {
	    
	    // Show all DVRs in E-VIEW mode, otherwise only the user's own
	    if (fEview || bSerialMine == oServer.getSerial()) {
		
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(oServer.getName() + " ("
								      + oServer.getSerial() + ")");
		    
		root.add(child);
	    }
	}
	
	((DefaultTreeModel)tree.getModel()).reload();
    }
    
    public int getUserOption() {
	
        return retValue;
    }
    
    public Integer getDvr () {
	
	try {
	    
	    // Selected node
	    DefaultMutableTreeNode oNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
	    
	    // Only direct children of the root are DVRs, so the root or an empty selection gives null.
	    if (oNode == null || oNode.getLevel() != 1) return null;
	    
	    // True if E-VIEW mode
	    boolean fEview = (Boolean)Store.getInstance().get("fEview");
	    
	    // Serial number assigned to current user
	    int bSerialMine = oAuthModel.getSerial();
	    
	    // Selected server index
	    int ixServer = root.getIndex(oNode);
	    
	    // All the DVR in the list
	    Server[] rgoServer = oServerAuthModel.getList();
	    if (ixServer < 0 || ixServer >= rgoServer.length) return null;
	    
	    // Get the selected server
	    Server oServer = rgoServer[ixServer];
	    
	    // Serial of the selected server
	    int bSerial = oServer.getSerial();
	    
	    // Outside E-VIEW mode, always use the user's own serial
	    if (! fEview) bSerial = bSerialMine;
	    
	    return new Integer(bSerial);
	
	} catch (Exception e) {
	    
	    // Any failure, such as no "fEview" value in the store, is logged and treated as no
	    // selection.
	    oLogger.log(Level.WARNING, "Could not find camera in Slot Change list", e);
	    return null;
	}
    }
    
    public void setDvr(int bSerial) {
	
	try {
	    
	    if (bSerial == 0) {
		// The first child is selected before the second child is expanded. With fewer than two
		// children the expand step throws and is ignored, but the selection remains.
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getFirstChild()).getPath()));
		expand(new TreePath(((DefaultMutableTreeNode)root.getChildAfter(root.getFirstChild())).getPath()), true, false);
		return;
	    }
	    
	    // True if E-VIEW mode
	    boolean fEview = (Boolean)Store.getInstance().get("fEview");
	    
	    // Serial number assigned to current user
	    int bSerialMine = oAuthModel.getSerial();
	    
	    // All the DVR in the list
	    Server[] rgoServer = oServerAuthModel.getList();
	    
	    // Find the index of the DVR to be select
	    int ixServer = 0;
	    
	    // Compare the serial of the DVR
	    for (ixServer = 0; ixServer < rgoServer.length; ixServer++) {
		
		// With duplicate serials the first match wins.
		if (rgoServer[ixServer].getSerial() == bSerial) break;
	    }
	    
	    // Serial not found
	    if (ixServer == rgoServer.length) return;
	    
	    // Outside E-VIEW mode only the user's own DVR is listed
	    if (! fEview) ixServer = 0;
	    
	    // A server's list index is used as its tree index. In E-VIEW mode every server is a child
	    // in list order, so the two line up.
	    DefaultMutableTreeNode oNode = (DefaultMutableTreeNode)root.getChildAt(ixServer);
	    
	    // Now set the selection
	    tree.setSelectionPath(new TreePath(oNode.getPath()));
	
	} catch (Exception e) {/*Ignore*/}
    }
    
    public void reset() {
	
	root.removeAllChildren();
    }
    
    /**
     * Expands or collapses the given path. With fAll set, every descendant is handled too.
     */
    private void expand(TreePath oParent, boolean fExpand, boolean fAll) {
	
	if (fAll) {
	    
	    TreeNode oNode = (TreeNode)oParent.getLastPathComponent();
	    
	    if (oNode.getChildCount() >= 0) {
		
		for (Enumeration e = oNode.children(); e.hasMoreElements();) {
		    
		    TreeNode n = (TreeNode)e.nextElement();
		    TreePath path = oParent.pathByAddingChild(n);
		    expand(path, fExpand, fAll);
		}
	    }
	}
	
	// Children are handled before the node itself
	if (fExpand) {
	    
	    tree.expandPath(oParent);
	    
	} else {
	    
	    tree.collapsePath(oParent);
	}
    }
    
    // TreeSelectionListener
    public void valueChanged(TreeSelectionEvent evt) {
	
	try {
	    
	    // Entries ending in "*" are refused: a notice is shown and the selection moves to the
	    // first child. A cleared selection gives null here, and the resulting exception is
	    // ignored.
	    if (tree.getLastSelectedPathComponent().toString().endsWith("*")) {
		
		JOptionPane.showMessageDialog(oParent, "This camera is disabled on the DVR.", "Camera Disabled", JOptionPane.INFORMATION_MESSAGE);
		
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getFirstChild()).getPath()));
		
		return;
	    }
	
	} catch (Exception e) {/*Ignore*/}
    }
}
