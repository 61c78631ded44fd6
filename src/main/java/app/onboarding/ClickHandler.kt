package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity

import android.content.Context
import android.view.View

import app.adapter.ItemAdapter
import app.iap.AnalyticsHelper
import app.iap.PurchaseLauncher

import databinding.ActivityFaqBinding
import databinding.FragmentGuideBinding

import guide.GuideFragment

import raldanor.MultiViewHolder

import strings.StringDecoder

class ClickHandler(
  val kind: Int,
  val target: Any,
  val helper: Any,
  val extra: Any,
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val activity = target as FAQActivity
        val headerHolder = helper as MultiViewHolder
        val moduleAdapter = extra as ItemAdapter

        val foundPosition: Int = activity.items.indexOf((headerHolder.item!! as FaqItem).title)
        for (headerItem in activity.headerItems) {
          headerItem.selected = (headerItem == headerHolder.item)
        }
        moduleAdapter.notifyItemRangeChanged(0, activity.headerItems.size, 0)

        activity.clickLocked = true
        val binding = activity.requireBinding() as ActivityFaqBinding?
        binding!!.recyclerView.post(DelayedAction(activity, foundPosition, 0))
      }

      else -> {
        val guideBinding = target as FragmentGuideBinding
        val fragment = helper as GuideFragment
        val context = extra as Context
        val viewPager = guideBinding.viewPager

        if (viewPager.currentItem == (fragment.pageAdapter.itemCount - 1)) {
          fragment.tracker.logStep(fragment.pageAdapter.itemCount)
          if (AnalyticsHelper.state.value() as Boolean) {
            HomeActivity.start(context, true)
          } else {
            PurchaseLauncher.open(context, 1, StringDecoder.decode("", ""))
          }
          val activity = fragment.activity
          activity?.finish()
        } else {
          val position = fragment.currentPageIndex()
          if (position == 0) {
            if (!fragment.animationPlayed) {
              val page = fragment.currentPage()
              val guideView = page?.changeView
              guideView?.startTransition()
              fragment.animationPlayed = true
              fragment.tracker.logStep(position)
            }
          } else {
            fragment.animationPlayed = false
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            fragment.onPageAdvanced()
            fragment.tracker.logStep(position)
          }
        }
      }
    }
  }
}
