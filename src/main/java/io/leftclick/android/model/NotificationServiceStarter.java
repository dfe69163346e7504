/*
 * Contract with start and stop operations that take no arguments and return nothing.
 */
package io.leftclick.android.model;

public interface NotificationServiceStarter {

    void start();

    void stop();

}
