/*
 * Carries the outcome of a login attempt: a status plus session, name and password, all set once
 * by a constructor and read back through getters.
 */
package net.dalnono.dview.login;

public class LoginResult {

    private LoginStatus bStatus;
    private String sSess, sName, sPass;

    /**
     * For outcomes without session data, the session, name and password getters return null.
     */
    public LoginResult(LoginStatus bStatus) {
        this(bStatus, null, null, null);
    }

    public LoginResult(LoginStatus bStatus, String sSess, String sName, String sPass) {
        this.bStatus = bStatus;
        this.sSess = sSess;
        this.sName = sName;
        this.sPass = sPass;
    }

    public LoginStatus getStatus() {
        return bStatus;
    }

    public String getSession() {
        return sSess;
    }
    
    public String getName() {
        return sName;
    }

    public String getPassword() {
        return sPass;
    }

}
