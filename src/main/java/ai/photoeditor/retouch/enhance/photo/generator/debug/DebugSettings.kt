/*
 * Holds one process-wide set of debug settings, created lazily from the application context. Six
 * nullable string properties write through to PreferenceStore on every assignment, using keys
 * decoded in the companion. The timing and size fields have no such setters and live only in
 * memory. Getters return the backing field and never read the store. So a fresh instance reports
 * null for every persisted property, even when a value was saved earlier.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.content.Context
import prefs.PreferenceStore
import strings.StringDecoder

class DebugSettings private constructor(val context: Context) {
    /**
     * Defaults to 60,000 ms, one minute.
     */
    var intervalMs: Long = 60_000L
    /**
     * Readable from outside but assignable only inside this class.
     */
    var maxSize: Int? = null
        private set
    var batchSize: Int? = null
        private set
    var lastSentTime: Long? = null
    var lastCheckTime: Long? = null
    /**
     * The field is set before the write, so the new value reads back at once whether or not the
     * store has flushed.
     */
    var deviceId: String? = null
        set(value) {
            field = value
            val store = PreferenceStore.getInstance(context)
            store.putString(deviceIdKey, value, commit = false)
        }
    var appVersion: String? = null
        set(value) {
            field = value
            val store = PreferenceStore.getInstance(context)
            store.putString(appVersionKey, value, commit = false)
        }
    var userName: String? = null
        set(value) {
            field = value
            val store = PreferenceStore.getInstance(context)
            store.putString(userNameKey, value, commit = false)
        }
    var lastCrashLog: String? = null
        set(value) {
            field = value
            val store = PreferenceStore.getInstance(context)
            store.putString(lastCrashLogKey, value, commit = false)
        }
    var buildTag: String? = null
        set(value) {
            field = value
            val store = PreferenceStore.getInstance(context)
            store.putString(buildTagKey, value, commit = false)
        }
    var channel: String? = null
        set(value) {
            field = value
            val store = PreferenceStore.getInstance(context)
            store.putString(channelKey, value, commit = false)
        }

    /** The debug ad-source switch, which the positioned reward ad reads. */
    fun isMockAdEnabled() = PreferenceStore.getInstance(context).getBoolean(KEY_AD_SOURCE_SWITCH, false)

    /**
     * Owns the preference keys and the lazily created singleton.
     */
    companion object InstanceProvider {
        // Each key is decoded once, when the companion is first initialized.
        val maxSizeKey = StringDecoder.decode("", "")
        val batchSizeKey = StringDecoder.decode("", "")
        val intervalKey = StringDecoder.decode("", "")
        val deviceIdKey = StringDecoder.decode("", "")
        val appVersionKey = StringDecoder.decode("", "")
        val userNameKey = StringDecoder.decode("", "")
        val lastCrashLogKey = StringDecoder.decode("", "")
        val buildTagKey = StringDecoder.decode("", "")
        val channelKey = StringDecoder.decode("", "")
        val lastSentTimeKey = StringDecoder.decode("", "")
        val lastCheckTimeKey = StringDecoder.decode("", "")

        // Plain-text keys for the ad debug configuration. The switch key is the one
        // isMockAdEnabled reads, defaulting to false.
        const val KEY_AD_SOURCE_SWITCH = "ad_source_switch"
        const val KEY_FULL_AD_CONFIG = "full_ad_config"
        const val KEY_BANNER_AD_CONFIG = "banner_ad_config"
        const val KEY_NATIVE_AD_CONFIG = "native_ad_config"
        const val KEY_AD_SOURCE_CONFIG = "ad_source_config"

        // Volatile so a thread taking the unlocked fast path sees a fully constructed instance.
        @Volatile
        private var instance: DebugSettings? = null

        // Alias for getInstance.
        fun of(context: Context) = getInstance(context)

        fun getInstance(context: Context): DebugSettings {
            // Double-checked locking: the outer check skips the lock once an instance exists. The
            // inner check stops two threads that both saw null from each creating one.
            return instance ?: synchronized(this) {
                instance ?: run {
                    // Keeps the application context, so the long-lived singleton holds no
                    // Activity.
                    val applicationContext = context.applicationContext
                    val newInstance = DebugSettings(applicationContext)
                    instance = newInstance
                    newInstance
                }
            }
        }

    }
}
