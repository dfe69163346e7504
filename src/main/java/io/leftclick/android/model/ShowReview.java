/*
 * Marker interface declaring nothing, so implementers gain a type tag but no behaviour.
 */
package io.leftclick.android.model;

public interface ShowReview {
}
