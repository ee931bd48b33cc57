package net.dalnono.dview.playback;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * Results panel of a POS search: a header row (Edit Search, the name to save the search under,
 * Save, More) above a read-only, single-selection table of the transactions found.
 */
public class CardPosResults extends JPanel
{
   DButton btnEdit;
   DTextField entSaved;
   JLabel lblChanged;
   DButton btnSave;
   DButton btnMore;
   JTable tblResults;
   DefaultTableModel tblResultsModel;
   JScrollPane scrResults;

   public CardPosResults()
   {
      super();

      CreateScreen();
   }

   /**
    * The commands l can see are "edit-search", "save-search" and "more-results".
    */
   public synchronized void addActionListener(ActionListener l)
   {
      this.btnEdit.addActionListener(l);
      this.btnSave.addActionListener(l);
      this.btnMore.addActionListener(l);
   }

   public synchronized void removeActionListener(ActionListener l)
   {
      this.btnEdit.removeActionListener(l);
      this.btnSave.removeActionListener(l);
      this.btnMore.removeActionListener(l);
   }

   /**
    * Row selections of the results table.
    */
   public void addListSelectionListener(ListSelectionListener l)
   {
      this.tblResults.getSelectionModel().addListSelectionListener(l);
   }

   public void removeListSelectionListener(ListSelectionListener l)
   {
      this.tblResults.getSelectionModel().removeListSelectionListener(l);
   }

   /**
    * Mouse listeners go to the results table, so clicks on its rows reach them.
    */
   public synchronized void addMouseListener(MouseListener l)
   {
      this.tblResults.addMouseListener(l);
   }

   public synchronized void removeMouseListener(MouseListener l)
   {
      this.tblResults.removeMouseListener(l);
   }

   private void CreateScreen()
   {
      JLabel lblSaved;

      this.setOpaque(false);
      this.setBorder( BorderFactory.createTitledBorder(
                      BorderFactory.createLineBorder(Color.BLACK),
                      "POS Results" ) );
      this.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      JPanel hbox = new JPanel();
      hbox.setOpaque(false);
      hbox.setLayout(new GridBagLayout());

      this.btnEdit = new DButton("Edit Search");
      this.btnEdit.setActionCommand("edit-search");

      lblSaved = new JLabel("Save As :");
      entSaved = new DTextField(20, 32);
      lblSaved.setLabelFor(entSaved);

      lblChanged = new JLabel("(changed)");
      lblChanged.setVisible(false);

      this.btnSave = new DButton("Save");
      this.btnSave.setActionCommand("save-search");

      this.btnMore = new DButton("More");
      this.btnMore.setActionCommand("more-results");
      this.btnMore.setEnabled(false);

      c.gridx = 0; c.gridy = 0;
      c.gridwidth = 1; c.gridheight = 1;
      c.insets = new Insets(5, 5, 5, 5);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      this.add(hbox, c);

      c.gridx = 0; c.gridy = 0;
      c.gridwidth = 1; c.gridheight = 1;
      c.insets = new Insets(2, 2, 2, 2);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0.0;
      c.anchor = GridBagConstraints.WEST;
      hbox.add(btnEdit, c);

      // Weight on the label takes the spare width, and the EAST anchor pushes the save group to
      // the right edge.
      c.gridx = 1; c.weightx = 1.0;
      c.anchor = GridBagConstraints.EAST;
      hbox.add(lblSaved, c);

      c.gridx = 2; c.weightx = 0.0;
      hbox.add(entSaved, c);

      c.gridx = 3;
      hbox.add(lblChanged, c);

      c.gridx = 4;
      hbox.add(btnSave, c);

      c.gridx = 5;
      hbox.add(btnMore, c);

      // Every cell is read-only; the table serves only to pick a row.
      tblResultsModel = new DefaultTableModel() {
                           public boolean isCellEditable(int x, int y) { return false; }
                        };
      tblResults = new JTable(tblResultsModel);
      tblResults.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      scrResults = new JScrollPane(tblResults);

      // Row 1 gets weighty 1, so the table takes all extra height.
      c.gridx = 0; c.gridy = 1;
      c.insets = new Insets(5, 5, 5, 5);
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.NORTH;
      this.add(scrResults, c);

      this.btnEdit.setMnemonic('E');
      this.btnSave.setMnemonic('S');
      this.btnMore.setMnemonic('M');
   }

   /**
    * sName is the name the search is saved under ("" for none). fChanged tells that the search
    * differs from the saved search of that name.
    */
   public void setSavedSearch(String sName, boolean fChanged)
   {
      this.entSaved.setText(sName);
      this.lblChanged.setVisible(fChanged);
   }

   public String getSavedSearch()
   {
      return this.entSaved.getText();
   }

   public void toggleMore(boolean fToggle)
   {
      this.btnMore.setEnabled(fToggle);
   }

   /**
    * Replaces the table: one column per name in rgsField, one row per entry of rgo.
    */
   public void setResultData(String [] rgsField, Object [][] rgo)
   {
      this.tblResultsModel.setDataVector(rgo, rgsField);
   }

   /**
    * bStart is the 1-based position of the first row of the last page loaded. The rows from
    * there to the end of the table are scrolled into view.
    */
   public void scrollToBottom(int bStart)
   {
      int ixLast = this.tblResults.getRowCount() - 1;
      if(ixLast < 0)
         return;
      int ixFirst = Math.min(bStart - 1, ixLast);

      Rectangle oRect = this.tblResults.getCellRect(ixFirst, 0, true);
      oRect = oRect.union(this.tblResults.getCellRect(ixLast, 0, true));
      this.tblResults.scrollRectToVisible(oRect);
   }

   /**
    * -1 when no row is selected.
    */
   public int getSelectedRowIndex()
   {
      return this.tblResults.getSelectedRow();
   }

   public void setSelectedRowIndex(int ix)
   {
      this.tblResults.setRowSelectionInterval(ix, ix);
   }
}
