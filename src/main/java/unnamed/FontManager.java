/*
 * Keeps four typefaces loaded from the app's font assets in one shared instance, created on the
 * first getInstance call. load must run once with a Context before the getters are used; until
 * then each getter returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    /**
     * Static, so the instance and its loaded typefaces last as long as the class stays loaded.
     */
    private static FontManager _instance = null;

    private Typeface regular;
    private Typeface bold;
    private Typeface semibold;
    private Typeface black;

    public static final FontManager getInstance() {
        if (_instance == null) {
            _instance = new FontManager();
        }
        return _instance;
    }

    /**
     * Each call reads all four asset files again and replaces the held typefaces.
     */
    public final void load(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        semibold = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Semibold.ttf");
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
        black = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
    }

    public final Typeface getRegular() {
        return regular;
    }

    public final Typeface getBold() {
        return bold;
    }

    public final Typeface getSemibold() {
        return semibold;
    }

    public final Typeface getBlack() {
        return black;
    }

}
