/*
 * Drives the save screen under Robolectric, using native graphics so bitmap compression and
 * decoding give real pixels. A JPEG built in memory is added to the fake device media store. The
 * screen is opened with the value that comes back, and the test checks three things: the picture
 * is drawn, share sends out an ACTION_SEND carrying that same value as its stream, and edit again
 * finishes with RESULT_OK and the ActionData it was given.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.save

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import editor.TemplateArgs
import extensions.getParcelableExtraCompat
import host.DeviceMediaStore
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import strings.StringDecoder
import studio.ActionData
import java.io.ByteArrayOutputStream

/** The save screen that Studio opens: the saved picture, shared from there, and edit again answering OK with Studio's args. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageSaveTest {
    private val host = Host { }

    @Test
    fun sharesThePictureAndEditAgainAnswersWithTheArgs() {
        // The 320x240 bitmap is compressed at quality 90 into bytes before it is stored. The
        // stored result is compared with a Uri below, so it is the Uri the screen receives.
        val picture = DeviceMediaStore.install().add("Camera", 100, ByteArrayOutputStream().also {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray())
        val shown = host.start(Intent(host.app, ImageSaveActivity::class.java).putExtra(ImageSaveActivity.EXTRA_IMAGE, picture))
        assertNotNull(shown.findViewById<ImageView>(R.id.iv_picture).drawable)
        host.tap("btn_share")
        // single() fails unless exactly one intent left the app. The send intent is not that
        // intent itself; it sits inside it under EXTRA_INTENT.
        val send = host.outside.single().getParcelableExtraCompat(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(picture, send.getParcelableExtraCompat(Intent.EXTRA_STREAM, Uri::class.java))

        // As Studio opens it: the args go under the picture's (blank) key after it.
        val screen = host.start(Intent(host.app, ImageSaveActivity::class.java).putExtra(ImageSaveActivity.EXTRA_IMAGE, picture)
            .putExtra(ImageSaveActivity.EXTRA_ARGS, ActionData(5, TemplateArgs("t1", false))))
        // Edit again must end the screen at once rather than open anything, handing the args back
        // to whoever started it.
        host.tap("btn_edit")
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Studio's onActivityResult reads the args under its own (blank) key.
        val args = shadowOf(screen).resultIntent.getParcelableExtraCompat(StringDecoder.decode("", ""), ActionData::class.java)!!
        // Both the id 5 and the TemplateArgs payload with template t1 must survive the Parcelable
        // round trip through the result intent.
        assertEquals(5, args.id)
        assertEquals("t1", (args.payload as TemplateArgs).templateId)
    }
}
