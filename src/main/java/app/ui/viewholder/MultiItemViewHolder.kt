/*
 * Creates and binds list item views for five item kinds, picked by an integer view type: 0 a
 * template cover with a members-only tag, 1 a feedback image in a bordered box, 2 a selectable
 * language option, 3 a selectable group name, and 4 a group tag with an optional icon. The public
 * constructor inflates and checks the layout through createBinding and maps any unknown type to 0.
 * The private constructor then takes the item root from rootOf and stores the binding and type.
 * bind later casts both the binding and the data by that same type. createBinding, rootOf, the
 * typed constructors and bind must all keep the same type-to-layout mapping, or a cast fails at
 * runtime.
 */
package app.ui.viewholder

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateIapTagView
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.coveranim.TemplateCoverStaticView
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.BindingViewHolder
import app.common.StringDecoder
import app.core.AppContext
import app.feedback.FeedbackImage
import app.font.AppTypefaces
import app.graphics.StrokeDrawable
import app.image.ImageLoader
import app.language.LanguageItem
import app.model.GroupTagItem
import app.model.Template
import app.shape.GradientStrokeDrawable
import app.template.TemplateGroupItem
import app.ui.binding.ItemFeedbackImgBinding
import app.ui.binding.ItemLaunchLanguageBinding
import app.ui.binding.ItemPrepareFacePageBinding
import app.ui.binding.ItemTemplateGroupBinding
import app.ui.binding.LayoutGroupTagSelectBinding
import ad.select.dialog.ViewFinder
import com.google.android.gms.measurement.internal.b_2

class MultiItemViewHolder : BindingViewHolder {

    /**
     * Holds 0 to 4 once construction ends, because the public constructor clamps the value and
     * each typed constructor passes a fixed one. It selects the branch in bind and which concrete
     * binding class the stored binding is cast to.
     */
    var viewType = 0
    /**
     * Stored under a shared type, so every use in bind casts it to the binding class that matches
     * viewType.
     */
    val binding: n8.a_2

    // Types 1 to 4 keep their number, every other value falls back to the face page item (0)
    constructor(parent: ViewGroup, viewType: Int) : this(
        createBinding(parent, viewType),
        if (viewType in 1..4) viewType else 0
    )

    /**
     * The root view has to be ready before any field can be set, because the super call runs
     * first, so it comes from the companion helper instead of from instance state.
     */
    private constructor(binding: n8.a_2, viewType: Int) : super(rootOf(binding, viewType)) {
        this.viewType = viewType
        this.binding = binding
        if (viewType == 1) {
            // Rounded border around the feedback image box
            val colors = IntArray(1)
            // getDimension returns pixels scaled for the screen density. The 16dp value and the
            // 1.5dp value are passed as floats together with a one-color array.
            val dimension = context.resources.getDimension(R.dimen.dp_16)
            val dimension1 = context.resources.getDimension(R.dimen.dp_1_5)
            colors[0] = context.getColor(R.color.secondary_color_panel_deep_blue_sel)
            val background = GradientStrokeDrawable(dimension, dimension1, colors)
            (binding as ItemFeedbackImgBinding).vImgBox.background = background
        }
    }

    /**
     * Each typed constructor pairs one binding class with its fixed type number. Passing a binding
     * under another number would make rootOf and bind cast it to the wrong class.
     */
    constructor(binding: ItemPrepareFacePageBinding) : this(binding, 0)

    constructor(binding: ItemFeedbackImgBinding) : this(binding, 1)

    constructor(binding: ItemLaunchLanguageBinding) : this(binding, 2)

    constructor(binding: ItemTemplateGroupBinding) : this(binding, 3)

    constructor(binding: LayoutGroupTagSelectBinding) : this(binding, 4)

    /**
     * data must be the model class of this holder's type: Template, FeedbackImage, LanguageItem,
     * TemplateGroupItem or GroupTagItem. Any other class fails with a ClassCastException at the as
     * cast.
     */
    override fun bind(position: Int, data: Any) {
        when (viewType){
            //样片 页
            0->{
                val item= data as Template
                val binding= this.binding as ItemPrepareFacePageBinding
                (binding.ivPic as TemplateCoverStaticView).setCoverImage(item.coverImage())
                (binding.ivIapIcon as TemplateIapTagView).setMembersOnly(item.membersOnly)

            }
            1->{
                val item= data as FeedbackImage
                val image= (this.binding as ItemFeedbackImgBinding).ivImage as AppCompatImageView
                ImageLoader.loadImage(image, item.source, 6)
            }
            2->{
                val item= data as LanguageItem
                val binding= this.binding as ItemLaunchLanguageBinding
                (binding.contentView as GradientTextView).setText(item.name)
                // Both branches assign a background because holders are reused. Without the else
                // branch, a row that was selected before would keep its stroke border after it is
                // rebound as unselected.
                if (item.selected) {
                    binding.root.background = StrokeDrawable(
                        context.resources.getDimension(R.dimen.dp_20),
                        context.resources.getDimension(R.dimen.dp_1_5),
                        context.getColor(R.color.secondary_color_panel_deep_blue)
                    )
                } else {
                    binding.root.background = f4.a_2.getDrawable(context, R.drawable.shape_bg_r20)
                    binding.root.backgroundTintList = context.getColorStateList(R.color.secondary_color_panel_deep_blue)
                }
                // The selected flag is set on the root, and the typeface switches with it, so
                // selected and unselected rows differ in both border and font.
                binding.root.isSelected = item.selected
                (binding.contentView as GradientTextView).typeface =
                    if (item.selected) AppTypefaces.selected else AppTypefaces.normal
            }
            3->{
                val item= data as TemplateGroupItem
                val binding= this.binding as ItemTemplateGroupBinding
                // The group name is shown in white when selected and in the auxiliary color
                // otherwise. The color state lists come from the application context, not from the
                // holder's view context.
                binding.tvGroupName.setText(item.group.name)
                val textView= binding.tvGroupName
                textView.isSelected = item.selected
                textView.setTextColor(
                    if (item.selected) AppContext.context.getColorStateList(R.color.white)
                    else AppContext.context.getColorStateList(R.color.l2_auxiliary)
                )
            }
            else->{
                // Only type 4 reaches this branch, because viewType is clamped to 0..4 and 0 to 3
                // are handled above.
                val item= data as GroupTagItem
                val binding= this.binding as LayoutGroupTagSelectBinding
                val group= item.group
                binding.tvGroup.setText(group.name)
                val icon= binding.ivGroup
                ImageLoader.loadUrl(icon, group.iconUrl(), false, false, null)
                val iconUrl= group.iconUrl()
                // The icon is hidden when the group has no icon url
                icon.visibility = if (iconUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Selection is marked on the root layout only. The text and icon are not restyled
                // here.
                binding.rootLayout.isSelected = item.selected
            }
        }


    }

    private companion object {

        /**
         * Must mirror createBinding. Type 3 uses rootView because its layout is a single text view
         * that serves as both the root and the text field.
         */
        private fun rootOf(binding: n8.a_2, viewType: Int): View = when (viewType) {
            0 -> (binding as ItemPrepareFacePageBinding).rootLayout as ConstraintLayout
            1 -> (binding as ItemFeedbackImgBinding).root
            2 -> (binding as ItemLaunchLanguageBinding).root
            3 -> (binding as ItemTemplateGroupBinding).rootView
            else -> (binding as LayoutGroupTagSelectBinding).rootLayout
        }

        // Inflates the layout of the given type and fails with the name of the first missing child
        private fun createBinding(parent: ViewGroup, viewType: Int): n8.a_2 {
            // Each branch inflates one layout and looks up its children in a fixed order, updating
            // missingId just before each lookup. For example, if iv_delete is found but tv_image
            // is not, missingId is already tv_image, so its full resource name goes into the
            // exception message.
            if (viewType == 1) {
                val view = b_2.a("", "", parent, R.layout.item_feedback_img, parent, false)
                var missingId = R.id.iv_delete
                val ivDelete = ViewFinder.findChild(R.id.iv_delete, view) as AppCompatImageView?
                if (ivDelete != null) {
                    missingId = R.id.tv_image
                    val ivImage = ViewFinder.findChild(R.id.tv_image, view) as AppCompatImageView?
                    if (ivImage != null) {
                        missingId = R.id.v_img_box
                        val imgBox = ViewFinder.findChild(R.id.v_img_box, view)
                        if (imgBox != null) {
                            return ItemFeedbackImgBinding(view as ConstraintLayout, ivDelete, ivImage, imgBox, 1)
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException(StringDecoder.decode("", "") + resourceName)
            }
            if (viewType == 2) {
                val view = b_2.a("", "", parent, R.layout.item_launch_language, parent, false)
                var missingId = R.id.iv_select
                val ivSelect = ViewFinder.findChild(R.id.iv_select, view) as AppCompatImageView?
                if (ivSelect != null) {
                    missingId = R.id.tv_language
                    val tvLanguage = ViewFinder.findChild(R.id.tv_language, view) as GradientTextView?
                    if (tvLanguage != null) {
                        return ItemLaunchLanguageBinding(view as ConstraintLayout, ivSelect, tvLanguage, 2)
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException(StringDecoder.decode("", "") + resourceName)
            }
            if (viewType == 3) {
                val view = b_2.a("", "", parent, R.layout.item_template_controller_template_group, parent, false)
                // A null inflation result is the only failure for type 3, because there are no
                // child lookups.
                if (view == null) {
                    throw NullPointerException(StringDecoder.decode("", ""))
                }
                val textView = view as AppCompatTextView
                return ItemTemplateGroupBinding(textView, textView, 1)
            }
            if (viewType == 4) {
                val view = b_2.a("", "", parent, R.layout.layout_group_tag_select, parent, false)
                var missingId = R.id.iv_group
                val ivGroup = ViewFinder.findChild(R.id.iv_group, view) as AppCompatImageView?
                if (ivGroup != null) {
                    missingId = R.id.tv_group
                    val tvGroup = ViewFinder.findChild(R.id.tv_group, view) as AppCompatTextView?
                    if (tvGroup != null) {
                        return LayoutGroupTagSelectBinding(view as LinearLayout, ivGroup, tvGroup, 2)
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException(StringDecoder.decode("", "") + resourceName)
            }
            // Type 0 and every value outside 1..4 fall through to here, which matches the
            // constructor's fallback to 0.
            val view = b_2.a("", "", parent, R.layout.item_prepare_face_page, parent, false)
            var missingId = R.id.card_view
            val cardView = ViewFinder.findChild(R.id.card_view, view) as CardView?
            if (cardView != null) {
                missingId = R.id.iv_iap_icon
                val ivIapIcon = ViewFinder.findChild(R.id.iv_iap_icon, view) as TemplateIapTagView?
                if (ivIapIcon != null) {
                    missingId = R.id.iv_pic
                    val ivPic = ViewFinder.findChild(R.id.iv_pic, view) as TemplateCoverStaticView?
                    if (ivPic != null) {
                        return ItemPrepareFacePageBinding(view as ConstraintLayout, cardView, ivIapIcon, ivPic, 2)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException(StringDecoder.decode("", "") + resourceName)
        }
    }
}
