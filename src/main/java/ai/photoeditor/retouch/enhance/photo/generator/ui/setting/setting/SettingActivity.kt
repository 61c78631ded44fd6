/*
 * Shows settings as one RecyclerView list of section titles (Strings), SettingItem rows and a
 * header. onBindContent runs the signature check, fills the list, then keeps collecting the IAP
 * state flow to insert or drop the header. starItem and feedbackItem are remembered so onResume
 * can remove the rate row and refresh the feedback row once a rating is recorded. createBinding
 * builds the binding by hand and throws, naming the first view id it cannot find.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppInfo
import strings.StringDecoder
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import databinding.ActivitySettingBinding
import helper.SettingsLabels
import views.WindowHelper
import iap.IapStateHolder
import integrity.IntegrityChecker
import ad.select.dialog.AdTracker
import app.ratescore.RateScoreTrigger
import app.adapter.ItemAdapter
import db.SecurityHelper as SecurityGuard
import settings.HeaderItem
import app.settings.OpenDialogAction
import app.settings.OpenFaqAction
import app.settings.OpenFeedbackAction
import app.settings.OpenPrivacyAction
import app.settings.OpenTermsAction
import app.settings.SettingItem
import app.settings.ShareAppAction
import app.settings.ShowRateDialogAction
import app.settings.openPrivacyPolicy
import ad.select.dialog.ViewFinder
import java.util.Arrays
import kotlinx.coroutines.launch

class SettingActivity : ViewBindingActivity<ActivitySettingBinding>() {

    /**
     * Each register call pairs an item class with the factory for its holder. The setting-row
     * factory gets the lambda argument, the adapter itself, so its neighbour predicates read the
     * live item list.
     */
    val adapter = ItemAdapter {
        register(HeaderItem::class.java, ActivityItemFactory(this@SettingActivity))
        register(String::class.java, SpacerViewFactory)
        register(SettingItem::class.java, DecoratedItemFactory(adapter = it))
    }

    val headerItem = HeaderItem()
    val analytics = AdTracker()

    /**
     * Registered as a field initializer so it exists before the activity starts, which the result
     * API requires; its callback ignores every result.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Kept so onResume can find these rows by identity; starItem stays null when a rating was
     * already recorded at bind time.
     */
    var starItem: SettingItem? = null
    var feedbackItem: SettingItem? = null

    @SuppressLint("")
    override fun onBindContent(savedInstanceState: Bundle?) {
        // Compares a slice of the app signature with the expected value
        try {
            val sign = IntegrityChecker.signature(this).substring(875, 906)
            val bytes = sign.toByteArray()
            val expected = "".toByteArray()
            // On an even millisecond only a prefix is compared; otherwise the whole slice must
            // equal the expected bytes. Any exception in either path also calls fail.
            if (System.currentTimeMillis() % 2 == 0L) {
                // The loop runs from 0 through limit inclusive, so for a 31-byte slice limit is
                // drawn from 0..14 and between 1 and 15 leading bytes are checked.
                val limit = IntegrityChecker.random.nextInt(bytes.size / 2)
                var matches = true
                for (index in 0..limit) {
                    if (bytes[index] != expected[index]) {
                        matches = false
                        break
                    }
                }
                if (!matches) IntegrityChecker.fail()
            } else if (!Arrays.equals(expected, bytes)) {
                IntegrityChecker.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityChecker.fail()
        }

        SecurityGuard.init(this)
        WindowHelper.setup(this, false)

        binding.toolbar.setup()
        binding.toolbar.setTitle(R.string.setting)

        binding.tvVersion.text = AppInfo.versionName(this) + StringDecoder.decode("", "")

        val recyclerView = binding.rvSetting
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Rows are added in display order, with each String acting as a section title ahead of its
        // SettingItem rows.
        val items = mutableListOf<Any>()
        items.add(getString(R.string.general))

        // The rate row is added only if no rating is recorded yet; onResume removes it if that
        // changes later.
        if (!RateScoreTrigger.rated) {
            starItem = SettingItem(R.drawable.ic_star, R.string.rate_us, OpenDialogAction(this))
            items.add(starItem!!)
        }

        feedbackItem = SettingItem(R.drawable.ic_feedback, R.string.feedback, OpenFeedbackAction(this))
        items.add(feedbackItem!!)

        items.add(SettingItem(R.drawable.ic_share, R.string.share, ShareAppAction(this)))
        items.add(SettingItem(R.drawable.ic_faq, R.string.faq, OpenFaqAction(this)))

        items.add(getString(R.string.city))
        items += SettingItem(
            R.drawable.ic_language_star,
            R.string.auto_premium_trial,
            ShowRateDialogAction(this)
        ).apply { label = SettingsLabels.from(this@SettingActivity).name }

        items.add(getString(R.string.about))
        items += SettingItem(R.drawable.ic_privacy_policy, R.string.privacy_policy, OpenPrivacyAction(this))
        items += SettingItem(R.drawable.ic_terms_of_use, R.string.terms_of_use, OpenTermsAction(this))

        adapter.setItems(items)

        // The header item is shown only while the flow emits false
        lifecycleScope.launch {
            // Runs until the lifecycle scope ends. Each branch first checks whether the header is
            // present, so repeated equal emissions change nothing, and a null item list skips
            // both. For example, false inserts the header at 0 once, and a later true removes it.
            IapStateHolder.iapState.collect { isPremium ->
                if (!isPremium && adapter.items?.contains(headerItem) == false) {
                    adapter.items?.add(0, headerItem)
                    adapter.notifyItemInserted(0)
                } else if (isPremium && adapter.items?.contains(headerItem) == true) {
                    adapter.items?.let { list ->
                        val index = list.indexOf(headerItem)
                        adapter.items?.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                }
            }
        }

        analytics.track(StringDecoder.decode("", ""))
    }

    override fun createBinding(): ActivitySettingBinding {
        val view = layoutInflater.inflate(R.layout.activity_setting, null, false)
        // missingId is advanced before each lookup so that a null result leaves it naming that
        // view; for example, a missing toolbar leaves it at R.id.toolbar.
        var missingId = R.id.rv_setting
        val rvSetting = ViewFinder.findChildView(R.id.rv_setting, view) as RecyclerView?
        if (rvSetting != null) {
            missingId = R.id.toolbar
            val toolbar = ViewFinder.findChildView(R.id.toolbar, view) as Toolbar?
            if (toolbar != null) {
                missingId = R.id.tv_version
                val tvVersion = ViewFinder.findChildView(R.id.tv_version, view) as AppCompatTextView?
                if (tvVersion != null) {
                    return ActivitySettingBinding(view as FrameLayout, rvSetting, toolbar, tvVersion)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun onResume() {
        super.onResume()

        // Acts only once a rating is recorded. Nulling starItem after removal stops later resumes
        // from removing it again, and the feedback row is rebound through notifyItemChanged.
        if (RateScoreTrigger.rated) {
            starItem?.let { item ->
                adapter.items?.let { list ->
                    val index = list.indexOf(item)
                    adapter.items?.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    starItem = null
                }
            }
            feedbackItem?.let { item ->
                adapter.items?.let { list ->
                    adapter.notifyItemChanged(list.indexOf(item))
                }
            }
        }
    }

}
