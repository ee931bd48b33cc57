/*
 * Lays out the report screen as a vertical stack: the search view in the top area, then a grid row
 * with the preview on the left and the player on the right. It also shows error and information
 * dialogs over the window holding the panel.
 */
package net.dalnono.dview.utilities.report;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DImagePanel;

public class ReportView extends DImagePanel {
	private	JPanel				vboxTop;
	private JPanel				hboxBottom;

	public ReportView() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		vboxTop = new JPanel();
		vboxTop.setOpaque(false);
		vboxTop.setLayout(new BoxLayout(vboxTop, BoxLayout.PAGE_AXIS));
		add(vboxTop);

		hboxBottom = new JPanel();
		hboxBottom.setOpaque(false);
		// GridBagLayout lets the player column take the spare space while the preview keeps its
		// preferred size.
		hboxBottom.setLayout(new GridBagLayout());
		add(hboxBottom);
	}

	public void addSearchView(SearchView oSearchView) {
		vboxTop.add(oSearchView);
	}

	public void addPreviewView(PreviewView oPreviewView) {
		GridBagConstraints				c;

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor  = GridBagConstraints.CENTER;
		hboxBottom.add(oPreviewView, c);
	}

	public void addPlayerView(PlayerView oPlayerView) {
		GridBagConstraints				c;

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor  = GridBagConstraints.CENTER;
		// Fill in both directions with weights of 1.0 gives the player all extra width and height
		// in the row.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		hboxBottom.add(oPlayerView, c);
	}

	public void showError(String sMsg) {
		JFrame				oParent;

		// Before the panel is inside a window the ancestor is null, and JOptionPane then uses its
		// default frame.
		oParent = (JFrame)this.getTopLevelAncestor();

		JOptionPane.showMessageDialog(oParent, sMsg,
				"Error", JOptionPane.ERROR_MESSAGE);
	}

	public void showMessage(String sMsg) {
		JFrame				oParent;

		oParent = (JFrame)this.getTopLevelAncestor();

		JOptionPane.showMessageDialog(oParent, sMsg,
				"Search", JOptionPane.INFORMATION_MESSAGE);
	}
}
