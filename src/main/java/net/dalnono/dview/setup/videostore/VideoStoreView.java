/*
 * Button bar and container for the video store setup screen: Add, Delete, Apply and Find in a row,
 * with a list view above them and an info view between, stacked in one GridBagLayout column. An
 * ActionListener passed to addActionListener is registered on all four buttons and tells their
 * events apart by action command: "add", "delete", "apply" or "find". promptSave and promptDelete
 * ask for confirmation and then click Apply or Delete in code, so the outcome reaches the same
 * listeners.
 */
package net.dalnono.dview.setup.videostore;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

public class VideoStoreView extends DImagePanel {
  DButton btnAdd = new DButton("Add");
  DButton btnDelete;
  DButton btnApply;
  DButton btnFind;

  /**
   * Create an instance of VideoStoreView. This will create only the buttons panel,
   * which can be added to any container of your choice.
   */
  public VideoStoreView() {
    // The action commands are what listeners switch on; promptDelete temporarily swaps Delete's
    // command.
    this.btnAdd.setActionCommand("add");
    this.btnDelete = new DButton("Delete");
    this.btnDelete.setActionCommand("delete");
    this.btnApply = new DButton("Apply");
    this.btnApply.setActionCommand("apply");
    this.btnFind = new DButton("Find");
    this.btnFind.setActionCommand("find");
    JPanel hboxControl = new JPanel();
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    GridBagConstraints c;
    hboxControl.setOpaque(false);
    hboxControl.setLayout(new BoxLayout(hboxControl, BoxLayout.LINE_AXIS));
    hboxControl.add(this.btnAdd);
    hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
    hboxControl.add(this.btnDelete);
    hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
    hboxControl.add(this.btnApply);
    hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
    hboxControl.add(this.btnFind);
    c = new GridBagConstraints();
    c.gridx = 0;
    // The buttons take row 2, below the list (row 0) and the info view (row 1). They have no
    // weighty, so any extra height goes to those two.
    c.gridy = 2;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(hboxControl, c);
    this.btnAdd.setMnemonic('A');
    this.btnDelete.setMnemonic('D');
    this.btnApply.setMnemonic('Y');
    this.btnFind.setMnemonic('F');
  }

  public void addActionListener(ActionListener oListener) {
    this.btnAdd.addActionListener(oListener);
    this.btnDelete.addActionListener(oListener);
    this.btnApply.addActionListener(oListener);
    this.btnFind.addActionListener(oListener);
  }

  public void removeActionListener(ActionListener oListener) {
    this.btnAdd.removeActionListener(oListener);
    this.btnDelete.removeActionListener(oListener);
    this.btnApply.removeActionListener(oListener);
    this.btnFind.removeActionListener(oListener);
  }

  public void addListView(VideoStoreListView oListView) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.SOUTH;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 5, 5, 5);
    // The list and the info view (see addInfoView) each have weighty 0.5, so they split extra
    // height equally.
    c.weighty = 0.5;
    this.add(oListView, c);
  }

  public void addInfoView(VideoStoreInfoView oInfoView) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 5, 5, 5);
    c.weighty = 0.5;
    this.add(oInfoView, c);
  }

  public void promptSave() {
    // Any result but No clicks Apply, which sends the apply command to registered listeners.
    int bResult = Messages.getInstance().promptMessageYesNo("Save", "Save Changes?");
    if (bResult != JOptionPane.NO_OPTION)
      this.btnApply.doClick();
  }

  /**
   * Only an explicit Yes deletes. Any other answer leaves the Delete button's command and state
   * untouched.
   */
  public void promptDelete() {
    String sMsg = "Deleting video store\n\nContinue?";
    int bResult = Messages.getInstance().promptMessageYesNo("Delete", sMsg);
    if (bResult == JOptionPane.YES_OPTION) {
      // The command is switched to "do-delete" so listeners can tell a confirmed deletion from the
      // plain "delete" of a button press. doClick notifies the listeners before returning, and the
      // command is then restored so the next press sends "delete" again. If a listener throws, the
      // restore is skipped.
      this.btnDelete.setActionCommand("do-delete");
      this.btnDelete.doClick();
      this.btnDelete.setActionCommand("delete");
    }
  }

  public void toggleAdd(boolean fEnable) {
    this.btnAdd.setEnabled(fEnable);
  }

  public void toggleDelete(boolean fEnable) {
    this.btnDelete.setEnabled(fEnable);
  }

  public void toggleApply(boolean fEnable) {
    this.btnApply.setEnabled(fEnable);
  }
}
