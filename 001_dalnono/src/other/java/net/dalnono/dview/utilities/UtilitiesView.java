/*
 * Builds the utilities screen: a slot for a control box at the top, a row of section buttons below
 * it, and a stretching area under them that shows one section panel at a time. Each button fires a
 * "section-change-<name>" command to the listeners added through addActionListener. The caller
 * then swaps panels with removeSection and addSection and highlights the active button with
 * selectButton. Which buttons appear depends on the viewer type given to the constructor and on
 * the fEview flag read from Store while the screen is built. The visibility toggles for log and
 * export do nothing when fEview is set.
 */
package net.dalnono.dview.utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

public class UtilitiesView extends DImagePanel{

    private JPanel hboxUtilities;
    private JPanel vboxMain;

    private DButton btnExport;
    private DButton btnReport;
    private DButton btnApex;
    private DButton btnLog;
    private DButton btnSupport;
    private DButton btnStats;
    private DButton btnBackup;
    /**
     * Button currently drawn as selected, remembered so selectButton can clear it; null when none
     * is selected.
     */
    private DButton btnPrev;

    /**
     * Read once from Store in CreateScreen, so later changes to the stored value are not seen by
     * this view.
     */
    private boolean fEview;

    private int bViewerType;

    public UtilitiesView(int bViewerType){
        this.bViewerType = bViewerType;
        CreateScreen();
    }
    
    /**
     * Gives the same listener to every button that fires a section command, including ones hidden
     * or left out of the row, so one handler can dispatch on the action command.
     */
    public synchronized void addActionListener(ActionListener l){
        btnExport.addActionListener(l);
        btnReport.addActionListener(l);
        btnApex.addActionListener(l);
        btnLog.addActionListener(l);
        btnBackup.addActionListener(l);
        btnStats.addActionListener(l);
        btnSupport.addActionListener(l);
    }

    private void CreateScreen() {
        setLayout(new GridBagLayout());
        
        btnExport = CreateDButton("Export", "export", 'X');
        btnReport = CreateDButton("Report", "report", 'T');
        btnApex = CreateDButton("Apex", "apex", 'A');
        btnBackup = CreateDButton("Backup", "backup", 'B');
        btnStats = CreateDButton("Stats", "stats", 'O');
        btnLog = CreateDButton("Logs", "log", 'G');
        btnSupport = CreateDButton("Support", "support", 'S');

        hboxUtilities = new JPanel();
        hboxUtilities.setLayout(new BoxLayout(hboxUtilities, BoxLayout.LINE_AXIS));
        hboxUtilities.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        hboxUtilities.setOpaque(false);
        // In the SVIEW viewer, Export is never added to the row rather than just hidden, so a
        // later visibility toggle cannot bring it back.
        if (bViewerType != VIEWER_TYPE.SVIEW){
            hboxUtilities.add(btnExport);
            hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
        }

        hboxUtilities.add(btnReport);
        hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
        hboxUtilities.add(btnApex);
        hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));

        hboxUtilities.add(btnSupport);
        hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));

        // Backup and Stats follow the same rule as Export: the SVIEW viewer leaves them out of the
        // row altogether.
        if (bViewerType != VIEWER_TYPE.SVIEW){
            hboxUtilities.add(btnBackup);
            hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
            hboxUtilities.add(btnStats);
            hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
        }

        hboxUtilities.add(btnLog);
        hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
        hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));

        vboxMain = new JPanel(new BorderLayout());
        vboxMain.setOpaque(false);

        // Grid row 1 holds the button row at its natural size, and row 2 holds the section area,
        // whose weights of 1 and BOTH fill give it all spare space. Row 0 is left for
        // addControlBoxView.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        add(hboxUtilities, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.weightx =1;
        c.weighty =1;
        c.fill = GridBagConstraints.BOTH;
        add(vboxMain, c);


        // With fEview set, only Apex and Support stay visible. The guards in toggleLog and
        // toggleExportVisible keep Log and Export hidden afterwards.
        Store store = Store.getInstance();
        fEview = (Boolean) store.get("fEview");
        if( fEview == true){
            btnExport.setVisible(false);
            btnBackup.setVisible(false);
            btnStats.setVisible(false);
            btnReport.setVisible(false);
            btnLog.setVisible(false);
        }
    }

    /**
     * Prefixes the command so listeners can tell section changes apart, e.g. "export" becomes
     * "section-change-export".
     */
    private DButton CreateDButton( String sLabel, String sCommand, char chMnemonic){
        DButton btn = new DButton(sLabel);
        btn.setActionCommand("section-change-"+ sCommand);
        btn.setMnemonic(chMnemonic );
        return btn;
    }
    
    /**
     * Puts the control box in row 0 above the buttons, pushed to the right edge by the EAST
     * anchor.
     */
    public void addControlBoxView(ControlBoxView oControlBoxView){
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 1;
        add(oControlBoxView, c);
    }

    /**
     * Adds the panel as the centre of the BorderLayout, then calls validate and repaint so a
     * container that is already on screen lays out and draws the new child.
     */
    public void addSection(JPanel oSectionView){
        vboxMain.add(oSectionView, BorderLayout.CENTER);
        oSectionView.setVisible(true);
        validate();
        repaint();
    }

    /**
     * Detaches and hides the panel without relaying out; a following addSection does the validate
     * and repaint.
     */
    public void removeSection(JPanel oSectionView){
        vboxMain.remove(oSectionView);
        oSectionView.setVisible(false);
    }


    public void toggleApex(boolean fVisible){
        btnApex.setVisible(fVisible);
    }

    /**
     * Ignored when fEview is set, so the button hidden in CreateScreen stays hidden.
     */
    public void toggleLog(boolean fVisible){
        if(fEview)
            return ;
        btnLog.setVisible(fVisible);
    }

    /**
     * Changes only the enabled state, not visibility, and is not blocked by fEview.
     */
    public void toggleExport(boolean fEnable){
        btnExport.setEnabled(fEnable);
    }

    public void toggleExportVisible(boolean fVisible){
        if(fEview)
            return ;
        btnExport.setVisible(fVisible);
    }

    /**
     * Clears the old selection first, then maps a name to its button. For example,
     * selectButton("report") after selectButton("apex") deselects Apex and selects Report. A name
     * not in the list leaves no button selected.
     */
    public void selectButton(String sName){
        if (btnPrev != null){
            btnPrev.setSelected(false);
            btnPrev = null;
        }
        if( sName.equals("export"))
            btnPrev = btnExport;
        else if( sName.equals("report"))
            btnPrev = btnReport;
        else if( sName.equals("apex"))
            btnPrev = btnApex;
        else if( sName.equals("log"))
            btnPrev = btnLog;
        else if( sName.equals("support"))
            btnPrev = btnSupport;
        else if( sName.equals("backup"))
            btnPrev = btnBackup;
        else if( sName.equals("stats"))
            btnPrev = btnStats;

        if( btnPrev != null){
            btnPrev.setSelected(true);
        }
    }

}
