package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.os.Bundle
import app.AppContext
import strings.StringDecoder
import viewbinding.ActivityBinding

class DebugHistoryTestActivity : BaseDebugActivity<ActivityBinding>() {

    override fun onBindContent(savedInstanceState: Bundle?) {
        finish()
        setTitle(StringDecoder.decode("", ""))

        HistoryTestHelper.instance.start(AppContext.instance)
        contentBinding
    }

}
