/*
 * Stand-in for the BMP writer that the program bundled: it hands the encoding to the JDK's
 * javax.imageio and writes through the host's JSR-75 file system.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public final class ImageFileWriter {

    /**
     * Writes the image as a BMP at the file:/// path, replacing an old file.
     */
    public static void write(Image image, String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(ImageBytesEncoder.toBufferedImage(image, BufferedImage.TYPE_INT_RGB), "bmp", bytes);
        writeFile(path, bytes.toByteArray());
    }

    /**
     * The bytes as the whole file at the file:/// path; create() throws if the file exists, so an
     * old file is removed first.
     */
    static void writeFile(String path, byte[] data) throws IOException {
        FileConnection fc = (FileConnection) Connector.open(path);
        try {
            if (fc.exists())
                fc.delete();
            fc.create();
            OutputStream out = fc.openOutputStream();
            out.write(data);
            out.close();
        } finally {
            fc.close();
        }
    }
}
