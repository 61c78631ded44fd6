package sticker.text

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.AppContext
import app.model2.Asset
import util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The pictures of the text templates in use, by template and path, read from the downloaded files. */
object BitmapCache {
    val cache = HashMap<Long, HashMap<String, Bitmap>>()

    suspend fun loadBitmaps(asset: Asset) = withContext(Dispatchers.IO) {
        val map = cache.getOrPut(asset.createdTime) { HashMap() }
        for (path in asset.getPaths().resources) {
            if (map.containsKey(path)) continue
            val file = Utils.getAssetFile(AppContext.context, asset.createdTime.toString(), path)
            BitmapFactory.decodeFile(file.path)?.let { map[path] = it }
        }
    }
}
