/*
 * Edits the e-mail part of a report: three address fields and a minimal-text checkbox, set out as
 * a two-column grid with labels on the left and inputs on the right. Callers fill the panel with
 * the setters and read it back with the getters. reset() puts it in a blank, editable state, and
 * setEnabled switches every input on or off together.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DTextField;

/**
 * The three e-mail addresses a report is sent to, and whether the mail carries minimal text only.
 */
public class EmailView extends JPanel {
    private DTextField entEmail1;
    private DTextField entEmail2;
    private DTextField entEmail3;
    private JCheckBox btnMinimalText;

    public EmailView() {
        JLabel lblEmail1 = new JLabel("Email 1");
        entEmail1 = new DTextField(30, 128);
        lblEmail1.setLabelFor(entEmail1);
        JLabel lblEmail2 = new JLabel("Email 2");
        entEmail2 = new DTextField(30, 128);
        lblEmail2.setLabelFor(entEmail2);
        JLabel lblEmail3 = new JLabel("Email 3");
        entEmail3 = new DTextField(30, 128);
        lblEmail3.setLabelFor(entEmail3);
        JLabel lblMinimalText = new JLabel("Minimal Text");
        btnMinimalText = new JCheckBox();
        btnMinimalText.setOpaque(false);
        lblMinimalText.setLabelFor(btnMinimalText);

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Email"));

        // The label array and the component array below must keep the same order, because row ix
        // of each pairs a label with its input; a new row needs an entry at the same index in
        // both.
        JLabel[] rglbl = { lblEmail1, lblEmail2, lblEmail3, lblMinimalText };
        for (int ix = 0; ix < rglbl.length; ix++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = ix;
            c.anchor = GridBagConstraints.EAST;
            c.insets = new Insets(2,5,2,5);
            add(rglbl[ix], c);
        }
        Component[] rgcmp = { entEmail1, entEmail2, entEmail3, btnMinimalText };
        for (int ix = 0; ix < rgcmp.length; ix++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = ix;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(2,5,2,5);
            add(rgcmp[ix], c);
        }

        // Each mnemonic moves focus to the component its label was tied to by setLabelFor above,
        // so Alt+1 goes to the first address field.
        lblEmail1.setDisplayedMnemonic('1');
        lblEmail2.setDisplayedMnemonic('2');
        lblEmail3.setDisplayedMnemonic('3');
        lblMinimalText.setDisplayedMnemonic('X');
    }

    public void setEmail1(String sEmail) {
        entEmail1.setText(sEmail);
    }

    public String getEmail1() {
        return entEmail1.getText();
    }

    public void setEmail2(String sEmail) {
        entEmail2.setText(sEmail);
    }

    public String getEmail2() {
        return entEmail2.getText();
    }

    public void setEmail3(String sEmail) {
        entEmail3.setText(sEmail);
    }

    public String getEmail3() {
        return entEmail3.getText();
    }

    public void setMinimalText(boolean fMinimalText) {
        btnMinimalText.setSelected(fMinimalText);
    }

    /**
     * Reads the checkbox directly, so it always matches what is shown.
     */
    public boolean checkIsMinimalText() {
        return btnMinimalText.isSelected();
    }

    /**
     * Each input is switched on its own, because disabling the panel alone does not grey out its
     * children.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        entEmail1.setEnabled(fEnable);
        entEmail2.setEnabled(fEnable);
        entEmail3.setEnabled(fEnable);
        btnMinimalText.setEnabled(fEnable);
    }

    /**
     * Enables first, so the panel is editable and empty afterwards even if it was disabled before.
     */
    public void reset() {
        setEnabled(true);
        setEmail1("");
        setEmail2("");
        setEmail3("");
        setMinimalText(false);
    }
}
