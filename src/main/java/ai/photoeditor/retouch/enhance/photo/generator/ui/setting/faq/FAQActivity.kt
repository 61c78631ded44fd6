/*
 * Shows a help screen with a horizontal row of section tags above a vertical list that mixes
 * section titles, question entries and a closing help entry. createBinding inflates the layout and
 * looks up each required child view, and fails with the name of the first one missing.
 * onBindContent runs two guard checks, sets up the toolbar and contact button, and wires both
 * lists with their adapters and spacing. It then fills headerItems and items together, one tag per
 * section title, before handing them to the adapters. viewPool and clickLocked are shared with the
 * holder creators and the reset coroutine in this package.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.feedback.FeedbackActivity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import strings.StringDecoder
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import databinding.ActivityFaqBinding
import com.google.android.material.button.MaterialButton
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as TrialContract
import decoration.LinearSpacingItemDecoration
import app.onboarding.FaqItem
import app.onboarding.FaqScrollListener
import app.onboarding.StillNeedHelpItem
import app.onboarding.TipItem
import integrity.IntegrityChecker as Guard
import db.SecurityHelper as GuardInit
import java.util.Arrays
import kotlinx.coroutines.Job
import app.adapter.ItemAdapter
import ad.select.dialog.AdTracker
import integrity.IntegrityChecker as Shield
import db.SecurityHelper as ShieldInit
import views.WindowHelper as StatusBarHelper
import app.template.bind as bindClick
import ad.select.dialog.ViewFinder

class FAQActivity : ViewBindingActivity<ActivityFaqBinding>() {
    /**
     * Tag entries, one per section title in items and in the same order; fed to tagAdapter.
     */
    val headerItems = ArrayList<FaqItem>()
    /**
     * Mixed list for faqAdapter: a String is a section title, a TipItem is a question, and a
     * StillNeedHelpItem is the last entry; the item decoration picks spacing from these types.
     */
    val items = ArrayList<Any>()
    var coroutineJob: Job? = null
    
    /**
     * Every question view holder gets this same instance through QuestionViewHolderCreator.
     */
    val viewPool = AdTracker()
    
    /**
     * Maps each item class to a holder factory, so plain strings in items are drawn with the
     * header holder.
     */
    val faqAdapter = ItemAdapter {
        register(String::class.java,HeaderViewHolderCreator)
        register(TipItem::class.java,QuestionViewHolderCreator(this@FAQActivity))
        register(StillNeedHelpItem::class.java,SpacerViewHolderCreator)
    }
    /**
     * The adapter passes itself in, so each tag holder's click handler can reach the tag list.
     */
    val tagAdapter = ItemAdapter { adapter ->
        register(FaqItem::class.java,TagViewHolderCreator(this@FAQActivity,adapter))
    }
    /**
     * resetClickLockCoroutine sets this back to false 300 ms after it starts.
     */
    var clickLocked = false
    /**
     * Registered in a field initializer, so it exists before the activity starts; the result is
     * ignored and returning from the feedback screen closes this one.
     */
    val feedbackLauncher = registerForActivityResult(TrialContract()
    ) { result ->
        finish()
    }

    override fun createBinding(): ActivityFaqBinding {
        val view = layoutInflater.inflate(R.layout.activity_faq, null, false)
        // id always holds the view being looked up, so the error below names the first one
        // missing; if rv_faq is found but rv_tag_list is not, id is rv_tag_list.
        var id = R.id.rv_faq
        val rvFaq = ViewFinder.findChildView(R.id.rv_faq, view) as RecyclerView?
        if (rvFaq != null) {
            id = R.id.rv_tag_list
            val rvTagList = ViewFinder.findChildView(R.id.rv_tag_list, view) as RecyclerView?
            if (rvTagList != null) {
                id = R.id.toolbar
                val toolbar = ViewFinder.findChildView(R.id.toolbar, view) as Toolbar?
                if (toolbar != null) {
                    id = R.id.tv_contact_us
                    val tvContactUs = ViewFinder.findChildView(R.id.tv_contact_us, view) as MaterialButton?
                    if (tvContactUs != null) {
                        // The root must be a ConstraintLayout; any other root type throws
                        // ClassCastException here.
                        return ActivityFaqBinding(view as ConstraintLayout, rvFaq, rvTagList, toolbar, tvContactUs)
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        val resourceName = view.resources.getResourceName(id)
        // The message ends with the resource name held in id.
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // Runs before the first Guard.signature call.
        GuardInit.init(this)
        // Compares a slice of the guard value with the expected bytes; any mismatch ends in fail()
        try {
            // Takes a fixed 31-character slice; a shorter value throws, and the catch below turns
            // that into fail().
            val bytes = Guard.signature(this).substring(1285, 1316).toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On an even millisecond only a random prefix is compared, otherwise the whole arrays;
            // for 31 ASCII bytes, nextInt(15) gives 0 to 14, so the loop checks 1 to 15 bytes.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = Guard.random.nextInt(bytes.size / 2)
                var matches = true
                var i = 0
                while (i <= limit) {
                    if (bytes[i] != expected[i]) {
                        matches = false
                        break
                    }
                    i++
                }
                if (!matches) {
                    Guard.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                Guard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Guard.fail()
        }
        ShieldInit.init(this)
        // Same comparison against a second slice
        try {
            // Same pattern over the slice from 2121 to 2152, again 31 characters.
            val bytes = Shield.signature(this).substring(2121, 2152).toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = Shield.random.nextInt(bytes.size / 2)
                var matches = true
                var i = 0
                while (i <= limit) {
                    if (bytes[i] != expected[i]) {
                        matches = false
                        break
                    }
                    i++
                }
                if (!matches) {
                    Shield.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                Shield.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Shield.fail()
        }
        StatusBarHelper.setup(this, false)
        binding.toolbar.setup()
        binding.toolbar.setTitle(R.string.faq)
        // Opens FeedbackActivity through feedbackLauncher, so this screen finishes when the user
        // comes back from it.
        binding.tvContactUs.bindClick {
            feedbackLauncher.launch(Intent(this, FeedbackActivity::class.java))
        }

        binding.rvFaq.apply {

            adapter = faqAdapter
            layoutManager = LinearLayoutManager(context)
            // Adds space only around question rows: top dp_2 after a title, top dp_8 after another
            // question, and bottom dp_2 before a title; items[1] follows the String at items[0]
            // and gets dp_2, items[2] follows a TipItem and gets dp_8.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // During layout changes the position can be -1; getOrNull then returns null,
                    // the is-check fails, and no offset is set.
                    val position = parent.getChildViewHolder(view)?.absoluteAdapterPosition ?: -1
                    if (faqAdapter.items?.getOrNull(position) is TipItem) {
                        faqAdapter.items?.getOrNull(position - 1)
                            .run {
                                when {
                                    this is String -> outRect.top =
                                        context.resources.getDimensionPixelSize(R.dimen.dp_2)
                                    
                                    this is TipItem -> outRect.top =
                                        context.resources.getDimensionPixelSize(R.dimen.dp_8)
                                }

                            }

                        faqAdapter.items?.getOrNull(position + 1)
                            .run {
                                if (this is String) {
                                    outRect.bottom =
                                        context.resources.getDimensionPixelSize(R.dimen.dp_2)
                                }
                            }

                    }
                }
            })

        }
        binding.rvTagList.apply {
            adapter = tagAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(LinearSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_10)))

        }


        // The app name fills the placeholders of several question strings.
        val appLabel = getString(R.string.app_name)
        // Each section adds its title to both lists in the same order, so the i-th tag matches the
        // i-th title in items.
        headerItems.add(FaqItem(getString(R.string.creating_edit)))
        items.add(getString(R.string.creating_edit))
        // The two numbers follow the section's index among headerItems and the question's index
        // within that section.
        items.add(
            TipItem(
                getString(R.string.creating_content,appLabel, appLabel),
                0, 0, R.drawable.ic_faq_editing_q1, R.string.creating_content_answer
            )
        )
        items.add(
            TipItem(
                getString(R.string.experiencing_slow,appLabel),
                0, 1, R.drawable.ic_faq_editing_q2, R.string.experiencing_slow_answer
            )
        )
        // This constructor takes no ready text; the question string resource comes last.
        items.add(TipItem(0, 2, R.drawable.ic_faq_editing_q3, R.string.generating_images_answer, R.string.generating_images))
        items.add(TipItem(0, 3, R.drawable.ic_faq_editing_q4, R.string.unsatisfied_quality_answer, R.string.unsatisfied_quality))
        items.add(TipItem(0, 4, R.drawable.ic_faq_editing_q5, R.string.unable_to_generate_answer, R.string.unable_to_generate))
        items.add(TipItem(0, 5, R.drawable.ic_faq_editing_q6, R.string.not_close_as_intended_answer, R.string.not_close_as_intended))
        headerItems.add(FaqItem(getString(R.string.about_tool)))
        items.add(getString(R.string.about_tool))
        items.add(
            TipItem(
                getString(R.string.what_is_the_app,appLabel), 1, 0, R.drawable.ic_faq_about_app_q1, R.string.what_is_the_app_answer
            )
        )
        items.add(TipItem(1, 1, R.drawable.ic_faq_about_app_q2, R.string.is_this_console_answer, R.string.is_this_console))
        headerItems.add(FaqItem(getString(R.string.upgrade)))
        items.add(getString(R.string.upgrade))
        items.add(TipItem(2, 0, R.drawable.ic_faq_subscription_q1, R.string.my_picture_colour_answer, R.string.my_picture_colour))
        items.add(TipItem(2, 1, R.drawable.ic_faq_subscription_q2, R.string.Image_is_now_being_answer, R.string.Image_is_now_being))
        items.add(TipItem(2, 2, R.drawable.ic_faq_subscription_q3, R.string.my_picture_drop_answer, R.string.my_picture_drop))
        items.add(TipItem(2, 3, R.drawable.ic_faq_subscription_q4, R.string.picture_without_app_name_answer, R.string.picture_without_app_name))
        // The supports string, not the app name, is formatted into this question.
        val appName_1 = getString(R.string.supports)
        items.add(
            TipItem(
                getString(                    R.string.supports_editing_styles,
                    appName_1
                ),
                2, 4, R.drawable.ic_faq_subscription_q5, R.string.supports_editing_styles_answer
            )
        )
        // The last question is followed by this item rather than a String, so it gets no bottom
        // dp_2 offset.
        items.add(StillNeedHelpItem())

        // Both adapters are filled only after every section has been built.
        tagAdapter.setItems(headerItems)
        faqAdapter.setItems(items)
        // Added after the items are set, with the activity passed to the listener.
        binding.rvFaq.addOnScrollListener(FaqScrollListener(this))

    }

}
