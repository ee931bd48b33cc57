package net.dalnono.dview.login;

/**
 * Controllers reject NOAUTH, NOREMOTE, EXISTS, MAXSESSION and ERROR; anything else proceeds as
 * success.
 */
public enum LoginStatus {

    /** Success */
    SUCCESS,

    /** Authentication failure */
    NOAUTH,

    /** Remote access is not enabled */
    NOREMOTE,

    /** A session already exists */
    EXISTS,

    /** Maximum number of sessions reached */
    MAXSESSION,

    /** Failed to call the server for authentication */
    ERROR

}
