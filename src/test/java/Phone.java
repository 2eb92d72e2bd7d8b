import java.io.File;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boots the MIDlet once per test JVM the way the host does, and drives its screens with the key
 * codes of MicroEmulator's default device.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final File FILES = new File(System.getProperty("user.home"), ".microemulator/filesystem");

    static synchronized void boot() throws InterruptedException {
        if (PPM.midlet == null)
            new Thread() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem",
                            "--rms", "memory", "--appclassloader", "system", "PPM"});
                }
            }.start();
        // The start shows the main menu.
        org.junit.Assert.assertNotNull(shown(MenuCanvas.class));
    }

    /** The current screen, once it is of the given class. */
    static <T> T shown(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && (PPM.dsp == null || !type.isInstance(PPM.dsp.getCurrent())); i++)
            Thread.sleep(25);
        return type.cast(PPM.dsp.getCurrent());
    }

    /** Waits until the display shows this screen. */
    static void showing(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 200 && PPM.dsp.getCurrent() != screen; i++)
            Thread.sleep(25);
        org.junit.Assert.assertSame(screen, PPM.dsp.getCurrent());
    }

    static void press(Displayable screen, int... keys) throws Exception {
        for (int key : keys)
            screen.getClass().getMethod("keyPressed", int.class).invoke(screen, key);
    }

    /** The screen painted onto an image of the phone's screen size. */
    static Image paint(Displayable screen) throws Exception {
        Image image = Image.createImage(PPM.ed.getWidth(), PPM.ed.getHeight());
        screen.getClass().getMethod("paint", Graphics.class).invoke(screen, image.getGraphics());
        return image;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    /** A new blank canvas, as the size form's OK makes it. */
    static EditorCanvas newCanvas(int width, int height) throws InterruptedException {
        PPM.ed.setupCanvas(width, height, PPM.dsp);
        PPM.ed.menuOpen = PPM.ed.submenuOpen = false;
        return shown(EditorCanvas.class);
    }

    /** Opens the editor's menu and chooses an entry, counted from the top. */
    static void choose(int entry) throws Exception {
        if (!PPM.ed.menuOpen)
            press(PPM.ed, SOFT_LEFT);
        press(PPM.ed, UP, UP, UP, UP, UP);
        for (int i = 0; i < entry; i++)
            press(PPM.ed, DOWN);
        press(PPM.ed, FIRE);
    }
}
