// Host side (the phone): starts the API stand-in, then runs the user's session (host.Session) in Robolectric.
package host

import host.api.ApiServer
import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val actions = if (args.isNotEmpty()) args.toList() else generateSequence(::readLine).toList()
        val server = ApiServer().apply { start() }
        // System properties reach Robolectric's sandbox, which loads its own copy of host classes.
        System.setProperty("host.apiUrl", server.url)
        System.setProperty("host.actions", actions.joinToString("\n"))
        val result = JUnitCore().run(Session::class.java)
        result.failures.forEach { println("crash: ${it.exception}"); it.exception.printStackTrace() }
        server.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
