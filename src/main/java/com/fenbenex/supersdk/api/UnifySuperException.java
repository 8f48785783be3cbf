/*
 * Checked exception for a failed Unify back-end request, carrying only a message.
 */
package com.fenbenex.supersdk.api;

/** A failed Unify back-end request; RequestTask turns it into an error response. */
public class UnifySuperException extends Exception {
    public UnifySuperException(String message) {
        super(message);
    }
}
