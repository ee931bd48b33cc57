/*
 * Builds a search panel with three titled sections laid side by side: a report picker with a Find
 * button, a date selector, and a 12-hour time entry with a current-time label. The constructor
 * builds every widget once through CreateScreen, so the accessors below can rely on all fields
 * being set. Callers listen to the Find button through addActionListener, whose events carry the
 * command "perform-search", and then read the chosen report, date, hour, minute and AM/PM index
 * through the getters. Until setReportList is called the report list is empty and getReport
 * returns null.
 */
package net.dalnono.dview.utilities.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.util.DateSelector;
import net.dalnono.dview.util.NavDateSelector;
import net.dalnono.dview.util.TitledDateSelector;
import net.dalnono.dview.widgets.DButton;

@SuppressWarnings("serial")
public class SearchView extends javax.swing.JPanel {
	/**
	 * Holds the names given to setReportList; getReport reads the selection back.
	 */
	JComboBox cbxReport;
	JLabel lblTime;
	JSpinner spiHour;
	JSpinner spiMinute;
	JComboBox cbxTOD;
	/**
	 * Declared as DateSelector but built as a TitledDateSelector and cast to JPanel when added, so
	 * any replacement must be both.
	 */
	DateSelector calSelect;
	DButton btnSearch;

	/** Creates a new instance of SearchView */
	public SearchView() {
		CreateScreen();
	}

	/**
	 * Listeners are attached to the Find button alone, so every event they get comes from that
	 * button.
	 */
	public synchronized void addActionListener(ActionListener oListener)
	{
		btnSearch.addActionListener(oListener);
	}

	public synchronized void removeActionListener(ActionListener oListener)
	{
		btnSearch.removeActionListener(oListener);
	}

	private void CreateScreen()
	{
		// Transparent so the parent's background shows through; the one-row GridLayout set next
		// gives the three section panels added at the end equal widths side by side.
		setOpaque(false);
		// create layout
		setLayout(new GridLayout(1, 0));
		// create components
		JPanel frSearch = new JPanel();
		frSearch.setOpaque(false);
		frSearch.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Search"));
		frSearch.setLayout(new GridBagLayout());

		JLabel lblReport = new JLabel("Report :");
		cbxReport = new JComboBox();
		
		lblReport.setLabelFor(cbxReport);
		
		btnSearch = new DButton("Find");
		btnSearch.setActionCommand("perform-search");

		// place components
		frSearch.add(lblReport, CreateConstraint(0, 0, 1, 1, GridBagConstraints.LINE_END));
		frSearch.add(cbxReport, CreateConstraint(1, 0, 1, 1, GridBagConstraints.LINE_START));
		// The Find button spans both columns of row 1, centred under the report label and list.
		frSearch.add(btnSearch, CreateConstraint(0, 1, 2, 1, GridBagConstraints.CENTER));

		// create components
		JPanel frDate = new JPanel();
		frDate.setOpaque(false);
		frDate.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Date"));

		calSelect = new TitledDateSelector(new NavDateSelector());
		
		frDate.add((JPanel)calSelect);
		
		JPanel frTime = new JPanel();
		frTime.setOpaque(false);
		frTime.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Time"));
		frTime.setLayout(new GridBagLayout());

		JLabel lblCTime = new JLabel("Current Time :");
		JLabel lblHour = new JLabel("Hour :");
		JLabel lblMinute = new JLabel("Minute :");
		JLabel lblTOD = new JLabel("Time of Day :");
		lblTime = new JLabel("00:00:00");
		// Hour runs 1 to 12 in steps of 1, starting at 1; the AM/PM choice supplies the half of
		// the day.
		spiHour = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
		
		lblHour.setLabelFor(spiHour);
		
		// Minute runs 0 to 59, starting at 0.
		spiMinute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		
		lblMinute.setLabelFor(spiMinute);
		
		cbxTOD = new JComboBox();
		
		lblTOD.setLabelFor(cbxTOD);
		
		// Item order fixes the index used by setTOD and getTOD: 0 is AM, 1 is PM.
		cbxTOD.addItem("AM");
		cbxTOD.addItem("PM");

		frTime.add(lblCTime, CreateConstraint(0, 0, 1, 1, GridBagConstraints.LINE_END));
		frTime.add(lblHour, CreateConstraint(0, 1, 1, 1, GridBagConstraints.LINE_END));
		frTime.add(lblMinute, CreateConstraint(0, 2, 1, 1, GridBagConstraints.LINE_END));
		frTime.add(lblTOD, CreateConstraint(0, 3, 1, 1, GridBagConstraints.LINE_END));
		frTime.add(lblTime, CreateConstraint(1, 0, 1, 1, GridBagConstraints.LINE_START));
		frTime.add(spiHour, CreateConstraint(1, 1, 1, 1, GridBagConstraints.LINE_START));
		frTime.add(spiMinute, CreateConstraint(1, 2, 1, 1, GridBagConstraints.LINE_START));
		frTime.add(cbxTOD, CreateConstraint(1, 3, 1, 1, GridBagConstraints.LINE_START));
		
		// Alt with these keys presses Find or, through setLabelFor, moves focus to the labelled
		// field; each letter appears in its label's text.
		btnSearch.setMnemonic('F');
		lblReport.setDisplayedMnemonic('T');
		lblHour.setDisplayedMnemonic('H');
		lblMinute.setDisplayedMnemonic('M');
		lblTOD.setDisplayedMnemonic('D');
		
		// place panels
		add(frSearch);
		add(frDate);
		add(frTime);
	}

	/**
	 * Every cell gets 0.5 weights, so spare space is spread evenly, and fill stays at its default
	 * so nothing is stretched; only position, span and anchor vary per call.
	 */
	private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, int anchor)
	{
		// local variable
		GridBagConstraints gbc = new GridBagConstraints();
		// set all the properties of the constraints
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = .5;
		gbc.weighty = .5;
		gbc.anchor = anchor;
		gbc.insets = new Insets(2, 2, 2, 2);
		// return the constraints
		return(gbc);
	}

	/**
	 * Replaces the list with the given names in order. For an empty array a single placeholder
	 * entry is shown and both the list and Find are disabled, so no search can start; otherwise
	 * both are re-enabled. A null array throws after the list has already been cleared.
	 */
	public void setReportList(final String[] rgs)
	{
		cbxReport.removeAllItems();
		for(int ix = 0; ix < rgs.length; ix++)
		{
			cbxReport.addItem(rgs[ix]);
		}
		if(cbxReport.getItemCount() == 0)
		{
			cbxReport.addItem("No Report");
			cbxReport.setEnabled(false);
			btnSearch.setEnabled(false);
		}
		else
		{
			cbxReport.setEnabled(true);
			btnSearch.setEnabled(true);
		}
	}

	/**
	 * Returns null only when nothing is selected, as with a list that has never been filled.
	 */
	public String getReport()
	{
		final int ix = cbxReport.getSelectedIndex();
		if(ix == -1) { return(null); }
		return((String)cbxReport.getItemAt(ix));
	}

	public Calendar getDate()
	{
		return calSelect.getDate();
	}

	public void setHour(int bHour)
	{
		spiHour.setValue(bHour);
	}

	/**
	 * The cast holds because the spinner model was built from int values, so it yields Integer.
	 */
	public int getHour()
	{
		return((Integer)spiHour.getValue());
	}

	public void setMinute(int bMinute)
	{
		spiMinute.setValue(bMinute);
	}

	public int getMinute()
	{
		return((Integer)spiMinute.getValue());
	}

	public void setTOD(int bTOD)
	{
		cbxTOD.setSelectedIndex(bTOD);
	}

	public int getTOD()
	{
		return(cbxTOD.getSelectedIndex());
	}
	
	/**
	 * Only replaces the label's text; the caller supplies the formatted time, shown as 00:00:00
	 * until the first call.
	 */
	public void updateTime(String sTime)
	{
		lblTime.setText(sTime);
	}

}
