/*
 * Stand-in for the PNG encoder that the program bundled: it hands the encoding to the JDK's
 * javax.imageio. The other encoder stand-ins borrow its image conversion.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

public final class ImageBytesEncoder {

    /**
     * The image as PNG bytes, alpha kept.
     */
    public static byte[] encode(Image image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(toBufferedImage(image, BufferedImage.TYPE_INT_ARGB), "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * The pixels through Image.getRGB; a type without alpha drops it.
     */
    static BufferedImage toBufferedImage(Image image, int type) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        image.getRGB(argb, 0, width, 0, 0, width, height);
        BufferedImage result = new BufferedImage(width, height, type);
        result.setRGB(0, 0, width, height, argb, 0, width);
        return result;
    }
}
