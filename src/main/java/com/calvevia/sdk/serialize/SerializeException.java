/*
 * Checked wrapper for reflection or format errors raised during conversion.
 */
package com.calvevia.sdk.serialize;

public class SerializeException extends Exception {
    public SerializeException(Throwable cause) {
        super(cause);
    }
}
