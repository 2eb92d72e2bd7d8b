import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. The screens reach each other through its statics, so it keeps
 * one editor for the whole run and hands the display to the main menu.
 */
public final class PPM extends MIDlet {

    public static PPM midlet;
    public static Display dsp;
    public static EditorCanvas ed;

    // A new canvas has no file behind it; the save form cuts this at its last dot.
    public String imgname = "gambar.jpg";
    public Image[] menuIcons;
    // The same array object as the history, so viewers see every later saveState.
    public Image[] historyImages = HistoryState.savedImages;

    public void startApp() {
        // A resume after pauseApp keeps the screen that was showing.
        if (midlet != null)
            return;
        midlet = this;
        dsp = Display.getDisplay(this);
        menuIcons = blankIcons(HistoryState.menuLabels.length);
        ed = new EditorCanvas();
        dsp.setCurrent(newMenu());
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * The main menu switches to full screen only in its paint; the host then keeps the offset of
     * a normal screen for good, so the switch is made before it shows.
     */
    public static MenuCanvas newMenu() {
        MenuCanvas menu = new MenuCanvas();
        menu.setFullScreenMode(true);
        return menu;
    }

    /**
     * Missing art is a blank 32x32 icon; being fully transparent, it lets the picker's cell
     * gradient show through.
     */
    public static Image[] blankIcons(int count) {
        Image[] icons = new Image[count];
        for (int i = 0; i < count; i++)
            icons[i] = Image.createRGBImage(new int[32 * 32], 32, 32, true);
        return icons;
    }
}
