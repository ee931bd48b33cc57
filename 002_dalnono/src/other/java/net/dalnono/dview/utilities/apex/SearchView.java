package net.dalnono.dview.utilities.apex;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * The visual component responsible for displaying the search box.
 *
 */
public class SearchView extends JPanel
{
    DTextField entTicket;
    DButton btnSearch;
    DButton btnDvr;

    Boolean fEview;

    /**
     * Creates a new instance of SearchView
     */
    public SearchView()
    {
        this.fEview = (Boolean)Store.getInstance().get("fEview");

        CreateScreen();
    }

    /**
     * Add an ActionListener to connected widgets
     *
     * @param oListener the listener to add.
     */
    synchronized public void addActionListener(ActionListener oListener)
    {
        btnSearch.addActionListener(oListener);
        btnDvr.addActionListener(oListener);
    }

    /**
     * Removes an ActionListener from the connected widgets.
     *
     * @param oListener the listener to remove.
     */
    synchronized public void removeActionListener(ActionListener oListener)
    {
        btnSearch.removeActionListener(oListener);
        btnDvr.removeActionListener(oListener);
    }

    /**
     * Initializes the visual cpomponents.
     */
    private void CreateScreen()
    {
        this.setOpaque(false);
        this.setLayout(new GridLayout(1, 0));

        JPanel frSearch = new JPanel();
        frSearch.setOpaque(false);
        frSearch.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Search"));
        frSearch.setLayout(new GridBagLayout());

        btnDvr = new DButton("No DVR Selected");
        btnDvr.setActionCommand("dvr-changed");

        JLabel lblTicket = new JLabel("Ticket :");
        entTicket = new DTextField(10, 20);
        lblTicket.setLabelFor(entTicket);

        btnSearch = new DButton("Find");
        btnSearch.setActionCommand("perform-search");

        if(fEview)
        {
            btnSearch.setEnabled(false);
            frSearch.add(btnDvr, CreateConstraint(0, 0, 2, 1, GridBagConstraints.CENTER));
        }
        frSearch.add(lblTicket, CreateConstraint(0, 1, 1, 1, GridBagConstraints.LINE_END));
        frSearch.add(entTicket, CreateConstraint(1, 1, 1, 1, GridBagConstraints.LINE_START));
        frSearch.add(btnSearch, CreateConstraint(0, 2, 2, 1, GridBagConstraints.CENTER));

        btnSearch.setMnemonic('F');
        lblTicket.setDisplayedMnemonic('C');

        this.add(frSearch);
    }

    /**
     * Helper function to create the GridBagConstraint
     *
     * @param gridx the X position on the grid the constraint applies to.
     * @param gridy the Y position on the grid the constraint applies to.
     * @param gridwidth the width of the item.
     * @param gridheight the height of the item.
     * @param anchor where on the grid the item should be placed.
     *
     * @return the created GridBagConstraint.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, int anchor)
    {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.anchor = anchor;
        gbc.insets = new Insets(2, 2, 2, 2);

        return gbc;
    }

    /**
     * Sets the description of the DVR.
     *
     * @param sName the new DVR name
     */
    public void setDvrEview(String sName)
    {
        btnDvr.setText(sName);
        btnSearch.setEnabled(true);
    }

    /**
     * Sets the accompanying text box with the given ticket.
     *
     * @param bTicket the ticket to set.
     */
    public void setTicket(String bTicket)
    {
        entTicket.setText(bTicket);
    }

    /**
     * Gets the value the user entered into the text box.
     *
     * @return The value the user entered into the text box.
     */
    public String getTicket()
    {
        return entTicket.getText();
    }
}
