/*
 * A Swing panel for editing one user, with name, description, password and verify fields above two
 * single-select name tables, "No Access" (tblUserWithout) and "Access" (tblUser), and arrow
 * buttons between them. Picking a row in one table clears the other and sends every registered
 * ActionListener the command "user-selection-with-N" or "user-selection-without-N", where N is the
 * model row index. The buttons send "user-access-add" and "user-access-remove", and a right-click
 * selects the row under the pointer and opens a popup with clone and info commands. selectUser and
 * selectUserWithout set fBlock so that selecting a row from code can happen without firing those
 * events.
 */
package net.dalnono.dview.setup.users;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;

public class UserListView extends JPanel implements ListSelectionListener, MouseListener
{
   /**
    * entName is editable only after setName was given an empty string; entPass and entVerify are
    * read back through getPassword and getVerifyPassword.
    */
   DTextField entName, entDescription;
   DPasswordField entPass, entVerify;
   JTable tblUser, tblUserWithout;
   DefaultTableModel tblUserModel, tblUserWithoutModel;
   DButton btnAdd, btnRemove;
   /**
    * Built once and kept; setUserList refreshes its lists, and getCloneUser reads the choice made
    * in the last promptCloneDialog.
    */
   CloneUserDialog oCloneDialog;
   /**
    * Created on the first right-click by showContextPopup, so it stays null until then.
    */
   ContextPopup ctxPopup;
   /**
    * Single column header shared by both models and passed again on each setDataVector, so the one
    * "Name" column survives a reload.
    */
   final String[] rgsHeader = { "Name" };
   /**
    * Keeps every ActionListener so that fireSelectionEvent and the lazily built popup can reach
    * listeners added before they exist.
    */
   EventListenerList rglUser;
   /**
    * While true, fireSelectionEvent returns without notifying; only selectUser and
    * selectUserWithout set it, and each clears it in a finally block.
    */
   boolean fBlock = false;

   public UserListView()
   {
      rglUser = new EventListenerList();
      oCloneDialog = new CloneUserDialog();

      JLabel lblTitle = new JLabel("User List");
      JLabel lblName = new JLabel("Name");
      entName = new DTextField(32,32);
      JLabel lblDescription = new JLabel("Description");
      entDescription = new DTextField(32,64);
      JLabel lblPass = new JLabel("Password");
      entPass = new DPasswordField(32,32);
      JLabel lblVerify = new JLabel("Verify Password");
      entVerify = new DPasswordField(32,32);
      btnAdd = new DButton("->");
      btnAdd.setActionCommand("user-access-add");
      btnRemove = new DButton("<-");
      btnRemove.setActionCommand("user-access-remove");

      // The override makes every cell read-only, so names can only be changed by reloading the
      // list.
      tblUserModel = new DefaultTableModel(rgsHeader, 0)
      {
         public boolean isCellEditable(int x, int y) { return false; }
      };
      tblUser = new JTable(tblUserModel);
      tblUser.setShowGrid(false);
      // With a row sorter the view row and the model row can differ, which is why selection
      // handling converts indexes before reporting them.
      tblUser.setAutoCreateRowSorter(true);
      // The mouse listener only reacts to right-clicks, which open the context popup.
      tblUser.addMouseListener(this);
      ListSelectionModel tblUserSelectionModel = tblUser.getSelectionModel();
      tblUserSelectionModel.addListSelectionListener(this);
      // Single selection means getSelectedRow names the only selected row.
      tblUserSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JScrollPane scrUser = new JScrollPane(tblUser);

      tblUserWithoutModel = new DefaultTableModel(rgsHeader, 0)
      {
         public boolean isCellEditable(int x, int y) { return false; }
      };
      tblUserWithout = new JTable(tblUserWithoutModel);
      tblUserWithout.setShowGrid(false);
      tblUserWithout.setAutoCreateRowSorter(true);
      tblUserWithout.addMouseListener(this);
      ListSelectionModel tblUserWithoutSelectionModel = tblUserWithout.getSelectionModel();
      tblUserWithoutSelectionModel.addListSelectionListener(this);
      tblUserWithoutSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JScrollPane scrUserWithout = new JScrollPane(tblUserWithout);

      setOpaque(false);
      setLayout(new GridBagLayout());

      // Add the controls
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(5, 5, 15, 5);
      add(lblTitle, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(5, 5, 5, 5);
      add(lblName, c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 1;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(5, 5, 5, 5);
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(entName, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(5, 5, 5, 5);
      add(lblDescription, c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 2;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(5, 5, 5, 5);
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(entDescription, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(5, 5, 5, 5);
      add(lblPass, c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 3;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(5, 5, 5, 5);
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(entPass, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(5, 5, 5, 5);
      add(lblVerify, c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 4;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(5, 5, 5, 5);
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(entVerify, c);
      // The nested panel holds the No Access table in column 0, the two buttons in column 1 (add
      // anchored south in row 1, remove north in row 2, so they sit together mid-height) and the
      // Access table in column 2.
      JPanel hboxList = new JPanel();
      hboxList.setOpaque(false);
      hboxList.setLayout(new GridBagLayout());
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 5;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(5, 5, 5, 5);
      add(hboxList, c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(5, 5, 5, 5);
      hboxList.add(new JLabel("No Access"), c);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      // Spanning two rows lets the table run the full height beside both buttons.
      c.gridheight = 2;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(5, 5, 5, 5);
      hboxList.add(scrUserWithout, c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 1;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.SOUTH;
      c.insets = new Insets(5, 5, 5, 5);
      hboxList.add(btnAdd, c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 2;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.NORTH;
      c.insets = new Insets(5, 5, 5, 5);
      hboxList.add(btnRemove, c);
      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(5, 5, 5, 5);
      hboxList.add(new JLabel("Access"), c);
      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = 1;
      c.gridheight = 2;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(5, 5, 5, 5);
      hboxList.add(scrUser, c);
   }

   /**
    * The same listener receives the button commands "user-access-add" and "user-access-remove" and
    * the selection events. The popup copies the listener list on its first display; a listener
    * added after that is given to the popup here.
    */
   public void addActionListener(ActionListener oListener)
   {
      rglUser.add(ActionListener.class, oListener);
      btnAdd.addActionListener(oListener);
      btnRemove.addActionListener(oListener);
      if (ctxPopup != null)
         ctxPopup.addActionListener(oListener);
   }

   /**
    * The popup has no remove method of its own, so the listener is taken off each of its items
    * directly.
    */
   public void removeActionListener(ActionListener oListener)
   {
      rglUser.remove(ActionListener.class, oListener);
      btnAdd.removeActionListener(oListener);
      btnRemove.removeActionListener(oListener);
      if (ctxPopup != null)
         for (JMenuItem oItem : ctxPopup.rgoItem)
            oItem.removeActionListener(oListener);
   }

   /**
    * Walks the listener array backwards in (class, listener) pairs, so the last-added listener
    * hears first; one event is built lazily and shared by all of them, e.g. sWhich "with" and row
    * 3 give "user-selection-with-3".
    */
   public void fireSelectionEvent(String sWhich, int ixRow)
   {
      if(fBlock) return;
      Object[] rgoListener = rglUser.getListenerList();
      ActionEvent e = null;
      for(int ix = rgoListener.length-2; ix >= 0; ix -= 2)
      {
         if(rgoListener[ix] != ActionListener.class) continue;
         if(e == null) e = new ActionEvent(this, 1, "user-selection-" + sWhich + "-" + ixRow);
         ((ActionListener)rgoListener[ix + 1]).actionPerformed(e);
      }
   }

   /**
    * Clearing the other table's selection triggers this method again for that table, but that call
    * stops at its getSelectedRow() == -1 check, so the two tables never bounce events back and
    * forth.
    */
   public void valueChanged(ListSelectionEvent evt)
   {
      if(evt.getValueIsAdjusting()) return;
      if(evt.getSource() == tblUser.getSelectionModel())
      {
         if(tblUser.getSelectedRow() == -1) return;
         tblUserWithout.getSelectionModel().clearSelection();
         try
         {
            int ixRow = tblUser.getSelectedRow();
            if(ixRow != -1)
            {
               // Converts to the model index because the view is sorted; e.g. with models
               // ["b","a"] sorted by name, view row 0 is model row 1.
               ixRow = tblUser.convertRowIndexToModel(ixRow);
               fireSelectionEvent("with", ixRow);
            }
         }
         catch(Exception e) {}
      } else
      {
         if(tblUserWithout.getSelectedRow() == -1) return;
         tblUser.getSelectionModel().clearSelection();
         try
         {
            int ixRow = tblUserWithout.getSelectedRow();
            if(ixRow != -1)
            {
               ixRow = tblUserWithout.convertRowIndexToModel(ixRow);
               fireSelectionEvent("without", ixRow);
            }
         }
         catch(Exception e) {}
      }
   }

   /**
    * An empty name leaves the field editable for entering a new user; a non-empty name is shown
    * read-only.
    */
   public void setName(String sName)
   {
      entName.setText(sName);
      entName.setEditable(sName.length()==0);
   }

   /**
    * Leading and trailing spaces are trimmed from the name.
    */
   public String getName()
   {
      return entName.getText().trim();
   }

   public void setDescription(String sDescription)
   {
     entDescription.setText(sDescription);
   }

   public String getDescription()
   {
      return entDescription.getText();
   }

   public void setPassword(String sPass)
   {
      entPass.setText(sPass);
   }

   /**
    * The password is trimmed of surrounding whitespace before it is returned.
    */
   public String getPassword()
   {
      return new String(entPass.getPassword()).trim();
   }

   public void setVerifyPassword(String sPass)
   {
      entVerify.setText(sPass);
   }

   public String getVerifyPassword()
   {
      return new String(entVerify.getPassword());
   }

   /**
    * Each list becomes a one-column array in the order given, so model row N is element N of the
    * list; only the view is then sorted by name via the row sorter.
    */
   public void setUserList(ArrayList<String> rgsUser, ArrayList<String> rgsUserWithout)
   {
      String[][] rgs = new String[rgsUser.size()][1];
      for (int ix = 0; ix < rgsUser.size(); ix++)
         rgs[ix][0] = rgsUser.get(ix);
      tblUserModel.setDataVector(rgs, rgsHeader);
      tblUser.getRowSorter().toggleSortOrder(0);

      rgs = new String[rgsUserWithout.size()][1];
      for (int ix = 0; ix < rgsUserWithout.size(); ix++)
         rgs[ix][0] = rgsUserWithout.get(ix);
      tblUserWithoutModel.setDataVector(rgs, rgsHeader);
      tblUserWithout.getRowSorter().toggleSortOrder(0);

      // The clone dialog gets the same two lists so its choices match the tables.
      oCloneDialog.setUserList(rgsUser, rgsUserWithout);
   }

   /**
    * ixUser is a model index unless fFirst is true, in which case it is used as a view row
    * unchanged (reset passes 0 to pick the top visible row); -1 clears the selection, and an empty
    * table is left alone.
    */
   public void selectUser(int ixUser, boolean fFire, boolean fFirst)
   {
      try
      {
         fBlock = !fFire;
         if(ixUser == -1)
         {
            tblUser.getSelectionModel().clearSelection();
            return;
         }

         if (tblUserModel.getRowCount() <= 0) return;
         if(!fFirst) ixUser = tblUser.convertRowIndexToView(ixUser);
         // Clearing first makes even a re-selection of the current row a change, so listeners are
         // notified whenever fFire is true.
         if(fFire) tblUser.getSelectionModel().clearSelection();
         tblUser.getSelectionModel().setSelectionInterval(ixUser, ixUser);
      } finally
      {
         fBlock = false;
      }
   }

   /**
    * Same as selectUser but for the No Access table, with -2 rather than -1 as the value that
    * clears the selection.
    */
   public void selectUserWithout(int ixUser, boolean fFire, boolean fFirst)
   {
      try
      {
         fBlock = !fFire;
         if(ixUser == -2)
         {
            tblUserWithout.getSelectionModel().clearSelection();
            return;
         }

         if (tblUserWithoutModel.getRowCount() <= 0) return;
         if(!fFirst) ixUser = tblUserWithout.convertRowIndexToView(ixUser);
         tblUserWithout.getSelectionModel().setSelectionInterval(ixUser, ixUser);
      } finally
      {
         fBlock = false;
      }
   }

   /**
    * getValueAt takes view indexes, so the selected row needs no conversion; the empty string
    * means nothing is selected.
    */
   public String getSelectedUserWithAccess()
   {
      int ixRow = tblUser.getSelectedRow();
      if (ixRow == -1)
         return "";
      return (String) tblUser.getValueAt(ixRow, 0);
   }

   public String getSelectedUserWithoutAccess()
   {
      int ixRow = tblUserWithout.getSelectedRow();
      if (ixRow == -1)
         return "";
      return (String) tblUserWithout.getValueAt(ixRow, 0);
   }

   /**
    * Selects the top visible Access row with events fired, then blanks the fields; the empty name
    * makes entName editable before it takes focus.
    */
   public void reset()
   {
      selectUser(0, true, true);
      setName("");
      setDescription("");
      setPassword("");
      setVerifyPassword("");
      entName.requestFocusInWindow();
   }

   /**
    * On first use the popup gets copies of all listeners registered so far; addActionListener
    * passes on any added later.
    */
   public void showContextPopup(Component tbl, Point oPoint)
   {
      if (ctxPopup == null)
      {
         ctxPopup = new ContextPopup();
         Object[] rgoListener = rglUser.getListenerList();
         for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2)
            if (rgoListener[ix] == ActionListener.class)
               ctxPopup.addActionListener((ActionListener) rgoListener[ix + 1]);
      }
      ctxPopup.show(tbl, oPoint);
   }

   /**
    * Returns true only when the dialog ends with CloneUserDialog.OK_OPTION; the chosen user is
    * then read through getCloneUser.
    */
   public boolean promptCloneDialog()
   {
      oCloneDialog.showDialog(this, true);
      return oCloneDialog.getUserOption() == CloneUserDialog.OK_OPTION;
   }

   public String getCloneUser()
   {
      return oCloneDialog.getUser();
   }

   public void mouseEntered(MouseEvent e) {}

   public void mouseExited(MouseEvent e) {}

   public void mousePressed(MouseEvent e) {}

   public void mouseReleased(MouseEvent e) {}

   /**
    * Selecting the row under the pointer first makes the popup command apply to that row and,
    * through valueChanged, tells listeners which user it is; a click below the last row clears the
    * selection instead.
    */
   public void mouseClicked(MouseEvent e)
   {
      if (!SwingUtilities.isRightMouseButton(e))
         return;
      JTable tbl = (JTable) e.getSource();
      try
      {
         int ixRow = tbl.rowAtPoint(e.getPoint());// select the row under the pointer
         if ((ixRow >= 0) && (ixRow < tbl.getRowCount()))
            tbl.setRowSelectionInterval(ixRow, ixRow);
         else
            tbl.clearSelection();
      } catch (Exception e2)
      {
      }
      showContextPopup(tbl, e.getPoint());
   }

   /**
    * Two menu items send "popup-user-clone" and "popup-user-info" to the same listeners as the
    * buttons; rgoItem is read by the outer class to remove listeners.
    */
   private class ContextPopup extends JPopupMenu
   {
      JMenuItem[] rgoItem = new JMenuItem[2];

      public ContextPopup()
      {
         super();
         int ixItem = 0;
         rgoItem[ixItem] = new JMenuItem("Clone User");
         rgoItem[ixItem].setActionCommand("popup-user-clone");
         add(rgoItem[ixItem++]);
         rgoItem[ixItem] = new JMenuItem("View All User Info");
         rgoItem[ixItem].setActionCommand("popup-user-info");
         add(rgoItem[ixItem++]);
      }

      public void addActionListener(ActionListener l)
      {
         for (JMenuItem oItem : rgoItem)
            oItem.addActionListener(l);
      }

      /**
       * Unpacks the point so callers can pass a MouseEvent's point directly.
       */
      public void show(Component oParent, Point oPoint)
      {
         show(oParent, oPoint.x, oPoint.y);
      }
   }
}
