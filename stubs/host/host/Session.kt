// Host side (the phone and its user): boots the app in Robolectric, performs the actions and prints the screen.
@file:Suppress("UNCHECKED_CAST", "DEPRECATION")

package host

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.view.menu.MenuView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import io.leftclick.android.util.UserKnobs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowView
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class Session {
    private class Miss(message: String) : Exception(message)

    /** One activity on the back stack; [caller] is set when it was started for a result. */
    private class Task(val controller: ActivityController<out Activity>, val intent: Intent, val caller: Activity?) {
        val activity: Activity get() = controller.get()
    }

    private val app by lazy { RuntimeEnvironment.getApplication() }
    private val stack = ArrayList<Task>()
    private val services = HashMap<String, ServiceController<out Service>>()
    private val unfollowed = ArrayList<String>()
    private lateinit var anyActivity: Activity
    private var toastsSeen = 0
    private var notes = ""
    private var asked: Pair<Activity, Intent>? = null
    private var startId = 0
    private val top get() = stack.lastOrNull()?.activity
    private val notifications get() = app.getSystemService(NotificationManager::class.java)!!

    @Test
    fun session() {
        ShadowView.setUseRealViewAnimations(true) // view animations advance with the frames pass() draws
        ShadowVpnService.setPrepareResult(Intent().setClassName(VPN_DIALOGS, "$VPN_DIALOGS.ConfirmDialog")) // no consent yet
        UserKnobs.apiUrl = System.getProperty("host.apiUrl")
        launch()
        pass(SETTLE)
        println("== start")
        show()
        for (line in System.getProperty("host.actions").lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("== $line")
            try {
                act(line)
            } catch (e: Miss) {
                println("! ${e.message}")
            }
            pass(SETTLE)
            show()
        }
    }

    private fun act(line: String) {
        val w = line.split(Regex("\\s+"), 3)
        fun arg(i: Int) = w.getOrNull(i) ?: throw Miss("$line: missing argument")
        when (w[0]) {
            "tap" -> tap(arg(1), w.getOrNull(2)?.toIntOrNull() ?: 1)
            "type" -> when (val v = find(arg(1))) {
                is EditText -> v.setText(w.getOrElse(2) { "" })
                is RatingBar -> v.rating = w.getOrElse(2) { "0" }.toFloat() // stars set by touch
                else -> throw Miss("${w[1]} is not a text field")
            }
            "back" -> back()
            "wait" -> pass(((arg(1).toDoubleOrNull() ?: throw Miss("wait needs seconds")) * 1000).toLong())
            "button" -> button(line.substringAfter(' ').trim())
            "grant", "deny" -> answer(arg(1), w[0] == "grant")
            "launch" -> launch()
            else -> throw Miss("unknown action: $line")
        }
    }

    /** Lets [ms] of time pass, real and Robolectric's, handling what the app started meanwhile. */
    private fun pass(ms: Long) {
        var left = ms
        do {
            val step = minOf(left, 100L)
            Thread.sleep(step)
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS)
            roots().forEach { it.draw(Canvas()) } // a frame: scrolls, drawer slides and view animations progress
            follow()
            left -= step
        } while (left > 0)
    }

    /**
     * Each launch builds a new instance of the launcher activity on top of whatever is already
     * stacked. On a phone, the launcher's new-task intent instead brings an existing task back to
     * the front without starting another instance.
     */
    private fun launch() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: throw Miss("no launcher activity")
        push(intent.component!!.className, intent, null)
    }

    private fun push(name: String, intent: Intent, caller: Activity?) {
        val below = stack.lastOrNull()?.controller?.pause()
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent)
        // Every started activity is added as a new entry on top. Intent flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP and manifest launch modes are not
        // applied here, unlike Android, which can reuse or clear existing activities because of
        // them.
        stack += Task(controller, intent, caller)
        anyActivity = controller.get()
        controller.setup()
        below?.stop()
    }

    /** What the system does after the app acted: start activities and services, close finished ones. */
    private fun follow() {
        while (this::anyActivity.isInitialized) {
            val started = shadowOf(anyActivity).nextStartedActivityForResult ?: break
            shadowOf(app).nextStartedActivity
            val intent = started.intent
            val ours = intent.component?.takeIf { it.packageName == app.packageName }
            // Intents for other packages are only listed in the output and never started, unlike a
            // phone, which opens the other app. The runtime permission screen and the VPN consent
            // dialog are held as a single pending question until a grant or deny action answers
            // it.
            if (intent.action == REQUEST_PERMISSIONS || intent.component?.packageName == VPN_DIALOGS) asked = top!! to intent
            else if (ours == null) unfollowed += "intent: ${intent.action} ${intent.dataString ?: intent.component?.flattenToShortString() ?: ""}"
            else push(ours.className, intent, if (started.requestCode >= 0) top else null)
        }
        for (t in stack.filter { it.activity.isFinishing }) {
            val wasTop = t === stack.last()
            stack.remove(t)
            if (wasTop) t.controller.pause()
            if (wasTop) stack.lastOrNull()?.controller?.restart()
            t.caller?.let { shadowOf(it).receiveResult(t.intent, shadowOf(t.activity).resultCode, shadowOf(t.activity).resultIntent) }
            if (wasTop) stack.lastOrNull()?.controller?.resume()
            (if (wasTop) t.controller.stop() else t.controller).destroy()
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component?.takeIf { it.packageName == app.packageName }?.className
            if (name == null) unfollowed += "service: ${intent.component?.flattenToShortString() ?: intent.action}"
            else services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                .withIntent(intent).startCommand(0, ++startId)
        }
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.mapNotNull { it.component?.className }.toSet()
        for ((name, c) in services.filter { it.key in stopped || shadowOf(it.value.get()).isStoppedBySelf }) {
            services.remove(name)
            val id = shadowOf(c.get()).lastForegroundNotificationId
            c.destroy()
            if (id != 0) notifications.cancel(id)
        }
    }

    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun views(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    /** A view's id, or for a menu entry (drawer, toolbar) the id of its menu item. */
    private fun idOf(v: View) = ((v as? MenuView.ItemView) ?: (v.parent as? MenuView.ItemView))?.itemData?.itemId ?: v.id

    private fun idName(id: Int): String? = if (id <= 0) null else runCatching {
        app.resources.getResourceName(id).let { if (it.startsWith("android:")) it.replace(":id/", ":") else it.substringAfter('/') }
    }.getOrNull()

    private fun roots() = listOfNotNull(dialog()?.window?.decorView, top?.window?.decorView)

    private fun find(name: String, nth: Int = 1): View {
        val id = idFor(name)
        val all = roots().flatMap { views(it) }.filter { idOf(it) == id }
        return all.filter { it.isShown }.drop(nth - 1).firstOrNull() ?: all.firstOrNull() ?: throw Miss("no view $name on screen")
    }

    private fun idFor(name: String): Int = (if (':' in name) listOf(name.replace(":", ":id/")) else listOf("${app.packageName}:id/$name", "android:id/$name"))
        .map { app.resources.getIdentifier(it, null, null) }.firstOrNull { it != 0 } ?: throw Miss("no id named $name")

    private fun tap(name: String, nth: Int) {
        val view = try {
            find(name, nth)
        } catch (e: Miss) { // a drawer's menu entry not laid out: select the item
            val nav = roots().flatMap { views(it) }.filterIsInstance<NavigationView>().firstOrNull { it.menu.findItem(idFor(name)) != null }
            nav?.menu?.performIdentifierAction(idFor(name), 0) ?: throw e
            return
        }
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        val target = v ?: view
        if (!target.isEnabled) throw Miss("$name is disabled")
        target.performClick()
    }

    private fun button(text: String) {
        val d = dialog() ?: throw Miss("no dialog shown")
        views(d.window!!.decorView).firstOrNull { it is Button && it.isShown && it.text.toString().equals(text, true) }
            ?.performClick() ?: throw Miss("no button \"$text\" in the dialog")
    }

    private fun back() {
        val a = top ?: throw Miss("no activity shown")
        val drawer = views(a.window.decorView).filterIsInstance<DrawerLayout>()
            .firstOrNull { it.isDrawerOpen(GravityCompat.START) || it.isDrawerOpen(GravityCompat.END) }
        dialog()?.onBackPressed() ?: drawer?.closeDrawers() ?: a.onBackPressed()
    }

    private fun answer(name: String, grant: Boolean) {
        val (a, request) = asked ?: throw Miss("no permission request shown")
        val perm = if ('.' in name || name == VPN) name else "android.permission.$name"
        val perms = askedFor(request)
        if (perm !in perms) throw Miss("$perm is not asked for")
        asked = null
        if (perm == VPN) { // the VPN consent dialog: OK is remembered, as on a phone
            if (grant) ShadowVpnService.setPrepareResult(null)
            return shadowOf(a).receiveResult(request, if (grant) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        }
        if (grant) shadowOf(app).grantPermissions(perm) else shadowOf(app).denyPermissions(perm)
        // The system's permission screen answers the request like any activity result.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra(NAMES, perms).putExtra(RESULTS, IntArray(perms.size) { a.checkSelfPermission(perms[it]) }))
    }

    /** What the system screen shown asks for: runtime permissions, or VPN for the VPN consent dialog. */
    private fun askedFor(request: Intent) = request.getStringArrayExtra(NAMES) ?: arrayOf(VPN)

    private fun texts(root: View, indent: String) {
        for (v in views(root)) {
            if (!v.isShown) continue
            val id = idName(idOf(v))
            val text = when {
                v is EditText -> v.text.ifEmpty { "<${v.hint ?: ""}>" }
                v is CompoundButton -> "${v.text} (${if (v.isChecked) "on" else "off"})"
                v is TextView -> v.text
                v.isClickable && id != null && v !is ViewGroup -> "(tap)"
                else -> ""
            }.toString().replace("\n", " / ").trim()
            if (text.isNotEmpty()) println("$indent${id?.let { "[$it] " } ?: ""}$text")
        }
    }

    private fun show() {
        val a = top
        println("activity: ${a?.javaClass?.simpleName ?: "(none, home screen)"}")
        a?.let { texts(it.window.decorView, "  ") }
        dialog()?.let { println("dialog:"); texts(it.window!!.decorView, "    ") }
        asked?.let { println("permission request: ${askedFor(it.second).joinToString { p -> p.removePrefix("android.permission.") }}") }
        val toasts = shadowOf(app).shownToasts
        toasts.drop(toastsSeen).forEach { println("toast: ${ReflectionHelpers.getField<String>(shadowOf(it), "text")}") }
        toastsSeen = toasts.size
        val n = shadowOf(notifications).allNotifications.joinToString("\n") {
            "notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}"
        }
        if (n != notes) println(n.ifEmpty { "notification: (none)" })
        notes = n
        unfollowed.forEach(::println)
        unfollowed.clear()
    }

    private companion object {
        const val SETTLE = 500L
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
        const val VPN_DIALOGS = "com.android.vpndialogs"
        const val VPN = "VPN"
    }
}
