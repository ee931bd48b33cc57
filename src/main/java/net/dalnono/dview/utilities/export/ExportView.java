/*
 * Lays out the export screen as a two-column grid: camera and time views on row 0, options and
 * device views on row 1, and the Export and Schedule buttons on row 2. The sub-views are supplied
 * after construction through the add...View methods. Both buttons share whatever ActionListener is
 * registered, and the listener tells them apart by action command. The dialog and cursor helpers
 * act on the JFrame that holds this panel, so they assume the panel has already been placed inside
 * one.
 */
package net.dalnono.dview.utilities.export;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * Container for all components of the UI that assist in
 * exporting video.
 */
public class ExportView extends DImagePanel {

    //{ attributes
    DButton         btnExport;
    DButton         btnExportSchedule;
    //} attributes

    //{ construction
    public ExportView() {
        btnExport = new DButton("Export");
        // Listeners registered through addActionListener receive this string as the event's action
        // command, which is how they tell an Export click from a Schedule click.
        btnExport.setActionCommand("perform-export");
        btnExport.setMnemonic('X');

        btnExportSchedule = new DButton("Schedule");
        btnExportSchedule.setActionCommand("perform-export-schedule");
        btnExportSchedule.setMnemonic('S');

        // basic config
        setOpaque(false);

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // export button
        c.gridx = 0;
        // Row 2 sits below rows 0 and 1, which the add...View methods fill; this button takes
        // column 0 and the Schedule button takes column 1.
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        add(btnExport, c);

        // export-schedule button
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        add(btnExportSchedule, c);
    }
    //} construction

    //{ methods
    public void addActionListener(ActionListener oListener) {
        // The same listener instance is attached to both buttons, so removeActionListener must be
        // given that instance to detach it from both.
        btnExport.addActionListener(oListener);
        btnExportSchedule.addActionListener(oListener);
    }

    public void removeActionListener(ActionListener oListener) {
        btnExport.removeActionListener(oListener);
        btnExportSchedule.removeActionListener(oListener);
    }

    public void addCameraView(CameraView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        add(oView, c);
    }

    public void addTimeView(TimeView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        add(oView, c);
    }

    public void addOptionsView(OptionsView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        add(oView, c);
    }

    public void addDeviceView(DeviceView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        add(oView, c);
    }

    @Override
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        btnExport.setEnabled(fEnable);
    }

    /**
     * Modal dialog box with critical error message.
     *
     *
     * @param sMessage - text to appear in message box
     */
    public void showError(String sMessage) {
        // If the panel is not yet in a window, the ancestor is null, the cast passes it through,
        // and JOptionPane then uses a default frame as the dialog's parent.
        JFrame oParent = (JFrame) getTopLevelAncestor();
        JOptionPane.showMessageDialog(oParent, sMessage, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Modal dialog box with information message.
     *
     *
     * @param sMessage - text to appear in message box
     */
    public void showMessage(String sMessage) {
        JFrame oParent = (JFrame) getTopLevelAncestor();
        JOptionPane.showMessageDialog(oParent, sMessage, "Notify", JOptionPane.INFORMATION_MESSAGE);
    }

    public void showMouseBusy(boolean fBusy) {
        Cursor oCursor;
        if (fBusy) {
            oCursor = new Cursor(Cursor.WAIT_CURSOR);
        }
        else {
            oCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        }

        // Casting the top-level ancestor requires this panel to sit in a JFrame; before the panel
        // is added to one the ancestor is null and setCursor throws NullPointerException.
        JFrame fra = (JFrame) getTopLevelAncestor();
        fra.setCursor(oCursor);
    }
    //} methods

}
