package net.dalnono.dview.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/*****************************************************************************************************
 * A DateSelector with the month and year of the wrapped selector as its title
 *****************************************************************************************************/
public class TitledDateSelector extends DateSelectorWrapper implements ActionListener
{
    private JLabel lblTitle = new JLabel(" ", SwingConstants.CENTER);

    public TitledDateSelector(DateSelector oSelector)
    {
        super(oSelector);
        add(lblTitle, BorderLayout.SOUTH);
        oSelector.addActionListener(this);
    }

    public void actionPerformed(ActionEvent evt)
    {
        // ID 0 carries the title of the month shown
        if (evt.getID() == 0)
            lblTitle.setText(evt.getActionCommand());
    }
}
