/*
 * Resolves a theme attribute to a ColorStateList and derives the plain and disabled colours from
 * it; the state arrays are the keys ColorStateList uses to pick a colour.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/** Colours that the context's theme gives, and the state sets of tint lists. */
public final class ThemeColors {

    /**
     * A negative attribute matches states that lack that attribute, which here means not enabled.
     */
    public static final int[] DISABLED_STATES = {-android.R.attr.state_enabled};
    public static final int[] PRESSED_STATES = {android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATES = {android.R.attr.state_focused};
    public static final int[] CHECKED_STATES = {android.R.attr.state_checked};
    /**
     * An empty state set matches any state, so it picks out a list's fallback entry.
     */
    public static final int[] DEFAULT_STATES = {};

    /** The theme's colour for attr, 0 if the theme has none. */
    public static int getThemeColor(Context context, int attr) {
        ColorStateList list = getThemeColorStateList(context, attr);
        return list == null ? 0 : list.getDefaultColor();
    }

    /** The theme's colour list for attr, or null. */
    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            return values.getColorStateList(0);
        } finally {
            // A TypedArray must be recycled once it has been read, even when reading throws.
            values.recycle();
        }
    }

    /** A stateful list's disabled colour, else the theme colour faded by the theme's disabledAlpha. */
    public static int getDisabledThemeColor(Context context, int attr) {
        ColorStateList list = getThemeColorStateList(context, attr);
        if (list != null && list.isStateful()) {
            return list.getColorForState(DISABLED_STATES, list.getDefaultColor());
        }
        TypedValue disabledAlpha = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
        int color = list == null ? 0 : list.getDefaultColor();
        // Keeps the RGB bits and scales only the alpha; e.g. 0xFFFAFAFA with a disabledAlpha of
        // 0.26 gives round(255·0.26) = 66 = 0x42, so the result is 0x42FAFAFA.
        return (color & 0xFFFFFF) | (Math.round(Color.alpha(color) * disabledAlpha.getFloat()) << 24);
    }
}
