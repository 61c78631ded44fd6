/*
 * The Home screen. onBindContent gets the HomeViewModel and hands its menu items to the menu
 * list's adapter. It also makes the IAP entrance open the purchase screen, tagged with this
 * screen's name and not as a permanent offer.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import ai.photoeditor.retouch.enhance.photo.generator.databinding.ActivityHomeBinding
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import homemenu.HomeMenuItem
import recycler.LazyRecyclerAdapter
import screen.ScreenMarker
import strings.StringDecoder

/** Home: the tool menu, the IAP entrance and the banner. */
class HomeActivity : Hilt_HomeActivity<ActivityHomeBinding>(), ScreenMarker {
    private lateinit var viewModel: HomeViewModel

    override val bannerContainer: LinearLayout
        get() = binding.llBanner
    override val screenName: String = StringDecoder.decode("", "")

    override fun createBinding(): ActivityHomeBinding = ActivityHomeBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        // The cast expects the menu list's adapter to already be a LazyRecyclerAdapter of
        // HomeMenuItem; any other adapter type throws here.
        @Suppress("UNCHECKED_CAST")
        (binding.homeMenu.recyclerView.adapter as LazyRecyclerAdapter<HomeMenuItem>).setItems(viewModel.menuItems)
        binding.iapEntrance.setOnClickListener {
            IAPActivity.startActivity(this, false, screenName, false)
        }
    }

    companion object {
        /** Opens Home; with [finishCurrent] it replaces the screens before it. */
        fun start(context: Context, finishCurrent: Boolean = false) {
            val intent = Intent(context, HomeActivity::class.java)
            if (finishCurrent) {
                // NEW_TASK with CLEAR_TASK removes the task's other activities, so Home becomes
                // its only screen. NEW_TASK also lets a non-activity context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }
}
