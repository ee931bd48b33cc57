/*
 * Edits the outgoing-mail settings held in a SystemModel through an EmailView panel. activate
 * subscribes to both and deactivate removes both subscriptions, so the two calls must come in
 * pairs. update copies the model's four values into private fields. Those fields are both what
 * doRestore shows and the baseline checkHasChanged compares against. doSave and the Test button
 * both push the view's text into the model and save it when something differs, and the Test button
 * then asks the model to send a test message.
 */
package net.dalnono.dview.setup.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;

public class EmailController extends DController implements ActionListener, Observer {
  /**
   * Values shown by doDefault; only the sender has a non-empty default.
   */
  private String sServerDefault = "";
  private String sFromDefault = "dvs@mail.example";
  private String sUserDefault = "";
  private String sPassDefault = "";

  /**
   * Last values read from the model in update; these are null until activate runs update.
   */
  private String sServer;
  private String sFrom;
  private String sUser;
  private String sPass;

  private SystemModel oSystemModel;
  private EmailView oView;

  public EmailController(final SystemModel oSystemModel, final EmailView oView) {
    this.oSystemModel = oSystemModel;
    this.oView = oView;
  }

  public JPanel getView() {
    return this.oView;
  }

  public void activate() {
    this.oSystemModel.addObserver(this);
    this.oView.addActionListener(this);

    this.doDefault();
    // Runs after doDefault, and its doRestore sets all four fields, so the model's values replace
    // every default.
    this.update(this.oSystemModel, null);
  }

  public void deactivate() {
    this.oSystemModel.deleteObserver(this);
    this.oView.removeActionListener(this);
  }

  public void actionPerformed(final ActionEvent evt) {
    final String sCommand = evt.getActionCommand();

    // The view sets this command on its Test button; any other command is ignored.
    if(!sCommand.equals("test-email")) return;

    this.doTest();
  }

  public void update(final Observable oObj, final Object oArg) {
    this.sServer = this.oSystemModel.getEmailServer();
    this.sFrom = this.oSystemModel.getEmailFrom();
    this.sUser = this.oSystemModel.getEmailUser();
    this.sPass = this.oSystemModel.getEmailPass();

    this.doRestore();
  }

  public void doDefault() {
    this.oView.setServer(this.sServerDefault);
    this.oView.setFrom(this.sFromDefault);
    this.oView.setUser(this.sUserDefault);
    this.oView.setPassword(this.sPassDefault);
  }

  public void doRestore() {
    this.oView.setServer(this.sServer);
    this.oView.setFrom(this.sFrom);
    this.oView.setUser(this.sUser);
    this.oView.setPassword(this.sPass);
  }

  public void doSave() {
    // An unchanged form causes no model save.
    if(!this.checkHasChanged()) return;

    this.oSystemModel.setEmailServer(this.oView.getServer());
    this.oSystemModel.setEmailFrom(this.oView.getFrom());
    this.oSystemModel.setEmailUser(this.oView.getUser());
    this.oSystemModel.setEmailPass(this.oView.getPassword());

    if(!this.oSystemModel.save()) {
      Messages.getInstance().showError("Error saving System settings");
      return;
    }
  }

  /**
   * Compares the view against the values cached by update and stops at the first difference; a
   * non-null view text against a still-null cache counts as a change.
   */
  public boolean checkHasChanged() {
    if(!this.oView.getServer().equals(this.sServer)) return true;
    if(!this.oView.getFrom().equals(this.sFrom)) return true;
    if(!this.oView.getUser().equals(this.sUser)) return true;
    if(!this.oView.getPassword().equals(this.sPass)) return true;

    return false;
  }

  private void doTest() {
    // Unsaved edits are saved first so the test uses exactly what the form shows; if that save
    // fails, no test is attempted.
    if(this.checkHasChanged()) {
      this.oSystemModel.setEmailServer(this.oView.getServer());
      this.oSystemModel.setEmailFrom(this.oView.getFrom());
      this.oSystemModel.setEmailUser(this.oView.getUser());
      this.oSystemModel.setEmailPass(this.oView.getPassword());

      if(!this.oSystemModel.save()) {
        Messages.getInstance().showError("Error saving System settings.\nCannot send test email.");
        return;
      }
    }

    // getError is read only after a failed test, so the dialog can show the server's reply.
    if(!this.oSystemModel.testEmail()) {
      Messages.getInstance().showError("Email Test Failed!\n\n"+
       "Server Response: "+this.oSystemModel.getError()+"\n");
      return;
    }
    Messages.getInstance().showMessage("Email Test","Send test email successfully!");
  }
}
