/*
 * Builds the user setup screen as two panels stacked in one GridBagLayout column, of which only
 * one is shown at a time. The normal panel's grid is filled by callers through the add methods and
 * has a row of four buttons beneath it. The member panel has fixed text, a controller detail line
 * and an Unregister button. All five buttons report to whatever ActionListener is attached, which
 * tells them apart by their action command strings. promptSave clicks Apply or Refresh for the
 * user, and toggleMember swaps which panel is visible.
 */
package net.dalnono.dview.setup.users;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

// Users View holds a list of servers, a list of users for each server and the
// rights, camera and general panes to the right of the user list, with a row
// of buttons below them.  When the system is registered with a controller a
// member pane is shown instead.

public class UsersView extends DImagePanel 
{
	DButton btnRefresh	= new DButton("Refresh");
	DButton btnNew;
	DButton btnDelete;
	DButton btnApply;
	DButton btnUnregister;

	JPanel vboxNormal;
	JPanel vboxMember;
	JLabel lblController;
	
	public UsersView() 
	{
		JLabel lblText1;
		JLabel lblText2;
		JPanel hboxControl;
		GridBagConstraints c;

		// A listener dispatches on these command strings, so changing one here means changing the
		// matching check in that listener; Unregister alone uses a "server-" prefix instead of
		// "command-".
		btnRefresh.setActionCommand("command-refresh");
		
		btnNew		= new DButton("New");
		btnNew.setActionCommand("command-new");
		btnDelete	= new DButton("Delete");
		btnDelete.setActionCommand("command-delete");
		btnApply	= new DButton("Apply");
		btnApply.setActionCommand("command-apply");
		
		lblText1	= new JLabel("This system is registered with a controller.");
		lblText2	= new JLabel("If you unregister this system it will lose all its user information.");
		lblController = new JLabel();
		
		btnUnregister	= new DButton("Unregister");
		btnUnregister.setActionCommand("server-unregister");
		
		hboxControl	= new JPanel();
		hboxControl.setOpaque(false);

		vboxMember	= new JPanel();
		vboxNormal	= new JPanel();

		this.setOpaque(false);
		this.setLayout(new GridBagLayout());
		         
		vboxMember.setOpaque(false);
		vboxMember.setLayout(new GridBagLayout());

		vboxNormal.setOpaque(false);
		vboxNormal.setLayout(new GridBagLayout());
		
		hboxControl.setLayout(new BoxLayout(hboxControl, BoxLayout.LINE_AXIS));
		hboxControl.add(btnRefresh);
		hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
		hboxControl.add(btnNew);
		hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
		hboxControl.add(btnDelete);
		hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
		hboxControl.add(btnApply);
		
		// Row 3 sits below the three rows used by the server, user list and right-column panes,
		// and spans four columns so the button row is centred under all of them.
		c			= new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 3;
		c.gridwidth	= 4;
		c.insets	= new Insets(5, 5, 5, 5);
		vboxNormal.add(hboxControl, c);
		
		c			= new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 0;
		c.anchor	= GridBagConstraints.CENTER;
		vboxMember.add(lblText1, c);
		
		c			= new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 1;
		c.anchor	= GridBagConstraints.CENTER;
		vboxMember.add(lblText2, c);
		
		c			= new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 2;
		c.anchor	= GridBagConstraints.CENTER;
		vboxMember.add(lblController, c);
		
		c			= new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 3;
		c.anchor	= GridBagConstraints.CENTER;
		vboxMember.add(btnUnregister, c);
		
		// Both panels get equal weights; because GridBagLayout skips hidden components, whichever
		// panel is visible takes all the space.
		c			= new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 0;
		c.fill		= GridBagConstraints.BOTH;
		c.weightx	= 1;
		c.weighty	= 1;
		this.add(vboxMember, c);

		c			= new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 1;
		c.fill		= GridBagConstraints.BOTH;
		c.weightx	= 1;
		c.weighty	= 1;
		this.add(vboxNormal, c);
		
		// The screen starts in normal mode until toggleMember(true) is called.
		vboxMember.setVisible(false);
		
		// These give Alt-key shortcuts; Apply uses 'Y' rather than its first letter.
		btnRefresh.setMnemonic('H');
		btnNew.setMnemonic('N');
		btnDelete.setMnemonic('D');
		btnApply.setMnemonic('Y');
	}

	/**
	 * The same listener is added to all five buttons, so each add should be paired with one
	 * removeActionListener call, or the listener may receive each click more than once.
	 */
	public void addActionListener(ActionListener oListener)
	{
		btnRefresh.addActionListener(oListener);
		btnNew.addActionListener(oListener);
		btnDelete.addActionListener(oListener);
		btnApply.addActionListener(oListener);
		btnUnregister.addActionListener(oListener);
	}
	
	public void removeActionListener(ActionListener oListener)
	{
		btnRefresh.removeActionListener(oListener);
		btnNew.removeActionListener(oListener);
		btnDelete.removeActionListener(oListener);
		btnApply.removeActionListener(oListener);
		btnUnregister.removeActionListener(oListener);
	}
	
	/**
	 * Columns 0 and 1 span all three rows and share spare width with column 2 in the ratio .25 :
	 * .55 : .10, so 90 extra pixels split as 25, 55 and 10.
	 */
	public void addServerView(ServerView oServerView)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 0;
		c.gridheight = 3;
		c.fill		= GridBagConstraints.BOTH;
		c.weightx	= .25;
		c.weighty	= 1;
		c.insets	= new Insets(5, 2, 5, 2);
		vboxNormal.add(oServerView, c);
	}
	
	public void addUserListView(UserListView oUserListView)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx		= 1;
		c.gridy		= 0;
		c.gridheight = 3;
		c.fill		= GridBagConstraints.BOTH;
		c.weightx	= .55;
		c.weighty	= 1;
		c.insets	= new Insets(5, 2, 5, 2);
		vboxNormal.add(oUserListView, c);
	}
	
	/**
	 * Rights, camera and general panes stack in column 2, rows 0 to 2, anchored to the top of
	 * their cells.
	 */
	public void addRightsView(RightsView oRightsView)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx		= 2;
		c.gridy		= 0;
		c.anchor	= GridBagConstraints.NORTH;		
		c.weightx	= .10;
		c.insets	= new Insets(5, 2, 5, 2);
		vboxNormal.add(oRightsView, c);
	}

	public void addCameraView(CameraView oCameraView)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx		= 2;
		c.gridy		= 1;
		c.anchor	= GridBagConstraints.NORTH;		
		c.weightx	= .10;
		c.insets	= new Insets(5, 2, 5, 2);
		// Only the camera pane stretches vertically, so row 1 absorbs spare height in the right
		// column.
		c.fill		= GridBagConstraints.VERTICAL;
		c.weighty	= 1;
		vboxNormal.add(oCameraView, c);
	}

	public void addGeneralView(GeneralView oGeneralView)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx		= 2;
		c.gridy		= 2;
		c.anchor	= GridBagConstraints.NORTH;
		c.weightx	= .10;
		c.insets	= new Insets(5, 2, 5, 2);
		vboxNormal.add(oGeneralView, c);
	}

	public void promptSave()
	{
		int bResult;
		JFrame oParent;
		
		oParent = (JFrame) this.getTopLevelAncestor();
		
        bResult = Messages.getInstance().promptMessageYesNo("Save", "Save changes?");
        // Any answer other than No, not only Yes, leads to Apply; No discards the edits by
        // reloading through Refresh. Either way the result reaches the listener as an ordinary
        // button click.
        if (bResult != JOptionPane.NO_OPTION) 
        {
        	btnApply.doClick();
        }
        else
        {
        	btnRefresh.doClick();
        }
	}

	/**
	 * The two panels are always set to opposite visibility, so exactly one is shown.
	 */
	public void toggleMember(boolean fMember)
	{
		if (fMember)
		{
			vboxMember.setVisible(true);
			vboxNormal.setVisible(false);
		}
		else
		{
			vboxMember.setVisible(false);
			vboxNormal.setVisible(true);
		}		
	}
	
	public void setControllerInfo(int bSerial, String sName, String sIP, String sLocalIP, int bPort)
	{
		// Each value appears in brackets after its label; a null string shows as "null".
		lblController.setText("Controller: Serial-["+bSerial+"] Name-["+sName+"] IP-["+sIP+"] LocalIP-["+sLocalIP+"] Port-["+bPort+"]");
	}
}
