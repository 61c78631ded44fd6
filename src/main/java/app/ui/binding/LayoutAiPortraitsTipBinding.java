/*
 * Holds a ConstraintLayout root, two nested TipPhotoPanelBinding objects and a text view, stored
 * as the caller passes them.
 */
package app.ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_ai_portraits_pick_image_tip (the AI portrait's good and bad photo tips). */
public final class LayoutAiPortraitsTipBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;
  /**
   * Each nested panel is a full TipPhotoPanelBinding, so its views are reached through it, for
   * example lGoodPhotos.item1. Which of its two field sets is filled depends on which of its
   * constructors built it.
   */
  public final TipPhotoPanelBinding lBadPhotos;
  public final TipPhotoPanelBinding lGoodPhotos;
  public final AppCompatTextView tvGotIt;

  public LayoutAiPortraitsTipBinding(ConstraintLayout rootLayout, TipPhotoPanelBinding lBadPhotos,
      TipPhotoPanelBinding lGoodPhotos, AppCompatTextView tvGotIt) {
    this.rootLayout = rootLayout;
    this.lBadPhotos = lBadPhotos;
    this.lGoodPhotos = lGoodPhotos;
    this.tvGotIt = tvGotIt;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
