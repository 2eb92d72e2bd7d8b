/*
 * Stand-in for the GIF store that the program bundled: it hands the encoding to MicroEmulator's
 * org.microemu.app.capture.AnimatedGifEncoder and writes through the host's JSR-75 file system.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.app.capture.AnimatedGifEncoder;

public final class HistoryStore {

    private static Vector frames = new Vector();
    private static int quality = 80;
    private static int repeat = -1;

    /**
     * Starts an empty store; the callers then use the static members.
     */
    public HistoryStore() {
        frames = new Vector();
    }

    /**
     * quality is a percent as in the save form; repeat -1 plays once and 0 loops.
     */
    public static void configure(int newQuality, int newRepeat) {
        quality = newQuality;
        repeat = newRepeat;
    }

    public static void addImage(Image image) {
        frames.addElement(ImageBytesEncoder.toBufferedImage(image, BufferedImage.TYPE_INT_RGB));
    }

    /**
     * Writes every frame added since the store started as one GIF at the file:/// path,
     * replacing an old file.
     */
    public static void saveTo(String path) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bytes);
        // The encoder's quality is a sampling step, 1 the best; 100 percent maps to 1 and 1 to 20.
        encoder.setQuality(1 + (100 - quality) * 19 / 99);
        encoder.setRepeat(repeat);
        encoder.setDelay(500);
        for (int i = 0; i < frames.size(); i++)
            encoder.addFrame((BufferedImage) frames.elementAt(i));
        encoder.finish();
        try {
            ImageFileWriter.writeFile(path, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
