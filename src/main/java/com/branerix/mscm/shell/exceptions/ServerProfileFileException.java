package com.branerix.mscm.shell.exceptions;

/**
 * Thrown when the server profile file cannot be read or holds invalid profiles.
 */
public class ServerProfileFileException extends Exception {

    public ServerProfileFileException(String message) {
        super(message);
    }
}
