/*
 * Memberless marker interface, usable only to tag implementing types or check them with
 * instanceof.
 */
package io.leftclick.android.model;

public interface ProcessRestart {
}
