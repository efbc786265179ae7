/*
 * Looks up a colour state list resource through the context's own getColorStateList, which
 * resolves it against the context's theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ColorResources {

    public static ColorStateList get(Context context, int id) {
        return context.getColorStateList(id);
    }
}
