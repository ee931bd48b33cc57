/*
 * Swing panel that shows per-camera stream statistics in a ten-column table, running totals of
 * bitrate and resolution, the CPU load, and four buttons for refresh and the ping, speed and
 * system load tests. Clicks go to whichever ActionListener is registered, and data arrives through
 * clearCameraStats, addCameraStat and setCpuLoad, so a refresh has to clear before adding again.
 * The system load test button and its progress bar share one grid cell, and toggleSLTProgressBar
 * swaps which of them shows. Dialogs and the busy cursor use the enclosing JFrame.
 */
package net.dalnono.dview.utilities.stats;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import net.dalnono.dview.widgets.DButton;

public class StatsView extends JPanel {
    
    JButton btnRefreshStats;
    JButton btnSpeedTest;
    JButton btnPingTest;
    JButton btnSystemLoadTest;
    JProgressBar sltProg;
    DefaultTableModel tblMdlStats;
    JTable tblStats;
    JScrollPane spStats;
    JLabel lblTotalBitrate;
    /**
     * Sum of both profiles' bitrates over every camera added, in the units CameraStat reports; the
     * label shows it divided by 1000 with a "k" suffix.
     */
    long bTotalBitrate = 0L;
    JLabel lblTotalResolution;
    /**
     * Sum of width times height for both profiles of every camera added, shown in millions with
     * one decimal.
     */
    long bTotalPixels = 0L;
    JLabel lblCpuLoad;
    long bCpuLoad = 0L;
    
    boolean fNetwork;

    public StatsView() {
        super();
        
        tblMdlStats = new DefaultTableModel();
        tblStats = new JTable(tblMdlStats);
        tblMdlStats.addColumn("Camera");
        tblMdlStats.addColumn("Profile");
        tblMdlStats.addColumn("Codec");
        tblMdlStats.addColumn("Width");
        tblMdlStats.addColumn("Height");
        tblMdlStats.addColumn("Framerate");
        tblMdlStats.addColumn("Bitrate");
        tblMdlStats.addColumn("VMD");
        tblMdlStats.addColumn("LPR");
        tblMdlStats.addColumn("Object Detect");
        
        // Widths follow the column order added above, index 0 being Camera through index 9 Object
        // Detect, so adding or reordering columns means updating these indexes.
        TableColumnModel cm = tblStats.getColumnModel();
        cm.getColumn(0).setPreferredWidth(150);
        cm.getColumn(1).setPreferredWidth(150);
        cm.getColumn(2).setPreferredWidth(80);
        cm.getColumn(3).setPreferredWidth(100);
        cm.getColumn(4).setPreferredWidth(100);        
        cm.getColumn(5).setPreferredWidth(100);
        cm.getColumn(6).setPreferredWidth(100);
        cm.getColumn(7).setPreferredWidth(80);
        cm.getColumn(8).setPreferredWidth(80);
        cm.getColumn(9).setPreferredWidth(100);
        
        spStats = new JScrollPane();
        spStats.setViewportView(tblStats);
        spStats.setPreferredSize(new Dimension(800, 400));
        
        btnRefreshStats = new DButton("Refresh Stats");
        btnSpeedTest = new DButton("Internet Speed Test");
        btnPingTest = new DButton("Ping Test");
        btnSystemLoadTest = new DButton("System Load Test");
        
        sltProg = new JProgressBar(0, 100);
        sltProg.setOpaque(true);
        sltProg.setVisible(false);
        sltProg.setValue(0);
        sltProg.setStringPainted(true);         
        // Giving the bar the button's preferred size keeps row 0 from changing width when the two
        // are swapped.
        sltProg.setPreferredSize(btnSystemLoadTest.getPreferredSize());
        
        lblTotalBitrate = new JLabel("Bitrate Total: 0k");
        lblTotalResolution = new JLabel("Resolution Total: 0MP");
        lblCpuLoad = new JLabel("CPU Load: 0%");
        
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Stats"));
        setOpaque(false);

        // One constraints object is reused for every add; GridBagLayout copies it each time, but
        // fields set earlier, such as anchor, carry over to later components unless set again.
        GridBagConstraints c = new GridBagConstraints();
        
        c.gridx = 0; c.gridy = 0; c.gridwidth = 1; 
            c.insets = new Insets(2, 5, 2, 5);
        add(btnPingTest, c);
        
        c.gridx = 1; c.gridy = 0; c.gridwidth = 1; 
            c.insets = new Insets(2, 5, 2, 5);
        add(btnSpeedTest, c);        
        
        c.gridx = 2; c.gridy = 0; c.gridwidth = 1;
            c.insets = new Insets(2, 5, 2, 5);
        add(btnSystemLoadTest, c);
        
        // The progress bar shares the load test button's cell; only one is visible at a time
        c.gridx = 2; c.gridy = 0; c.gridwidth = 1;
            c.insets = new Insets(2, 5, 2, 5);
        add(sltProg, c);
        
        c.gridx = 3; c.gridy = 0; c.gridwidth = 1; 
            c.insets = new Insets(2, 5, 2, 5);
        add(btnRefreshStats, c);

        // The table spans all four button columns in row 1.
        c.gridx = 0; c.gridy = 1; c.gridwidth = 4;
            c.insets = new Insets(2, 5, 2, 5);
        add(spStats, c);
        
        // Row 2 splits in halves, resolution anchored left over columns 0-1 and bitrate anchored
        // right over columns 2-3; the CPU load label sits under the bitrate in row 3.
        c.gridx = 0; c.gridy = 2; c.gridwidth = 2; c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(2, 5, 2, 5);
        add(lblTotalResolution, c);
        
        c.gridx = 2; c.gridy = 2; c.gridwidth = 2; c.anchor = GridBagConstraints.EAST;
            c.insets = new Insets(2, 5, 2, 5);
        add(lblTotalBitrate, c);
        
        c.gridx = 2; c.gridy = 3; c.gridwidth = 2; c.anchor = GridBagConstraints.EAST;
            c.insets = new Insets(2, 5, 2, 5);
        add(lblCpuLoad, c);        
    }
    
    public void clearCameraStats() {
        // Removing from the last index down keeps each remaining index valid while rows are
        // deleted.
        int n = tblMdlStats.getRowCount();
        while(n > 0) {
            n--;
            tblMdlStats.removeRow(n);
        }
        bTotalBitrate = 0L;
        lblTotalBitrate.setText("Bitrate Total: 0k");
        bTotalPixels = 0L;
        lblTotalResolution.setText("Resolution Total: 0MP");
        bCpuLoad = 0L;
        lblCpuLoad.setText("CPU Load: 0%");
    }
    
    /**
     * Only the label and field change, and the value is shown as given, so 37 reads "CPU Load:
     * 37%".
     */
    public void setCpuLoad(int load) {
        bCpuLoad = load;
        lblCpuLoad.setText("CPU Load: " + load + "%");
    }
    
    public void addCameraStat(CameraStat stat) {
        // The first row is profile 1, the recording stream; its bitrate is integer-divided by
        // 1000, so 1,500,000 shows as "1500k" and 999 as "0k".
        Object row[] = new Object[] {stat.getName(), "1 (Recording)", stat.getCodec1(), stat.getWidth1(), stat.getHeight1(), stat.getFramerate1(), String.valueOf(stat.getBitrate1() / 1000L) + 'k', stat.getVmd1(), stat.getLpr1(), stat.getObjDet1()  };
        tblMdlStats.addRow(row);
        
        row = new Object[] {stat.getName(), "2 (Live)", stat.getCodec2(), stat.getWidth2(), stat.getHeight2(), stat.getFramerate2(), String.valueOf(stat.getBitrate2() / 1000L) + 'k', stat.getVmd2(), stat.getLpr2(), stat.getObjDet2() };
        tblMdlStats.addRow(row);

        // Empty separator row between cameras
        row = new Object[] {};
        tblMdlStats.addRow(row);
        
        // Totals keep growing with each call until clearCameraStats resets them; bitrates of
        // 2,000,000 and 500,000 raise the label to "Bitrate Total: 2500k".
        bTotalBitrate += (stat.getBitrate1() + stat.getBitrate2());
        lblTotalBitrate.setText("Bitrate Total: " + String.valueOf(bTotalBitrate / 1000L) + "k");
        
        // For 1920x1080 and 640x480 the total grows by 2,073,600 plus 307,200, and 2,380,800
        // pixels show as "Resolution Total: 2.4MP".
        bTotalPixels += (stat.getWidth1() * stat.getHeight1());
        bTotalPixels += (stat.getWidth2() * stat.getHeight2());
        lblTotalResolution.setText("Resolution Total: " + String.format("%.1f", bTotalPixels / 1000000.0) + "MP");
    }
    
    public void toggleSLTProgressBar(boolean fVisible) {
        if(fVisible) {
            btnSystemLoadTest.setVisible(false);
            sltProg.setVisible(true);   
        } else {
            btnSystemLoadTest.setVisible(true);
            sltProg.setVisible(false);
        }      
    }
    
    public void updateSLTProgressBar(int value) {
        // Values above 100 are capped at the bar's maximum, while lower values are passed through
        // unchanged.
        sltProg.setValue((value > 100) ? 100 : value);
    }
    
    public void resetSLTProgressBar() {
        // A null string makes the bar paint its percentage again instead of any custom text set
        // earlier.
        sltProg.setString(null);
        sltProg.setValue(0);
    }
    
    public void setVisible(boolean fVisible) {
        super.setVisible(fVisible);
    }
    
    /**
     * The same listener goes on all four buttons, so it must tell them apart from the event it
     * receives; removeActionListener detaches it from all four.
     */
    public void addActionListener(ActionListener oListener) {
        btnRefreshStats.addActionListener(oListener);
        btnSpeedTest.addActionListener(oListener);
        btnPingTest.addActionListener(oListener);
        btnSystemLoadTest.addActionListener(oListener);
    }
    
    public void removeActionListener(ActionListener oListener) {
        btnRefreshStats.removeActionListener(oListener);
        btnSpeedTest.removeActionListener(oListener);
        btnPingTest.removeActionListener(oListener);
        btnSystemLoadTest.removeActionListener(oListener);
    }
    
    public void reset() {
    }
    
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
    }
    
    public int showConfirm(String sMessage) {
        // The cast expects the panel to sit inside a JFrame, and any other top-level window makes
        // it throw.
        JFrame oParent = (JFrame) getTopLevelAncestor();
        return JOptionPane.showConfirmDialog(oParent, sMessage, "Confirm", JOptionPane.YES_NO_OPTION);
    }
    
    public void showMessage(String sMessage) {
        JFrame oParent = (JFrame) getTopLevelAncestor();
        JOptionPane.showMessageDialog(oParent, sMessage, "Notify", JOptionPane.INFORMATION_MESSAGE);        
    }

    public void showError(String sMsg) {
        JFrame oParent = (JFrame) getTopLevelAncestor();
        JOptionPane.showMessageDialog(oParent, sMsg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void showMouseBusy(boolean fBusy) {
        // The cursor is set on the whole frame, so it shows over every component and not only this
        // panel; the panel must already be inside a JFrame.
        Cursor oCursor = fBusy ? new Cursor(Cursor.WAIT_CURSOR) : new Cursor(Cursor.DEFAULT_CURSOR);
        JFrame fra = (JFrame) getTopLevelAncestor();
        fra.setCursor(oCursor);
    }    
    
}
