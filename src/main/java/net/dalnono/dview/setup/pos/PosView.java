/*
 * Lays out the setup screen as two columns, each a transparent inner panel that the constructor
 * creates and adds to this panel. Each add method places the view it is given into a fixed row of
 * one column. Because every add method sets its own gridx and gridy, callers may add views in any
 * order. The constructor must run first, since the add methods write into vboxLeft and vboxRight.
 * Views in weighted rows share any leftover height, while the select view and the save button take
 * none of it.
 */
package net.dalnono.dview.setup.pos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * Two-column layout: the left column holds the select, network, port, misc, lane, LPR and scale
 * watcher views in rows 0 to 6, and the right column holds the overlay, assoc, terminal, subway and HME views in
 * rows 0 to 7, with the save button in row 8.
 */
public class PosView extends DImagePanel {
    /**
     * Inner panel for column 0, created in the constructor and filled by the add methods for the
     * select through scale watcher views.
     */
    JPanel vboxLeft;
    /**
     * Inner panel for column 1, holding the overlay, assoc, terminal, subway and HME views and the
     * save button.
     */
    JPanel vboxRight;
    
    public PosView() {
        // Turning off opacity here and on both inner panels lets whatever is painted behind them
        // show through.
        setOpaque(false);
        setLayout(new GridBagLayout());
        
        vboxLeft = new JPanel();
        vboxLeft.setOpaque(false);
        vboxLeft.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        // Both columns use weightx 0.5, so extra width is split evenly: with 200 pixels to spare,
        // each column grows by 100.
        c.weightx = 0.5;
        // Each column is the only row of this panel, so weighty 1.0 lets it take all of the spare
        // height.
        c.weighty = 1.0;
        add(vboxLeft, c);

        vboxRight = new JPanel();
        vboxRight.setOpaque(false);
        vboxRight.setLayout(new GridBagLayout());

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 1.0;
        add(vboxRight, c);
    }
    
    /**
     * Row 0 keeps the default weights of 0, so it stays at its preferred height and the weighted
     * rows below absorb any spare height; HORIZONTAL fill still stretches it to the column's
     * width.
     */
    public void addSelectView(SelectView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The row comes from gridy, not from the call order, so calling this before or after the
        // other add methods gives the same placement.
        vboxLeft.add(oView, c);        
    }
    
    public void addNetworkView(NetworkView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        // A weightx of 1 together with BOTH fill makes the view fill the whole column width as
        // well as its share of height.
        c.weightx = 1;
        // Rows 1 to 6 of the left column each use weighty 0.5. Equal weights split extra height
        // evenly among them, whatever the shared value is.
        c.weighty = 0.5;
        vboxLeft.add(oView, c);        
    }
    
    public void addPortView(PortView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxLeft.add(oView, c);        
        
    }

    public void addMiscView(MiscView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxLeft.add(oView, c);        
        
    }

    public void addLaneView(LaneView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxLeft.add(oView, c);        
        
    }

    
    public void addLPRView(LPRView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxLeft.add(oView, c);        
        
    }

    public void addScaleWatcherView(ScaleWatcherView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxLeft.add(oView, c);        
        
    }

    /**
     * Right-column rows 0 to 7 each use weighty 0.5, so eight rows split spare height evenly: 80
     * spare pixels give each row 10.
     */
    public void addOverlayMultiView(OverlayMultiView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }
    
    public void addOverlaySingleView(OverlaySingleView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }

     public void addOverlayImgView(OverlayImgView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }
     
     public void addAssocView(AssocView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }
    
     public void addAssocImgView(AssocImgView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }
     public void addTerminalView(TerminalView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }
      public void addSubwayView(SubwayView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }
      
    /**
     * Row 7 is the last weighted row in the right column; the save button sits below it in row 8.
     */
    public void addHMEView(HMEView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 7;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vboxRight.add(oView, c);        
        
    }

     /**
      * With no fill and zero weights, the button keeps its preferred size and stays centred in a
      * row that never grows.
      */
     public void addSaveButtonView(SaveButtonView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 8;
        c.anchor = GridBagConstraints.CENTER;
        vboxRight.add(oView, c);        
        
    }
 
}
