/*
 * Blends an ARGB foreground over a background with the standard over operator, weighting each
 * channel by both alphas.
 */
package unnamed;

import android.graphics.Color;

public final class ColorMixer {

    /** foreground laid over background by ARGB alpha compositing. */
    public static int composite(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        // Result alpha is 255 minus the product of both transparencies, so one opaque input always
        // gives 255.
        int a = 255 - (255 - fa) * (255 - ba) / 255;
        return Color.argb(a,
                channel(Color.red(foreground), fa, Color.red(background), ba, a),
                channel(Color.green(foreground), fa, Color.green(background), ba, a),
                channel(Color.blue(foreground), fa, Color.blue(background), ba, a));
    }

    private static int channel(int f, int fa, int b, int ba, int a) {
        // a is zero only when both inputs are fully transparent, which this guards; e.g. red 255
        // at alpha 128 over opaque white gives (255·255·128 + 255·255·127)/(255·255) = 255, while
        // green 0 gives 127.
        return a == 0 ? 0 : (255 * f * fa + b * ba * (255 - fa)) / (a * 255);
    }
}
