/*
 * Builds itself from an existing view: bind passes the view to a private constructor, which looks
 * up eight children by id and stores them. Nothing is inflated here, so the caller must already
 * hold a view tree that contains every one of those ids.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar;
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar;

/** Binding of fragment_text_styles: the style page of the text sheet. */
public final class TextStylesBinding implements ViewBinding {
    /**
     * Kept private, unlike the child fields, so the root is reachable only through getRoot.
     */
    @NonNull private final View rootView;
    @NonNull public final ColorSelectBar colorBar;
    @NonNull public final View colorSelectBarInterceptor;
    @NonNull public final CustomGradientSeekBar strokeSeekBar;
    @NonNull public final CustomGradientSeekBar shadowSeekBar;
    @NonNull public final View colorTab;
    @NonNull public final View strokeTab;
    @NonNull public final View shadowTab;
    @NonNull public final View resetButton;

    private TextStylesBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // findViewById searches rootView and its descendants and returns null for a missing id.
        // The three typed assignments throw ClassCastException if the view found has another
        // class.
        colorBar = rootView.findViewById(R.id.color_bar);
        colorSelectBarInterceptor = rootView.findViewById(R.id.v_color_interceptor);
        strokeSeekBar = rootView.findViewById(R.id.sb_stroke);
        shadowSeekBar = rootView.findViewById(R.id.sb_shadow);
        colorTab = rootView.findViewById(R.id.tv_style_color);
        strokeTab = rootView.findViewById(R.id.tv_style_stroke);
        shadowTab = rootView.findViewById(R.id.tv_style_shadow);
        resetButton = rootView.findViewById(R.id.iv_style_reset);
    }

    @NonNull
    public static TextStylesBinding bind(@NonNull View rootView) { return new TextStylesBinding(rootView); }

    @Override @NonNull public View getRoot() { return rootView; }
}
