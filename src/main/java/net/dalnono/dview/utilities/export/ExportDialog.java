/*
 * Builds the export confirmation window: a read-only row with the total size and the maximum, five
 * tree tables for events, Apex logs, report logs, POS logs and timelapse logs, and OK/Cancel
 * buttons. Callers construct it, fill the tables through the set methods, call setMax, then call
 * showDialog. A TreeModelListener attached to the models pushes new totals into bSize and entSize
 * as the models change. The OK handler compares bSize with bMax and either records OK and hides
 * the dialog or asks the parent ExportView to show a message. The get methods return what the
 * models hold.
 */
package net.dalnono.dview.utilities.export;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import net.dalnono.dview.backend.Event;
import net.dalnono.dview.common.FormatSize;
import net.dalnono.dview.playback.PosLog;
import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.utilities.apex.ApexLog;
import net.dalnono.dview.utilities.export.treetable.EventModel;
import net.dalnono.dview.utilities.export.treetable.JTreeTable;
import net.dalnono.dview.utilities.export.treetable.TimelapseLogModel;
import net.dalnono.dview.utilities.report.ReportLog;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * Confirmation dialog that lists the items chosen for export and compares their total size with a
 * maximum. After showDialog returns, the caller reads the answer from getUserOption.
 */
public class ExportDialog {

   /**
    * These three codes are the only values retValue ever takes, so getUserOption returns one of
    * them.
    */
   public static final int       OK_OPTION         = 0;
   public static final int       CANCEL_OPTION     = 1;
   public static final int       UNDECIDED_OPTION  = 2;
   
   /**
    * Used twice: its top-level ancestor parents and centres the dialog, and a cast of it to
    * ExportView shows the size message.
    */
   private JPanel                oParent              = null;
   private JDialog               oDialog              = null;
   
   private JPanel                vboxMain             = null;
   private JPanel                hboxButton           = null;
   
   /**
    * Both fields are read-only displays. The text of entMax is also reused inside the size
    * message, so that message shows the value from the last setMax.
    */
   private DTextField            entSize;
   private DTextField            entMax;
   
   private JScrollPane           scrTreeEvent;
   private JTreeTable            treeEvent;
   private EventModel            treeEventModel;
   
   private JScrollPane           scrTreeApexLog;
   private JTreeTable            treeApexLog;
   private net.dalnono.dview.utilities.export.treetable.ApexLogModel          treeApexLogModel;
   
   private JScrollPane           scrTreeReportLog;
   private JTreeTable            treeReportLog;
   private net.dalnono.dview.utilities.export.treetable.ReportLogModel        treeReportLogModel;
   
   private JScrollPane           scrTreePosLog;
   private JTreeTable            treePosLog;
   private net.dalnono.dview.utilities.export.treetable.PosLogModel           treePosLogModel;
   
   private JScrollPane           scrTreeTimelapseLog;
   private JTreeTable            treeTimelapseLog;
   private TimelapseLogModel     treeTimelapseLogModel;
   
   /**
    * bSize is the last total pushed by the tree model listener, and bMax is the limit from setMax.
    * checkSize compares the two raw values, not the formatted texts.
    */
   private long                  bSize;
   private long                  bMax;
   /**
    * Stays UNDECIDED_OPTION until OK or Cancel sets it. Closing the window changes nothing,
    * because the close operation is DO_NOTHING_ON_CLOSE.
    */
   private int                   retValue             = UNDECIDED_OPTION;

   public ExportDialog(JPanel oParent, boolean fModal) {
     
     this.oParent = oParent;
     
     // With both values at zero, checkSize passes until a listener event sets a non-zero total.
     bSize = 0;
     bMax  = 0;
      
     // createMain also creates the five models and scroll panes that the set methods use. That is
     // why it runs here, before any set method can be called.
     vboxMain    = createMain();
     hboxButton  = createButton();
     
     // The parent's top-level ancestor must be a JFrame, otherwise the cast throws
     // ClassCastException.
     JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
     // fModal is passed through. When it is true, showDialog blocks its caller until OK or Cancel
     // hides the dialog.
     oDialog = new JDialog(fraParent,"Confirm Export?", fModal);
     oDialog.setAlwaysOnTop(true);
     oDialog.getContentPane().setBackground(new Color(0x909090));
     oDialog.setLayout(new BorderLayout());

     oDialog.add(vboxMain,   BorderLayout.CENTER);
     oDialog.add(hboxButton, BorderLayout.SOUTH);
     
     oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
     
     // Minimum and preferred size are the same, so pack gives the dialog that size and the user
     // cannot shrink it below it.
     oDialog.setMinimumSize(new RelativeDimension(600, 400));
     oDialog.setPreferredSize(new RelativeDimension(600, 400));
     // Packing here gives the dialog its size before showDialog centres it, so the centring uses
     // the real dimensions.
     oDialog.pack();
   }
   
   public void showDialog() {
     // Reset so that an answer from an earlier showing is never returned. For a modal dialog,
     // setVisible blocks until a button hides it.
     retValue = UNDECIDED_OPTION;
     // The dialog is centred on the same frame that was used as its owner.
     oDialog.setLocationRelativeTo(oParent.getTopLevelAncestor());
     oDialog.setVisible(true);
   }
   
   /**
    * Fills entSize, entMax and every tree, model and scroll-pane field as a side effect, and
    * returns only the panel that holds them.
    */
   private JPanel createMain() {
      
      JLabel                  lblSize;
      JLabel                  lblOf;
      JPanel                  hbox;
      JPanel                  vbox;
      GridBagConstraints      c;
      TreeModelListener       oListener;
      
      lblSize = new JLabel("Total Size of Export:");
      entSize = new DTextField(10,10);
      entSize.setEditable(false);
      lblOf = new JLabel("of");
      entMax  = new DTextField(10,10);
      entMax.setEditable(false);
      
      hbox = new JPanel();
      hbox.setOpaque(false);
      hbox.setLayout(new BoxLayout(hbox, BoxLayout.LINE_AXIS));
      hbox.add(lblSize);
      hbox.add(Box.createRigidArea(new Dimension(5,0)));
      hbox.add(entSize);
      hbox.add(Box.createRigidArea(new Dimension(5,0)));
      hbox.add(lblOf);
      hbox.add(Box.createRigidArea(new Dimension(5,0)));
      hbox.add(entMax);
      
      // Each model is wrapped in a JTreeTable inside a JScrollPane. The scroll pane, not the
      // table, is what the set methods hide or show.
      treeEventModel = new EventModel();
      treeEvent      = new JTreeTable(treeEventModel);
      scrTreeEvent   = new JScrollPane(treeEvent);
      // Column 3 holds sizes, shown formatted and right-aligned by SizeRenderer.
      treeEvent.getColumnModel().getColumn(3).setCellRenderer(new SizeRenderer());
      
      treeApexLogModel = new net.dalnono.dview.utilities.export.treetable.ApexLogModel();
      treeApexLog      = new JTreeTable(treeApexLogModel);
      scrTreeApexLog   = new JScrollPane(treeApexLog);
      treeApexLog.getColumnModel().getColumn(3).setCellRenderer(new SizeRenderer());
      
      treeReportLogModel = new net.dalnono.dview.utilities.export.treetable.ReportLogModel();
      treeReportLog      = new JTreeTable(treeReportLogModel);
      scrTreeReportLog   = new JScrollPane(treeReportLog);
      treeReportLog.getColumnModel().getColumn(3).setCellRenderer(new SizeRenderer());
      
      treePosLogModel = new net.dalnono.dview.utilities.export.treetable.PosLogModel();
      treePosLog      = new JTreeTable(treePosLogModel);
      scrTreePosLog   = new JScrollPane(treePosLog);
      treePosLog.getColumnModel().getColumn(3).setCellRenderer(new SizeRenderer());

      treeTimelapseLogModel = new TimelapseLogModel();
      treeTimelapseLog      = new JTreeTable(treeTimelapseLogModel);
      scrTreeTimelapseLog   = new JScrollPane(treeTimelapseLog);
      treePosLog.getColumnModel().getColumn(3).setCellRenderer(new SizeRenderer());

      // One listener is shared by every model. Any node or structure change recomputes the total
      // from the event, Apex, report and POS model sizes. Insertions and removals alone do not
      // update the total.
      oListener = new TreeModelListener() {
         public void treeNodesChanged(TreeModelEvent evt) {
            // The sum of the four model sizes goes to setSize. For example, 100 + 0 + 50 + 0 gives
            // 150, which is stored in bSize and shown formatted in entSize.
            setSize(treeEventModel.getSize() + treeApexLogModel.getSize() + treeReportLogModel.getSize() + treePosLogModel.getSize());
         }
         public void treeNodesInserted(TreeModelEvent evt) {
         }
         public void treeNodesRemoved(TreeModelEvent evt) {
         }
         public void treeStructureChanged(TreeModelEvent evt) {
            setSize(treeEventModel.getSize() + treeApexLogModel.getSize() + treeReportLogModel.getSize() + treePosLogModel.getSize());
         }
     };
      treeEventModel.addTreeModelListener(oListener);
      treeApexLogModel.addTreeModelListener(oListener);
      treeReportLogModel.addTreeModelListener(oListener);
      treePosLogModel.addTreeModelListener(oListener);
      treeTimelapseLogModel.addTreeModelListener(oListener);
      
      // A single GridBag column: the size row goes in row 0 and the five scroll panes in rows 1 to
      // 5, all with gridx 0 so they stack vertically.
      vbox = new JPanel();
      vbox.setOpaque(false);
      vbox.setLayout(new GridBagLayout());
      c = new GridBagConstraints();
      c.gridx      = 0;
      c.gridy      = 0;
      c.anchor     = GridBagConstraints.CENTER;
      // Row 0 only stretches sideways. With no weightx or weighty it takes its preferred size and
      // the tables absorb the rest.
      c.fill       = GridBagConstraints.HORIZONTAL;
      c.insets     = new Insets(2,5,2,5);
      vbox.add(hbox, c);
      // A fresh GridBagConstraints is made for each row so that no setting from the previous row
      // carries over.
      c = new GridBagConstraints();
      c.gridx      = 0;
      c.gridy      = 1;
      c.anchor     = GridBagConstraints.CENTER;
      c.fill       = GridBagConstraints.BOTH;
      c.insets     = new Insets(2,5,2,5);
      c.weightx    = 1.0;
      // The event table gets 0.75 of the spare height and each log table gets 0.25. For example,
      // 140 spare pixels over a total weight of 1.75 gives the events 60 and each log 20. Row 0
      // has no weighty, so the size row keeps its preferred height.
      c.weighty    = 0.75;
      vbox.add(scrTreeEvent, c);
      c = new GridBagConstraints();
      c.gridx      = 0;
      c.gridy      = 2;
      c.anchor     = GridBagConstraints.CENTER;
      c.fill       = GridBagConstraints.BOTH;
      c.insets     = new Insets(2,5,2,5);
      c.weightx    = 1.0;
      c.weighty    = 0.25;
      vbox.add(scrTreeApexLog, c);
      c = new GridBagConstraints();
      c.gridx      = 0;
      c.gridy      = 3;
      c.anchor     = GridBagConstraints.CENTER;
      c.fill       = GridBagConstraints.BOTH;
      c.insets     = new Insets(2,5,2,5);
      c.weightx    = 1.0;
      c.weighty    = 0.25;
      vbox.add(scrTreeReportLog, c);
      c = new GridBagConstraints();
      c.gridx      = 0;
      c.gridy      = 4;
      c.anchor     = GridBagConstraints.CENTER;
      c.fill       = GridBagConstraints.BOTH;
      c.insets     = new Insets(2,5,2,5);
      c.weightx    = 1.0;
      c.weighty    = 0.25;
      vbox.add(scrTreePosLog, c);
      c = new GridBagConstraints();
      c.gridx      = 0;
      c.gridy      = 5;
      c.anchor     = GridBagConstraints.CENTER;
      c.fill       = GridBagConstraints.BOTH;
      c.insets     = new Insets(2,5,2,5);
      c.weightx    = 1.0;
      c.weighty    = 0.25;
      vbox.add(scrTreeTimelapseLog, c);
      
      return vbox;
   }

   /**
    * Both buttons share one 75x23 preferred size. Each handler sets retValue before hiding the
    * dialog, and hiding it is what lets a modal showDialog return.
    */
   private JPanel createButton() {
      Dimension            szButton = new Dimension(75, 23);
      DButton              btnCancel;
      DButton              btnOk;
      JPanel               hbox;
      
      btnCancel = new DButton("Cancel");
      btnCancel.setMnemonic('C');
      btnCancel.setPreferredSize(szButton);
      // Cancel has no condition: it always records CANCEL_OPTION and closes the dialog.
      btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               retValue = CANCEL_OPTION;
               oDialog.setVisible(false);
            }
        });
      
      btnOk = new DButton("OK");
      btnOk.setMnemonic('O');
      btnOk.setPreferredSize(szButton);
      btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               // OK is refused while the total exceeds the maximum. The dialog stays open and
               // retValue is left unchanged.
               if (!checkSize()) {
                  showSizeMessage();
                  return;
               }
               retValue = OK_OPTION;
               oDialog.setVisible(false);
            }
        });
      
      hbox = new JPanel();
      hbox.setOpaque(false);
      // A plain JPanel lays out with a centred FlowLayout, so OK, a 10-pixel spacer and Cancel sit
      // centred in a row. The border adds 10 pixels at the sides and the bottom.
      hbox.add(btnOk);
      hbox.add(Box.createRigidArea(new Dimension(10, 10)));
      hbox.add(btnCancel);
      hbox.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
      return hbox;
   }
   
   /**
    * It returns UNDECIDED_OPTION when called while the dialog is still open, or before any button
    * has been pressed since the last showDialog.
    */
   public int getUserOption() {
      return retValue;
   }

   /**
    * An empty array hides this table, and GridBagLayout then gives its space to the visible ones.
    * A null array throws NullPointerException.
    */
   public void setEvents (Event [] rgoEvent) {
      // The model is updated before the visibility change. The table stays hidden while it has no
      // rows.
      treeEventModel.setEvents(rgoEvent);
      scrTreeEvent.setVisible(rgoEvent.length != 0);
   }
   
   public Event [] getEvents() {
      return treeEventModel.getEvents();
   }

   /**
    * Same rules as setEvents: an empty array hides this table and a null array throws.
    */
   public void setApexLogs (ApexLog [] rgoApexLog) {
      treeApexLogModel.setApexLogs(rgoApexLog);
      scrTreeApexLog.setVisible(rgoApexLog.length != 0);
   }
   
   public ApexLog [] getApexLogs() {
      return treeApexLogModel.getApexLogs();
   }

   /**
    * Same rules as setEvents: an empty array hides the report table and a null array throws.
    */
   public void setReportLogs (ReportLog [] rgoReportLog) {
      treeReportLogModel.setReportLogs(rgoReportLog);
      scrTreeReportLog.setVisible(rgoReportLog.length != 0);
   }
   
   public ReportLog [] getReportLogs() {
      return treeReportLogModel.getReportLogs();
   }

   /**
    * Same rules as setEvents: an empty array hides the POS table and a null array throws.
    */
   public void setPosLogs (PosLog [] rgoPosLog) {
      treePosLogModel.setPosLogs(rgoPosLog);
      scrTreePosLog.setVisible(rgoPosLog.length != 0);
   }

   public PosLog [] getPosLogs() {
      return treePosLogModel.getPosLogs();
   }
   
   /**
    * Same rules as setEvents: an empty array hides the timelapse table and a null array throws.
    */
   public void setTimelapseLogs (String [] rgoTimelapseLog) {
      treeTimelapseLogModel.setTimelapseLogs(rgoTimelapseLog);
      scrTreeTimelapseLog.setVisible(rgoTimelapseLog.length != 0);
   }
   
   public String [] getTimelapseLogs() {
      return treeTimelapseLogModel.getTimelapseLogs();
   }

   /**
    * Stores and displays the total only. It does not compare it with the maximum; that happens
    * when OK is pressed.
    */
   private void setSize(long bSize) {
      this.bSize = bSize;
      entSize.setText(FormatSize.formatSize(bSize));
   }
   
   /**
    * bMax starts at 0, so until this is called any non-zero total blocks OK.
    */
   public void setMax(long bMax) {
      // The formatted text set here is what showSizeMessage later quotes.
      this.bMax = bMax;
      entMax.setText(FormatSize.formatSize(bMax));
   }
   
   /**
    * For example, a total of 200 against a maximum of 150 returns false and blocks OK, while 150
    * against 150 returns true.
    */
   private boolean checkSize() {
      // A total exactly equal to the maximum is accepted.
      if (bSize > bMax) return false;
      return true;
   }

   /**
    * The parent passed to the constructor must be an ExportView, or the cast throws
    * ClassCastException.
    */
   private void showSizeMessage() {
      ((ExportView)oParent).showMessage("The total size must be below " + entMax.getText() + " to export.");
   }
   
   /**
    * DefaultTableCellRenderer passes each cell value through setValue, so overriding only that
    * method changes the text while keeping the standard label rendering.
    */
   class SizeRenderer extends DefaultTableCellRenderer {
        public SizeRenderer() { 
           super();
           // Right alignment lines up the formatted sizes at their right edge.
           setHorizontalAlignment(JLabel.RIGHT); 
        }

        public void setValue(Object oValue) {
           // A null cell shows "0 B". Any other value must be a Long.
           setText((oValue == null) ? "0 B" : FormatSize.formatSize(((Long)oValue).longValue()));
        }
    }
}
