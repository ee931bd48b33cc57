/*
 * Collects a product key as five four-character fields and enables OK only when the key's last
 * four characters match a checksum of the first sixteen. The constructor builds both panels.
 * showDialog clears the fields through setProductKey, resets the choice and wraps the panels in a
 * new dialog. A shared key listener re-runs checkKeyChecksum on getProductKey after every key
 * release and moves focus forward. getChecksum and zeroPad produce the four hex digits the check
 * compares against.
 */
package net.dalnono.dview.utilities.support;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.dalnono.dview.widgets.DTextField;

public class ProductKeyDialog {

    public final static int OK_OPTION = 0;

    public final static int CANCEL_OPTION = 1;

    public final static int UNDECIDED_OPTION = 2;

    private JDialog oDialog = null;

    private JPanel vboxMain = null;

    private JPanel hboxButton = null;

    /**
     * Created in createButton after createMain; the key listener reads it only when a key is
     * released, after the constructor has run both builders.
     */
    JButton btnOk;

    // Keys.
    private DTextField[] rgentKey;

    /**
     * Index of the field that last received a key release, or rgentKey.length when focus has moved
     * past the last field.
     */
    private int ixKeyCurr = -1;

    private int retValue = UNDECIDED_OPTION;

    public ProductKeyDialog() {
        // Compose dialog from possible components.
        vboxMain = createMain();
        hboxButton = createButton();
    }

    public void showDialog(JPanel oParent, boolean fModal) {
        // Clear.
        setProductKey("");
        // Reset dialog option.
        retValue = UNDECIDED_OPTION;
        // Create.
        JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
        // Each call builds a new JDialog around the same panels; a modal dialog blocks in
        // setVisible until a button hides it.
        oDialog = new JDialog(fraParent, "Add Product Key", fModal);
        oDialog.setAlwaysOnTop(true);
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        oDialog.setResizable(false);
        oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Set location.
        oDialog.setLocationRelativeTo(fraParent);
        oDialog.setSize(400, 150);
        // Show.
        oDialog.setVisible(true);
    }

    // Internal GUI construction methods.
    private JPanel createMain() {
        JPanel hbox = new JPanel();
        hbox.setLayout(new GridBagLayout());
        // Create.
        JLabel lblKey = new JLabel("Product Key");
        hbox.add(lblKey, CreateConstraint(0, 0, 5, 1, new Insets(5, 5, 5, 5)));
        rgentKey = new DTextField[5];
        for (int ix = 0; ix < rgentKey.length; ix++) {
            rgentKey[ix] = new DTextField(4, 4);
            // Fields sit side by side in row 1, under a label that spans all five columns of row
            // 0.
            hbox.add(rgentKey[ix], CreateConstraint(ix, 1, 1, 1, new Insets(10, 5, 5, 10)));
        }
        // KeyListener
        KeyListener oListener = new KeyListener() {

            public void keyTyped(KeyEvent e) {
                // Ignore.
            }

            public void keyPressed(KeyEvent e) {
                // Ignore.
            }

            public void keyReleased(KeyEvent e) {
                DTextField ent = (DTextField) e.getSource();
                // Runs on every key release, so OK turns on as soon as the assembled key passes
                // the checksum and off again when an edit breaks it.
                btnOk.setEnabled(checkKeyChecksum(getProductKey()));
                // Find current focus.
                ixKeyCurr = 0;
                // Linear search for the field that raised the event, since all five fields share
                // this one listener.
                while (ixKeyCurr < rgentKey.length && ent != rgentKey[ixKeyCurr]) {
                    ixKeyCurr++;
                }
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    ixKeyCurr++;
                    if (ixKeyCurr < rgentKey.length) {
                        rgentKey[ixKeyCurr].requestFocusInWindow();
                    } else if (btnOk.isEnabled()) {
                        btnOk.doClick();
                    }
                } else if (ent.getText().length() == 4) {
                    ixKeyCurr++;
                    if (ixKeyCurr < rgentKey.length) {
                        rgentKey[ixKeyCurr].requestFocusInWindow();
                    }
                }
            }

        };
        for (int ix = 0; ix < rgentKey.length; ix++) {
            rgentKey[ix].addKeyListener(oListener);
        }
        hbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // Return.
        return (hbox);
    }

    private JPanel createButton() {
        Dimension szButton = new Dimension(100, 23);
        JButton btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                retValue = CANCEL_OPTION;
                oDialog.setVisible(false);
            }
        });
        btnOk = new JButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                retValue = OK_OPTION;
                oDialog.setVisible(false);
            }
        });
        JPanel hbox = new JPanel();
        hbox.add(btnOk);
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        // Return.
        return (hbox);
    }

    // External information methods.
    public int getUserOption() {
        return (retValue);
    }

    private GridBagConstraints CreateConstraint(final int gridx, final int gridy, final int gridwidth, final int gridheight, final Insets insets) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        // A null insets argument keeps the default insets of GridBagConstraints.
        if (insets != null) {
            gbc.insets = insets;
        }
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        return gbc;
    }

    public void setProductKey(String sKey) {
        // Splitting on dashes fills fields left to right: "ABCD-EF" gives ABCD, EF and three empty
        // fields, and parts past the fifth are dropped.
        String[] rgsKey = sKey.split("-");
        for (int ix = 0; ix < rgentKey.length; ix++) {
            if (ix < rgsKey.length) {
                rgentKey[ix].setText(rgsKey[ix]);
            } else {
                rgentKey[ix].setText("");
            }
        }
        // Checks the raw argument, so the empty string passed by showDialog leaves OK disabled.
        btnOk.setEnabled(checkKeyChecksum(sKey));
    }

    public String getProductKey() {
        String sKey = rgentKey[0].getText();
        for (int ix = 1; ix < rgentKey.length; ix++) {
            // Always joins five parts with four dashes, so all-empty fields still yield "----",
            // which fails the length check.
            sKey += ("-" + rgentKey[ix].getText());
        }
        return (sKey.toUpperCase());
    }

    private String zeroPad(String s, int bLength) {
        // Left-pads with zeros, for example "F3" becomes "00F3"; strings already four or more long
        // come back unchanged.
        while (s.length() < bLength) {
            s = "0" + s;
        }
        return s;
    }

    private String getChecksum(String s) {
        int bLeft = 0x56;
        int bRight = 0xAF;
        if (s.length() > 0) {
            for (int ix = 0; ix < s.length(); ix++) {
                // Two running sums: bRight adds each character code and bLeft adds bRight, and
                // each is brought back by subtracting 0xFF once whenever it passes 0xFF.
                bRight += s.charAt(ix);
                if (bRight > 0xFF) {
                    bRight -= 0xFF;
                }
                bLeft += bRight;
                if (bLeft > 0xFF) {
                    bLeft -= 0xFF;
                }
            }
        }
        // bLeft becomes the high byte and bRight the low byte, written as uppercase hex padded to
        // four digits so it can be compared with the last key group.
        int bSum = (bLeft << 8) + bRight;
        return (zeroPad(Integer.toHexString(bSum).toUpperCase(), 4));
    }

    private boolean checkKeyChecksum(String s) {
        String sKey = s.toUpperCase().replace("-", "");
        // Dashes are removed first, so the key must hold exactly 20 characters in any grouping;
        // any other length fails.
        if (sKey.length() != 20) {
            return (false);
        }
        // For "AAAA-BBBB-CCCC-DDDD-1234" the checksum part is "1234" and the data part is
        // "AAAABBBBCCCCDDDD".
        String sChecksum = sKey.substring(16);
        sKey = sKey.substring(0, 16);
        return (getChecksum(sKey).equals(sChecksum));
    }

}
