package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * Report selection with the new, delete and rename buttons. The prompts click their button again
 * with a "do-" command once the user has confirmed.
 */
public class ListView extends DImagePanel {

    private JComboBox cbxReport;
    private DButton btnNew;
    private DButton btnDelete;
    private DButton btnRename;
    /**
     * Name typed in the last new or rename prompt; null when it was cancelled.
     */
    private String sNew;
    private String sRename;

    public ListView() {
        super();

        JLabel lblReport = new JLabel("Report");
        cbxReport = new JComboBox();
        lblReport.setLabelFor(cbxReport);
        btnNew = new DButton("New");
        btnDelete = new DButton("Delete");
        btnRename = new DButton("Rename");

        cbxReport.setActionCommand("change-report");
        btnNew.setActionCommand("new");
        btnDelete.setActionCommand("delete");
        btnRename.setActionCommand("rename");

        JPanel hbox1 = new JPanel();
        hbox1.setOpaque(false);
        hbox1.setLayout(new BoxLayout(hbox1, BoxLayout.LINE_AXIS));
        hbox1.add(cbxReport);
        hbox1.add(Box.createRigidArea(new Dimension(5, 0)));
        hbox1.add(btnNew);
        hbox1.add(Box.createRigidArea(new Dimension(5, 0)));
        hbox1.add(btnDelete);
        hbox1.add(Box.createRigidArea(new Dimension(5, 0)));
        hbox1.add(btnRename);

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "General"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=0;
        c.anchor=GridBagConstraints.EAST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(lblReport, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=0;
        c.anchor=GridBagConstraints.WEST;
        c.insets=new Insets(2,5,2,5);
        c.fill=GridBagConstraints.BOTH;
        add(hbox1, c);

        lblReport.setDisplayedMnemonic('O');
        btnNew.setMnemonic('N');
        btnDelete.setMnemonic('D');
        btnRename.setMnemonic('M');
    }

    /**
     * New stays enabled, so a first report can be made while no report is selected.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        cbxReport.setEnabled(fEnable);
        btnDelete.setEnabled(fEnable);
        btnRename.setEnabled(fEnable);
    }

    public void addActionListener(ActionListener oListener) {
        cbxReport.addActionListener(oListener);
        btnNew.addActionListener(oListener);
        btnDelete.addActionListener(oListener);
        btnRename.addActionListener(oListener);
    }

    public void removeActionListener(ActionListener oListener) {
        cbxReport.removeActionListener(oListener);
        btnNew.removeActionListener(oListener);
        btnDelete.removeActionListener(oListener);
        btnRename.removeActionListener(oListener);
    }

    /**
     * Refills the list and keeps the selected report when it is still listed, otherwise the first
     * one. No "change-report" is sent while the list is rebuilt.
     */
    public void setReportList(String[] rgs) {
        toggleUpdates(cbxReport, true);
        String sReport = getReport();
        cbxReport.removeAllItems();
        for (int ix = 0; ix < rgs.length; ix++) {
            cbxReport.addItem(rgs[ix]);
        }
        if (rgs.length > 0) {
            cbxReport.setSelectedIndex(0);
            setReport(sReport);
        }
        toggleUpdates(cbxReport, false);
    }

    /**
     * Selects the report of that name; listeners get "change-report" when the selection changes.
     * An unknown name leaves the selection as it is.
     */
    public void setReport(String sReport) {
        int bCount = cbxReport.getItemCount();
        for (int ix = 0; ix < bCount; ix++) {
            String sItem = (String) cbxReport.getItemAt(ix);
            if (sItem.equals(sReport)) {
                cbxReport.setSelectedIndex(ix);
                return;
            }
        }
    }

    /**
     * Null when the list is empty.
     */
    public String getReport() {
        return (String) cbxReport.getSelectedItem();
    }

    /**
     * Asks for the name of a new report and clicks New with "do-new" when it was given.
     */
    public void promptNew() {
        sNew = JOptionPane.showInputDialog(getTopLevelAncestor(), "Report Name", "New", JOptionPane.QUESTION_MESSAGE);
        if (sNew == null) {
            return;
        }

        btnNew.setActionCommand("do-new");
        btnNew.doClick();
        btnNew.setActionCommand("new");
    }

    /**
     * Name from the last new prompt; null if it was cancelled, possibly empty.
     */
    public String getNew() {
        return sNew;
    }

    public void promptDelete() {
        String sMsg = "Deleting this report will automatically remove any\n" +
            "information associated with this report.\n\n" +
            "Continue?";
        JFrame oParent = (JFrame) getTopLevelAncestor();
        int bResult = JOptionPane.showConfirmDialog(oParent, sMsg, "Delete",
                                                    JOptionPane.YES_NO_OPTION);
        if (bResult == JOptionPane.YES_OPTION) {
            btnDelete.setActionCommand("do-delete");
            btnDelete.doClick();
            btnDelete.setActionCommand("delete");
        }
    }

    public void promptRename() {
        sRename = JOptionPane.showInputDialog(getTopLevelAncestor(), "Report Name", "Rename", JOptionPane.QUESTION_MESSAGE);
        if (sRename == null) {
            return;
        }

        btnRename.setActionCommand("do-rename");
        btnRename.doClick();
        btnRename.setActionCommand("rename");
    }

    public String getRename() {
        return sRename;
    }
}
