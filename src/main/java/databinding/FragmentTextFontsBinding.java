/*
 * Holds the fonts fragment's LinearLayout root, a RecyclerView and a ViewPager2, all passed in and
 * kept final.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/** Binding of fragment_text_fonts: the font groups strip and the pages of fonts. */
public final class FragmentTextFontsBinding implements ViewBinding {
    /**
     * Private, unlike the other fields, so outside code reaches the root only through getRoot.
     */
    @NonNull private final LinearLayout rootView;
    @NonNull public final RecyclerView rvFontsType;
    @NonNull public final ViewPager2 vpFonts;

    /**
     * The NonNull marks are lint contracts; nothing here checks them at run time.
     */
    public FragmentTextFontsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvFontsType, @NonNull ViewPager2 vpFonts) {
        this.rootView = rootView;
        this.rvFontsType = rvFontsType;
        this.vpFonts = vpFonts;
    }

    @Override @NonNull public LinearLayout getRoot() { return rootView; }
}
