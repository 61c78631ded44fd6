package host

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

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
        show(activity)
        follow()
        return activity
    }

    /** Starts, in order, each intent that the app has fired since the last call. */
    fun follow() {
        ShadowLooper.idleMainLooper()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return
            if (next.component?.packageName == app.packageName && next.`package` == null) {
                start(next)
            } else {
                outside.add(next)
                out("leaves the app: $next ${next.extras?.keySet()?.joinToString() ?: ""}")
            }
        }
    }

    /** Prints the visible texts and view ids of a screen and of its open dialog; saves PNGs. */
    fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        out("== screen $name${if (activity.isFinishing) " (finishing)" else ""}")
        describe(activity.window.decorView, "  ")
        save(activity.window.decorView, name)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing && dialogs.add(dialog)) {
            out("  -- dialog")
            describe(dialog.window!!.decorView, "    ")
            save(dialog.window!!.decorView, "$name-dialog")
        }
    }

    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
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
