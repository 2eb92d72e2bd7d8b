import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static editing state shared by the editor and its pickers: the canvas being drawn on, the
 * history of earlier canvases and the values that the pickers tune.
 */
public final class HistoryState {

    public static Image canvasImage;
    public static Graphics canvasGraphics;

    // Oldest entry first; entries at count and above are unused.
    public static Image[] savedImages = new Image[10];
    public static int count = 0;

    // The ten filters keep their indices, and the effects that need a point or a size follow.
    public static String[] menuLabels = new String[EffectSettings.effectNames.length + 5];
    static {
        String[] more = {"CAHAYA", "MOSAIK", "KABUR", "VINYET", "GRADIEN"};
        System.arraycopy(EffectSettings.effectNames, 0, menuLabels, 0, EffectSettings.effectNames.length);
        System.arraycopy(more, 0, menuLabels, EffectSettings.effectNames.length, more.length);
    }

    public static int selectedEffect = 0;
    public static boolean choosingEffect = false;
    public static int selectedTool = 0;

    // Each starts inside the range that the picker's keys 7 and 9 wrap in.
    public static int toolSize = 5;
    public static int effectSize = 8;
    public static int effectRadius = 50;
    public static int effectLevel = 100;
    public static int effectAngle = 0;
    public static int lightDistance = 100;
    public static boolean horizontalGradient = false;

    /**
     * Keeps an immutable copy of the canvas as the newest entry; with the array full, the oldest
     * entry drops out so the array object itself stays the one the midlet shares.
     */
    public static void saveState() {
        if (count == savedImages.length) {
            System.arraycopy(savedImages, 1, savedImages, 0, count - 1);
            count--;
        }
        // The host's Image.createImage(Image) stays tied to the mutable source, so the copy is
        // made from the pixels.
        savedImages[count] = Image.createRGBImage(ImageFilters.pixels(canvasImage), canvasImage.getWidth(),
                canvasImage.getHeight(), false);
        count++;
    }
}
