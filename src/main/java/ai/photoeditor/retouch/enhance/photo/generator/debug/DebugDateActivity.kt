/*
 * Debug screen that calls `finish`, sets its title, and builds a list of `DateItem` entries. Every
 * string in `R.array.arg` is added twice, first with `false` and then with `true`. For example,
 * three strings give six items, the first three marked `false`.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import app.AppContext
import shared.DateItem
import strings.StringDecoder
import androidx.viewbinding.ViewBinding as ActivityBinding

class DebugDateActivity : BaseDebugActivity<ActivityBinding>() {

    override fun onBindContent(savedInstanceState: Bundle?) {
        finish()
        setTitle(StringDecoder.decode("LGEDZQ==", "QyxJMJGC"))
        val dateList = arrayListOf<DateItem>()
        val stringArray = AppContext.app.resources.getStringArray(R.array.arg)
        val dates = stringArray.toList()
        dates.map { DateItem(it, false) }.let { dateList.addAll(it) }
        dates.map { DateItem(it, true) }.let { dateList.addAll(it) }

        contentBinding

    }

}
