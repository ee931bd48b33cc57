package net.dalnono.dview.setup.users;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.widgets.DButton;

/**
 * Panel listing servers in a one-column table. It forwards button clicks, row selection and popup
 * commands to the registered ActionListeners.
 */
public class ServerView extends JPanel implements ListSelectionListener, MouseListener  {
    JTable							tblServer;
    DefaultTableModel				tblServerModel;
    DButton							btnRegister;
    DButton							btnUnregister;
    DButton							btnAuthorize;
    AuthorizeDialog					oAuthorizeDialog;
    RegisterDialog					oRegisterDialog;
    CloneServerDialog				oCloneDialog;
    ContextPopup					ctxPopup;
    
    final String[]					rgsHeader = new String[] { "Name" };
    /**
     * Keeps the listeners so that row selection and the context popup, not just the buttons, can
     * reach them.
     */
    private EventListenerList		rglServer = new EventListenerList();
    
    public ServerView() {
        JLabel			lblTitle;
        JScrollPane		scrServer;
        GridBagConstraints c;
        ListSelectionModel	tblServerSelectionModel;
        
        oAuthorizeDialog = new AuthorizeDialog();
        oRegisterDialog = new RegisterDialog();
        oCloneDialog = new CloneServerDialog();
        
        // Title label
        lblTitle = new JLabel("Server List");	
        
        btnRegister = new DButton("Register");
        btnRegister.setActionCommand("server-register");
        
        btnUnregister = new DButton("Unregister");
        btnUnregister.setActionCommand("server-unregister-member");
        
        btnAuthorize = new DButton("Authorize");
        btnAuthorize.setActionCommand("server-authorize");
        
        // Make the table read-only
        tblServerModel = new DefaultTableModel(rgsHeader, 0) {
            @Override
            public boolean isCellEditable(int x, int y) { return false; }
        };
        tblServer = new JTable(tblServerModel);
        tblServer.setToolTipText("Test");
        tblServer.setShowGrid(false);
        // With a row sorter, view and model row indices can differ, so every index crossing the
        // table boundary is converted.
        tblServer.setAutoCreateRowSorter(true);
        tblServer.addMouseListener(this);
        scrServer = new JScrollPane(tblServer);
        
        // Setup table selection model
        tblServerSelectionModel = tblServer.getSelectionModel();
        tblServerSelectionModel.addListSelectionListener(this);
        // Single selection lets getSelectedRow stand for the one chosen server.
        tblServerSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Create layout for panel
        setOpaque(false);
        setLayout(new GridBagLayout());
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5,5,15,5);
        add(lblTitle, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weighty = 1;
        c.weightx = 1;
        add(scrServer, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5,5,5,5);
        add(btnRegister, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5,5,5,5);
        add(btnUnregister, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5,5,5,5);
        add(btnAuthorize, c);
        
        btnRegister.setMnemonic('R');
        btnUnregister.setMnemonic('U');
        btnAuthorize.setMnemonic('Z');
    }
    
    /**
     * Add ActionListener to the various controls in this panel.
     * 
     * @param oListener 
     */
    public void addActionListener(ActionListener oListener) {
        // Stored as well as attached, because fireRowSelection and the lazily built popup read
        // listeners from this list.
        rglServer.add(ActionListener.class, oListener);
        
        btnRegister.addActionListener(oListener);
        btnUnregister.addActionListener(oListener);
        btnAuthorize.addActionListener(oListener);
        if(ctxPopup != null) ctxPopup.addActionListener(oListener);
    }
    
    /**
     * Remove the ActionListener from the various controls in this panel.
     * 
     * @param oListener
     */
    public void removeActionListener(ActionListener oListener) {	
        rglServer.remove(ActionListener.class, oListener);
        
        btnRegister.removeActionListener(oListener);
        btnUnregister.removeActionListener(oListener);
        btnAuthorize.removeActionListener(oListener);
        if(ctxPopup != null) {
            for(JMenuItem oItem : ctxPopup.rgoItem) oItem.removeActionListener(oListener);
        }
    }
    
    /**
     * Trigger an ActionEvent on the view. To be used by
     * the table to notify listeners that a new row
     * has been selected.
     * 
     * @param ixRow Server list index to forward to listeners.
     */
    public void fireRowSelection(int ixRow) {
        // EventListenerList holds (class, listener) pairs in a flat array. Walking from the end in
        // steps of 2 calls the most recently added listener first.
        Object[] rgoListener = rglServer.getListenerList();
        ActionEvent e = null;
        
        for(int ix = rgoListener.length-2; ix >= 0; ix-=2) {
            if(rgoListener[ix] != ActionListener.class) continue;
            
            // One event is built only when a listener exists, and all listeners share it. For
            // model row 3 the command is "server-selection-3".
            if(e == null)
                e = new ActionEvent(this, 1, "server-selection-" + ixRow);
            
            ((ActionListener)rgoListener[ix+1]).actionPerformed(e);
        }
    }
    
    /**
     * Sets the server list in a table for the user to
     * see.
     * 
     * @param rgsServer List of servers
     */
    public void setServerList(String[][] rgsServer) {
        tblServerModel.setDataVector(rgsServer, rgsHeader);
        
        // Sorts on the Name column, so displayed order need not match the array order given here.
        tblServer.getRowSorter().toggleSortOrder(0 /* Table column to sort on */);
        
        // The clone dialog is given the same list, so both views stay in step.
        oCloneDialog.setServerList(rgsServer);
    }
    
    /**
     * Sets the "Unregister" button in the panel to be either
     * active or not.
     * 
     * @param fEnable
     */
    public void toggleUnregisterButton(boolean fEnable) {
        btnUnregister.setEnabled(fEnable);
    }
    
    /**
     * Select a server in the list.
     * @param ixServer Server index
     * @param fFirst If true, the index is used as a view index without conversion.
     */
    public void selectServer(int ixServer, boolean fFirst) {
        // Without fFirst, ixServer is a model index and is converted to its displayed row. With
        // fFirst, 0 means the top displayed row.
        if(!fFirst) ixServer = tblServer.convertRowIndexToView(ixServer);
        tblServer.getSelectionModel().clearSelection();
        // Changing the selection runs valueChanged, so listeners also receive a server-selection
        // command.
        tblServer.getSelectionModel().setSelectionInterval(ixServer, ixServer);
    }
    
    /**
     * Function called by table when a new row is selected.
     * Notice that if the event is "adjusting", the function
     * returns. It will be called again once the adjustment
     * is finished.
     * @param evt Table event
     */
    @Override
    public void valueChanged(ListSelectionEvent evt) {
        // Intermediate events are skipped, so listeners are notified once per finished selection.
        if(evt.getValueIsAdjusting()) return;
        
        int ixRow = tblServer.getSelectedRow();
        // -1 means nothing is selected, for example after clearSelection, and no event is sent.
        if(ixRow == -1) return;
        
        // Listeners get the model index, which is the row index in the array passed to
        // setServerList.
        ixRow = tblServer.convertRowIndexToModel(ixRow);
        
        fireRowSelection(ixRow);
    }
    
    /**
     * Show the Authorize dialog and return the result.
     * @return TRUE if the information have been entered.
     */
    public boolean promptAuthorize() {
        oAuthorizeDialog.showDialog(this, true);
        // Only OK counts as confirmed. getMemberID is meant to be read after this returns true.
        return oAuthorizeDialog.getUserOption() == AuthorizeDialog.OK_OPTION;
    }
    
    /**
     * Returns the member ID entered in the Authorize dialog.
     * @return 
     */
    public int getMemberID() {
        return oAuthorizeDialog.getID();
    }
    
    /**
     * Promps the user to manually register to controller.
     * @return
     */
    public boolean promptRegister() {
        oRegisterDialog.showDialog(this, true);
        return oRegisterDialog.getUserOption() == RegisterDialog.OK_OPTION;
    }
    
    /**
     * Return the ID that the user has entered in the register dialog.
     * @return ID.
     */
    public int getControllerID() {
        return oRegisterDialog.getID();
    }
    
    /**
     * Return the IP that the user has entered in the register dialog.
     * @return IP.
     */
    public String getControllerIP() {
        return oRegisterDialog.getIP();
    }
    
    
    /**
     * Prompt user to unregister from controller.
     * @return 
     */
    public boolean promptUnregister() {		
        // A null ancestor passes the cast and leaves the dialog unparented. A top-level window
        // that is not a JFrame makes the cast throw.
        JFrame	oParent = (JFrame)getTopLevelAncestor();

        int bResult = JOptionPane.showConfirmDialog(oParent,
                "Are you sure you want to unregister from controller?",
                "Unregister",
                JOptionPane.YES_NO_OPTION);
        
        // Closing the dialog without choosing counts as No.
        return bResult == JOptionPane.YES_OPTION;
    }
    
    /**
     * Prompt user to unregister a member.
     * @return 
     */
    public boolean promptUnregisterMember() {
        JFrame	oParent = (JFrame)getTopLevelAncestor();

        int bResult = JOptionPane.showConfirmDialog(oParent,
                "Are you sure you want to unregister this member?",
                "Unregister",
                JOptionPane.YES_NO_OPTION);
        
        return bResult == JOptionPane.YES_OPTION;
    }
    
    /**
     * Hides or shows all three buttons together.
     */
    public void toggleEnterprise(boolean fVisible) {
        btnRegister.setVisible(fVisible);
        btnUnregister.setVisible(fVisible);
        btnAuthorize.setVisible(fVisible);
    }
    
    public void showContextPopup(Point oPoint) {
        // The popup is built on first use, and the listeners are copied into it at that moment.
        // Later add or remove calls change the popup items too.
        if(ctxPopup == null) {
            ctxPopup = new ContextPopup(tblServer);
            
            // Register listeners
            final Object[] rgoListener = rglServer.getListenerList();

            for(int ix = rgoListener.length-2; ix >= 0; ix-=2) {
                if(rgoListener[ix] != ActionListener.class) continue;
                ctxPopup.addActionListener(((ActionListener)rgoListener[ix+1]));
            }
        }
        
        ctxPopup.show(oPoint);
    }
    
    public boolean promptCloneDialog() {
        oCloneDialog.showDialog(this, true);
        return oCloneDialog.getUserOption() == CloneServerDialog.OK_OPTION;
    }

    public String getCloneServer() {
        return oCloneDialog.getServer();
    }

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only right clicks open the popup.
        if(!SwingUtilities.isRightMouseButton(e)) return;   
        
        // Select this entry
        int ixServer = tblServer.rowAtPoint(e.getPoint());
        // Selecting the clicked row first sends its selection to listeners, so popup commands
        // apply to that row.
        tblServer.getSelectionModel().setSelectionInterval(ixServer, ixServer);
        
        showContextPopup(e.getPoint());
    }
    
    /**
     * Popup with three fixed commands, shown relative to the component given at construction.
     */
    private class ContextPopup extends JPopupMenu {
        Component oParent;
        JMenuItem[] rgoItem;
        
        public ContextPopup(Component oParent) {
            int ixItem;
            
            this.oParent = oParent;
            
            // The array size must equal the number of items added below, or addActionListener hits
            // a null entry.
            rgoItem = new JMenuItem[3];
            
            ixItem = 0; // Increment on each rgoItem[X] assignation.
            rgoItem[ixItem] = new JMenuItem("Clone Server");
            rgoItem[ixItem].setActionCommand("popup-server-clone");
            add(rgoItem[ixItem++]);
            
            rgoItem[ixItem] = new JMenuItem("View Info");
            rgoItem[ixItem].setActionCommand("popup-server-info");
            add(rgoItem[ixItem++]);
            
            rgoItem[ixItem] = new JMenuItem("View All User Info");
            rgoItem[ixItem].setActionCommand("popup-user-info");
            add(rgoItem[ixItem++]);
        }
        
        public void addActionListener(ActionListener l) {
            for(JMenuItem oItem : rgoItem)
                oItem.addActionListener(l);
        }
        
        public void show(Point oPoint) {
            // The point comes from the table's mouse event, so it is already in oParent's
            // coordinates.
            show(oParent, (int)oPoint.getX(), (int)oPoint.getY());
        }
    }

}
