/*
 * Debug screen that calls `finish` and sets its title when bound. Each time it pauses, it sets
 * `FaceDetectorRegistry.detector` to the `FaceDetector` object.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.os.Bundle
import faces.FaceDetector
import face.FaceDetectorRegistry
import strings.StringDecoder
import androidx.viewbinding.ViewBinding as ActivityBinding

class DebugFaceDetectorActivity : BaseDebugActivity<ActivityBinding>() {

    companion object {

        private val TAG = StringDecoder.decode("", "")

    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        finish()
        setTitle(StringDecoder.decode("", ""))
        contentBinding
    }

    override fun onPause() {
        super.onPause()

        FaceDetectorRegistry.detector = FaceDetector
    }

}
