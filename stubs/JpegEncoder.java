/*
 * Stand-in for the JPEG encoder that the program bundled: it hands the encoding to the JDK's
 * javax.imageio.
 */
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.lcdui.Image;

public final class JpegEncoder {

    /**
     * Writes the image to the stream as a JPEG of the given quality percent while it is built.
     */
    public JpegEncoder(Image image, int quality, OutputStream out) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(ImageBytesEncoder.toBufferedImage(image, BufferedImage.TYPE_INT_RGB), null, null), param);
        stream.flush();
        writer.dispose();
    }
}
