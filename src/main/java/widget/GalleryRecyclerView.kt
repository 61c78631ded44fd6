package widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The gallery's photo grid; [ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GallerySlideBar] scrolls it. */
class GalleryRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
