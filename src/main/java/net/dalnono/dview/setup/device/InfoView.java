/*
 * Holds the device-settings form: a type combo box, then labelled fields for path, IP address,
 * HTTP and RTSP ports, user name, password, an internal VMD check box and a hemispheric mode
 * combo, with a hint label below them. Callers push stored values in through the setters and read
 * them back through getters that check them. An IP that InternetAddress.isValid rejects comes back
 * empty, bad ports fall back to 80 or 554, and the hemispheric choice is exchanged as a lowercase
 * word. toggleLoopFile must be called before setTypeList, because the type list is filtered only
 * while it is rebuilt. The toggle methods show, hide, enable or disable label and field pairs.
 */
package net.dalnono.dview.setup.device;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.dalnono.dview.common.InternetAddress;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;

public class InfoView extends DImagePanel
{
    JLabel lblIP   = new JLabel("IP Address");
    /**
     * Read back only through getIP, which returns an empty string for any text that
     * InternetAddress.isValid rejects.
     */
    DTextField entIP   = new DTextField(32,15);
    JLabel lblPort = new JLabel("HTTP Port");
    DTextField entPort = new DTextField(32,5);
    JLabel lblRtspPort = new JLabel("RTSP Port");
    DTextField entRtspPort = new DTextField(32,5);
    JLabel lblUser = new JLabel("Username");
    DTextField entUser = new DTextField(32,32);
    JLabel lblPass = new JLabel("Password");
    DPasswordField entPass = new DPasswordField(32,32);
    JLabel lblPath = new JLabel("Path");
    DTextField entPath = new DTextField(32,128);
    /**
     * Filled only by setTypeList; addActionListener registers listeners on this combo alone, so
     * those listeners hear type changes with the "device-type" command and nothing from the other
     * inputs.
     */
    JComboBox cbxType;
    JLabel lblLoopHint;
    JLabel lblInternal;
    JCheckBox btnInternal;
    JLabel lblFisheye;
    JComboBox cbxFisheye;
    
    /**
     * Decides whether setTypeList keeps the "Loop File" entry; starts false and changes only
     * through toggleLoopFile, so a change takes effect at the next setTypeList call.
     */
    boolean fLoopFile;
    /**
     * The whole array last passed to setTypeList, kept by reference even when "Loop File" was left
     * out of the combo.
     */
    String[] rgsDeviceType;
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public InfoView()
    {
        // -----------------------------------
        // Create controls
        // -----------------------------------
        JLabel lblType = new JLabel("Type");
        cbxType   = new JComboBox();
        cbxType.setActionCommand("device-type");
        // Created visible and hidden or shown only by toggleLoopHint.
        lblLoopHint = new JLabel("Hint: /cam1/YYYY/MM/DD/HHMMSS.avi");
        lblInternal = new JLabel("Internal VMD");
        btnInternal = new JCheckBox();
        btnInternal.setOpaque(false);
        lblFisheye = new JLabel("Hemispheric");
        // Item order matters: setFisheye("") and reset select index 0, which must stay "None", and
        // getFisheye maps "None" to an empty string and the others to lowercase, e.g. "Ceil" to
        // "ceil".
        cbxFisheye = new JComboBox();
        cbxFisheye.addItem("None");
        cbxFisheye.addItem("Wall");
        cbxFisheye.addItem("Ceil");
        cbxFisheye.addItem("Quad");
        
        // -----------------------------------
        // Build content
        // -----------------------------------
        setOpaque(false);
        // Two-column grid: labels in column 0 anchored east, inputs in column 1 stretched
        // horizontally with weightx 1.0 so the input column takes all extra width. Rows 0 to 9 are
        // type, path, IP, HTTP port, RTSP port, user, password, internal VMD, hemispheric and
        // hint; adding a row means shifting gridy for every row below it.
        setLayout(new GridBagLayout());
        GridBagConstraints c;
        
        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblType,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(cbxType,c);

        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblPath,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(entPath,c);
            
        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblIP,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(entIP,c);
            
        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblPort,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(entPort,c);
            
        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 4;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblRtspPort,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 4;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(entRtspPort,c);

        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 5;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblUser,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 5;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(entUser,c);
            
        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 6;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblPass,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 6;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(entPass,c);

        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 7;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblInternal,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 7;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(btnInternal,c);
            
        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 8;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblFisheye,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 8;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(cbxFisheye,c);
            
        // No label in column 0, so the hint sits under the inputs and, anchored east without fill,
        // lines up with their right edge.
        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 9;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblLoopHint,c);

        fLoopFile = false;
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void addActionListener(ActionListener oListener)
    {
        // Only the type combo is wired; edits to the other fields raise no events through this
        // method.
        cbxType.addActionListener(oListener);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void removeActionListener(ActionListener oListener)
    {
        cbxType.removeActionListener(oListener);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setIP(String sIP)
    {
        entIP.setText(sIP);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getIP()
    {
        // Unlike getPort, a rejected address is not rewritten in the field; the caller just gets
        // "".
        String sIP = entIP.getText();
        if (InternetAddress.isValid(sIP))
            return sIP;
        else
            return "";
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setPort(int bPort)
    {
        // No range check here; out-of-range values are caught only when getPort reads them back.
        entPort.setText(String.valueOf(bPort));
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public int getPort()
    {
        try {
            // An empty or non-numeric field throws NumberFormatException and an out-of-range
            // number throws the Exception below; both land in the same catch. Example: "8080"
            // returns 8080, while "0", "70000" or "abc" rewrite the field to "80" and return 80,
            // so reading the port can change the form.
            int b = Integer.parseInt(entPort.getText());
            // 0xffff is 65535, the highest TCP port number.
            if ((b<1) || (b>0xffff))
                throw new Exception("invalid port");
            return b;
        }
        catch (Exception e) {
            entPort.setText("80");
            return 80;
        }
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setRtspPort(int bRtspPort)
    {
        entRtspPort.setText(String.valueOf(bRtspPort));
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public int getRtspPort()
    {
        try {
            // Same scheme as getPort with 554 as the fallback, e.g. an empty field is rewritten to
            // "554" and 554 is returned.
            int b = Integer.parseInt(entRtspPort.getText());
            if ((b<1) || (b>0xffff))
                throw new Exception("invalid port");
            return b;
        }
        catch (Exception e) {
            entRtspPort.setText("554");
            return 554;
        }
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setUser(String sUser)
    {
        entUser.setText(sUser);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getUser()
    {
        return entUser.getText();
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setPassword(String sPass)
    {
        entPass.setText(sPass);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getPassword()
    {
        return new String(entPass.getPassword());
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setPath(String sPath)
    {
        entPath.setText(sPath);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getPath()
    {
        return entPath.getText();
    }
        
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setType(String sType)
    {
        // Exact, case-sensitive match against the items; if nothing matches, e.g. "Loop File" when
        // setTypeList left it out, the current selection stays as it was.
        int szType = cbxType.getItemCount();
        int ix;
        for (ix=0;ix<szType;ix++) {
            // The cast holds because setTypeList only adds entries taken from a String array.
            String sItem = (String)cbxType.getItemAt(ix);
            if (sItem.equals(sType)) {
                cbxType.setSelectedIndex(ix);
                break;
            }
        }
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getType()
    {
        cbxType.getSelectedIndex();
        // getSelectedItem returns null when the combo is empty, so callers get null before any
        // setTypeList call with a non-empty list.
        return (String)cbxType.getSelectedItem();
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setTypeList(String[] rgsDeviceType)
    {
        // The rebuild sits between toggleUpdates(cbxType,true) and toggleUpdates(cbxType,false);
        // the first item is selected only after the second call.
        toggleUpdates(cbxType,true);
        this.rgsDeviceType = rgsDeviceType;
        cbxType.removeAllItems();
        // Entries are added in order and "Loop File" is skipped unless fLoopFile is set, so
        // {"X","Loop File"} with the flag off leaves only "X". With the flag off, a null entry
        // throws on equals.
        for (int ix=0;ix<rgsDeviceType.length;ix++)
            if (fLoopFile || (!(rgsDeviceType[ix].equals("Loop File"))))
                cbxType.addItem(rgsDeviceType[ix]);
        toggleUpdates(cbxType,false);
        // Every rebuild resets the selection to the first entry; an empty array leaves the combo
        // empty.
        if (cbxType.getItemCount() > 0)
            cbxType.setSelectedIndex(0);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public boolean getInternal()
    {
        return btnInternal.isSelected();
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setInternal(boolean fSelected)
    {
        btnInternal.setSelected(fSelected);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setFisheye(String sFisheye)
    {
        // Expects the lowercase form that getFisheye produces: "" selects "None" and "quad"
        // selects "Quad", while "Quad" or an unknown word matches nothing and leaves the selection
        // unchanged. A null argument throws on equals.
        if (sFisheye.equals("")) {
            cbxFisheye.setSelectedIndex(0);
            return;
        }
        int sz = cbxFisheye.getItemCount();
        for (int ix=0;ix<sz;ix++) {
            String sItem = (String)cbxFisheye.getItemAt(ix);
            if (sItem.toLowerCase().equals(sFisheye)) {
                cbxFisheye.setSelectedIndex(ix);
                break;
            }
        }
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getFisheye()
    {
        // Inverse of setFisheye, so a value read here and passed back reselects the same item.
        String s = (String)cbxFisheye.getSelectedItem();
        if (s.equals("None"))
            return ""; 
        else
            return s.toLowerCase();
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void reset()
    {
        // Restores values matching the getters' fallbacks (ports 80 and 554, hemispheric "None")
        // and re-enables the inputs, but leaves the type list, the type selection and row
        // visibility as they are.
        setIP("");
        setPort(80);
        setRtspPort(554);
        setUser("");
        setPassword("");
        setPath("");
        setInternal(false);
        setFisheye("");
        toggleNetwork(true);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleNetwork(boolean fEnable)
    {
        // Covers every input except the type combo, so the type stays selectable while the other
        // fields are locked.
        entIP.setEnabled(fEnable);
        entPort.setEnabled(fEnable);
        entRtspPort.setEnabled(fEnable);
        entUser.setEnabled(fEnable);
        entPass.setEnabled(fEnable);
        entPath.setEnabled(fEnable);
        btnInternal.setEnabled(fEnable);
        cbxFisheye.setEnabled(fEnable);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleIP(boolean fVisible)
    {
        // Hides the label together with its field; GridBagLayout skips invisible components, so
        // the row collapses instead of leaving a gap. A hidden field still answers its getter.
        lblIP.setVisible(fVisible);
        entIP.setVisible(fVisible);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void togglePort(boolean fVisible)
    {
        lblPort.setVisible(fVisible);
        entPort.setVisible(fVisible);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleRtspPort(boolean fVisible)
    {
        lblRtspPort.setVisible(fVisible);
        entRtspPort.setVisible(fVisible);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleUser(boolean fVisible)
    {
        lblUser.setVisible(fVisible);
        entUser.setVisible(fVisible);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void togglePass(boolean fVisible)
    {
        lblPass.setVisible(fVisible);
        entPass.setVisible(fVisible);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void togglePath(boolean fVisible)
    {
        lblPath.setVisible(fVisible);
        entPath.setVisible(fVisible);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleInternal(boolean fVisible)
    {
        lblInternal.setVisible(fVisible);
        btnInternal.setVisible(fVisible);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleFisheye(boolean fVisible)
    {
        lblFisheye.setVisible(fVisible);
        cbxFisheye.setVisible(fVisible);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleLoopFile(boolean fShow)
    {
        // Only sets the flag; the combo is not rebuilt, so setTypeList must run afterwards for the
        // change to show.
        fLoopFile = fShow;
    }    
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleLoopHint(boolean fShow)
    {
        lblLoopHint.setVisible(fShow);
    }
}
