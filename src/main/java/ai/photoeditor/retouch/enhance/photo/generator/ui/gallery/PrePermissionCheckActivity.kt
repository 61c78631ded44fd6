/*
 * Shows the permission screen after a signature check and closes once permission is held.
 * onBindContent compares part of the signature with expected bytes, byte by byte up to a random
 * index on even milliseconds and otherwise whole, and calls onTampered on mismatch or exception.
 * onResume finishes the activity when permission is granted.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.AppBaseActivity
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import integrity.IntegrityChecker
import java.util.Arrays
import permission.ContentViewProvider
import permission.PermissionFragment
import permission.PermissionHelper as AppSettings
import strings.StringDecoder
import views.WindowHelper

class PrePermissionCheckActivity : AppBaseActivity() , ContentViewProvider{

    override fun getRootView(): View = FragmentContainerView(this).apply {
        id = R.id.fl_content
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // Verify the app signature before showing any content
        try {
            // A signature shorter than 2342 characters makes substring throw, which the catch
            // treats as tampering.
            val signature = IntegrityChecker.readSignature(this).substring(2311, 2342)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val last = IntegrityChecker.rangeChecker.nextInt(0, actual.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > last) {
                        // 134217728 equals 0x8000000, so the xor below is zero only when every
                        // checked byte matched.
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    IntegrityChecker.onTampered()
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityChecker.onTampered()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityChecker.onTampered()
        }
        WindowHelper.setUp(this)
        // Checking the tag stops a recreated activity, whose restored fragment is already present,
        // from adding a second copy.
        if (supportFragmentManager.findFragmentByTag(StringDecoder.decode("", "")) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, PermissionFragment(), StringDecoder.decode("", ""))
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on each return to the foreground, so permission granted elsewhere closes
        // this screen.
        if(AppSettings.hasPermission()){
            finish()
        }
    }
}
