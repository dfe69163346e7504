/*
 * Singleton Event that passes the name "google_play" to its constructor, for analytics logging.
 */
package weldalor

object GooglePlay : Event("google_play")
