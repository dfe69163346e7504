package io.leftclick.android.model

import io.leftclick.persistence.DbServer

val BEST_SERVER = DbServer("best_server", "best_country", "", false)

fun Throwable.getFullMessage(): String {
	var error: Throwable? = this
	var string = ""
	while (error != null) {
		string += (if (error.message.isNullOrBlank()) error.javaClass.simpleName else error.message) + ' '
		// Stops a cause chain that points to itself, which would otherwise loop forever.
		if (error == error.cause) break
		error = error.cause
	}

	return string
}
