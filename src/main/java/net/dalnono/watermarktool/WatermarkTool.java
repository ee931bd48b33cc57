/*
 * Shows a small window with a file label, an Open File button and a Verify Watermark button, and
 * turns button clicks into ActionEvents for registered listeners. The controller is created as a
 * field initializer, before the constructor builds the screen, and registers itself on this view.
 * Each button press goes through fireEvent with the command "open" or "verify". The controller
 * then calls pickFile, setFile, updateProgress and resetProgress to update the label and the
 * Verify button.
 */
package net.dalnono.watermarktool;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.dalnono.dview.widgets.DImagePanel;

public class WatermarkTool extends DImagePanel {

    private JFrame fraMain;
    private JButton btnOpenFile;
    private JLabel lblFile;
    private JButton btnVerify;
    private String sFile;

    /**
     * This must stay declared above oController. Field initializers run in order, and the
     * controller's constructor adds itself to this list.
     */
    private EventListenerList rglListener = new EventListenerList();
    /**
     * The controller is created before CreateScreen runs, so at that point the buttons and label
     * do not exist yet.
     */
    @SuppressWarnings(value = {"unused"})
    private WatermarkToolController oController = new WatermarkToolController(this);

    public WatermarkTool() {
        CreateScreen();
    }

    private void CreateScreen() {

        fraMain = new JFrame("Acme Watermark Validator Tool");
        // Closing the window exits the JVM with status 0. DO_NOTHING_ON_CLOSE, set below, stops
        // Swing from also hiding or disposing the frame.
        fraMain.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                System.exit(0);
            }
        });
        fraMain.setLayout(new GridBagLayout());

        btnOpenFile = new JButton("Open File");
        btnOpenFile.setActionCommand("open");
        btnOpenFile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fireEvent(evt.getActionCommand());
            }
        });

        lblFile = new JLabel("File: No File Open");

        btnVerify = new JButton("Verify Watermark");
        btnVerify.setActionCommand("verify");
        // Verify starts disabled and only setFile enables it, so "verify" cannot be sent before a
        // file has been chosen.
        btnVerify.setEnabled(false);
        btnVerify.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fireEvent(evt.getActionCommand());
            }
        });

        // With zero weights, the label and both buttons stay stacked in rows 0 to 2 at the centre
        // of the frame rather than stretching.
        fraMain.add(lblFile, CreateConstraint(0, 0, 0, 0, GridBagConstraints.NONE));
        fraMain.add(btnOpenFile, CreateConstraint(0, 1, 0, 0, GridBagConstraints.NONE));
        fraMain.add(btnVerify, CreateConstraint(0, 2, 0, 0, GridBagConstraints.NONE));

        fraMain.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        fraMain.setPreferredSize(new Dimension(600, 200));
        fraMain.pack();
        fraMain.setVisible(true);

        // After the frame is packed and shown, its size becomes the minimum size. With the 600 by
        // 200 preferred size, the window cannot shrink below that.
        Rectangle oRect = fraMain.getBounds();
        fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));

    }

    /**
     * Unlike the control-box helpers, this helper takes the weights as arguments and sets no span
     * or insets.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, double weightx, double weighty, int fill) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        return gbc;
    }

    /**
     * Saves the path for later progress text and enables Verify.
     */
    public void setFile(String sFile) {
        this.sFile = sFile;
        lblFile.setText("File: " + sFile);
        btnVerify.setEnabled(true);
    }

    public void updateProgress(int bPercent) {
        // With sFile "clip.avi" and bPercent 40, the label reads "File: clip.avi  Verifying: %40".
        lblFile.setText("File: " + sFile + "  Verifying: %" + bPercent);
    }

    public void resetProgress() {
        // Drops the progress suffix and shows only the file path again.
        lblFile.setText("File: " + sFile);
    }

    /**
     * Returns null when the dialog is cancelled or closed. The avi filter is added and selected,
     * while the all-files filter stays selectable.
     */
    public File pickFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select a Video File");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        chooser.addChoosableFileFilter(new FileNameExtensionFilter("Video Files", "avi"));
        if (chooser.showOpenDialog(fraMain) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    public synchronized void addActionListener(ActionListener l) {
        rglListener.add(ActionListener.class, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        rglListener.remove(ActionListener.class, l);
    }

    public void fireEvent(String sCommand) {
        Object[] rgoListener = rglListener.getListenerList();
        ActionEvent e = null;
        // The listener list stores pairs of class and listener. The loop walks the pairs from the
        // end, so the listener added most recently is notified first.
        for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
            if (rgoListener[ix] == ActionListener.class) {
                if (e == null) {
                    // The event is created at most once, the first time a listener is found, and
                    // the same event goes to every listener.
                    e = new ActionEvent(this, 0, sCommand);
                }
                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
    }
}
