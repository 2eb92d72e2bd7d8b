/*
 * Checks the start menu and its size form by driving the running MIDlet through Phone. The
 * highlight is moved with the arrow keys and the number keys 50 and 56 (Canvas.KEY_NUM2 and
 * KEY_NUM8). The size form is then fed refused widths and finally an accepted size, which opens
 * the editor on a blank canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Before
    public void showMenu() throws Exception {
        // The second test leaves the editor showing, so a fresh menu is put up whenever something
        // else is current; the tests can then run in either order.
        if (!(PPM.dsp.getCurrent() instanceof MenuCanvas))
            PPM.dsp.setCurrent(PPM.newMenu());
    }

    @Test
    public void startShowsTheMenuWhoseHighlightStopsAtTheEnds() throws Exception {
        MenuCanvas menu = Phone.shown(MenuCanvas.class);
        Phone.paint(menu);
        // Traced: UP holds at 0, five DOWNs stop at 4, key 50 moves up to 3, two 56s stop at 4,
        // and five 50s stop at 0.
        Phone.press(menu, Phone.UP);
        assertEquals(0, menu.selectedIndex);
        Phone.press(menu, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(4, menu.selectedIndex);
        Phone.press(menu, 50);
        assertEquals(3, menu.selectedIndex);
        Phone.press(menu, 56, 56);
        assertEquals(4, menu.selectedIndex);
        Phone.press(menu, 50, 50, 50, 50, 50);
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void lanjutAsksTheSizeAndOkShowsABlankCanvasOfIt() throws Exception {
        MenuCanvas menu = Phone.shown(MenuCanvas.class);
        Phone.paint(menu);
        Phone.press(menu, Phone.FIRE);
        Phone.showing(menu.sizeForm);
        // The form opens filled with the editor's current width and height.
        assertEquals(String.valueOf(PPM.ed.getWidth()), menu.widthField.getString());
        assertEquals(String.valueOf(PPM.ed.getHeight()), menu.heightField.getString());
        // An empty, minus-only, zero or wider-than-screen width keeps the form.
        String[] refused = { "", "-", "0", String.valueOf(menu.getWidth() + 1) };
        for (int i = 0; i < refused.length; i++) {
            menu.widthField.setString(refused[i]);
            // A new Command with the same label is passed, not the form's own object.
            menu.commandAction(new Command("LANJUT", Command.SCREEN, 1), menu.sizeForm);
            assertSame(menu.sizeForm, PPM.dsp.getCurrent());
        }
        menu.widthField.setString("40");
        menu.heightField.setString("30");
        menu.commandAction(new Command("LANJUT", Command.SCREEN, 1), menu.sizeForm);
        Phone.shown(EditorCanvas.class);
        // The new canvas is white in every pixel, with alpha masked off, and the history starts
        // empty.
        Image canvas = HistoryState.canvasImage;
        assertEquals(40, canvas.getWidth());
        assertEquals(30, canvas.getHeight());
        int[] pixels = new int[40 * 30];
        canvas.getRGB(pixels, 0, 40, 0, 0, 40, 30);
        for (int i = 0; i < pixels.length; i++)
            assertEquals(0xFFFFFF, pixels[i] & 0xFFFFFF);
        assertEquals(0, HistoryState.count);
        // Painting the new editor must finish without an exception.
        Phone.paint(PPM.ed);
    }
}
