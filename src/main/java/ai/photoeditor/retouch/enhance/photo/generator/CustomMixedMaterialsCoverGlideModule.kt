/*
 * A Glide module that adds custom model loaders on top of those registered by
 * MixedMaterialsExtendGlideModule. The @GlideModule annotation lets Glide's annotation processor
 * find it. registerComponents calls super first and then adds entries for Uri to Uri, Uri to
 * Bitmap, and CoverModel to InputStream. createComponentFactory hands the base class a new
 * FlowUtils.
 */
package ai.photoeditor.retouch.enhance.photo.generator

import media.CoverModel
import media.CoverModelLoader
import flow.FlowUtils
import loaders.UriBitmapLoader
import loaders.UriIdentityLoader

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.zenlenix.mixedmaterialsglide.MixedMaterialsExtendGlideModule
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule

import java.io.InputStream

@GlideModule
class CustomMixedMaterialsCoverGlideModule : MixedMaterialsExtendGlideModule() {

    override fun createComponentFactory(): FlowUtils = FlowUtils()

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {

        // Calling super first means the base module's registrations exist before these entries are
        // added.
        super.registerComponents(context, glide, registry)

        registry.i(
                Uri::class.java,
                Uri::class.java,
                UriIdentityLoader())

        registry.j(
            "legacy_prepend_all",
            Uri::class.java,
            Bitmap::class.java,
            UriBitmapLoader(context)
        )

        registry.i(
            CoverModel::class.java, InputStream::class.java,
            CoverModelLoader.Factory()
        )
    }
}
