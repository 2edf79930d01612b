package com.branerix.mscm.shell.exceptions;

/**
 * Thrown when a bean fails its validation.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
