/*
 * Checked exception that wraps another exception as its cause under a fixed message.
 */
package io.leftclick.android.model;

public final class ChangeServerException extends Exception {
    public ChangeServerException(Exception exc) {
        super("ChangeServerException", exc);
    }
}
