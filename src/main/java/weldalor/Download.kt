/*
 * Singleton Event that passes the name "download" to its constructor, for analytics logging.
 */
package weldalor

object Download : Event("download")
