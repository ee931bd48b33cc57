/*
 * Builds a titled panel with a device drop-down and two buttons for backing up and restoring a
 * configuration, plus the file pickers and dialogs a controller needs to carry those tasks out. A
 * controller registers one ActionListener, which the panel attaches to both buttons and the
 * drop-down, so the handler tells events apart by their source. The controller fills the list with
 * setDeviceList, reads the choice with getDevice, then calls the pick and show methods to ask the
 * user for files and answers. The dialog and cursor methods cast the top-level ancestor to JFrame,
 * so the panel must sit inside a JFrame when they run.
 */
package net.dalnono.dview.utilities.backup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import net.dalnono.dview.widgets.DButton;

public class BackupView extends JPanel {

  //UI Components
  JLabel lblDevice = new JLabel("Device :");
  JComboBox cbxDevice = new JComboBox();
  JButton btnBackupConfig = new DButton("Backup Config");
  JButton btnRestoreConfig;
  boolean fBlank;
  boolean fNetwork;

  public BackupView() {
    btnBackupConfig.setMnemonic('B');
    // Enter on the focused button calls doClick, so registered action listeners run just as for a
    // mouse click or the Alt+B mnemonic.
    btnBackupConfig.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          btnBackupConfig.doClick();
        }
      }
    });
    btnRestoreConfig = new DButton("Restore Config");
    btnRestoreConfig.setMnemonic('R');
    // Same Enter-to-click handling as the backup button.
    btnRestoreConfig.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          btnRestoreConfig.doClick();
        }
      }
    });

    // Set up layout
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Backup"));
    setOpaque(false);

    // Select Device
    {
      // All four components share row 0 in columns 0 to 3; the 10-pixel insets on either side of
      // the gap between drop-down and backup button set the device choice apart from the actions.
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(2, 5, 2, 5);
      this.add(lblDevice, c);
    }
    {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 10);
      this.add(cbxDevice, c);
    }
    // Backup Config Button
    {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = 0;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(2, 10, 2, 5);
      this.add(btnBackupConfig, c);
    }
    // Restore Config Button
    {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 3;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 5, 2, 5);
      this.add(btnRestoreConfig, c);
    }
  }

  public void setVisible(boolean fVisible) {
    super.setVisible(fVisible);
  }

  public void addItemListener(ItemListener oListener) {
  }

  public void removeItemListener(ItemListener oListener) {
  }

  /**
   * One listener object goes to all three sources, so a single handler receives both button clicks
   * and drop-down changes; removeActionListener needs that same object to detach it everywhere.
   */
  public void addActionListener(ActionListener oListener) {
    btnBackupConfig.addActionListener(oListener);
    btnRestoreConfig.addActionListener(oListener);
    cbxDevice.addActionListener(oListener);
  }

  public void removeActionListener(ActionListener oListener) {
    btnBackupConfig.removeActionListener(oListener);
    btnRestoreConfig.removeActionListener(oListener);
    cbxDevice.removeActionListener(oListener);
  }

  public void reset() {
  }

  public void setEnabled(boolean fEnable) {
    super.setEnabled(fEnable);
  }

  public void toggleLocal(boolean fLocal) {
  }

  /**
   * When rgs is empty a single "No Device" entry is added, so index 0 exists for the final
   * selection and getDevice later returns that placeholder text rather than null.
   */
  public void setDeviceList(String[] rgs) {
    cbxDevice.removeAllItems();
    for (int ix = 0; ix < rgs.length; ix++) {
      cbxDevice.addItem(rgs[ix]);
    }
    if (cbxDevice.getItemCount() == 0) {
      cbxDevice.addItem("No Device");
    }
    cbxDevice.setSelectedIndex(0);
  }

  /**
   * Null comes back only while nothing is selected, as before setDeviceList has first filled the
   * list.
   */
  public String getDevice() {
    int ix = cbxDevice.getSelectedIndex();
    if (ix == -1) {
      return null;
    }
    return (String)cbxDevice.getItemAt(ix);
  }

  public File pickDownloadLocation(String filename) {
    // filename is offered as the default name; the result is the chosen file, or null when the
    // user cancels or closes the dialog.
    JFileChooser fc = new JFileChooser();
    fc.setSelectedFile(new File(filename));
    if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      return fc.getSelectedFile();
    else
      return null;
  }

  public File pickUploadFile() {
    JFileChooser fc = new JFileChooser();
    // Dropping the accept-all filter leaves the .dbk filter as the only choice; directories pass
    // so the user can still navigate, and the extension test ignores case, so BACKUP.DBK is shown.
    fc.setAcceptAllFileFilterUsed(false);
    fc.addChoosableFileFilter(
        new FileFilter() {
          public String getDescription() {
            return "Dalnono configuration backup (*.dbk)";
          }
          
          public boolean accept(File f) {
            if (f.isDirectory())
              return true;
            else
              return f.getName().toLowerCase().endsWith(".dbk");
          }
          
        });
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      return fc.getSelectedFile();
    else
      return null;
  }

  public String pickRestoreFile(String[] files) {
    // The selected device name becomes the dialog title and no entry is preselected; the result is
    // the chosen entry, or null if the user cancels.
    JFrame oParent = (JFrame)this.getTopLevelAncestor();
    return (String)JOptionPane.showInputDialog
        (oParent, "Please select a backup file", this.getDevice(), JOptionPane.QUESTION_MESSAGE, null, files, null);
  }

  public int showConfirm(String sMessage) {
    JFrame oParent = (JFrame)this.getTopLevelAncestor();
    return JOptionPane.showConfirmDialog(oParent, sMessage, "Confirm", JOptionPane.YES_NO_OPTION);
  }
  
  public void showMessage(String sMessage) {
    JFrame oParent = (JFrame)this.getTopLevelAncestor();
    JOptionPane.showMessageDialog(oParent, sMessage, "Notify", JOptionPane.INFORMATION_MESSAGE);
  }
  
  public void showError(String sMsg) {
    JFrame oParent = (JFrame)this.getTopLevelAncestor();
    JOptionPane.showMessageDialog(oParent, sMsg, "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Show/Hide busy mouse cursor.
   * @param fBusy true to show busy mouse cursor, false to hide.
   */
  public void showMouseBusy(boolean fBusy) {
    Cursor oCursor;
    if (fBusy) {
      oCursor = new Cursor(Cursor.WAIT_CURSOR);
    }else{
      oCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    }
    // The cursor is set on the whole frame, so the wait cursor covers every component in the
    // window; callers must pass false afterwards to restore the default.
    JFrame fra = (JFrame)this.getTopLevelAncestor();
    fra.setCursor(oCursor);
  }

  public void clearScreen() {
  }

  public void itemStateChanged(ItemEvent evt) {
    fBlank = evt.getStateChange() == java.awt.event.ItemEvent.SELECTED;
  }
}
