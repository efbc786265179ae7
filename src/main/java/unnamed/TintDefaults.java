/*
 * With SRC_IN the tint colour replaces the drawable's colour while keeping its shape and alpha.
 */
package unnamed;

import android.graphics.PorterDuff;

public final class TintDefaults {

    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
}
