/*
 * Renders the IAP layout page. At construction it looks up every required child view, failing with
 * the missing view's resource name, and records whether the screen is wide. The owner must set
 * scope, the flows and pageType before binding. Each bind fills the title and six gradient feature
 * labels, then launches coroutines in scope that keep the top spacer, the title and the
 * long-screen spacer in step with the flows. DESCRIPTION pages swap the old card group for the new
 * one.
 */
package app.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.BindingViewHolder
import app.strings.StringDecoder
import app.ui.ScrollUtil
import app.ui.SpanUtils
import app.ui.binding.IapAuditBinding
import app.views.ViewLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class IapLayoutPageViewHolder(
  parent: ViewGroup
) : BindingViewHolder<IapPageItem>(
  com.google.android.gms.measurement.internal.b_2.a(
    "",
    "",
    parent,
    R.layout.item_iap_layout_page,
    parent,
    false
  )
) {

  /**
   * Set by the factory after construction and before binding; with a null scope no collectors
   * start, and a null flow makes its coroutine end at once.
   */
  var scope: CoroutineScope? = null
  var spaceTopFlow: StateFlow<Float>? = null
  var titleVisibleFlow: StateFlow<Boolean>? = null
  var spaceTopForLongFlow: StateFlow<Boolean>? = null
  var pageType: IapPageType? = null

  /**
   * Holds the root and the looked-up child views, so binding never searches the view tree again.
   */
  private val binding: IapAuditBinding

  /**
   * Fixed at construction from the display metrics and not recomputed on later binds.
   */
  private val isWideScreen: Boolean

  init {
    with(itemView) {
      // Looks up a required child view; a missing one fails with its resource name.
      fun required(id: Int): View =
        ViewLookup.findChild(id, this) as View?
          ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(id))

      val clCardsNew = required(R.id.cl_cards_new) as ConstraintLayout
      val clCardsOld = required(R.id.cl_cards_old) as ConstraintLayout
      val ivAdFree = required(R.id.iv_ad_free) as AppCompatImageView
      val ivAdFreeNew = required(R.id.iv_ad_free_new) as AppCompatImageView
      val ivAllFeatures = required(R.id.iv_all_features) as AppCompatImageView
      val ivAllFeaturesNew = required(R.id.iv_all_features_new) as AppCompatImageView
      // These results are discarded, but the lookups still make construction fail early if the
      // views are missing.
      required(R.id.iv_faster) as AppCompatImageView
      required(R.id.iv_faster_new) as AppCompatImageView
      required(R.id.iv_image) as AppCompatImageView
      required(R.id.iv_tittle_flower_end) as AppCompatImageView
      val ivTittleFlowerStart = required(R.id.iv_tittle_flower_start) as AppCompatImageView
      val spaceTop = required(R.id.space_top) as Space
      val spaceTopForLong = required(R.id.space_top_for_long) as Space
      val tvAdFree = required(R.id.tv_ad_free) as AppCompatTextView
      val tvAdFreeNew = required(R.id.tv_ad_free_new) as AppCompatTextView
      val tvAllFeatures = required(R.id.tv_all_features) as AppCompatTextView
      val tvAllFeaturesNew = required(R.id.tv_all_features_new) as AppCompatTextView
      val tvFaster = required(R.id.tv_faster) as AppCompatTextView
      val tvFasterNew = required(R.id.tv_faster_new) as AppCompatTextView
      val tvTitle = required(R.id.tv_title) as AppCompatTextView
      // The root view itself must be a ConstraintLayout or this cast throws.
      binding = IapAuditBinding(
        this as ConstraintLayout,
        clCardsNew,
        clCardsOld,
        ivAdFree,
        ivAdFreeNew,
        ivAllFeatures,
        ivAllFeaturesNew,
        ivTittleFlowerStart,
        spaceTop,
        spaceTopForLong,
        tvAdFree,
        tvAdFreeNew,
        tvAllFeatures,
        tvAllFeaturesNew,
        tvFaster,
        tvFasterNew,
        tvTitle
      )
      // Screens with a width/height ratio of at least 0.55 count as wide.
      val screenWidth = context.resources.displayMetrics.widthPixels * 1F
      val screenHeight = context.resources.displayMetrics.heightPixels * 1F
      // For 1080×1920 the ratio is 0.5625, so the screen is wide and the long-screen spacer is
      // hidden; 720×1600 gives 0.45, which is not wide.
      isWideScreen = screenWidth / screenHeight >= 0.55F
    }
  }

  override fun onBindData(position: Int, item: IapPageItem) {
    // Initial spacer state; the spaceTopForLongFlow collector below may override it once it
    // starts.
    binding.spaceTopForLong.visibility = if (isWideScreen) View.GONE else View.VISIBLE
    // The title is one string resource formatted with another, then tinted white through
    // SpanUtils.
    binding.tvTitle.text = SpanUtils.toColoredSpan(
      Color.WHITE,
      context.getString(
        2131951863,
        StringDecoder.decode("", "") + context.getString(2131951670) + StringDecoder.decode("", "")
      )
    )
    // The first and last colors are equal, so the gradient starts and ends on the same shade; this
    // array is shared by both all-features labels.
    val ratioColors = intArrayOf(
      -9335931,
      -3808803,
      -9335931
    )
    // The same three stops are used for all six gradient labels.
    val ratios = floatArrayOf(0.25f, 0.5f, 0.75f)
    binding.tvAllFeatures.let {
      SpanUtils.setGradientText(
        it,
        context.getString(2131951776),
        ratioColors,
        ratios
      )
    }
    binding.tvFaster.let {
      SpanUtils.setGradientText(
        it,
        context.getString(2131952000),
        intArrayOf(
          -7634063,
          -1976123,
          -7634063
        ),
        ratios
      )
    }
    binding.tvAdFree.let {
      SpanUtils.setGradientText(
        it,
        context.getString(2131952077),
        intArrayOf(
          -7440714,
          -1254411,
          -7440714
        ),
        ratios
      )
    }
    // The new card group repeats the old group's texts and colors, so whichever group is visible
    // shows the same labels.
    binding.tvAllFeaturesNew.let {
      SpanUtils.setGradientText(
        it,
        context.getString(2131951776),
        ratioColors,
        ratios
      )
    }
    binding.tvFasterNew.let {
      SpanUtils.setGradientText(
        it,
        context.getString(2131952000),
        intArrayOf(
          -7634063,
          -1976123,
          -7634063
        ),
        ratios
      )
    }
    binding.tvAdFreeNew.let {
      SpanUtils.setGradientText(
        it,
        context.getString(2131952077),
        intArrayOf(
          -7440714,
          -1254411,
          -7440714
        ),
        ratios
      )
    }

    // StateFlow.collect delivers the current value at once and never completes, so each collector
    // keeps updating these views for as long as scope is active.
    scope?.launch {
      spaceTopFlow?.collect {
        val params = binding.spaceTop.layoutParams as ConstraintLayout.LayoutParams
        // Each emitted ratio goes into the spacer's layout params, and reassigning them makes the
        // view request a new layout.
        params.O = it
        binding.spaceTop.layoutParams = params
      }
    }

    scope?.launch {
      titleVisibleFlow?.collect {
        if (it) {
          ScrollUtil.visible(binding.tvTitle)
        } else {
          ScrollUtil.gone(binding.tvTitle)
        }
      }
    }
    // A true value always hides the spacer; false restores the width-based choice from
    // construction instead of forcing it visible.
    scope?.launch {
      spaceTopForLongFlow?.collect {
        if (it) {
          ScrollUtil.gone(binding.spaceTopForLong)
        } else {
          binding.spaceTopForLong.visibility = if (isWideScreen) View.GONE else View.VISIBLE
        }
      }
    }

    // Only DESCRIPTION pages show the new cards; other page types keep the layout's inflated
    // visibility.
    if (pageType == IapPageType.DESCRIPTION) {
      ScrollUtil.gone(binding.clCardsOld)
      ScrollUtil.visible(binding.clCardsNew)
    }
  }

}
