/*
 * A panel holding one combo box whose first six entries are fixed: a title, two separators, and
 * the Add, Delete and Save commands, with the set names after them. rgsSet keeps the full names
 * while the combo shows the names shortened through StringManip to width 15. getSet maps the
 * selected index back to a full name or a command word, and returns "None" for the title and
 * separators. Selection changes made in code are wrapped in toggleUpdates calls. sSetCur remembers
 * the last set that setSet found.
 */
package net.dalnono.dview.live;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JComboBox;

import net.dalnono.dview.util.StringManip;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * View for the current selected set.
 */
public class SetView extends DImagePanel {
  private JComboBox cbxSet;
  private String[] rgsSet;
  private String sSetCur;
  private Logger oLogger = Logger.getLogger(this.getClass().getName());

  public SetView() {
    setLayout(new GridBagLayout());
    cbxSet = new JComboBox();
    cbxSet.setActionCommand("change-set");

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.5;
    c.weighty = 0.9;
    add(cbxSet, c);

    rgsSet = new String[0];
    sSetCur = "";
  }

  public void addServerListener(ActionListener oListener) {
    cbxSet.addActionListener(oListener);
  }

  public void removeServerListener(ActionListener oListener) {
    cbxSet.removeActionListener(oListener);
  }

  /**
   * Keeps the previous selection by matching its full name in the new list. Names start at index
   * 6, so a match at rgsSet[1] is restored at index 7. With no match the title is selected.
   */
  public void updateSetList(String[] rgsSet) {
    toggleUpdates(cbxSet, true);
    String sSetSave = getSet();
    int ixSave = 0;
    this.rgsSet = rgsSet;
    String[] rgs = StringManip.shrinkListWidth(rgsSet, 15, true, true);

    // Update combo box
    cbxSet.removeAllItems();
    cbxSet.addItem("Select View");
    cbxSet.addItem("-----------");
    cbxSet.addItem("Add");
    cbxSet.addItem("Delete");
    cbxSet.addItem("Save");
    cbxSet.addItem("-----------");

    for(int ix = 0; ix < rgs.length; ix++) {
      // A name equal to "None" is shown as a separator, and getSet then reports "None" for it.
      if(rgs[ix].equals("None")) {
        cbxSet.addItem("-----------");
      } else {
        cbxSet.addItem(rgs[ix]);
      }
      if(rgsSet[ix].equals(sSetSave)) {
        ixSave = ix + 6;
      }
    }

    cbxSet.setSelectedIndex(ixSave);
    toggleUpdates(cbxSet, false);
  }

  public void setSet(String sSet) {
    toggleUpdates(cbxSet, true);
    // The name is compared in its shortened form because the items are stored that way. If two
    // names shorten to the same text, the first one matches.
    String sSetCompare = StringManip.shrinkWidth(sSet, 15, true, true);
    int sz = cbxSet.getItemCount();
    for(int ix = 0; ix < sz; ix++) {
      String sItem = (String)cbxSet.getItemAt(ix);
      if(sItem.equals(sSetCompare)) {
        cbxSet.setSelectedIndex(ix);
        toggleUpdates(cbxSet, false);
        sSetCur = sSet;
        return;
      }
    }

    // When nothing matches, the current set is cleared and the title is selected.
    sSetCur = "";
    cbxSet.setSelectedIndex(0);
    toggleUpdates(cbxSet, false);
  }

  public String getSet() {
    int ix = cbxSet.getSelectedIndex();
    // An index of -1 means nothing is selected.
    if(ix == -1 || ix == 0) {
      return "None";
    }

    String sItem = (String)cbxSet.getSelectedItem();
    if(sItem.equals("-----------")) {
      return "None";
    }
    if(ix == 2) {
      return "Add";
    }
    if(ix == 3) {
      return "Delete";
    }
    if(ix == 4) {
      return "Save";
    }

    // Only indexes from 6 up reach here. Indexes 1 and 5 are separators already handled above.
    return rgsSet[ix - 6];
  }

  public String getCurrentSet() {
    return sSetCur;
  }

  public void reset() {
    toggleUpdates(cbxSet, true);
    sSetCur = "";
    cbxSet.setSelectedIndex(0);
    toggleUpdates(cbxSet, false);
  }

}
