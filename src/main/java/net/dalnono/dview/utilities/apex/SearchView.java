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
	This view contains the search criteria for the accepting search request for
	apex search jobs.  It contains a fairly simple layout with a DTextField
	that allows entry of the ticket number.
**/
public class SearchView extends JPanel
{
	DTextField entTicket;		// text field entry for ticket number
	DButton btnSearch;			// push-button for searching
	DButton btnDvr;				// push-button for modifying the DVR
	Boolean fEview = (Boolean)Store.getInstance().get("fEview");
	
	/**
		Constructs a SearchView panel.  It calls the CreateScreen
		function to set the layout and display the input fields.
	**/
	public SearchView()
	{
		CreateScreen();
	}
	
	/**
		Adds the given action listener to the search and DVR push-buttons.
	**/
	public synchronized void addActionListener(ActionListener oListener)
	{
		btnSearch.addActionListener(oListener);
		btnDvr.addActionListener(oListener);
	}
	
	/**
		Removes the given action listener from the search and DVR push-buttons.
	**/
	public synchronized void removeActionListener(ActionListener oListener)
	{
		btnSearch.removeActionListener(oListener);
		btnDvr.removeActionListener(oListener);
	}
	
	/**
		Displays the add search form components for the Apex Searching
		screen.
	**/
	private void CreateScreen()
	{
        setOpaque(false);
        setLayout( new GridLayout(1,0));

		JPanel frSearch = new JPanel();
        frSearch.setOpaque(false);
		frSearch.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(Color.BLACK), "Search"));
        frSearch.setLayout(new GridBagLayout());

        btnDvr = new DButton("No DVR Selected");
        btnDvr.setActionCommand("dvr-changed");
        
		JLabel lblTicket = new JLabel("Ticket :");
        entTicket = new DTextField(10,20);
		lblTicket.setLabelFor(entTicket);

		btnSearch = new DButton("Find");
		btnSearch.setActionCommand("perform-search");

		if (fEview)
		{
			btnSearch.setEnabled(false);
			frSearch.add(btnDvr,CreateConstraint(0,0,2,1,GridBagConstraints.CENTER));
		}
		frSearch.add(lblTicket,CreateConstraint(0,1,1,1,GridBagConstraints.LINE_END));
		frSearch.add(entTicket,CreateConstraint(1,1,1,1,GridBagConstraints.LINE_START));
		frSearch.add(btnSearch,CreateConstraint(0,2,2,1,GridBagConstraints.CENTER));
		btnSearch.setMnemonic('F');
		lblTicket.setDisplayedMnemonic('C');

		add(frSearch);
	}
	
	/**
		Creates a grid bag constraints object with the parameters given.
		Most of the parameters are similar to the regular grid bag constraints,
		however the insets value is set to all 2 pixels.
		@param gridx The gridx value for the constraint
		@param gridy The gridy value for the constraint
		@param gridwidth The gridwidth value for the constraint
		@param gridheight The gridheight value for the constraint
		@param anchor The anchor value for the constraint
		@return A GridBagConstraints object.
	**/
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
		gbc.insets = new Insets(2,2,2,2);

		return gbc;
	}

	public void setDvrEview(String sName)
	{
		btnDvr.setText(sName);
		btnSearch.setEnabled(true);
	}
	/**
		This function is called by the controller to set a ticket
		number to be preset in the view.
		@param bTicket The ticket number to be displayed in the screen.
	**/
	public void setTicket(int bTicket)
	{
		entTicket.setText(String.valueOf(bTicket));
	}
	
	/**
		Returns the ticket number entered in text field.
		This function is called by the controller when the
		ticket number needs to be sent to the backend for
		processing.
		@return A ticket number, or 1 if the entry is not a number.
	**/
	public int getTicket()
	{
		try
		{
			return Integer.parseInt(entTicket.getText());
		} catch (Exception e) {
			return 1;
		}
	}
}
