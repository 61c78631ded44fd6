package host

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import aiserver.AiServer
import config.AppConfig
import prefs.PrefsStore
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import org.robolectric.util.ReflectionHelpers
import verifystate.VerifyState

/**
 * The host's part of a run: starts the app from its launcher, follows each activity it starts,
 * prints what each screen shows and saves a PNG of it under target/screens.
 */
class Host(private val out: (String) -> Unit = ::println) {
    val app: Application = RuntimeEnvironment.getApplication()
    val screens = mutableListOf<Activity>()
    /** Intents that leave the app (another app's screen, a share or a mail). */
    val outside = mutableListOf<Intent>()
    private val dialogs = mutableSetOf<Dialog>()
    private var toasts = 0
    private val denials = mutableMapOf<String, Int>()

    init {
        // Each test is a new process for the app's statics: its last-click time (the clock starts afresh), remote values and the debug settings (which hold an earlier test's app).
        ReflectionHelpers.setStaticField(view.ViewClicks::class.java, "lastClick", 0L)
        config.RemoteConfig.values.clear()
        ReflectionHelpers.setStaticField(ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings::class.java, "instance", null)
    }

    /** A new process: the signature check and the first screen's one-time setup run again. */
    fun newProcess() {
        VerifyState.checked = false
        AppConfig.versionCode = 0
    }

    /** Starts the AI server stand-in on a free port and points the `server_url` setting at it. */
    fun startAiServer(): AiServer =
        AiServer().start().also { PrefsStore.prefs(app).edit().putString("server_url", it.url).commit() }

    /** Starts the launcher activity and follows what it starts. */
    fun launch(): Activity {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        return start(main.setClassName(app, info.name))
    }

    /** Starts the screen that [intent] names, then each screen it starts in turn. */
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller: ActivityController<out Activity> = Robolectric.buildActivity(cls, intent).setup()
        val activity = controller.get()
        screens.add(activity)
        settle()
        show(activity)
        follow()
        return activity
    }

    /** Starts, in order, each intent that the app has fired since the last call. */
    fun follow() {
        ShadowLooper.idleMainLooper()
        answerResults()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return
            if (next.component?.packageName == app.packageName && next.`package` == null) {
                start(next)
            } else {
                outside.add(next)
                out("leaves the app: ${said(next)}")
            }
        }
    }

    private val answered = mutableSetOf<Activity>()

    /** A screen that ended with a result hands it to the screen below it that asked for it, as Android does. */
    private fun answerResults() {
        for ((i, done) in screens.withIndex()) {
            if (!done.isFinishing || shadowOf(done).resultIntent == null || !answered.add(done)) continue
            val caller = screens.take(i).lastOrNull { !it.isFinishing } ?: continue
            runCatching { shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * The user answers the system's permission dialog on the screen in front. As on Android 11+,
     * after a first denial the app may explain and ask again; a second denial is for good.
     */
    fun answerPermission(activity: Activity = screens.last { !it.isFinishing }, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        if (!grant) request.requestedPermissions.forEach { permission ->
            val count = (denials[permission] ?: 0) + 1
            denials[permission] = count
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, count == 1)
        }
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        // The system's answer also ends the pending request, as Activity.dispatchRequestPermissionsResult does.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        settle()
        out("-- permission ${if (grant) "granted" else "denied"} on ${activity.javaClass.simpleName}")
        val before = screens.size
        follow()
        if (screens.size == before) show(activity)
    }

    /** Lets the app's background work (queries, copies) finish. */
    fun settle() = repeat(40) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }

    /** Taps the visible view showing [label] (its text or its id's name) on the screen in front. */
    fun tap(label: String) {
        val front = screens.last { !it.isFinishing && !it.isDestroyed }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && ownerOf(it) == front }
        val root = dialog?.window?.decorView ?: front.window.decorView
        val view = find(root, label) ?: find(front.window.decorView, label) ?: error("nothing shows \"$label\"")
        out("-- tap \"$label\" on ${front.javaClass.simpleName}")
        // A user's taps come a moment apart (the app ignores a second tap within half a second).
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        view.performClick()
        settle()
        val before = screens.size
        follow()
        if (screens.size == before) show(front)
    }

    /** An intent with its extras' keys, its text, its stream and the intent it holds (a chooser's). */
    private fun said(intent: Intent): String {
        val text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.let { " text \"$it\"" } ?: ""
        val stream = intent.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)?.let { " stream $it" } ?: ""
        val inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { " holding ${said(it)}" } ?: ""
        return "$intent ${intent.extras?.keySet()?.joinToString() ?: ""}$text$stream$inner"
    }

    /** Types [text] into the field [label] (its id or its text) on the screen in front as a user does: the field takes focus, its text watchers run. */
    fun type(label: String, text: String) {
        val front = screens.last { !it.isFinishing && !it.isDestroyed }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && ownerOf(it) == front }
        val root = dialog?.window?.decorView ?: front.window.decorView
        val field = (find(root, label, clickable = false) ?: find(front.window.decorView, label, clickable = false)) as? EditText
            ?: error("no field shows \"$label\"")
        out("-- type \"$text\" into \"$label\" on ${front.javaClass.simpleName}")
        field.requestFocus()
        field.text.replace(0, field.text.length, text)
        settle()
        show(front)
    }

    /**
     * Swipes the list or scroll view [label] (its id, or a view holding it) on the screen in front by
     * one page, down or else sideways; with [until], page after page until that text shows or the end.
     */
    fun scroll(label: String, until: String? = null) {
        val front = screens.last { !it.isFinishing && !it.isDestroyed }
        val view = find(front.window.decorView, label, clickable = false) ?: error("nothing shows \"$label\"")
        out("-- scroll \"$label\"${until?.let { " to \"$it\"" } ?: ""} on ${front.javaClass.simpleName}")
        do {
            val list = scrollable(view) ?: break
            if (list.canScrollVertically(1)) list.scrollBy(0, list.height) else list.scrollBy(list.width, 0)
            settle()
        } while (until != null && find(view, until) == null)
        show(front)
    }

    private fun scrollable(view: View): View? {
        if (view.canScrollVertically(1) || view.canScrollHorizontally(1)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) scrollable(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    private fun ownerOf(dialog: Dialog): Activity? {
        var context: Context? = dialog.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    private fun find(view: View, label: String, clickable: Boolean = true): View? {
        if (view.visibility != View.VISIBLE) return null
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        if (id == label || (view as? TextView)?.text?.toString() == label) return if (clickable) clickable(view) else view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) find(view.getChildAt(i), label, clickable)?.let { return it }
        }
        return null
    }

    /** The view itself, or the nearest ancestor that takes clicks. */
    private fun clickable(view: View): View {
        var current: View? = view
        while (current != null && !current.hasOnClickListeners()) current = current.parent as? View
        return current ?: view
    }

    /** Prints the visible texts and view ids of a screen and of its open dialog; saves PNGs. */
    fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        out("== screen $name${if (activity.isFinishing) " (finishing)" else ""}")
        shadowOf(activity).resultIntent?.takeIf { activity.isFinishing }?.let { out("  -- result ${shadowOf(activity).resultCode} ${it.extras}") }
        describe(activity.window.decorView, "  ")
        save(activity.window.decorView, name)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing && dialogs.add(dialog)) {
            out("  -- dialog")
            describe(dialog.window!!.decorView, "    ")
            save(dialog.window!!.decorView, "$name-dialog")
        }
        if (ShadowToast.shownToastCount() > toasts) out("  -- toast \"${ShadowToast.getTextOfLatestToast()}\"")
        toasts = ShadowToast.shownToastCount()
    }

    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) {
            out("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) describe(view.getChildAt(i), indent)
        }
    }

    private fun save(view: View, name: String) {
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
