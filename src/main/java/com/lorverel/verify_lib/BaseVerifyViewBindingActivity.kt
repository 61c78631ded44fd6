/*
 * Applies the same verification gate as BaseVerifyActivity to view-binding screens, with an extra
 * onPreCreate hook that runs before the base onCreate. A failed check, an Exception from the hook,
 * or any Throwable from base setup leads to EntranceCrashHandleActivity with the two VerifyUtil
 * extras and finishes this screen.
 */
package com.lorverel.verify_lib

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.solrelix.b_base_lib.base.vb.ViewBindingBaseActivity
import ltd.zank.verify.EntranceCrashHandleActivity
import verifystate.VerifyState
import verifyutil.VerifyUtil

abstract class BaseVerifyViewBindingActivity : ViewBindingBaseActivity() {

    var isVerified = true

    /**
     * ⚠️ 子类必须在 super.onCreate() 之前把 binding 准备好
     */
    open fun onPreCreate() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!VerifyState.checked) {
            VerifyState.checked = true
            isVerified = VerifyUtil.isValid(this)
        }

        try {
            // Must run first because the base onCreate immediately calls getRootView, which needs
            // the binding made here.
            onPreCreate()                 // ✅ 子类创建 binding
        } catch (e: Exception) {
            isVerified = false
            e.printStackTrace()
        }

        try {
            super.onCreate(savedInstanceState) // ✅ setContentView + initView/initData
        } catch (e: Throwable) {
            isVerified = false
            e.printStackTrace()
        }

        if (!isVerified) {
            if (VerifyUtil.extraE == null || VerifyUtil.extraEs == null) {
                Log.e("VerifyLib", "VerifyUtil not init")
            }

            // Unset extras are sent as empty strings after the error log.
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
