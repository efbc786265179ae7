/*
 * getDrawable is an instance method on a non-final class, so a subclass can replace the lookup, as
 * DrawingJobsTest does; createColorFilter is a plain static factory.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Finds the app's drawables and makes their colour filters. */
public class DrawableLookup {

    public Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static PorterDuffColorFilter createColorFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }
}
