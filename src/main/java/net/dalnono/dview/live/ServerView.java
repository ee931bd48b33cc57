/*
 * Shows a combo box of servers to jump to, with two fixed header rows above the server names. A
 * Force button that is never laid out sends the forced command when promptExisting clicks it. The
 * combo shows shortened names while rgsServer keeps the full ones, and getServer maps the selected
 * row back with an offset of two. Changes made in code are bracketed by toggleUpdates(cbxServer,
 * true) and toggleUpdates(cbxServer, false). Visibility combines the caller's request with fLocal.
 */
package net.dalnono.dview.live;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import net.dalnono.dview.Messages;
import net.dalnono.dview.util.StringManip;
import net.dalnono.dview.widgets.DImagePanel;

public class ServerView extends DImagePanel {
    private JComboBox cbxServer;
    private JButton btnForce;
    
    // On setLocal(), we store the local state and hide or show the panel
    // on each call to modify, thereby preserving state.
    private boolean fLocal;
    
    /**
     * Full server names: combo row ix + 2 shows the shortened form of rgsServer[ix].
     */
    private String[] rgsServer;
    
    public ServerView() {
        super();
        this.setLayout(new GridBagLayout());
        
        cbxServer = new JComboBox();
        // ServerController tells a normal jump from a forced one by these two command strings.
        cbxServer.setActionCommand("jump-server");
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.weighty = 0.9;
        this.add(cbxServer, c);
        
        // Never added to the panel; it exists so promptExisting can fire "jump-server-force"
        // through doClick.
        btnForce = new JButton("Force");
        btnForce.setActionCommand("jump-server-force");
        
        this.rgsServer = new String[0];
        this.fLocal = false;
    }
    
    public void addServerListener(ActionListener oListener) {
        cbxServer.addActionListener(oListener);
        btnForce.addActionListener(oListener);
    }
    
    public void removeServerListener(ActionListener oListener) {
        cbxServer.removeActionListener(oListener);
        btnForce.removeActionListener(oListener);
    }
    
    /**
     * Shortening to width 15 changes only what is shown. Example: three servers give five rows; an
     * empty array leaves only the two headers, so the count is 2 and the panel hides.
     */
    public void updateServerList(String[] rgsServer) {
        toggleUpdates(cbxServer, true);
        
        this.rgsServer = rgsServer;
        String[] rgs = StringManip.shrinkListWidth(rgsServer, 15, true, true);
        
        cbxServer.removeAllItems();
        cbxServer.addItem("Jump System");
        cbxServer.addItem("-----------");
        for (int ix = 0; ix < rgs.length; ix++)
            cbxServer.addItem(rgs[ix]);
        cbxServer.setSelectedIndex(0);
        
        setVisibility(true);
        if (cbxServer.getItemCount() <= 2)
            setVisibility(false);
        
        toggleUpdates(cbxServer, false);
    }
    
    /**
     * Selects the first row whose text does not end in '*'; row 0 "Jump System" qualifies whenever
     * it is present.
     */
    public void resetComboBox() {
        for (int ix = 0; ix < cbxServer.getItemCount(); ix++) {
            String sServer = (String)cbxServer.getItemAt(ix);
            if (!sServer.endsWith("*")) {
                cbxServer.setSelectedIndex(ix);
                break;
            }
        }
    }
    
    /**
     * A row matches on its shown text or on the full name behind it (offset 2); with no match, row
     * 0 is selected.
     */
    public void setServer(String sServer) {
        toggleUpdates(cbxServer, true);
        
        int sz = cbxServer.getItemCount();
        for (int ix = 0; ix < sz; ix++) {
            String sItem = (String)cbxServer.getItemAt(ix);
            if (sItem.equals(sServer) || (ix >= 2 && ix - 2 < rgsServer.length && rgsServer[ix - 2].equals(sServer))) {
                cbxServer.setSelectedIndex(ix);
                
                toggleUpdates(cbxServer, false);
                return;
            }
        }
        
        cbxServer.setSelectedIndex(0);
        
        toggleUpdates(cbxServer, false);
    }
    
    /**
     * Rows 0 and 1 are headers and return "None". Example: row 3 returns rgsServer[1].
     */
    public String getServer() {
        int ix = cbxServer.getSelectedIndex();
        if (ix < 2)
            return "None";
        
        return rgsServer[ix - 2];
    }
    
    public void reset() {
        toggleUpdates(cbxServer, true);
        
        cbxServer.setSelectedIndex(0);
        
        toggleUpdates(cbxServer, false);
    }
    
    public void promptExisting() {
        String sMsg = "You are already logged into the server.\nWould you like to logout your other session?";
        int bResult = Messages.getInstance().promptMessageYesNo("Already logged in", sMsg);
        // Any answer other than No clicks Force, sending "jump-server-force" to the listeners. A No
        // answer only resets the selection.
        if (bResult != JOptionPane.NO_OPTION) {
            // Simulate an action
            btnForce.doClick();
            return;
        }
        
        reset();
    }
    
    public void setLocal(boolean f) {
        // true hides the panel at once, as a local session cannot jump to another server. false
        // changes nothing until setVisibility is next called.
        fLocal = f;
        if (fLocal)
            this.setVisible(false);
    }
    
    /**
     * fLocal always wins: with fLocal true, a request to show still hides the panel.
     */
    public void setVisibility(boolean f) {
        this.setVisible(!fLocal && f);
    }
}
