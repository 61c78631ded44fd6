/*
 * Debug screen that calls `finish`, sets its title, and then starts the shared `HistoryTestHelper`
 * instance with the application context.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.os.Bundle
import app.AppContext
import strings.StringDecoder
import androidx.viewbinding.ViewBinding as ActivityBinding

class DebugHistoryTestActivity : BaseDebugActivity<ActivityBinding>() {

    override fun onBindContent(savedInstanceState: Bundle?) {
        finish()
        setTitle(StringDecoder.decode("", ""))

        HistoryTestHelper.instance.start(AppContext.app)
        contentBinding
    }

}
