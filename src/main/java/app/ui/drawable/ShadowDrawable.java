/*
 * Supplies padding math for shadows; the drawable itself draws nothing, ignores alpha and color
 * filters, and reports itself as translucent.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class ShadowDrawable extends Drawable {
  public static final double COS_45 = Math.cos(Math.toRadians(45));

  public static final int COLOR_START_DEFAULT = 0;

  /**
   * Example: a shadow of 4 and a radius of 10 give 4·1.5 + (1 − 0.7071)·10 ≈ 8.93 with corner
   * padding, or 6 without it.
   */
  public static float calculateHorizontalPadding(
      float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    if (addPaddingForCorners) {
      return (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius);
    } else {
      return maxShadowSize * 1.5f;
    }
  }

  @Override
  public void draw(Canvas canvas) {}

  @Override
  public void setAlpha(int alpha) {}

  @Override
  public void setColorFilter(ColorFilter colorFilter) {}

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
