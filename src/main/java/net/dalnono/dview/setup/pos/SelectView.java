package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * General POS settings panel: POS selection, POS type and connection type.
 */
public class SelectView extends DImagePanel {

    private JComboBox cbxPos;
    private DButton btnNew;
    private DButton btnDelete;
    private DButton btnRename;
    private NewDialog oNewDialog = new NewDialog();
    private RenameDialog oRenameDialog = new RenameDialog();
    private JComboBox cbxType;
    private JRadioButton btnSerial;
    private JRadioButton btnNetwork;
    private JLabel lblConnection;
    private JPanel hboxConnection;

    /**
     * Sets up all the components of the view window.
     */
    public SelectView() {
        super();

        JLabel lblPos = new JLabel("POS");
        cbxPos = new JComboBox();
        // Binding the label to the combo lets the label's mnemonic, set at the end of the
        // constructor, move focus to cbxPos.
        lblPos.setLabelFor(cbxPos);
        // The list starts with a "None" entry so a selection exists before setPosList is called.
        // getPos also reports "None" when nothing is selected.
        cbxPos.addItem("None");
        cbxPos.setSelectedIndex(0);
        btnNew = new DButton("New");
        btnDelete = new DButton("Delete");
        btnRename = new DButton("Rename");

        JLabel lblType = new JLabel("POS Type");
        cbxType = new JComboBox();

        lblConnection = new JLabel("Connection Type");
        btnSerial = new JRadioButton("Serial");
        btnSerial.setOpaque(false);
        btnNetwork = new JRadioButton("Network");
        btnNetwork.setOpaque(false);
        // The group keeps Serial and Network mutually exclusive.
        ButtonGroup grpConnection = new ButtonGroup();
        grpConnection.add(btnSerial);
        grpConnection.add(btnNetwork);

        // One listener serves every control and tells them apart by these commands. The "do-"
        // variants are set only briefly by the prompt methods.
        cbxPos.setActionCommand("change-pos");
        btnNew.setActionCommand("new");
        btnDelete.setActionCommand("delete");
        btnRename.setActionCommand("rename");
        cbxType.setActionCommand("change-type");
        btnSerial.setActionCommand("change-conn-serial");
        btnNetwork.setActionCommand("change-conn-network");

        JPanel hboxPos = new JPanel();
        hboxPos.setOpaque(false);
        hboxPos.setLayout(new BoxLayout(hboxPos, BoxLayout.LINE_AXIS));
        hboxConnection = new JPanel();
        hboxConnection.setOpaque(false);
        hboxConnection.setLayout(new BoxLayout(hboxConnection, BoxLayout.LINE_AXIS));

        hboxPos.add(cbxPos);
        hboxPos.add(Box.createRigidArea(new Dimension(5, 0)));
        hboxPos.add(btnNew);
        hboxPos.add(Box.createRigidArea(new Dimension(5, 0)));
        hboxPos.add(btnDelete);
        hboxPos.add(Box.createRigidArea(new Dimension(5, 0)));
        hboxPos.add(btnRename);

        hboxConnection.add(btnSerial);
        hboxConnection.add(Box.createRigidArea(new Dimension(5, 0)));
        hboxConnection.add(btnNetwork);

        // Non-opaque so whatever is painted behind this panel shows through. The inner boxes and
        // radio buttons are non-opaque for the same reason.
        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "General"));

        // Labels go in column 0 and their controls in column 1, one row each for POS, type and
        // connection.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=0;
        c.anchor=GridBagConstraints.EAST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(lblPos, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=0;
        c.anchor=GridBagConstraints.WEST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(hboxPos, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=1;
        c.anchor=GridBagConstraints.EAST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(lblType, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=1;
        c.anchor=GridBagConstraints.WEST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(cbxType, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=2;
        c.anchor=GridBagConstraints.EAST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(lblConnection, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=2;
        c.anchor=GridBagConstraints.WEST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(hboxConnection, c);

        lblPos.setDisplayedMnemonic('O');
        btnNew.setMnemonic('N');
        btnDelete.setMnemonic('D');
        btnRename.setMnemonic('M');
    }

    /**
     * Sets if this view should be enabled or not.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        cbxPos.setEnabled(fEnable);
        btnDelete.setEnabled(fEnable);
        btnRename.setEnabled(fEnable);
        cbxType.setEnabled(fEnable);
        btnSerial.setEnabled(fEnable);
        btnNetwork.setEnabled(fEnable);
    }

    /**
     * Adds action listeners to all events in this view.
     */
    public void addActionListener(ActionListener oListener) {
        // The same listener is added to every control, which is why each control carries its own
        // action command.
        cbxPos.addActionListener(oListener);
        btnNew.addActionListener(oListener);
        btnDelete.addActionListener(oListener);
        btnRename.addActionListener(oListener);
        cbxType.addActionListener(oListener);
        btnSerial.addActionListener(oListener);
        btnNetwork.addActionListener(oListener);
    }

    /**
     * Removes the action listener from all events in this view.
     */
    public void removeActionListener(ActionListener oListener) {
        cbxPos.removeActionListener(oListener);
        btnNew.removeActionListener(oListener);
        btnDelete.removeActionListener(oListener);
        btnRename.removeActionListener(oListener);
        cbxType.removeActionListener(oListener);
        btnSerial.removeActionListener(oListener);
        btnNetwork.removeActionListener(oListener);
    }

    /**
     * Sets the selectable list of POS.
     *
     * @param rgs String Array of POS
     */
    public void setPosList(String[] rgs) {
        // The rebuild is wrapped in toggleUpdates(cbxPos, true) and toggleUpdates(cbxPos, false).
        // Keep the two calls paired on every path. rgs must not be null.
        toggleUpdates(cbxPos, true);

        // Read the selection before removeAllItems clears it. getPos gives "None" rather than null
        // when nothing is selected.
        String sPos = getPos();
        cbxPos.removeAllItems();
        // An empty array leaves only the "None" placeholder, so setPos below always has an index 0
        // to fall back on.
        if (rgs.length == 0) {
            cbxPos.addItem("None");
        }
        else {
            for (int ix = 0; ix < rgs.length; ix++) {
                cbxPos.addItem(rgs[ix]);
                if (sPos != null && rgs[ix].equals(sPos)) {
                    cbxPos.setSelectedIndex(ix);
                }
            }
        }

        // Reselects the previous POS if it is still listed, otherwise the first entry. For
        // example, old "B" with the new list {"A", "C"} selects "A".
        setPos(sPos);
        toggleUpdates(cbxPos, false);
    }

    /**
     * Sets the currently selected POS. If the POS does not exist on
     * the list, then the first entry is selected.
     *
     * @param sPos POS that should be selected.
     */
    public void setPos(String sPos) {
        // Items are compared with equals, so only an exact, case-sensitive match counts. With no
        // match, index 0 is selected, which needs at least one item.
        int bCount = cbxPos.getItemCount();
        for (int ix = 0; ix < bCount; ix++) {
            String sItem = (String) cbxPos.getItemAt(ix);
            if (sItem.equals(sPos)) {
                cbxPos.setSelectedIndex(ix);
                return;
            }
        }

        cbxPos.setSelectedIndex(0);
    }

    /**
     * Gets the POS that is currently selected.
     *
     * @return The selected POS.
     */
    public String getPos() {
        // JComboBox returns null when there is no selection. Mapping that to "None" matches the
        // placeholder entry.
        String sPos = (String) cbxPos.getSelectedItem();
        if (sPos == null) {
            sPos = "None";
        }
        return sPos;
    }

    /**
     * Sets the selectable list of POS Types.
     *
     * @param rgs String Array of POS Types
     */
    public void setTypeList(String[] rgs) {
        toggleUpdates(cbxType, true);
        // Unlike the POS list, an empty array leaves this combo empty, and getType then returns
        // null.
        cbxType.removeAllItems();
        for (int ix = 0; ix < rgs.length; ix++) {
            cbxType.addItem(rgs[ix]);
        }
        if (cbxType.getItemCount() > 0) {
            cbxType.setSelectedIndex(0);
        }
        toggleUpdates(cbxType, false);
    }

    /**
     * Sets the currently selected Type. If the Type does not exist on
     * the list, then no selections are made.
     *
     * @param sType Type that should be selected.
     */
    public void setType(String sType) {
        // With no match, the current selection stays as it is.
        int bCount = cbxType.getItemCount();
        for (int ix = 0; ix < bCount; ix++) {
            String sItem = (String) cbxType.getItemAt(ix);
            if (sItem.equals(sType)) {
                cbxType.setSelectedIndex(ix);
                return;
            }
        }
    }

    /**
     * Gets the Type that is currently selected.
     *
     * @return The selected Type.
     */
    public String getType() {
        if (cbxType.getSelectedIndex() == -1) {
            return null;
        }
        else {
            return (String) cbxType.getSelectedItem();
        }
    }

    /**
     * Sets "serial" radio button based on the fEnable boolean.
     *
     * @param fEnable Serial = true, Network = false
     */
    public void toggleSerial(boolean fEnable) {
        // doClick fires the button's action listeners, so a call here reaches listeners as
        // "change-conn-serial" or "change-conn-network", just as a user click would.
        if (fEnable) {
            btnSerial.doClick();
        }
        else {
            btnNetwork.doClick();
        }
    }

    /**
     * Gets if the serial button is selected
     *
     * @return Selected or not
     */
    public boolean checkHasSerial() {
        return btnSerial.isSelected();
    }

    /**
     * Sets if the serial button should be visible.
     *
     * @param fShow Show or hide the serial button.
     */
    public void showSerial(boolean fShow) {
        // Hiding the button does not change which radio button is selected.
        btnSerial.setVisible(fShow);
    }

    /**
     * Shows the NewDialog. Once the user has confirmed the dialog,
     * the new button is automatically clicked with the do-new command.
     */
    public void promptNew() {
        oNewDialog.showDialog(this, true);
        if (oNewDialog.getUserOption() != NewDialog.OK_OPTION) {
            return;
        }

        // The command is swapped only around doClick, which runs the listeners before returning.
        // Listeners see "do-new" once, and a later user click still reports "new".
        btnNew.setActionCommand("do-new");
        btnNew.doClick();
        btnNew.setActionCommand("new");
    }

    /**
     * Gets the name typed in by the user from the NewDialog.
     *
     * @return Name of the new POS
     */
    public String getNew() {
        return oNewDialog.getName();
    }

    /**
     * Shows a new dialog that asks the user if the POS should be
     * deleted, and if so clicks the delete button using the do-delete
     * command.
     */
    public void promptDelete() {
        String sMsg = "Deleting this pos will automatically remove any\n" +
            "information associated with this pos.\n\n" +
            "Continue?";
        // The top-level ancestor must be a JFrame, or this cast throws ClassCastException.
        JFrame oParent = (JFrame) getTopLevelAncestor();
        int bResult = JOptionPane.showConfirmDialog(oParent, sMsg, "Delete",
                                                    JOptionPane.YES_NO_OPTION);
        // Only Yes goes on to delete. Closing the dialog returns CLOSED_OPTION and deletes
        // nothing.
        if (bResult == JOptionPane.YES_OPTION) {
            btnDelete.setActionCommand("do-delete");
            btnDelete.doClick();
            btnDelete.setActionCommand("delete");
        }
    }

    /**
     * Shows the RenameDialog. Once the user has confirmed the dialog,
     * the rename button is automatically clicked with the do-rename
     * command.
     */
    public void promptRename() {
        oRenameDialog.showDialog(this, true);
        if (oRenameDialog.getUserOption() != RenameDialog.OK_OPTION) {
            return;
        }

        // Same temporary command swap as in promptNew, so a later user click still reports
        // "rename".
        btnRename.setActionCommand("do-rename");
        btnRename.doClick();
        btnRename.setActionCommand("rename");
    }

    /**
     * Gets the new name from the RenameDialog.
     *
     * @return New name of the POS
     */
    public String getRename() {
        return oRenameDialog.getName();
    }

    public void reset() {
        // The type combo may be empty, so index 0 is selected only if an entry exists.
        if (cbxType.getItemCount() > 0) {
            cbxType.setSelectedIndex(0);
        }
        // This clicks Network, so listeners receive "change-conn-network".
        toggleSerial(false);
    }
    
    /**
     * Shows the network button.
     */
    public void showNetwork() {
        btnNetwork.setVisible(true);
        showConnectionType(true);
    }

    /**
     * Hides the network button.
     */
    public void hideNetwork() {
        btnNetwork.setVisible(false);
    }

    /**
     * Shows or hides the whole connection type row (label and buttons). showNetwork shows it
     * again.
     */
    public void showConnectionType(boolean fShow) {
        lblConnection.setVisible(fShow);
        hboxConnection.setVisible(fShow);
    }
}
