package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Blurs a bundled drawable in plain Java: a box blur of the given radius, across then down. With
 * downsample the image is first shrunk to a quarter, which makes the blur cheaper and wider.
 */
public class BlurBuilder {

    private Context context;
    private int radius = 1;
    private boolean downsample;

    private BlurBuilder(Context context) {
        this.context = context;
    }

    public static BlurBuilder with(Context context) {
        return new BlurBuilder(context);
    }

    public BlurBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder downsample(boolean downsample) {
        this.downsample = downsample;
        return this;
    }

    public Bitmap load(int resId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (downsample) {
            source = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blurLines(pixels, height, width, width, 1);
        pixels = blurLines(pixels, width, height, 1, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each pixel becomes the mean, channel by channel, of the pixels within radius on its line.
     */
    private int[] blurLines(int[] pixels, int lines, int length, int lineStep, int pixelStep) {
        int[] blurred = new int[pixels.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int[] sum = new int[4];
                for (int j = from; j <= to; j++) {
                    int color = pixels[line * lineStep + j * pixelStep];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (color >>> (c * 8)) & 255;
                    }
                }
                int count = to - from + 1;
                int color = 0;
                for (int c = 0; c < 4; c++) {
                    color |= (sum[c] / count) << (c * 8);
                }
                blurred[line * lineStep + i * pixelStep] = color;
            }
        }
        return blurred;
    }
}
