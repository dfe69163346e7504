/*
 * Provides a concrete ProcessRestart that declares no members of its own.
 */
package io.leftclick.android

import io.leftclick.android.model.ProcessRestart

class ProcessRestartImpl : ProcessRestart
