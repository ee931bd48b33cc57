/*
 * Puts a strip with back and forward buttons above a wrapped selector. Both buttons send their
 * command to actionPerformed, which moves the wrapped selector's month by one.
 */
package net.dalnono.dview.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;

/*****************************************************************************************************
 * A DateSelector with previous and next month buttons around a wrapped selector
 *****************************************************************************************************/
public class NavDateSelector extends DateSelectorWrapper implements ActionListener
{
    public NavDateSelector()
    {
        // By default it wraps a new DateSelectorPanel with no background color.
        this(new DateSelectorPanel(), null);
    }

    public NavDateSelector(DateSelector oSelector, Color oBackground)
    {
        super(oSelector);
        JButton btnPrev = new JButton("<");
        btnPrev.setActionCommand("prev");
        btnPrev.addActionListener(this);
        JButton btnNext = new JButton(">");
        btnNext.setActionCommand("next");
        btnNext.addActionListener(this);
        JPanel panNav = new JPanel(new BorderLayout());
        // The strip is painted only when a color is given; otherwise the parent shows through.
        panNav.setOpaque(oBackground != null);
        if (oBackground != null)
            panNav.setBackground(oBackground);
        panNav.add(btnPrev, BorderLayout.WEST);
        panNav.add(btnNext, BorderLayout.EAST);
        add(panNav, BorderLayout.NORTH);
    }

    /**
     * Moves the shown month; roll does not carry, so the year moves at the turn of the year.
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Any command other than "next" counts as a step back.
        boolean fUp = evt.getActionCommand().equals("next");
        int bMonth = oWrapped.get(Calendar.MONTH);
        // From December going forward the year is rolled first, then the month wraps to January:
        // Dec 2024 gives 2025, then Jan 2025.
        if (fUp && bMonth == Calendar.DECEMBER || !fUp && bMonth == Calendar.JANUARY)
            oWrapped.roll(Calendar.YEAR, fUp);
        oWrapped.roll(Calendar.MONTH, fUp);
    }
}
