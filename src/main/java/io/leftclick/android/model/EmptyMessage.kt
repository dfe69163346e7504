/*
 * A ConnectMessage singleton that carries no data of its own.
 */
package io.leftclick.android.model

object EmptyMessage : ConnectMessage
