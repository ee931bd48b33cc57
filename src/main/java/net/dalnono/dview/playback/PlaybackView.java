/*
 * Lays out the playback screen as a two-row grid: a top strip that stacks the control box above
 * the search view, and a video row that places a preview panel beside a player panel. Each of
 * those two panels is a card stack holding an "event" card and a "pos" card, and switchPreviewView
 * flips both stacks to the same card together. The preview and player panels exist only after
 * addPreviewView and the two-argument addPlayerView run, so those calls must come before switching
 * cards or adding and removing single player cards.
 */
package net.dalnono.dview.playback;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

/** 
* Playback top level view (Swing) object
*
* @package net.dalnono.dview.playback
*/
public class PlaybackView extends DImagePanel
{
   private JPanel vboxTop;
   private JPanel hboxVideo;

	private Store oStore = Store.getInstance();
	private JPanel oPreviewPanel;
   private JPanel oPlayerPanel;

   public PlaybackView()
   {
      setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();

      // top panel

      vboxTop = new JPanel();
		vboxTop.setOpaque(false);
      vboxTop.setLayout(new GridBagLayout());

      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0f;
      // Zero vertical weight keeps the top strip at its natural height, so the video row below,
      // with weight 1.0, takes all extra height.
      c.weighty = 0.0f;
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;

      add(vboxTop, c);

      // video hbox

      hboxVideo = new JPanel();
      hboxVideo.setOpaque(false);
      hboxVideo.setLayout(new GridBagLayout());

      c.gridx = 0;
      c.gridy = 1;
      c.weightx = 1.0f;
      c.weighty = 1.0f;
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.BOTH;

      add(hboxVideo, c);
   }

	public void addControlBoxView(ControlBoxView oControlBoxView)
	{
   	GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0f;
      c.weighty = 0.0f;

      vboxTop.add(oControlBoxView, c);
	}
 
	public void addSearchView(SearchView oSearchView)
	{
   	GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0f;
      c.weighty = 0.0f;

      vboxTop.add(oSearchView, c);
	}
 
	public void addPreviewView(PreviewView oPreviewView, PreviewPosView oPreviewPosView)
	{
		oPreviewPanel = new JPanel();
		oPreviewPanel.setOpaque(false);
		oPreviewPanel.setLayout(new CardLayout());
		oPreviewPanel.add(oPreviewView, "event");
		oPreviewPanel.add(oPreviewPosView, "pos");

		GridBagConstraints c = new GridBagConstraints();
		// No fill or weight is set here, so the preview keeps its preferred size while the player
		// in column 1 stretches over the remaining width and height.
		c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.CENTER;

		hboxVideo.add(oPreviewPanel, c);
	}

	public void switchPreviewView(String sWhich)
	{
		// sWhich must be one of the card names used when the panels were built, "event" or "pos";
		// CardLayout leaves the shown card unchanged for any other name.
		CardLayout oLayout = (CardLayout) oPreviewPanel.getLayout();
      oLayout.show(oPreviewPanel, sWhich);

		oLayout = (CardLayout) oPlayerPanel.getLayout();
      oLayout.show(oPlayerPanel, sWhich);
	}
	
	public void addPlayerView(PlayerView oPlayerView, PlayerPosView oPlayerPosView)
	{
		oPlayerPanel = new JPanel();
		oPlayerPanel.setOpaque(false);
		oPlayerPanel.setLayout(new CardLayout());
		oPlayerPanel.add(oPlayerView, "event"); 
		oPlayerPanel.add(oPlayerPosView, "pos");

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
      c.gridy = 0;
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0f;
      c.weighty = 1.0f;

		hboxVideo.add(oPlayerPanel, c);
	}

   public void addPlayerView(PlayerView oPlayerView) 
   {
      // Reuses the "event" card name so that switchPreviewView still finds the replacement view.
      oPlayerPanel.add(oPlayerView, "event");
   }

   public void removePlayerView(PlayerView oPlayerView) 
   {
      oPlayerPanel.remove(oPlayerView);
   }

   public void addPlayerPosView(PlayerPosView oPlayerPosView)
   {
      oPlayerPanel.add(oPlayerPosView, "pos");
   }

   public void removePlayerPosView(PlayerPosView oPlayerPosView)
   {
      oPlayerPanel.remove(oPlayerPosView);
   }

   public void showError(String sMsg)
   {
      // The dialog is parented to the window that holds this panel, so it opens over that window
      // and blocks it until closed.
      JFrame oParent = (JFrame) getTopLevelAncestor();
      JOptionPane.showMessageDialog(oParent, sMsg, "Error", JOptionPane.ERROR_MESSAGE);
   }

   public void showMessage(String sMsg)
   {
      JFrame oParent = (JFrame) getTopLevelAncestor();
      JOptionPane.showMessageDialog(oParent, sMsg, "Search", JOptionPane.INFORMATION_MESSAGE);
   }

}
