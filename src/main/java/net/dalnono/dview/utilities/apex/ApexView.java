package net.dalnono.dview.utilities.apex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * Search view stacked above a bottom row that holds the preview and player side by side.
 */
public class ApexView extends DImagePanel {
  private JPanel vboxTop;
  private JPanel hboxBottom;

  public ApexView () {
    super();
    // vbox layout (search, page + player)
    this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    // search view
    vboxTop = new JPanel();
    vboxTop.setOpaque(false);
    vboxTop.setLayout(new BoxLayout(vboxTop, BoxLayout.PAGE_AXIS));
    this.add(vboxTop);
    // hbox layout (page, player)
    hboxBottom = new JPanel();
    hboxBottom.setOpaque(false);
    hboxBottom.setLayout(new GridBagLayout());
    this.add(hboxBottom);
  }

  public void addSearchView (SearchView oSearchView) {
    // add to search
    vboxTop.add(oSearchView);
  }

  /**
   * The preview sits in column 0 with no fill or weight, so it keeps its preferred size.
   */
  public void addPreviewView (PreviewView oPreviewView) {
		GridBagConstraints c = new GridBagConstraints();
		// set gridx and gridy
		c.gridx = 0;
		c.gridy = 0;
		// set anchor
		c.anchor = GridBagConstraints.CENTER;
		// add to bottom
    hboxBottom.add(oPreviewView, c);
  }

  public void addPlayerView (PlayerView oPlayerView) {
		GridBagConstraints c = new GridBagConstraints();
		// set gridx and gridy
		c.gridx = 1;
		c.gridy = 0;
		// set anchor and fill
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		// The weights give the player column all extra space in both directions.
		c.weightx = 1;
		c.weighty = 1;
		// add to bottom
    hboxBottom.add(oPlayerView, c);
  }

  /**
   * The top-level ancestor must be a JFrame or null; inside another window type the cast throws
   * ClassCastException.
   */
  public void showError (String sMsg) {
    // grab top level
    JFrame oParent = (JFrame)this.getTopLevelAncestor();
    // show mesage
    JOptionPane.showMessageDialog(oParent, sMsg, "Error", JOptionPane.ERROR_MESSAGE);
  }

  public void showMessage (String sMsg) {
    // grab top level
    JFrame oParent = (JFrame)this.getTopLevelAncestor();
    // show message
    JOptionPane.showMessageDialog(oParent, sMsg, "Search", JOptionPane.INFORMATION_MESSAGE);
  }
}
