/*
 * Debug screen that shows the shell's own views. On binding, it calls `finish` and then sets the
 * toolbar title.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.annotation.SuppressLint
import android.os.Bundle
import strings.StringDecoder
import androidx.viewbinding.ViewBinding as ActivityBinding

class DebugAIVideoActivity : BaseDebugActivity<ActivityBinding>() {

    @SuppressLint("")
    override fun onBindContent(savedInstanceState: Bundle?) {
        finish()
        setTitle(StringDecoder.decode("", ""))
        contentBinding
    }

}
