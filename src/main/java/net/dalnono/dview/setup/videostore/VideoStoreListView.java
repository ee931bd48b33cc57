/*
 * Panel with a name text field above a one-column, read-only table of video store names. Each
 * settled row selection is turned into an ActionEvent whose command carries the row index, sent to
 * listeners registered through addActionListener. Callers load names with setVideoStoreList and
 * drive the selection with selectVideoStore. When either changes the selection, listeners hear
 * about it through the same valueChanged path.
 */
package net.dalnono.dview.setup.videostore;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.widgets.DTextField;

/**
 * Panel for showing a list of VideoStore's and selecting one.
 */

public class VideoStoreListView extends JPanel implements ListSelectionListener {
  DTextField entName;
  JTable tblVideoStore;
  DefaultTableModel tblVideoStoreModel;
  /**
   * Passed again to setDataVector each time the list is replaced, so the single "Name" column
   * keeps its header.
   */
  final String[] rgsHeader = { "Name" };
  /**
   * Holds the ActionListeners told about row selections.
   */
  EventListenerList rglVideoStore = new EventListenerList();

  /**
   * Create an instance of VideoStoreListView. This will create only the list
   * panel, which can be added to any container of your choice.
   */
  public VideoStoreListView() {
    JLabel lblName = new JLabel("Name");
    entName = new DTextField(32, 32);
    lblName.setLabelFor(entName);
    // Every cell reports non-editable, so clicking a row only selects it.
    this.tblVideoStoreModel = new DefaultTableModel(rgsHeader, 0) {
      public boolean isCellEditable(int x, int y) {
        return(false);
      }
    };
    this.tblVideoStore = new JTable(this.tblVideoStoreModel);
    tblVideoStore.setShowGrid(false);
    ListSelectionModel tblVideoStoreSelectionModel = tblVideoStore.getSelectionModel();
    tblVideoStoreSelectionModel.addListSelectionListener(this);
    // With single selection, getSelectedRow names the one selected row, or -1 when none is
    // selected.
    tblVideoStoreSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane scrVideoStore = new JScrollPane(tblVideoStore);
    scrVideoStore.setPreferredSize(new Dimension(200, 200));
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    GridBagConstraints c;
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblName, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entName, c);
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0f;
    c.weighty = 1.0f;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(scrVideoStore, c);
    // Together with setLabelFor, pressing the mnemonic key for N moves focus to the name field.
    lblName.setDisplayedMnemonic('N');
  }

  public void addActionListener(ActionListener oListener) {
    rglVideoStore.add(ActionListener.class, oListener);
  }

  public void removeActionListener(ActionListener oListener) {
    rglVideoStore.remove(ActionListener.class, oListener);
  }

  public void fireSelectionEvent(int ixRow) {
    Object[] rgoListener = rglVideoStore.getListenerList();
    ActionEvent e = null;
    // EventListenerList stores flat (class, listener) pairs, so the loop steps by two from the end
    // and the most recently added listener is called first. The event is built lazily, only when a
    // listener exists, and one instance is shared by all of them; its command is, for example,
    // "videostore-selection-2" for the third row.
    for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
      if (rgoListener[ix] == ActionListener.class) {
        if (e == null) {
          e = new ActionEvent(this, 1, "videostore-selection-"+ixRow);
        }
        ((ActionListener)rgoListener[ix + 1]).actionPerformed(e);
      }
    }
  }

  public void valueChanged(ListSelectionEvent evt) {
    // Intermediate events while a selection is still being dragged are skipped, so listeners see
    // one event per settled selection.
    if (evt.getValueIsAdjusting()) {
      return;
    }
    // When the selection has been cleared, this is -1 and the command becomes
    // "videostore-selection--1".
    int ixRow = tblVideoStore.getSelectedRow();
    fireSelectionEvent(ixRow);
  }

  /**
   * These two replace Component's name accessors, so getName returns the name field's text rather
   * than a component name.
   */
  public void setName(String sName) {
    this.entName.setText(sName);
  }

  public String getName() {
    return this.entName.getText();
  }

  public void setVideoStoreList(String[] rgsVideoStore) {
    // The previous selection index is saved and reapplied by position if it still fits. For
    // example, row 3 stays selected when the new list has 5 entries, but not when it has 3.
    // Reselecting goes through valueChanged, so listeners are told about the row again.
    int ixSave = this.tblVideoStore.getSelectedRow();
    String[][] rgs = new String[rgsVideoStore.length][1];
    for (int ix = 0; ix < rgsVideoStore.length; ix++) {
      rgs[ix][0] = rgsVideoStore[ix];
    }
    this.tblVideoStoreModel.setDataVector(rgs, this.rgsHeader);
    if (ixSave >= 0 && ixSave < rgsVideoStore.length) {
      this.tblVideoStore.getSelectionModel().setSelectionInterval(ixSave, ixSave);
    }
  }

  public void selectVideoStore(int ixVideoStore) {
    // -1 clears the selection, which reaches listeners as row -1; any other value selects exactly
    // that row.
    if (ixVideoStore == -1) {
      tblVideoStore.getSelectionModel().clearSelection();
      return;
    }
    tblVideoStore.getSelectionModel().setSelectionInterval(ixVideoStore, ixVideoStore);
  }

  public void toggleName(boolean fEnable) {
    this.entName.setEnabled(fEnable);
  }

  /**
   * Leaves the name field empty, editable and focused for a new entry; the table contents and
   * selection are left as they are.
   */
  public void reset() {
    this.setName("");
    this.toggleName(true);
    this.entName.requestFocusInWindow();
  }
}
