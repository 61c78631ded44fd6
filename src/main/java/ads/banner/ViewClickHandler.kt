/*
 * Single click listener that switches on type and casts target to the object that type expects.
 * Type 0 sends two track events and opens the purchase screen from a BannerParentActivity. Type 1
 * shows a DebugADSourceActivity switch dialog, 2 clears a ColorSelectBar, 3 runs a no-argument
 * lambda, 4 forwards to TestModeClickHost, and any other value goes to AdClickHost. If target does
 * not match its type, the cast throws ClassCastException when the view is clicked.
 */
package ads.banner

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar
import android.view.View
import app.iap.IapLauncher
import app.ui.binding.StringCipher
import com.applovin.impl.mediation.debugger.ui.testmode.TestModeClickHost
import com.vungle.ads.AdClickHost

/**
 * 按 type 分发点击事件，target 为对应的处理对象
 */
class ViewClickHandler(
    val target: Any,
    val type: Int
) : View.OnClickListener  {

    override fun onClick(v: View) {

        when(type){
            0 -> {
                val activity = target as BannerParentActivity<*>

                val tracker = activity.getHelper()
                val source = activity.getSource()
                tracker.track(StringCipher.decode("", "") + source)
                tracker.track(StringCipher.decode("", ""))

                IapLauncher.open(
                    activity, 0, StringCipher.decode("", ""), 10
                )
            }
            1 -> {
                (target as DebugADSourceActivity).showSwitchDialog(
                    DebugADSourceActivity.prefNameThird,
                    DebugADSourceActivity.sourceThreeTitles,
                    DebugADSourceActivity.sourceThreeChecked,
                    DebugADSourceActivity.sourceThreeKeys
                )

            }
            2 -> {
                (target as ColorSelectBar).apply {
                    clearSelection()
                    // Reports null after clearing, so a listener, if set, learns that no colour is
                    // selected.
                    colorSelectBarListener?.onColorSelected(null)

                }
            }
            3 -> {
                (target as () -> Unit)()
            }
            4 -> {
                TestModeClickHost.handleClick(
                    target as TestModeClickHost,
                    v
                )
            }
            else -> {
                AdClickHost.handleClick(target as AdClickHost, v)

            }
        }


    }
}
