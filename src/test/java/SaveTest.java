/*
 * Saves a 40 by 30 canvas with one mark through the editor's save form, then reads the written
 * file back from the emulator's file store with javax.imageio. Setup draws the mark, saveForm
 * opens the form from the editor menu and picks a format, and read checks the size. Lossy formats
 * are compared with thresholds on the blue byte, and lossless ones with exact values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {

    final Command ok = new Command("OK", Command.OK, 1);
    EditorCanvas editor;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Before
    public void drawnCanvas() throws Exception {
        // Each test gets a fresh 40×30 canvas with its menus closed; tool 0 and FIRE then leave
        // the mark that the reads find dark at (20, 15).
        editor = Phone.newCanvas(40, 30);
        HistoryState.selectedTool = 0;
        Phone.press(editor, Phone.FIRE);
    }

    /** The editor's "Simpan" form, with the format chosen as the user picks it. */
    SaveImageForm saveForm(int format) throws Exception {
        // Entry 3 is the fourth from the top, because choose first presses UP five times.
        Phone.choose(3);
        SaveImageForm form = Phone.shown(SaveImageForm.class);
        // Index 0 is the JPEG default and needs nothing; in MIDP a programmatic setSelectedIndex
        // does not notify listeners, so the change is passed on by hand.
        if (format > 0) {
            form.formatGroup.setSelectedIndex(format, true);
            form.itemStateChanged(form.formatGroup);
        }
        return form;
    }

    static BufferedImage read(String name) throws Exception {
        BufferedImage image = ImageIO.read(new File(Phone.FILES, name));
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        return image;
    }

    static boolean hasQualityField(SaveImageForm form) {
        // Looks for the quality field by identity among the form's current items.
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) == form.qualityField)
                return true;
        return false;
    }

    @Test
    public void okWritesAJpegOfTheCanvasAtTheFormsPathAndReplacesAnOldOne() throws Exception {
        // The first save makes the file and the second must replace it.
        new File(Phone.FILES, "c/foto.jpg").delete();
        SaveImageForm form = saveForm(0);
        assertEquals("/gambar.jpg", form.pathField.getString());
        form.pathField.setString("/c/foto.jpg");
        form.commandAction(ok, form);
        Phone.showing(editor);
        BufferedImage image = read("c/foto.jpg");
        // The blue byte of the JPEG is dark under the mark and light in a corner.
        assertTrue((image.getRGB(20, 15) & 0xFF) < 60);
        assertTrue((image.getRGB(2, 2) & 0xFF) > 200);
        // A mark moved up, read at (20, 12), tells the replaced file from the old one.
        Phone.press(editor, Phone.SOFT_RIGHT, Phone.UP, Phone.FIRE);
        form = saveForm(0);
        form.pathField.setString("/c/foto.jpg");
        form.commandAction(ok, form);
        assertTrue((read("c/foto.jpg").getRGB(20, 12) & 0xFF) < 60);
    }

    @Test
    public void bmpDropsTheQualityFieldAndIsWritten() throws Exception {
        SaveImageForm form = saveForm(1);
        assertEquals("/gambar.bmp", form.pathField.getString());
        assertFalse(hasQualityField(form));
        form.commandAction(ok, form);
        // BMP is lossless, so the mark reads as exact black.
        assertEquals(0x000000, read("gambar.bmp").getRGB(20, 15) & 0xFFFFFF);
    }

    @Test
    public void pngIsWrittenAndReplacedOnTheSecondSave() throws Exception {
        SaveImageForm form = saveForm(2);
        assertEquals("/gambar.png", form.pathField.getString());
        assertFalse(hasQualityField(form));
        form.commandAction(ok, form);
        // PNG keeps alpha, so the mark reads as opaque black.
        assertEquals(0xFF000000, read("gambar.png").getRGB(20, 15));
        // A mark moved left, read at (17, 15), shows that the second save to the same default path
        // replaced the file.
        Phone.press(editor, Phone.SOFT_RIGHT, Phone.LEFT, Phone.FIRE);
        form = saveForm(2);
        form.commandAction(ok, form);
        assertEquals(0xFF000000, read("gambar.png").getRGB(17, 15));
    }

    @Test
    public void gifKeepsTheQualityFieldAndIsWritten() throws Exception {
        SaveImageForm form = saveForm(3);
        assertEquals("/gambar.gif", form.pathField.getString());
        assertTrue(hasQualityField(form));
        form.commandAction(ok, form);
        assertTrue((read("gambar.gif").getRGB(20, 15) & 0xFF) < 60);
    }

    @Test
    public void simpanRiwayatWritesOneGifFrameForEachHistoryEntry() throws Exception {
        Phone.press(editor, Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        Phone.choose(4);
        SaveImageForm form = Phone.shown(SaveImageForm.class);
        // The history form takes its target path in folderField.
        form.folderField.setString("/e/riwayat.gif");
        form.commandAction(ok, form);
        Phone.showing(editor);
        ImageInputStream in = ImageIO.createImageInputStream(new File(Phone.FILES, "e/riwayat.gif"));
        ImageReader reader = (ImageReader) ImageIO.getImageReaders(in).next();
        reader.setInput(in);
        // getNumImages(true) reads the whole stream to count its frames.
        assertEquals(3, reader.getNumImages(true));
        // The oldest entry, the blank canvas, comes first.
        assertTrue((reader.read(0).getRGB(20, 15) & 0xFF) > 200);
        assertTrue((reader.read(2).getRGB(23, 15) & 0xFF) < 60);
        in.close();
    }

    @Test
    public void backWritesNothing() throws Exception {
        SaveImageForm form = saveForm(0);
        form.pathField.setString("/c/kosong.jpg");
        // Batal, a BACK command, returns to the editor and must create no file.
        form.commandAction(new Command("Batal", Command.BACK, 2), form);
        Phone.showing(editor);
        assertFalse(new File(Phone.FILES, "c/kosong.jpg").exists());
    }
}
