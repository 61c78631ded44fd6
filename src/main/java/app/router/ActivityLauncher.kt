/*
 * Opens an activity for the class held in a shared reference, carrying over the source intent's
 * extras minus one key, with no transition animation.
 */
package app.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import strings.StringDecoder
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import kotlin.jvm.internal.Ref

class ActivityLauncher(
    private val activityClass: Ref.ObjectRef<Class<out Activity>>,
    private val intent: Intent,
    private val activity: Activity
) : (CompatActivity) -> Unit {

    override fun invoke(compatActivity: CompatActivity) {
        // The class is read from the reference each time this runs, so whatever it holds at that
        // moment is opened.
        val newIntent = Intent(compatActivity, activityClass.element)
        val sourceExtras = intent.extras
        if (sourceExtras != null) {
            // Editing a copy leaves the source intent's extras untouched.
            val bundle = Bundle(sourceExtras).apply {
                remove(StringDecoder.decode("", ""))
            }
            newIntent.putExtras(bundle)
        }
        compatActivity.startActivity(newIntent)
        // Applied to the stored activity, not the one that started the new screen.
        activity.overridePendingTransition(0, 0)
    }
}
