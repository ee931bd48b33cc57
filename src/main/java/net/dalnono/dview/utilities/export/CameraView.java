/*
 * Shows a select-all check box above a grid of numbered check boxes, one per camera, and reports
 * which cameras are chosen. setNumcams builds the grid; every box reports to itemStateChanged,
 * which keeps rgf in step with the boxes, and getCameras reads rgf to return the chosen camera
 * numbers counted from 1.
 */
package net.dalnono.dview.utilities.export;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CameraView extends JPanel implements ItemListener {

  //UI Components
  JCheckBox btnAll;
  JCheckBox[] rgbtn = {};
  JPanel tbl;

  //State Variables
  boolean fAll;
  boolean[] rgf = {};

  //Parameters
  int bNumcams;

  public CameraView() {
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Cameras"));
    this.setOpaque(false);
    btnAll = new JCheckBox("Select All Cameras");
    btnAll.setMnemonic('C');
    btnAll.setOpaque(false);
    btnAll.addItemListener(this);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 5, 2, 5);
    this.add(btnAll, c);

    tbl = new JPanel();
    tbl.setOpaque(false);
    tbl.setLayout(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 5, 2, 5);
    this.add(tbl, c);
    bNumcams = 0;
    fAll = false;
  }

  public void setNumcams(int bNumcams, String[] rgsName) {
    // An unchanged count returns at once, keeping the current boxes, selections and tooltips even
    // if rgsName differs; rgsName must hold at least bNumcams names.
    if (this.bNumcams == bNumcams) {return;}
    this.bNumcams = bNumcams;
    tbl.removeAll();
    rgbtn = new JCheckBox[bNumcams];
    rgf = new boolean[bNumcams];
    int bCol = 0;
    int bRow = 0;
    for (int ix = 0; ix < rgbtn.length; ix++) {
      JCheckBox btn = new JCheckBox(String.valueOf(ix + 1));
      btn.setOpaque(false);
      btn.addItemListener(this);
      // The box is not yet in rgbtn when setSelected fires its item event, so itemStateChanged
      // finds no match and rgf is set directly just below.
      btn.setSelected(fAll);
      btn.setToolTipText(rgsName[ix]);
      rgbtn[ix] = btn;
      rgf[ix] = fAll;
      
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = bCol;
      c.gridy = bRow;
      c.anchor = GridBagConstraints.WEST;
      tbl.add(btn, c);
      // Eight boxes per row: with 10 cameras, cameras 1 to 8 fill row 0 and cameras 9 and 10 take
      // columns 0 and 1 of row 1.
      if ((++bCol) >= 8) {
        bCol = 0;
        bRow++;
      }
    }
    tbl.validate();
    tbl.repaint();
  }

  /**
   * bCam counts from 0 here, unlike the numbers from getCameras; an index past the end gives
   * false.
   */
  public Boolean getCamera(int bCam) {
    if (rgbtn.length > bCam) {
      return rgbtn[bCam].isSelected();
    }else{
      return false;
    }
  }

  public void setCamera(int bCam, Boolean fSelected) {
    if (rgbtn.length > bCam) {
      rgbtn[bCam].setSelected(fSelected);
    }
  }

  public Integer[] getCameras() {
    ArrayList<Integer> rgb = new ArrayList<Integer>();
    for (int ix = 0; ix < rgf.length; ix++) {
      if (rgf[ix]) {
        rgb.add(new Integer(ix + 1));
      }
    }
    Integer[] rgbRet = new Integer[rgb.size()];
    return rgb.toArray(rgbRet);
  }

  public void toggleEnabled(boolean fEnable) {
    for (int ix = 0; ix < rgbtn.length; ix++) {
      rgbtn[ix].setEnabled(fEnable);
    }
  }

  public void reset() {
    // If the all box was ticked, clearing it fires itemStateChanged, which unticks every camera;
    // the loop then also re-enables each box.
    btnAll.setSelected(false);
    for (int ix = 0; ix < rgbtn.length; ix++) {
      rgbtn[ix].setEnabled(true);
      rgbtn[ix].setSelected(false);
    }
  }

  private void updateAll() {
    for (int ix = 0; ix < rgbtn.length; ix++) {
      rgbtn[ix].setSelected(fAll);
    }
  }

  /**
   * The all box pushes its state to every camera box, and each box whose state actually changes
   * comes back here to update its rgf entry.
   */
  public void itemStateChanged(ItemEvent evt) {
    JCheckBox btn = (JCheckBox)evt.getSource();
    if (btn == btnAll) {
      fAll = (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED);
      updateAll();
      return;
    }
    
    for (int ix = 0; ix < rgbtn.length; ix++) {
      if (btn == rgbtn[ix]) {
        rgf[ix] = (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED);
        break;
      }
    }
  }

}
