/*
 * Debug screen with the shell as its content. Binding calls `finish` first and then sets the
 * toolbar title.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.os.Bundle
import strings.StringDecoder
import androidx.viewbinding.ViewBinding as ActivityBinding

class DebugAiEditActivity : BaseDebugActivity<ActivityBinding>() {

    override fun onBindContent(savedInstanceState: Bundle?) {
        finish()
        setTitle(StringDecoder.decode("", ""))
        contentBinding
    }

}
