/*
 * Builds a panel of layout buttons arranged in two columns with GridBagLayout. The constructor
 * only creates the buttons with their labels, action commands and mnemonics, so none of them is
 * shown yet. setNumcams removes any buttons already shown and adds the subset that fits the camera
 * count and display limit, then places the fullscreen button in column 1 below them. selectConf
 * keeps one button marked by clearing the one it marked before. Listeners are added to or removed
 * from the nine layout buttons and the fullscreen button together.
 */
package net.dalnono.dview.live;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DConfButton;

public class ConfButtonsView extends JPanel {

    /**
     * Button marked by the last selectConf call; null before the first call.
     */
    private DConfButton btnPrev;
    private DConfButton btnConf1;
    private DConfButton btnConf4;
    private DConfButton btnConf6;
    private DConfButton btnConf8;
    private DConfButton btnConf9;
    private DConfButton btnConf12;
    private DConfButton btnConf16;
    private DConfButton btnConf25;
    private DConfButton btnConf36;
    private DConfButton btnConf64;
    private DConfButton btnConfFS;
    /**
     * Read again from the Store on every setNumcams call.
     */
    private boolean fEview;
    private Store oStore;

    public ConfButtonsView() {
    	oStore = Store.getInstance();
        CreateScreen();
    }

    public void addActionListener(ActionListener l) {
        btnConf1.addActionListener(l);
        btnConf4.addActionListener(l);
        btnConf6.addActionListener(l);
        btnConf8.addActionListener(l);
        btnConf9.addActionListener(l);
        btnConf12.addActionListener(l);
        btnConf16.addActionListener(l);
        btnConf25.addActionListener(l);
        btnConf36.addActionListener(l);
        btnConfFS.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
    	btnConf1.removeActionListener(l);
    	btnConf4.removeActionListener(l);
    	btnConf6.removeActionListener(l);
    	btnConf8.removeActionListener(l);
    	btnConf9.removeActionListener(l);
    	btnConf12.removeActionListener(l);
    	btnConf16.removeActionListener(l);
    	btnConf25.removeActionListener(l);
    	btnConf36.removeActionListener(l);
    	btnConfFS.removeActionListener(l);
    }

    private void CreateScreen() {
        // Not opaque, so the panel paints no background of its own between the buttons.
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);

        // Each action command is the text that ConfButtonsController matches in actionPerformed.
        btnConf1 = new DConfButton("1");
        btnConf1.setActionCommand("conf-1");
        btnConf4 = new DConfButton("4");
        btnConf4.setActionCommand("conf-4");
        btnConf6 = new DConfButton("6");
        btnConf6.setActionCommand("conf-6");
        btnConf8 = new DConfButton("8");
        btnConf8.setActionCommand("conf-8");
        btnConf9 = new DConfButton("9");
        btnConf9.setActionCommand("conf-9");
        btnConf12 = new DConfButton("12");
        btnConf12.setActionCommand("conf-12");
        btnConf16 = new DConfButton("16");
        btnConf16.setActionCommand("conf-16");
        btnConf25 = new DConfButton("25");
        btnConf25.setActionCommand("conf-25");
        btnConf36 = new DConfButton("36");
        btnConf36.setActionCommand("conf-36");
        btnConfFS = new DConfButton("FS");
        btnConfFS.setActionCommand("conf-fs");

        // Mnemonics let each layout be chosen from the keyboard with the look and feel's modifier
        // key.
        btnConf1.setMnemonic('Z');
        btnConf4.setMnemonic('X');
        btnConf6.setMnemonic('E');
        btnConf8.setMnemonic('C');
        btnConf9.setMnemonic('V');
        btnConf12.setMnemonic('Y');
        btnConf16.setMnemonic('B');
        btnConf25.setMnemonic('G');
        btnConf36.setMnemonic('H');
        btnConfFS.setMnemonic('F');

    }
    /**
     * Places a component in one cell at the given grid position; the equal weights of .5 share
     * spare space evenly among cells, with a 3-pixel margin on every side.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx =.5;
        gbc.weighty =.5;
        gbc.insets = new Insets(3,3,3,3);
        return gbc;
    }

    public void selectConf(int bConf)
    {
        // A value without a button, such as 64, clears the previous button and marks none.
        if(btnPrev != null) btnPrev.setSelected(false);
        if (bConf == 1) {
            btnConf1.setSelected(true);
            btnPrev = btnConf1;
        } else if (bConf == 4) {
            btnConf4.setSelected(true);
            btnPrev = btnConf4;
        } else if (bConf == 6) {
            btnConf6.setSelected(true);
            btnPrev = btnConf6;
        } else if (bConf == 8) {
            btnConf8.setSelected(true);
            btnPrev = btnConf8;
        } else if (bConf == 9) {
            btnConf9.setSelected(true);
            btnPrev = btnConf9;
        } else if (bConf == 12) {
            btnConf12.setSelected(true);
            btnPrev = btnConf12;
        } else if (bConf == 16) {
            btnConf16.setSelected(true);
            btnPrev = btnConf16;
        } else if (bConf == 25) {
            btnConf25.setSelected(true);
            btnPrev = btnConf25;
        } else if (bConf == 36) {
            btnConf36.setSelected(true);
            btnPrev = btnConf36;
        }
    }
    public void setNumcams(int bNumcams, int bMaxDisplay)
    {
        //remove all buttons
        if (btnConf1.getParent() != null) remove(btnConf1);
        if (btnConf4.getParent() != null) remove(btnConf4);
        if (btnConf6.getParent() != null) remove(btnConf6);
        if (btnConf8.getParent() != null) remove(btnConf8);
        if (btnConf9.getParent() != null) remove(btnConf9);
        if (btnConf12.getParent() != null) remove(btnConf12);
        if (btnConf16.getParent() != null) remove(btnConf16);
        if (btnConf25.getParent() != null) remove(btnConf25);
        if (btnConf36.getParent() != null) remove(btnConf36);
        if (btnConfFS.getParent() != null) remove(btnConfFS);

        // bRow counts the rows in use, so the fullscreen button lands in the last one.
        int bRow = 0;
       
        // A limit of 0 means no cap; otherwise a button appears only when the limit reaches its
        // layout size, so button 1 shows for any limit of 0 or above.
        if ((bMaxDisplay == 0) || (bMaxDisplay >= 1)) {
            add(btnConf1, CreateConstraint(0,0));
        }
        // This test holds for any count of 1 or more; the later tests likewise reduce to counts of
        // at least 4, 8 and 12.
        if ((bNumcams >= 1) && (bNumcams <= 4)
            || bNumcams >= 4) {
            if ((bMaxDisplay == 0) || (bMaxDisplay >= 4)) {
              	add(btnConf4, CreateConstraint(1,0));
            }
            bRow++;
        }
        // With 4 cameras and no limit, this block adds 6, 8 and 9, the 12 block is skipped, bRow
        // ends at 2 and the fullscreen button goes to (1, 2).
        if ((bNumcams >= 4) && (bNumcams <= 8)
            || bNumcams >= 8) {
            if ((bMaxDisplay == 0) || (bMaxDisplay >= 6)) {
              	add(btnConf6, CreateConstraint(0,1));
            }
            if ((bMaxDisplay == 0) || (bMaxDisplay >= 8)) {
              	add(btnConf8, CreateConstraint(1,1));
            }
            bRow++;
            if ((bMaxDisplay == 0) || (bMaxDisplay >= 9)) {
                add(btnConf9, CreateConstraint(0,2));
            }
        }
        if ((bNumcams >= 8) && (bNumcams <= 12) 
            || bNumcams >= 12) {
            if ((bMaxDisplay == 0) || (bMaxDisplay >= 12)) {
            	add(btnConf12, CreateConstraint(1,2));
            }
            bRow++;
        }
        if ((bNumcams >= 12) && (bNumcams <= 16) 
            || bNumcams >= 16) {
            if ((bMaxDisplay == 0) || (bMaxDisplay >= 16)) {
                add(btnConf16, CreateConstraint(0,3));
            }
        }
        fEview = (Boolean)oStore.get("fEview");
        // The 25 and 36 buttons appear only in this mode; with 64 cameras and no limit, bRow
        // reaches 4, so the fullscreen button sits at (1, 4) beside 36.
        if (fEview) {
            if (bNumcams >= 25) {
                if ((bMaxDisplay == 0) || (bMaxDisplay >= 25)) {
                    add(btnConf25, CreateConstraint(1,3));
                }
                bRow++;
            }
            if (bNumcams >= 36) {
	        if ((bMaxDisplay == 0) || (bMaxDisplay >= 36)) {
	            add(btnConf36, CreateConstraint(0,4));
                }
            }
        }
        add(btnConfFS, CreateConstraint(1,bRow));

        /* Resize the panel to its preferred size */
        Rectangle oPoint = this.getBounds();
        Dimension oSize = this.getPreferredSize();
        this.setBounds(oPoint.x , oPoint.y, oSize.width, oSize.height);
    }
}
