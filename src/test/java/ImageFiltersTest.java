/*
 * Checks each effect of ImageFilters on images only a few pixels in size. The expected values are
 * worked out from the integer formulas for the tuned HistoryState values that each test sets
 * first. These statics are shared, so each test sets the values it depends on. Pixels are read
 * with getRGB, so the constants carry alpha 0xFF.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImageFiltersTest {

    /**
     * getRGB returns alpha, unlike Phone.rgb, so these constants include 0xFF.
     */
    static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    static Image image(int width, int... pixels) {
        // The height is the pixel count divided by the width, and alpha is processed, so partly
        // transparent pixels survive.
        return Image.createRGBImage(pixels, width, pixels.length / width, true);
    }

    static Image filled(int width, int height, int color) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, color);
        return image(width, pixels);
    }

    static int[] pixels(Image image) {
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return argb;
    }

    static int[] effect(int index, Image image) {
        return pixels(ImageFilters.applyEffect(image, index));
    }

    static int one(int index, int color) {
        return effect(index, image(1, color))[0];
    }

    @Test
    public void toneFiltersChangeEachPixelAndKeepAlpha() {
        Image source = image(1, 0x80C86432);
        // The source is alpha 0x80, red 200, green 100 and blue 50; grey (59800+58700+5700)/1000 =
        // 124 = 0x7C.
        assertEquals(0x807C7C7C, effect(0, source)[0]);
        assertEquals(0x80379BCD, effect(1, source)[0]);
        // These two expectations hold with EffectSettings.intensity at 85: 200*85/100 = 170 =
        // 0xAA, and 255 - 55*85/100 = 209 = 0xD1.
        assertEquals(0x80AA552A, effect(2, source)[0]);
        assertEquals(0x80D17C51, effect(3, source)[0]);
        // Posterized, 200 falls in the top band and becomes 255, 100 becomes 85 and 50 becomes 0.
        assertEquals(0x80FF5500, effect(8, source)[0]);
        assertEquals(0x80C86432, pixels(source)[0]);
    }

    @Test
    public void effectLevelMixesSepiaAndRedEyeReduction() {
        HistoryState.effectLevel = 0;
        assertEquals(0xFFC86432, one(4, 0xFFC86432));
        assertEquals(0xFFDC2828, one(5, 0xFFDC2828));
        HistoryState.effectLevel = 100;
        // The sepia sums for 200, 100, 50 are 164950, 146800 and 114350, which divide by 1000 to
        // 0xA4, 0x92 and 0x72.
        assertEquals(0xFFA49272, one(4, 0xFFC86432));
        assertEquals(0xFF282828, one(5, 0xFFDC2828));
        // Grey 100 is not above 2*100+20, so red-eye reduction leaves it unchanged.
        assertEquals(0xFF646464, one(5, 0xFF646464));
    }

    @Test
    public void effectAngleSetsTheLensAndTheFrostDirection() {
        HistoryState.effectAngle = 0;
        assertEquals(WHITE, one(7, 0xFFFF0000));
        assertEquals(BLACK, one(7, 0xFF0000FF));
        int[] strip = {0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004, 0xFF000005, 0xFF000006, 0xFF000007, 0xFF000008};
        int[] frosted = effect(6, image(8, strip));
        for (int x = 0; x < 8; x++)
            assertTrue(frosted[x] >= strip[x] && frosted[x] <= strip[Math.min(7, x + 4)]);
        HistoryState.effectAngle = 240;
        assertEquals(BLACK, one(7, 0xFFFF0000));
        assertEquals(WHITE, one(7, 0xFF0000FF));
        HistoryState.effectAngle = 90;
        // At 90 degrees the step runs down a one-row image, where clamping keeps the pixel in its
        // own row and place.
        assertEquals(strip[3], effect(6, image(8, strip))[3]);
    }

    @Test
    public void neighbourEffectsMosaicBlurAndCartoonEdges() {
        int[] square = new int[64];
        for (int i = 0; i < 64; i++)
            square[i] = 0xFF000000 | i;
        HistoryState.effectSize = 4;
        int[] mosaic = effect(11, image(8, square));
        // With a block of 4, pixel (3,3) reads (0,0) and pixel (4,3) reads (4,0); a block of 3
        // maps (3,3) to itself.
        assertEquals(square[0], mosaic[3 * 8 + 3]);
        assertEquals(square[4], mosaic[3 * 8 + 4]);
        HistoryState.effectSize = 3;
        assertEquals(square[3 * 8 + 3], effect(11, image(8, square))[3 * 8 + 3]);

        int[] dot = {WHITE, WHITE, WHITE, WHITE, BLACK, WHITE, WHITE, WHITE, WHITE};
        // The centre and the clamped corner both average eight white samples and one black: 2040/9
        // = 226 = 0xE2.
        assertEquals(0xFFE2E2E2, effect(12, image(3, dot))[4]);
        assertEquals(0xFFE2E2E2, effect(12, image(3, dot))[0]);

        int[] cartoon = effect(9, image(4, WHITE, 0xFFE0E0E0, BLACK, BLACK));
        assertEquals(WHITE, cartoon[0]);
        // White against 0xE0 differs by 31, within the 48 limit, so it stays; 0xE0 against black
        // differs by 224 and becomes an edge.
        assertEquals(BLACK, cartoon[1]);
    }

    @Test
    public void lightAndVignetteFollowThePointAndTheirReach() {
        HistoryState.lightDistance = 100;
        Image dark = filled(201, 1, BLACK);
        int[] lit = pixels(ImageFilters.applyEffect(dark, 10, 0, 0));
        assertEquals(WHITE, lit[0]);
        // Distance 50 of 100 gives a light of 128, so black rises to 127 = 0x7F; from the point at
        // x 200, pixel 0 gets no light.
        assertEquals(0xFF7F7F7F, lit[50]);
        assertEquals(BLACK, lit[100]);
        assertEquals(BLACK, pixels(ImageFilters.applyEffect(dark, 10, 200, 0))[0]);

        HistoryState.effectRadius = 10;
        int[] vignette = pixels(ImageFilters.applyEffect(filled(41, 1, WHITE), 13, 0, 0));
        assertEquals(WHITE, vignette[10]);
        // Radius 10: distance 10 keeps everything, 15 keeps half (127) and 20 keeps nothing;
        // radius 20 keeps full colour out to distance 20.
        assertEquals(0xFF7F7F7F, vignette[15]);
        assertEquals(BLACK, vignette[20]);
        HistoryState.effectRadius = 20;
        assertEquals(WHITE, pixels(ImageFilters.applyEffect(filled(41, 1, WHITE), 13, 0, 0))[20]);
    }

    @Test
    public void gradientFollowsTheDirectionFlag() {
        HistoryState.horizontalGradient = true;
        int[] across = effect(14, filled(5, 5, WHITE));
        assertEquals(WHITE, across[2 * 5]);
        // On a 5-wide image keep is 256*(4-x)/4, so x 2 gets 128 and becomes 127.
        assertEquals(0xFF7F7F7F, across[2 * 5 + 2]);
        assertEquals(BLACK, across[2 * 5 + 4]);
        HistoryState.horizontalGradient = false;
        int[] down = effect(14, filled(5, 5, WHITE));
        assertEquals(WHITE, down[4]);
        assertEquals(BLACK, down[4 * 5]);
    }

    @Test
    public void viewersFitLandscapeAndPortraitImagesBetweenTheBars() throws Exception {
        int bar = TextDraw.getBarHeight();
        int width = PPM.ed.getWidth();
        int height = PPM.ed.getHeight();
        Phone.newCanvas(20, 100);
        HistoryState.canvasGraphics.fillRect(0, 0, 20, 100);
        HistoryState.saveState();
        Image screen = Phone.paint(new HistoryCanvas(HistoryState.savedImages, 1));
        // The test expects the tall 20x100 image to be fitted to this height and centred; its
        // width is a fifth of that, so a point fitted/5 right of the centre lies outside it on
        // white.
        int fitted = height - 2 * bar - 5;
        assertEquals(0, Phone.rgb(screen, width / 2, (height - fitted) / 2 + 1));
        assertEquals(0, Phone.rgb(screen, width / 2, (height + fitted) / 2 - 1));
        assertEquals(0xFFFFFF, Phone.rgb(screen, width / 2 + fitted / 5, height / 2));

        Phone.newCanvas(100, 20);
        HistoryState.canvasGraphics.fillRect(0, 0, 100, 20);
        Image[] previews = new Image[10];
        previews[0] = HistoryState.canvasImage;
        screen = Phone.paint(new ImagePickerCanvas(previews, EffectSettings.effectNames, 3));
        assertEquals(0, Phone.rgb(screen, 1, height / 2));
        assertEquals(0, Phone.rgb(screen, width - 1, height / 2));
        // The wide 100x20 image is expected to span the width, so its height is 20*width/100,
        // centred; points 2 pixels outside and inside its lower edge are white and black.
        assertEquals(0xFFFFFF, Phone.rgb(screen, width / 2, height / 2 + 20 * width / 100 / 2 + 2));
        assertEquals(0, Phone.rgb(screen, width / 2, height / 2 + 20 * width / 100 / 2 - 2));
    }
}
