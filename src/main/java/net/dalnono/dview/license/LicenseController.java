/*
 * Drives the license key screen. It registers itself as ActionListener on the LicenseView buttons
 * in activate and removes itself in deactivate. A "set-key" command copies the typed key into the
 * GeneralModel and shows a failure prompt when the model's key reads back empty. The ServerModel
 * is then reset and reloaded. A "power" command is forwarded as "system-power-off" through
 * throwAction, and the version label is filled from the Store's "sVersion" entry.
 */
package net.dalnono.dview.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

/**
 * Controller for the License Key screen
 */
public class LicenseController extends DController implements ActionListener {
  private GeneralModel oGeneralModel;
  private ServerModel oServerModel;
  
  private LicenseView oView;
  private Logger oLogger;
  
  /**
   * Constructor
   * @param oGeneralModel
   * @param oServerModel
   * @param oView
   */
  public LicenseController(GeneralModel oGeneralModel, ServerModel oServerModel, LicenseView oView) {
    this.oGeneralModel = oGeneralModel;
    this.oServerModel = oServerModel;
    this.oView = oView;
    
    oLogger = Logger.getLogger(this.getClass().getName());
    
    Store oStore = Store.getInstance();
    // The cast expects "sVersion" to hold a String; any other type throws ClassCastException here.
    oView.setVersion((String)oStore.get("sVersion"));
  }

  /* (non-Javadoc)
   * @see net.dalnono.dview.common.DController#getView()
   */
  public JPanel getView() {
    return oView;
  }

  /* (non-Javadoc)
   * @see net.dalnono.dview.common.DController#activate()
   */
  public void activate() {
    // Registration is undone in deactivate, so the two calls are expected to alternate.
    oView.addActionListener(this);
    
    // Init the view in a state to received a key
    oView.setProductSeed(oGeneralModel.getProductSeed());
    oView.setProductKey(oGeneralModel.getProductKey());
  }

  /* (non-Javadoc)
   * @see net.dalnono.dview.common.DController#deactivate()
   */
  public void deactivate() {
    oView.cleanup();
    oView.removeActionListener(this);
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt) {
    String sCommand = evt.getActionCommand();
    
    oLogger.info("Received action ["+ sCommand +"]");
    
    // These strings must match the action commands the view sets on its two buttons.
    if( sCommand.equals("power") ) {
      throwAction("system-power-off");
    }
    else if( sCommand.equals("set-key") ) {
      oLogger.info("Saving product key ["+ oView.getProductKey()+"]");
      oGeneralModel.setProductKey(oView.getProductKey());
      // An empty key read back from the model counts as a rejected key; the server model is still
      // reset and reloaded afterwards.
      if( oGeneralModel.getProductKey().equals("") ) {
        // Failed
        oLogger.info("Product Key save failed");
        oView.promptKeyUpdateFailed();
      }
      
      oServerModel.reset();
      oServerModel.load();
    }
    else {
      oLogger.warning("Unknown command from LicenseView ["+ sCommand +"]");
    }
  }
}
