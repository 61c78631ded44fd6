package actions

import android.app.Activity
import android.view.View
import purchase.IapContentInner

/** Continue on the credits screen: buys what its products part has chosen. */
class ContinueClickAction(private val activity: Activity, private val content: IapContentInner) : View.OnClickListener {
    override fun onClick(v: View) = content.onContinue()
}
