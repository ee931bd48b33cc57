/*
 * Stacks named panels so one shows at a time, switched by name with showCard, and pops up message
 * dialogs over its window.
 */
package net.dalnono.dview.playback;

import java.awt.CardLayout;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SearchView extends JPanel {
    
 	public SearchView() {
 	    setOpaque(false);
        setLayout(new CardLayout());
    }

 	public void addCard(JPanel oCard, String sCard) {
 	    add(oCard, sCard);
    }

 	public void showCard(String sCard) {
 	    CardLayout oLayout = (CardLayout )getLayout();
	    oLayout.show(this, sCard);    
    }

 	public void showMessage(String sTitle, String sMsg) {
 	    showInformation(sTitle, sMsg, JOptionPane.INFORMATION_MESSAGE);
    }

 	public void showInformation(String sTitle, String sMsg, int bType) {
 	    // The cast needs a JFrame ancestor; outside any window this is null and the dialog uses a
 	    // default frame.
 	    JFrame oParent = (JFrame )getTopLevelAncestor();
	    JOptionPane.showMessageDialog(oParent, sMsg, sTitle, bType);   
    }

}
