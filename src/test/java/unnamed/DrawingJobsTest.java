/*
 * Checks PackageInstallHandler's drawable helpers on a context that carries the app's theme: tint
 * lists chosen by resource id, rating-bar layers and colour filters. The expected colours are the
 * values of the resources and the theme.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawingJobsTest {

    /**
     * Every state set except the disabled one includes state_enabled, so it cannot match a list's
     * disabled entry.
     */
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] PRESSED = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    private static final int[] CHECKED = {android.R.attr.state_checked, android.R.attr.state_enabled};
    private static final int[] FOCUSED = {android.R.attr.state_focused, android.R.attr.state_enabled};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wrapping the app in its theme lets theme attributes resolve as they would in an activity.
     */
    private final Context context = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
    private final PackageInstallHandler handler = new PackageInstallHandler();

    private ColorStateList tint(int drawableId) {
        return handler.getTintList(context, drawableId);
    }

    @Test
    public void tintListsComeFromTheProjectsColoursAndTheTheme() {
        // These arrays hold ids: an id in installer gets the platform primary_text_light list, and
        // an id in executor or sessionState gets one fixed colour each.
        handler.installer = new int[] {1};
        handler.executor = new int[] {2};
        handler.sessionState = new int[] {3};
        assertEquals(0xFF6A1B9A, tint(0x7f070014).getDefaultColor());
        assertEquals(0xFF00838F, tint(0x7f070042).getDefaultColor());
        assertEquals(0xFFC62828, tint(0x7f07003d).getDefaultColor());
        assertEquals(0xFFEF6C00, tint(0x7f07003a).getDefaultColor());
        assertEquals(app.getColorStateList(android.R.color.primary_text_light).toString(), tint(1).toString());
        assertEquals(0xFF2E7D32, tint(2).getDefaultColor());
        assertEquals(0xFF1565C0, tint(3).getDefaultColor());
        // An id that is in no list gets no tint.
        assertNull(tint(4));
    }

    @Test
    public void switchThumbAndButtonsGetStatefulThemeColours() {
        ColorStateList thumb = tint(0x7f070041);
        // The disabled thumb is the default colour at alpha 0x42, and the checked state uses a
        // different colour.
        assertEquals(0x42FAFAFA, thumb.getColorForState(DISABLED, 0));
        assertEquals(0xFF00897B, thumb.getColorForState(CHECKED, 0));
        assertEquals(0xFFFAFAFA, thumb.getDefaultColor());

        ColorStateList button = tint(0x7f070008);
        // Pressed and focused share one colour, and disabled again fades the default colour to
        // alpha 0x42.
        assertEquals(0x42E0E0E0, button.getColorForState(DISABLED, 0));
        assertEquals(0xFFC4C4C4, button.getColorForState(PRESSED, 0));
        assertEquals(0xFFC4C4C4, button.getColorForState(FOCUSED, 0));
        assertEquals(0xFFE0E0E0, button.getDefaultColor());
        // This list is transparent by default and shows only a translucent black, alpha 0x1F, when
        // pressed.
        assertEquals(0x1F000000, tint(0x7f070002).getColorForState(PRESSED, 0));
        assertEquals(0, tint(0x7f070002).getDefaultColor());
        assertEquals(0xFF3949AB, tint(0x7f070007).getDefaultColor());
    }

    /**
     * Reads the middle pixel of a layer's bitmap, so the layer must be a BitmapDrawable.
     */
    private static int centre(Drawable layer) {
        Bitmap bitmap = ((BitmapDrawable) layer).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void ratingBarLayersAreTheStarsAtTheGivenSize() {
        // Returns one cached drawable for this id, so the test can assert identity.
        DrawableLookup lookup = new DrawableLookup() {
            final Drawable primary = context.getDrawable(0x7f07003f);

            @Override
            public Drawable getDrawable(Context context, int id) {
                return id == 0x7f07003f ? primary : super.getDrawable(context, id);
            }
        };
        LayerDrawable atSize = PackageInstallHandler.createLayeredDrawable(lookup, context, android.R.dimen.app_icon_size);
        // At this size, the background layer is the looked-up drawable itself, not a redrawn copy.
        assertSame(lookup.getDrawable(context, 0x7f07003f), atSize.findDrawableByLayerId(android.R.id.background));
        LayerDrawable redrawn = PackageInstallHandler.createLayeredDrawable(lookup, context, android.R.dimen.notification_large_icon_width);
        for (LayerDrawable layers : new LayerDrawable[] {atSize, redrawn}) {
            Drawable progress = layers.findDrawableByLayerId(android.R.id.progress);
            // Both results tile the progress layer horizontally and show the expected colours at
            // the centre of each layer.
            assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) progress).getTileModeX());
            assertEquals(0xFFFFC107, centre(progress));
            assertEquals(0xFFFFC107, centre(layers.findDrawableByLayerId(android.R.id.background)));
            assertEquals(0xFF78909C, centre(layers.findDrawableByLayerId(android.R.id.secondaryProgress)));
        }
        // At the second size, the redrawn layers 1 and 2 are 64 pixels across.
        assertEquals(64, redrawn.getDrawable(1).getIntrinsicWidth());
        assertEquals(64, redrawn.getDrawable(2).getIntrinsicHeight());
    }

    @Test
    public void colourFilterIsSrcInUnlessAModeIsGiven() {
        Drawable star = context.getDrawable(0x7f07003f);
        // A null mode falls back to SRC_IN.
        PackageInstallHandler.applyColorFilter(star, 0xFF123456, null);
        assertEquals(new PorterDuffColorFilter(0xFF123456, PorterDuff.Mode.SRC_IN), star.getColorFilter());
        // A freshly loaded drawable for the same id has no filter, so the filter stayed on this
        // one instance.
        assertNull(context.getDrawable(0x7f07003f).getColorFilter());
        PackageInstallHandler.applyColorFilter(star, 0xFF123456, PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(0xFF123456, PorterDuff.Mode.MULTIPLY), star.getColorFilter());
    }
}
