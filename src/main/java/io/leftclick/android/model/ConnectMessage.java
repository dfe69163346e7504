/*
 * Empty marker interface with no members, so implementing it only tags a type.
 */
package io.leftclick.android.model;

public interface ConnectMessage {
}
