/*
 * Gates an activity behind a one-time VerifyUtil check. The first instance created while the
 * shared VerifyState.checked flag is clear runs the check. A failed check, or any throwable from
 * the base onCreate, sends the user to EntranceCrashHandleActivity and finishes this screen.
 */
package com.lorverel.verify_lib

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.solrelix.b_base_lib.base.BaseActivity
import ltd.zank.verify.EntranceCrashHandleActivity
import verifystate.VerifyState
import verifyutil.VerifyUtil

abstract class BaseVerifyActivity : BaseActivity() {
    /**
     * Starts true, so instances created after the flag is set pass unless base setup throws.
     */
    var isVerified = true

    final override fun onCreate(savedInstanceState: Bundle?) {

        if (!VerifyState.checked) {
            VerifyState.checked = true
            isVerified = VerifyUtil.isValid(this)
        }
        try {
            super.onCreate(savedInstanceState)
        } catch (throwable: Throwable) {
            isVerified = false
            throwable.printStackTrace()
        }
        if (!isVerified) {
            if (VerifyUtil.extraE == null || VerifyUtil.extraEs == null) {
                Log.e("VerifyLib", "VerifyUtil not init")
            }
            val extraE = VerifyUtil.extraE ?: ""
            val extraEs = VerifyUtil.extraEs ?: ""
            val intent = Intent(this, EntranceCrashHandleActivity::class.java)
            intent.putExtra("es_e", extraE)
            intent.putExtra("es_es", extraEs)
            startActivity(intent)
            finish()
        }
    }


}
