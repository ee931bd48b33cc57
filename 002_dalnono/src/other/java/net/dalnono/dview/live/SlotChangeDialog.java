/*
 * Shows a Swing dialog with a tree of DVR servers and cloud projects and their cameras, so the
 * user can pick the camera for one slot. The constructor builds the tree and the buttons, then
 * registers with the camera and cloud models, and every notice from either model rebuilds the tree
 * through load. showDialog reloads the tree, collapses it, preselects a camera with setCamera,
 * then shows the dialog. After it hides, the caller reads getUserOption and getCamera, which turns
 * the selected node back into a serial and camera pair. getCamera and setCamera depend on load's
 * node order: "Disable Camera" first, then the servers, then the cloud projects.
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
import java.util.List;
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
import net.dalnono.dview.backend.CloudCamera;
import net.dalnono.dview.backend.CloudDevice;
import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.backend.CloudProject;
import net.dalnono.dview.backend.config.Camera;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCamera;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DButton;

/**
 * Creates and manages a dialog window used in selecting the camera shown in a
 * slot.
 *
 */
public class SlotChangeDialog implements Observer, TreeSelectionListener {
  /**
   * Values returned by getUserOption; UNDECIDED_OPTION stays in place until OK or Cancel is
   * pressed.
   */
  public final static int OK_OPTION = 0;
  public final static int CANCEL_OPTION = 1;
  public final static int UNDECIDED_OPTION = 2;
  
  /**
   * Set back to UNDECIDED_OPTION on each showDialog so an earlier answer does not carry over.
   */
  private int retValue = UNDECIDED_OPTION;
  private JPanel oParent = null;
  private JDialog oDialog = null;
  private JPanel vboxMain = null;
  private JPanel hboxButton = null;
  private DButton btnOk = null;
  private JTree tree;
  /**
   * Tree root; its child at index 0 is always "Disable Camera" after load, and server nodes begin
   * at index 1.
   */
  private DefaultMutableTreeNode root;
  
  private AuthModel oAuthModel;
  private ServerAuthModel oServerModel;
  private CameraModel oCameraModel;
  private ControllerCameraModel oControllerCameraModel;
  private CloudModel oCloudModel;
  
  private Logger oLogger;
  
  /**
   * Constructs a new dialog.
   * @param oParent the parent container for the dialog.
   * @param fModal true for the dialog to be modal (disables parent while in effect).
   */
  public SlotChangeDialog(JPanel oParent, boolean fModal, AuthModel oAuthModel, ServerAuthModel oServerModel, CameraModel oCameraModel, ControllerCameraModel oControllerCameraModel, CloudModel oCloudModel) {
    this.oAuthModel = oAuthModel;
    this.oServerModel = oServerModel;
    this.oCameraModel = oCameraModel;
    this.oControllerCameraModel = oControllerCameraModel;
    this.oCloudModel = oCloudModel;
    
    oLogger = Logger.getLogger(getClass().getName());
    
    vboxMain = createMain();
    hboxButton = createButton();
    // The parent's top-level ancestor is cast to JFrame, so a parent that is not inside a JFrame
    // throws ClassCastException here.
    oDialog = new JDialog((JFrame)oParent.getTopLevelAncestor(), "Select Camera", fModal);
    oDialog.setAlwaysOnTop(true);
    oDialog.getContentPane().setBackground(new Color(0x909090));
    oDialog.setLayout(new BorderLayout());
    oDialog.add(vboxMain, BorderLayout.CENTER);
    oDialog.add(hboxButton, BorderLayout.SOUTH);
    // The window close button does nothing, so the dialog only closes through OK, Cancel or a
    // double-click, and each of these sets retValue first.
    oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    oDialog.setResizable(true);
    oDialog.pack();
    oDialog.setLocationRelativeTo((JFrame) oParent.getTopLevelAncestor());
    
    // From here on, any notice from these models rebuilds the tree through update and load, even
    // while the dialog is hidden.
    oCameraModel.addObserver(this);
    oCloudModel.addObserver(this);
    
    // The tree stays empty until the camera model has cameras and load runs.
    reset();
  }
  
  /**
   * Reloads the DVR list and shows the dialog with the given camera selected.
   */
  public void showDialog(int bSerial, int bCamera) {
    retValue = UNDECIDED_OPTION;
    // Forces a rebuild as though the camera model had changed, so the dialog shows the current
    // lists.
    update(oCameraModel, null);
    tree.clearSelection();
    // Collapses every node, children before parents, so that only the path that setCamera selects
    // is opened.
    expand(new TreePath(root.getPath()), false, true);
    setCamera(bSerial, bCamera);
    // For a modal dialog this call blocks until OK or Cancel hides the window.
    oDialog.setVisible(true);
  }
  
  public void showDialog() {
    // Serial 0 and camera 0 make setCamera select "Disable Camera".
    showDialog(0, 0);
  }
  
  private JPanel createMain() {
    root = new DefaultMutableTreeNode("DVR");
    
    tree = new JTree(root);
    // With single selection, getLastSelectedPathComponent names the one choice that getCamera
    // reads.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(this);
    
    // Box to place the actual list and its buttons
    JPanel hbox = new JPanel(new BorderLayout());
    hbox.setOpaque(false);
    hbox.add(new JScrollPane(tree), BorderLayout.CENTER);
    
    // Add action for double-click
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent evt) {
        // A double-click on any node acts like OK; getCamera later decides whether that node is a
        // usable camera.
        if (evt.getClickCount() == 2) {
          btnOk.doClick();
        }
      }
    });
    
    return hbox;
  }
  
  private JPanel createButton() {
    Dimension szButton = new Dimension(75, 23);
    
    // Cancel button
    DButton btnCancel =new DButton("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.setPreferredSize(szButton);
    btnCancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        retValue = CANCEL_OPTION;
        oDialog.setVisible(false);
      }
    });
    
    // Ok button
    btnOk = new DButton("OK");
    btnOk.setMnemonic('O');
    btnOk.setPreferredSize(szButton);
    btnOk.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        retValue = OK_OPTION;
        oDialog.setVisible(false);
      }
    });
    
    // Box for the buttons
    JPanel hbox = new JPanel();
    hbox.setOpaque(false);
    hbox.add(btnOk);
    hbox.add(Box.createRigidArea(new Dimension(10, 10)));
    hbox.add(btnCancel);
    
    // Add as a border around the button box
    hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    
    return hbox;
  }
  
  /**
   * Rebuilds the whole tree in the order that getCamera and setCamera expect. A server is listed
   * when eView is on or when it is this unit's own serial. The own server's cameras come from
   * oCameraModel in list order, and other servers' cameras come from oControllerCameraModel. A
   * disabled camera gets a "*" suffix, which valueChanged looks for. If no local cameras are
   * loaded yet, the existing tree is left unchanged.
   */
  public void load() {
    if (oCameraModel.getList().length == 0) {
      // Cameras not yet loaded
      return;
    }
    
    boolean fEview = (Boolean) Store.getInstance().get("fEview");
    int bSerialMine = oAuthModel.getSerial();
    
    // Clearing the tree first keeps repeated loads from adding duplicate nodes.
    root.removeAllChildren();
    
    DefaultMutableTreeNode child = new DefaultMutableTreeNode("Disable Camera");
    root.add(child);
    for (Server oServer : oServerModel.getList()) {
      // Only add this server if it's the parent, or eView is enabled (so you can connect to multiple servers)
      if (fEview || bSerialMine == oServer.getSerial()) {
        child = new DefaultMutableTreeNode(oServer.getName() + " (" + oServer.getSerial() + ")");
        root.add(child);
        if (oAuthModel.getSerial() == oServer.getSerial()) {
          for (Camera oCamera : oCameraModel.getList()) {
            DefaultMutableTreeNode grandchild = new DefaultMutableTreeNode(oCamera.getFullName() + (oCamera.checkIsEnabled() ? "" : "*"));
            child.add(grandchild);
          }
        } else {
          try {
            // Remote camera data is fetched only once, the first time a remote server is listed.
            if (! oControllerCameraModel.checkAllLoaded()) {
              // We haven't yet gotten all of the cameras for eview unit, so we need to go get all of the data
              oControllerCameraModel.load();
            }
            ArrayList<ControllerCamera> rgo = oControllerCameraModel.get(oServer.getSerial());
            for (ControllerCamera oCamera : rgo) {
              DefaultMutableTreeNode grandchild = new DefaultMutableTreeNode(oCamera.getFullName() + (oCamera.checkIsEnabled() ? "" : "*"));
              child.add(grandchild);
            }
          } catch (Exception e) {
            // Leave this server's camera list blank
          }
        }
      }
    }
    loadCloud();

    ((DefaultTreeModel) tree.getModel()).reload();
  }
  
  /**
   * Adds one node per cloud project, named with a " (Cloud)" suffix that getCamera strips off
   * again, and lists only the cameras whose profile is 1. It adds to root without clearing it
   * first, so load calls it right after rebuilding.
   */
  public void loadCloud() {
    List<CloudProject> oProjects = oCloudModel.getProjects();
    if (oProjects == null) return;
    
    for (int i = 0; i < oProjects.size(); i++) {
      CloudProject oProj = oProjects.get(i);
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(oProj.getName() + " (Cloud)");
      root.add(child);

      List<CloudCamera> oCameras = oCloudModel.getCameras(oProj);
      for (int ix = 0; ix < oCameras.size(); ix++) {
        CloudCamera oCam = oCameras.get(ix);
        if (oCam.getProfile() == 1) {
          DefaultMutableTreeNode grandchild = new DefaultMutableTreeNode(oCam.getName() + (oCam.getEnabled() ? "" : "*"));
          child.add(grandchild);
        }
      }
    }
  }

  
  @Override
  public void update(Observable oObj, Object oArg) {
    // Notices from any other Observable are ignored.
    if (oObj == oCameraModel || oObj == oCloudModel) {
      // Update to the list of devices/cloud
      load();
    }
  }
  
  public int getUserOption() {
    return retValue;
  }
  
  /**
   * Gets the currently selected camera, or null if nothing appropriate is selected
   */
  public Integer[] getCamera() {
    try {
      DefaultMutableTreeNode oCameraNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
      
      if (oCameraNode != null && oCameraNode.toString().equals("Disable Camera")) {
        return new Integer[] { 0, 0 };
      }

      if (oCameraNode == null || oCameraNode.getLevel() != 2) {
        return null;
      }

      DefaultMutableTreeNode oServerNode = (DefaultMutableTreeNode) oCameraNode.getParent();
      if (oServerNode == null) {
        return null;
      }

      int bSerial = 0;
      int bCamera = 0;
      
      List<CloudProject> oProjects = null;
      // A cloud project node is resolved by name. For example, "Lobby (Cloud)" loses its last 8
      // characters and becomes "Lobby".
      if (oServerNode.toString().endsWith("(Cloud)") && (oProjects = oCloudModel.getProjects()) != null) {
        String sServer = oServerNode.toString();
        sServer = sServer.substring(0, sServer.length() - 8);
        String sCamera = oCameraNode.toString();
        
        for (int i = 0; i < oProjects.size(); i++) {
          CloudProject oProj = oProjects.get(i);
          if (sServer.equals(oProj.getName())) {
            List<CloudDevice> oDevices = oCloudModel.getDevices(oProj.getID());
            for (int ix = 0; ix < oDevices.size(); ix++) {
              CloudDevice oDev = oDevices.get(ix);
              List<CloudCamera> oCameras = oCloudModel.getCameras(oDev.getDeviceID());
              for (int ixx = 0; ixx < oCameras.size(); ixx++) {
                CloudCamera oCam = oCameras.get(ixx);
                // For a camera with ID 5 and profile 2, this returns {10004, 5}, because the
                // serial is 9999 plus the ID.
                if (sCamera.equals(oCam.getName()) && oCam.getProfile() == 2) {
                  bSerial = 9999 + oCam.getID();
                  bCamera = oCam.getID();
                  return new Integer[] { bSerial, bCamera };
                }                  
              }
            }
          }
        }
      }

      
      boolean fEview = (Boolean) Store.getInstance().get("fEview");
      int bSerialMine = oAuthModel.getSerial();
      
      // Subtracting 1 skips the "Disable Camera" node, so tree index 1 maps to server list index
      // 0.
      int ixServer = root.getIndex(oServerNode) - 1;
      int ixCamera = oServerNode.getIndex(oCameraNode);

      Server[] rgoServer = oServerModel.getList();
      if (ixServer < 0 || ixServer >= rgoServer.length) {
        return null;
      }
      
      Server oServer = rgoServer[ixServer];
      bSerial = oServer.getSerial();
      // Without eView only the own server is listed, so the own serial is used.
      if (! fEview) {
        bSerial = bSerialMine;
      }

      if (bSerialMine == bSerial) {
        // Local camera nodes were added in the same order as oCameraModel's list, so the node
        // index is also the list index.
        Camera[] rgoCamera = oCameraModel.getList();
        if (ixCamera < 0 || ixCamera >= rgoCamera.length) {
          return null;
        }
        bCamera = rgoCamera[ixCamera].getID();
      } else {
        if (oControllerCameraModel.getNumcams(bSerial) <= 0) {
          // Cameras haven't yet loaded
          return null;
        }
        
        // Goes through camera numbers 1 to 64, skips any whose ID is 0 or less, and counts the
        // valid ones until the count reaches the node index. For example, if 1 and 3 are valid, 2
        // is not, and ixCamera is 1, the loop stops at 3. If nothing matches, the loop ends at 65.
        bCamera = 1;
        int ix = 0;
        while (bCamera <= 64 && (oControllerCameraModel.getCamera(bSerial, bCamera).getID() <= 0 || ix++ != ixCamera)) {
          ++bCamera;
        }
      }
      return new Integer[] {bSerial, bCamera};
    } catch (Exception e) {
      // Error with tree or allowed to retrieve list, etc
      oLogger.log(Level.WARNING, "Could not find camera in Slot Change list", e);
      // Any failure, such as a cast or a model lookup, is logged and treated as no selection.
      return null;
    }
  }
  
  /**
   * Changes the selected camera to the given one.
   */
  public void setCamera(int bSerial, int bCamera) {
    try {
      if (bSerial == 0 || bCamera == 0) {
        // Disable camera
        // Select the first item (which is the Disable Camera option)
        tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getFirstChild()).getPath()));
        // Also expands the first server node, so its cameras show under the "Disable Camera"
        // entry.
        expand(new TreePath(((DefaultMutableTreeNode) root.getChildAfter(root.getFirstChild())).getPath()), true, false);
        return;
      }

      boolean fEview = (Boolean) Store.getInstance().get("fEview");
      int bSerialMine = oAuthModel.getSerial();

      Server[] rgoServer = oServerModel.getList();
      int ixServer = 0;
      int ixCamera = 0;
      
      if (CloudModel.isCloudSerial(bSerial)) {
        List<CloudProject> oProjects = oCloudModel.getProjects();
        if (oProjects == null) {
          // Select the first item (which is the Disable Camera option)
          tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getFirstChild()).getPath()));
          expand(new TreePath(((DefaultMutableTreeNode) root.getChildAfter(root.getFirstChild())).getPath()), true, false);        
          return;
        }
        
        // For a cloud serial, ixCamera stays 0, so the first camera of the node just after the
        // listed servers is selected. That is the server count with eView on and 1 without it,
        // because only the own server is listed then.
        ixServer = fEview ? rgoServer.length : 1;
      } else {
        ixServer = 0;
        while (ixServer < rgoServer.length && rgoServer[ixServer].getSerial() != bSerial) {
          ++ixServer;
        }
        if (ixServer == rgoServer.length) {
          // Nonexistant server?
          return;
        }

        if (! fEview) {
          // Without eView the own server is the only server node, at tree index 1.
          ixServer = 0;
        }

        if (bSerialMine == bSerial) {
          Camera[] rgoCamera = oCameraModel.getList();
          while (ixCamera < rgoCamera.length && rgoCamera[ixCamera].getID() != bCamera) {
            ++ixCamera;
          }
          if (ixCamera == rgoCamera.length) {
            // Nonexistant camera?
            return;
          }
        } else {
          if (oControllerCameraModel.getNumcams(bSerial) <= 0) {
            // Cameras haven't yet loaded
            return;
          }

          // Counts the valid camera numbers below bCamera to get its node position. For example,
          // if 1, 3 and 4 are valid and bCamera is 4, ixCamera is 2.
          ixCamera = 0;
          int bCam = 1;
          while (bCam <= 64) {
            if (oControllerCameraModel.getCamera(bSerial, bCam).getID() > 0) {
              if (bCam == bCamera) {
                break;
              }
              
              ++ixCamera;
            }
            ++bCam;
          }
        }
      }
      // Adding 1 skips "Disable Camera"; a missing child throws, and the catch below ignores it.
      DefaultMutableTreeNode oCameraNode = (DefaultMutableTreeNode) root.getChildAt(ixServer + 1).getChildAt(ixCamera);
      tree.setSelectionPath(new TreePath(oCameraNode.getPath()));
    } catch (Exception e) {
      // Ignore error, selection just won't be displayed
    }
  }
  
  /**
   * Empties the tree until the next load.
   */
  public void reset() {
    root.removeAllChildren();
  }
  
  /**
   * Expands or collapses the given path. With fAll set, it first does the same to every
   * descendant, deepest nodes first.
   */
  private void expand(TreePath oParent, boolean fExpand, boolean fAll) {
    if (fAll) {
      TreeNode oNode = (TreeNode) oParent.getLastPathComponent();
      if (oNode.getChildCount() >= 0) {
        for (Enumeration e = oNode.children(); e.hasMoreElements(); ) {
          TreeNode n = (TreeNode) e.nextElement();
          TreePath path = oParent.pathByAddingChild(n);
          expand(path, fExpand, fAll);
        }
      }
    }
    
    if (fExpand) {
        tree.expandPath(oParent);
    } else {
        tree.collapsePath(oParent);
    }
  }
  
  @Override
  public void valueChanged(TreeSelectionEvent evt) {
    try {
      if (! tree.getLastSelectedPathComponent().toString().endsWith("*")) return;
      JOptionPane.showMessageDialog(null, "This camera is disabled on the DVR.", "Camera Disabled", JOptionPane.INFORMATION_MESSAGE);
      tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getFirstChild()).getPath()));
    } catch (Exception e) {}
  }
}
