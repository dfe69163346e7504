package io.leftclick.android.model;

public final class EmptyMessage implements ConnectMessage {
    /**
     * Single shared instance of the connect message with no content.
     */
    public static final EmptyMessage INSTANCE = new EmptyMessage();
}
