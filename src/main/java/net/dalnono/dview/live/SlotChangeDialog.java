/*
 * Shows a camera picker as a tree and reports the user's choice as a serial and camera pair. The
 * tree has a first "Disable Camera" entry, then one node per visible server holding its cameras.
 * showDialog rebuilds the tree through update, collapses it, preselects the current choice with
 * setCamera and then shows the dialog. OK or Cancel records retValue and hides the dialog, after
 * which callers read getUserOption and getCamera. getCamera and setCamera map between tree
 * positions and model list positions by index, so the tree must be built in the same order as
 * those lists.
 */
package net.dalnono.dview.live;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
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
import net.dalnono.dview.backend.config.Camera;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCamera;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DButton;

/**
 * Also observes the camera model so the tree is rebuilt when it changes, and listens to its own
 * tree so that disabled cameras cannot stay selected.
 */
public class SlotChangeDialog implements Observer, TreeSelectionListener
{
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int UNDECIDED_OPTION = 2;
    private int retValue = UNDECIDED_OPTION;

    /**
     * Used both to find the owning frame and as the parent of the disabled-camera message.
     */
    private JPanel oParent = null;
    private JDialog oDialog = null;

    private JPanel vboxMain = null;
    private JPanel hboxButton = null;
    private DButton btnOk = null;

    private JTree tree;
    private DefaultMutableTreeNode root;

    private AuthModel oAuthModel;
    private ServerAuthModel oServerAuthModel;
    private CameraModel oCameraModel;
    private ControllerCameraModel oControllerCameraModel;
    
    private Logger oLogger;

    public SlotChangeDialog(JPanel oParent, boolean fModal, AuthModel oAuthModel, ServerAuthModel oServerAuthModel, CameraModel oCameraModel, ControllerCameraModel oControllerCameraModel)
    {
	this.oParent = oParent;

	this.oAuthModel = oAuthModel;
	this.oServerAuthModel = oServerAuthModel;
	this.oCameraModel = oCameraModel;
	this.oControllerCameraModel = oControllerCameraModel;
	
	oLogger = Logger.getLogger(getClass().getName());
	
	vboxMain = createMain();
	hboxButton = createButton();

	// The cast requires the parent to sit inside a JFrame; any other top-level window throws
	// ClassCastException here.
	JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();

        oDialog = new JDialog(fraParent, "Select Camera", fModal);
	oDialog.setAlwaysOnTop(true);
	oDialog.getContentPane().setBackground(new Color(9474192));

	oDialog.setLayout(new BorderLayout());
	oDialog.add(vboxMain, BorderLayout.CENTER);
	oDialog.add(hboxButton, BorderLayout.SOUTH);	
	// The window's close control is ignored, so the dialog closes only through OK or Cancel, and
	// each of them sets retValue first.
	oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	oDialog.setResizable(false);
	oDialog.pack();
	
	// Registering here keeps the tree in step with later camera list changes; reset leaves the
	// root empty until an update fills it.
	oCameraModel.addObserver(this);
	reset();
    }

    public void showDialog(int bSerial, int bCamera)
    {
	// Reset on each showing so that a result from an earlier showing is not reported again.
	retValue = UNDECIDED_OPTION;
	// Rebuilds from the current models at once rather than waiting for a notification.
	update(oCameraModel, null);
	tree.clearSelection();
	// Collapses every node depth-first, so the selection made by setCamera decides which branch is
	// open.
	expand(new TreePath(root.getPath()), false, true);
	// If the preselected camera is disabled, the selection listener shows its message and moves
	// the selection to Disable Camera before the dialog appears.
	setCamera(bSerial, bCamera);
	oDialog.setLocationRelativeTo((JFrame)oParent.getTopLevelAncestor());
	// For a modal dialog this call blocks until OK or Cancel hides it.
	oDialog.setVisible(true);
    }
    
    public void showDialog()
    {
        // Serial and camera 0 preselect the Disable Camera entry.
        showDialog(0,0);
    }

    private JPanel createMain()
    {
	root = new DefaultMutableTreeNode("DVR");	    
	
	tree = new JTree(root);
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	tree.addTreeSelectionListener(this);
	
	JPanel hbox = new JPanel(new BorderLayout());
	hbox.setOpaque(false);
	hbox.add(new JScrollPane(tree), BorderLayout.CENTER);

	tree.addMouseListener(new MouseAdapter()
	{
	    public void mousePressed(MouseEvent evt)
	    {
		// A double press on any node, including a server or the root, acts like OK; getCamera then
		// decides whether the selection is usable.
		if(evt.getClickCount() == 2)
		    btnOk.doClick();
	    }
	});
	
	return hbox;
    }

    private JPanel createButton()
    {
	Dimension szButton = new Dimension(75, 23);

        DButton btnCancel = new DButton("Cancel");
	btnCancel.setMnemonic('C');
	btnCancel.setPreferredSize(szButton);
	btnCancel.addActionListener(new ActionListener()
        {
	    public void actionPerformed(ActionEvent evt)
	    {
		// Hiding the dialog releases a modal showDialog call and leaves the selection in place for
		// getCamera.
		retValue = CANCEL_OPTION;
		oDialog.setVisible(false);
	    }
        });

        btnOk = new DButton("OK");
	btnOk.setMnemonic('O');
	btnOk.setPreferredSize(szButton);
	btnOk.addActionListener(new ActionListener()
        {
	    public void actionPerformed(ActionEvent evt)	    
	    {
		retValue = OK_OPTION;
		oDialog.setVisible(false);
	    }
        });

	JPanel hbox = new JPanel();
	hbox.setOpaque(false);
	hbox.add(btnOk);
	hbox.add(Box.createRigidArea(new Dimension(10, 10)));
	hbox.add(btnCancel);

	hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
	return hbox;
    }

    /**
     * Rebuilds the whole tree from the server list; notifications from any observable other than
     * the camera model are ignored.
     */
    public void update(Observable oObj, Object oArg)
    {
	if(oObj != oCameraModel)
	    return;

	Camera[] rgoCamera = oCameraModel.getList();
	
	// With no local cameras the previous tree is kept unchanged.
	if(rgoCamera.length == 0) return;

	// With fEview every server is listed; otherwise only the server whose serial matches the
	// logged-in one appears. The stored value must be a Boolean or the cast fails.
	boolean fEview = ((Boolean)Store.getInstance().get("fEview")).booleanValue();
	int bSerialMine = oAuthModel.getSerial();
	
	root.removeAllChildren();
	
	// Always the first child, which is why getCamera and setCamera offset server positions by one.
	DefaultMutableTreeNode child = new DefaultMutableTreeNode("Disable Camera");
	root.add(child);
	
	for(Server oServer : oServerAuthModel.getList()) {
	
	    if(fEview || bSerialMine == oServer.getSerial()) {
		
		child = new DefaultMutableTreeNode(oServer.getName() + " (" + oServer.getSerial() + ")");
		root.add(child);
		
		// The logged-in server's cameras come from the local camera model and all others from the
		// controller camera model. A trailing asterisk marks a disabled camera, and valueChanged
		// relies on it.
		if(oAuthModel.getSerial() == oServer.getSerial()) {		    
		    for(Camera oCamera : oCameraModel.getList()) {
			DefaultMutableTreeNode grandchild = new DefaultMutableTreeNode(oCamera.getFullName() + (oCamera.checkIsEnabled() ? "" : "*"));
			child.add(grandchild);
		    }
		}
		else {

		    try {

			// Loads controller cameras on demand; any failure is swallowed, which leaves that
			// server node without cameras.
			if(!oControllerCameraModel.checkAllLoaded()) oControllerCameraModel.load();

			ArrayList<ControllerCamera> rgo = oControllerCameraModel.get(oServer.getSerial());
			
			for(ControllerCamera oCamera : rgo) {
			    DefaultMutableTreeNode grandchild = new DefaultMutableTreeNode(oCamera.getFullName() + (oCamera.checkIsEnabled() ? "" : "*"));
			    child.add(grandchild);
			}
		    }
		    catch(Exception e)
		    {}
		}
	    }
	}
	
	((DefaultTreeModel)tree.getModel()).reload();
    }

    /**
     * Stays UNDECIDED_OPTION until OK or Cancel is pressed during the current showing.
     */
    public int getUserOption()
    {
	return retValue;
    }

    /**
     * Returns {serial, camera} for a camera node and {0,0} for Disable Camera. It returns null for
     * no selection, a server or root node, or an index that no longer fits the models.
     */
    public Integer[] getCamera()
    {
	try {

	    DefaultMutableTreeNode oCameraNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

	    if(oCameraNode != null && oCameraNode.toString().equals("Disable Camera"))
		return new Integer[] {0,0};

	    // Level 2 means a camera under a server; the root is level 0 and servers are level 1.
	    if((oCameraNode == null) || (oCameraNode.getLevel() != 2))
		return null;

	    DefaultMutableTreeNode oServerNode = (DefaultMutableTreeNode) oCameraNode.getParent();

	    if(oServerNode == null)
		return null;

	    boolean fEview = ((Boolean)Store.getInstance().get("fEview")).booleanValue();
	    int bSerialMine = oAuthModel.getSerial();

	    // Minus one skips Disable Camera, so the first server node maps to server list index 0.
	    int ixServer = root.getIndex(oServerNode) - 1;
	    int ixCamera = oServerNode.getIndex(oCameraNode);

	    Server[] rgoServer = oServerAuthModel.getList();
	    if((ixServer < 0) || (ixServer >= rgoServer.length))
		return null;

	    Server oServer = rgoServer[ixServer];
	    int bSerial = oServer.getSerial();
	    // Without fEview only the logged-in server is listed, so its serial is used whatever
	    // server the index points at.
	    if(!fEview)
		bSerial = bSerialMine;

	    int bCamera;
	    
	    if(bSerialMine == bSerial) {
		
		Camera[] rgoCamera = oCameraModel.getList();
		if((ixCamera < 0) || (ixCamera >= rgoCamera.length))
		    return null;

		bCamera = rgoCamera[ixCamera].getID();
	    }
	    else {

		if(oControllerCameraModel.getNumcams(bSerial).intValue() <= 0)
			return null;
		
		// Tree entries skip unused slots, so count only slots with a valid camera
		int ix = 0;
		// Walks slots 1 to 16 counting only used ones, so the nth tree entry maps to the nth used
		// slot. Example: with slots 1 and 3 used and slot 2 empty, the second entry (ixCamera 1)
		// skips slot 2 and stops at slot 3.
		for(bCamera = 1; bCamera <= 16; bCamera++) {

		    if(oControllerCameraModel.getCamera(bSerial, bCamera).getID() <= 0)
			continue;

		    if((ix++) == ixCamera)
			break;
		}
	    }
	    return new Integer[] {bSerial, bCamera};
	}
	catch(Exception e)
	{
	    // Any failure, such as a missing controller camera, is logged and reported as no
	    // selection.
	    oLogger.log(Level.WARNING, "Could not find camera in Slot Change list", e);
	    return null;
	}
    }

    /**
     * Selects the node for a serial and camera, the reverse of getCamera. Nothing changes if the
     * server or camera is not found, and exceptions are ignored.
     */
    public void setCamera(int bSerial, int bCamera)
    {
	try {

	    if(bSerial == 0 || bCamera == 0) {
		// A zero in either value selects Disable Camera and opens the first server node. With no
		// server node, getChildAfter gives null and the resulting exception is swallowed.
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getFirstChild()).getPath()));
		expand(new TreePath(((DefaultMutableTreeNode)root.getChildAfter(root.getFirstChild())).getPath()), true, false);
		return;
	    }

	    boolean fEview = ((Boolean)Store.getInstance().get("fEview")).booleanValue();
	    int bSerialMine = oAuthModel.getSerial();
	    
	    Server[] rgoServer = oServerAuthModel.getList();

	    for(int ixServer = 0; ixServer < rgoServer.length; ixServer++) {
		
		if(rgoServer[ixServer].getSerial() == bSerial) {

		    int ixCamera;
		    
		    // Without fEview the one listed server sits at position 0, whatever its place in the
		    // server list.
		    if(!fEview)
			ixServer = 0;
		    
		    if(bSerialMine == bSerial) {

			Camera[] rgoCamera = oCameraModel.getList();

			for(ixCamera = 0; ixCamera < rgoCamera.length; ixCamera++) {
			    if(rgoCamera[ixCamera].getID() == bCamera)
				break;
			}
			
			// An ID absent from the local list leaves the current selection unchanged.
			if(ixCamera == rgoCamera.length)
			    return;
		    }
		    else {
			
			if(oControllerCameraModel.getNumcams(bSerial).intValue() <= 0)
			    return;

			ixCamera = 0;
			// Counts the used slots before bCamera to get its tree position, matching getCamera's
			// walk. Example: with slots 1, 2 and 5 used, bCamera 5 gives ixCamera 2.
			for(int bCam = 1; bCam <= 16; bCam++) {
			    
			    if(oControllerCameraModel.getCamera(bSerial, bCam).getID() <= 0)
				continue;

			    if(bCam == bCamera)
				break;

			    ixCamera++;
			}			
		    }
		    
		    // Plus one skips Disable Camera; an index out of range throws and is ignored.
		    DefaultMutableTreeNode oCameraNode = 
				    (DefaultMutableTreeNode) ((DefaultMutableTreeNode) (root.getChildAt(ixServer+1))).getChildAt(ixCamera);
		    
		    // Setting the path also expands the parent server node, undoing the collapse done by
		    // showDialog.
		    tree.setSelectionPath(new TreePath(oCameraNode.getPath()));
		    break;
		}
	    }
	}
	catch(Exception e)
	{}
    }
    
    /**
     * Clears the nodes without notifying the tree model; update refills the tree and reloads it.
     */
    public void reset()
    {
	root.removeAllChildren();
    }
    
    /**
     * Expands or collapses a path. With fAll it first recurses into every descendant, so children
     * are handled before their parent.
     */
    private void expand(TreePath oParent, boolean fExpand, boolean fAll)
    {
	if(fAll) {
	    
	    TreeNode oNode = (TreeNode) oParent.getLastPathComponent();
	    
	    if(oNode.getChildCount() >= 0)
	    {
		for(Enumeration e = oNode.children(); e.hasMoreElements();)
		{
		    TreeNode n = (TreeNode) e.nextElement();
		    TreePath path = oParent.pathByAddingChild(n);
		    expand(path, fExpand, fAll);
		}
	    }
	}
	
	if(fExpand)
	    tree.expandPath(oParent);
	else
	    tree.collapsePath(oParent);
    }
    
    /**
     * Rejects disabled cameras, whose labels end in an asterisk, by showing a message and moving
     * the selection to Disable Camera. That reselection fires this listener again but stops at the
     * asterisk check. A cleared selection gives null, and the resulting exception is ignored.
     */
    public void valueChanged(TreeSelectionEvent evt)
    {
	try {
	    if(!tree.getLastSelectedPathComponent().toString().endsWith("*"))
		return;
	
	    JOptionPane.showMessageDialog(oParent, "This camera is disabled on the DVR.", "Camera Disabled", JOptionPane.INFORMATION_MESSAGE);
	    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getFirstChild()).getPath()));
	}
	catch(Exception e)
	{}
    }
}
