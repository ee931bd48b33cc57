/*
 * Lays out the log screen: a drop-down of log names and a Submit button on the top row, with a
 * read-only scrolling text area filling the space below. Pressing Enter on either control clicks
 * the button, so LogController gets the same "Submit" command however the user submits. The
 * controller attaches one ActionListener to both controls and drives the text area through
 * setLogText, addLogText and clearScreen.
 */
package net.dalnono.dview.utilities.log;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.dalnono.dview.widgets.DButton;

/**
 * Layout the Log GUI.
 *
 */

public class LogView extends JPanel
{
    JTextArea txtLogArea;
    JScrollPane logScrollPane;
	
    /**
     * Package-visible so LogController can call removeAllItems directly when it reloads the list.
     */
    JComboBox logList = new JComboBox();
    JButton btnLogSubmit = new DButton("Submit");
    boolean fNetwork;

    public LogView()
    {
        // Alt+B clicks the button through the standard Swing mnemonic.
        btnLogSubmit.setMnemonic('B');
        txtLogArea = new JTextArea();
        txtLogArea.setEditable(false); // Force read only
        logScrollPane = new JScrollPane(txtLogArea);

        // Listens for key release rather than key press, so holding Enter does not fire repeated
        // submits.
        logList.addKeyListener( new KeyListener()
            {
                public void keyTyped(KeyEvent e){}
                public void keyPressed(KeyEvent e){}
                public void keyReleased(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        btnLogSubmit.doClick();
                    }
                }
            }
            );

        btnLogSubmit.addKeyListener( new KeyListener()
            {
                public void keyTyped(KeyEvent e){}
                public void keyPressed(KeyEvent e){}
                public void keyReleased(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        btnLogSubmit.doClick();
                    }
                }
            }
            );

        
        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Log"));

        // Parent containers paint the background.
        setOpaque(false); // Force the parent to handle the background

        // Layout constraints
        GridBagConstraints c = new GridBagConstraints();



        // LOG selector and button
        // Select
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(logList, c);

        // Button
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnLogSubmit, c);

        // Log Text Area
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 2;
        // With BOTH fill and weights of 1.0, the text area takes all extra space when the panel is
        // resized, while the top row keeps its natural size.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(logScrollPane, c);
        
    }

    public void setVisible(boolean fVisible)
    {
        super.setVisible(fVisible);
        // Focus goes to the drop-down so that keyboard selection and Enter work as soon as the
        // screen is shown.
        logList.requestFocusInWindow();
    }

    
    public void addItemListener(ItemListener oListener)
    {
    }

    public void removeItemListener(ItemListener oListener)
    {
    }

    public void addActionListener(ActionListener oListener)
    {
        logList.addActionListener(oListener);
        btnLogSubmit.addActionListener(oListener);
    }

    public void removeActionListener(ActionListener oListener)
    {
        logList.removeActionListener(oListener);
        btnLogSubmit.removeActionListener(oListener);
    }

    public void reset()
    {

    }

    public void setEnabled(boolean fEnable)
    {
        super.setEnabled(fEnable);
    }



    public void toggleLocal(boolean fLocal)
    {
    }

    public void showMessage(String sMessage)
    {
        // This cast expects the panel to sit inside a JFrame; any other top-level container makes
        // it throw.
        JFrame oParent = (JFrame)getTopLevelAncestor();
	JOptionPane.showMessageDialog(oParent, sMessage, "Notify", JOptionPane.INFORMATION_MESSAGE);
    }

    public void showError(String sMsg)
    {
        JFrame oParent = (JFrame)getTopLevelAncestor();
        JOptionPane.showMessageDialog(oParent, sMsg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void setLogText(String sMsg)
    {
        txtLogArea.setText(sMsg);
    }

    public void addLogText(String sMsg)
    {
        JScrollBar vbar = logScrollPane.getVerticalScrollBar();

        // The position is checked before appending. With maximum 500 and visible amount 100, a
        // value of 400 counts as the bottom, so the view follows the new text; if the user has
        // scrolled up to 200, the view stays put.
        boolean fBottom = (vbar.getValue() + vbar.getVisibleAmount() == vbar.getMaximum());
        txtLogArea.append(sMsg);
        if (fBottom)
        {
            // Moving the caret to the end makes the text area scroll down to the newest text.
            txtLogArea.setCaretPosition(txtLogArea.getText().length());
        }
    }

    public String getLogSelected()
    {
        return (String)logList.getSelectedItem();
    }

    public void addLogListItem(String logFileName)
    {
        logList.addItem(logFileName);
    }

    public void showMouseBusy(boolean fBusy)
    {
        // Show a busy cursor when talking to the server
        Cursor oCursor;

        if (fBusy)
        {
            // Call this only while the panel sits in a JFrame; with no top-level ancestor the
            // setCursor call below fails.
            oCursor = new Cursor(Cursor.WAIT_CURSOR);
        }
        else
        {
            oCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        }

        JFrame fra = (JFrame)this.getTopLevelAncestor();

        fra.setCursor(oCursor);
    }

    public void clearScreen()
    {
        txtLogArea.setText("Please select a log file to view from the drop-down box above, then click Submit or hit the Enter key.");
        if (logList.getItemCount() > 0)
        {
            // Index 0 holds the "Select Log" placeholder that the controller adds first.
            logList.setSelectedIndex(0); // Set as first item
        }

    }
    
}
