/*
 * Builds new images from the ARGB array of a source image. scale maps each output pixel back to
 * its nearest source pixel. applyEffect makes one pass per pixel: it first picks where the colour
 * comes from (the pixel itself, a random nearby pixel, the corner of a mosaic block or a 3x3
 * average), then the case for the index changes the red, green and blue values, and the source
 * alpha is written back. Values tuned in HistoryState and EffectSettings are read when the call
 * starts, so they must be set before it. pixels is also what HistoryState.saveState uses to copy
 * the canvas.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Scaling and the fifteen effects, in plain MIDP: every call reads the pixels with getRGB and
 * returns a new image, so the argument stays as it was. Alpha is kept.
 */
public final class ImageFilters {

    /**
     * One generator serves every frost call, so applying the same frost twice gives different
     * results.
     */
    private static final Random random = new Random();

    /**
     * Nearest pixel; a width of 0 keeps the aspect ratio from the height.
     */
    public static Image scale(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        // Example: a 100x20 image asked for width 0 and height 10 gets width max(1, 100*10/20) =
        // 50; the max keeps a very wide target height from giving width 0.
        if (width == 0)
            width = Math.max(1, sourceWidth * height / sourceHeight);
        int[] source = pixels(image);
        int[] result = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                result[y * width + x] = source[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
        return Image.createRGBImage(result, width, height, true);
    }

    /**
     * Same as scale, including the rule that width 0 follows the height.
     */
    public static Image resize(Image image, int width, int height) {
        return scale(image, width, height);
    }

    public static Image applyEffect(Image image, int index) {
        // The point defaults to the image centre, e.g. (20,15) for 40x30, which only matters to
        // CAHAYA and VINYET.
        return applyEffect(image, index, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * Indices follow HistoryState.menuLabels. CAHAYA and VINYET centre on (pointX, pointY); the
     * tuned values are read from HistoryState at each call.
     */
    public static Image applyEffect(Image image, int index, int pointX, int pointY) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] source = pixels(image);
        int[] result = new int[w * h];
        // effectAngle is in degrees; the angle, level and block size are read once, so a change
        // during the loop does not reach this call.
        double angle = Math.toRadians(HistoryState.effectAngle);
        int level = HistoryState.effectLevel;
        int block = HistoryState.effectSize;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int c = source[i];
                // Effects that take their colour from another pixel pick it here.
                if (index == 6) {
                    // Frost copies a pixel 0 to 4 steps away along the angle, clamped to the
                    // edges; at angle 0 that is up to four pixels to the right in the same row.
                    int step = random.nextInt(5);
                    int sx = clamp(x + (int) Math.round(step * Math.cos(angle)), 0, w - 1);
                    int sy = clamp(y + (int) Math.round(step * Math.sin(angle)), 0, h - 1);
                    c = source[sy * w + sx];
                } else if (index == 11) {
                    // Each coordinate is floored to its block's top-left corner, so with block 4
                    // the pixel (5,6) takes the colour of (4,4).
                    c = source[(y / block * block) * w + x / block * block];
                } else if (index == 12) {
                    c = boxBlur(source, w, h, x, y);
                }
                // The unsigned shift keeps alpha in 0..255 even when its top bit is set; the
                // channels are masked after a signed shift.
                int a = c >>> 24;
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                int grey = luma(c);
                // The differences are cast to double before multiplying, so large offsets cannot
                // overflow an int.
                double distance = Math.sqrt((double) (x - pointX) * (x - pointX) + (double) (y - pointY) * (y - pointY));
                switch (index) {
                case 0:
                    // Example: r=200, g=100, b=50 gives grey (59800+58700+5700)/1000 = 124.
                    r = g = b = grey;
                    break;
                case 1:
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                    break;
                case 2:
                    // intensity is a percentage; at 85, a red of 200 becomes 170.
                    r = r * EffectSettings.intensity / 100;
                    g = g * EffectSettings.intensity / 100;
                    b = b * EffectSettings.intensity / 100;
                    break;
                case 3:
                    // Raised toward 255 by the share that REDUP takes away.
                    r = 255 - (255 - r) * EffectSettings.intensity / 100;
                    g = 255 - (255 - g) * EffectSettings.intensity / 100;
                    b = 255 - (255 - b) * EffectSettings.intensity / 100;
                    break;
                case 4: {
                    // Each sepia channel is capped at 255, and level then mixes linearly; at level
                    // 50, r=200 with sepia red 164 becomes 200 + (164-200)*50/100 = 182.
                    int sepiaRed = Math.min(255, (r * 393 + g * 769 + b * 189) / 1000);
                    int sepiaGreen = Math.min(255, (r * 349 + g * 686 + b * 168) / 1000);
                    int sepiaBlue = Math.min(255, (r * 272 + g * 534 + b * 131) / 1000);
                    r = r + (sepiaRed - r) * level / 100;
                    g = g + (sepiaGreen - g) * level / 100;
                    b = b + (sepiaBlue - b) * level / 100;
                    break;
                }
                case 5: {
                    // Only clearly red pixels, with red above twice the green-blue mean plus 20,
                    // are pulled toward that mean; 220,40,40 at level 100 becomes 40,40,40, while
                    // a grey pixel fails the test and is kept.
                    int mean = (g + b) / 2;
                    if (r > 2 * mean + 20)
                        r = r - (r - mean) * level / 100;
                    break;
                }
                case 7: {
                    // A colour lens of hue effectAngle weighs the channels; the weights sum to 3.
                    double lens = r * (1 + Math.cos(angle)) + g * (1 + Math.cos(angle - 2 * Math.PI / 3))
                            + b * (1 + Math.cos(angle - 4 * Math.PI / 3));
                    // At angle 0 the weights are 2, 0.5 and 0.5, so pure red scores 255*2/3 = 170
                    // and turns white, while pure blue scores 42.5 and turns black.
                    r = g = b = lens / 3 < 128 ? 0 : 255;
                    break;
                }
                case 8:
                    r = posterize(r);
                    g = posterize(g);
                    b = posterize(b);
                    break;
                case 9:
                    // A pixel whose luma differs by more than 48 from its right or lower neighbour
                    // becomes a black edge; the last column and last row compare only with the
                    // neighbour that exists.
                    if ((x + 1 < w && Math.abs(grey - luma(source[i + 1])) > 48)
                            || (y + 1 < h && Math.abs(grey - luma(source[i + w])) > 48)) {
                        r = g = b = 0;
                    } else {
                        r = posterize(r);
                        g = posterize(g);
                        b = posterize(b);
                    }
                    break;
                case 10: {
                    // Light falls linearly from 256 at the point to 0 at lightDistance; at
                    // distance 50 of 100 it is 128, so black rises to 255*128/256 = 127.
                    int light = (int) Math.max(0, 256 - 256 * distance / HistoryState.lightDistance);
                    r = r + (255 - r) * light / 256;
                    g = g + (255 - g) * light / 256;
                    b = b + (255 - b) * light / 256;
                    break;
                }
                case 13: {
                    int radius = HistoryState.effectRadius;
                    // The full colour is kept within the radius, then fades linearly to nothing at
                    // twice the radius; with radius 10 a pixel at distance 15 keeps 256*(20-15)/10
                    // = 128.
                    int keep = distance <= radius ? 256 : (int) Math.max(0, 256 * (2 * radius - distance) / radius);
                    r = r * keep / 256;
                    g = g * keep / 256;
                    b = b * keep / 256;
                    break;
                }
                case 14: {
                    // keep runs from 256 at the left or top edge to 0 at the opposite edge; max(1,
                    // ...) stops a one-pixel-wide or one-pixel-high image from dividing by zero.
                    int keep = HistoryState.horizontalGradient ? 256 * (w - 1 - x) / Math.max(1, w - 1)
                            : 256 * (h - 1 - y) / Math.max(1, h - 1);
                    r = r * keep / 256;
                    g = g * keep / 256;
                    b = b * keep / 256;
                    break;
                }
                default:
                    break;
                }
                // Every pixel is rebuilt with its own alpha, so transparency is carried over even
                // by effects that take colour from other pixels.
                result[i] = a << 24 | r << 16 | g << 8 | b;
            }
        }
        return Image.createRGBImage(result, w, h, true);
    }

    static int[] pixels(Image image) {
        int[] argb = new int[image.getWidth() * image.getHeight()];
        // The scan length equals the width, so the array is row-major and pixel (x,y) sits at
        // y*width + x, the indexing every method here relies on.
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return argb;
    }

    private static int luma(int c) {
        // The weights add up to 1000, so the grey stays within 0..255.
        return (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
    }

    // Four levels: 0, 85, 170 and 255.
    private static int posterize(int channel) {
        // Bands of 64: 0..63 become 0, 64..127 become 85, 128..191 become 170 and 192..255 become
        // 255.
        return channel / 64 * 85;
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }

    private static int boxBlur(int[] source, int w, int h, int x, int y) {
        int a = 0, r = 0, g = 0, b = 0;
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++) {
                // Clamping at the edges counts border pixels more than once, so a corner still
                // averages nine samples.
                int c = source[clamp(y + dy, 0, h - 1) * w + clamp(x + dx, 0, w - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
        // Alpha is averaged as well. The integer division floors: eight white samples and one
        // black give 8*255/9 = 226 per channel.
        return a / 9 << 24 | r / 9 << 16 | g / 9 << 8 | b / 9;
    }
}
