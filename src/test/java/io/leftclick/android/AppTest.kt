package io.leftclick.android

import android.content.Intent
import android.os.Looper
import host.api.ApiServer
import io.leftclick.android.ui.MainActivity
import io.leftclick.android.util.UserKnobs
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Boots the app against the API stand-in, as the start command does. */
abstract class AppTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own started server.
     */
    val api = ApiServer().apply { start() }

    @Before
    fun pointAppAtApi() {
        // Frames run only when the clock moves, so the endless shield animations cannot spin idle().
        ShadowChoreographer.setPaused(true)
        UserKnobs.apiUrl = api.url
    }

    @After
    fun stopApi() = api.stop()

    /** Lets [millis] pass on the main looper and in real time, so network calls and posted work finish. */
    fun pump(millis: Long = 1000) = repeat((millis / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The real sleep lets work off the main thread, such as network calls, go on.
        Thread.sleep(50)
    }

    /** Pumps until [done] holds or [millis] pass. */
    fun pumpUntil(millis: Long = 20_000, done: () -> Boolean): Boolean {
        // done is checked before each step and once more after the time runs out.
        repeat((millis / 50).toInt()) { if (done()) return true; pump(50) }
        return done()
    }

    fun startMain(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get().also { pump() }
}
