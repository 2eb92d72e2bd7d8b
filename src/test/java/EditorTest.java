/*
 * Drives the editor as a user would, through Phone helpers that boot the MIDlet, press keys, pick
 * menu entries and paint screens to images. Each test starts on a fresh 40x30 canvas with the
 * cursor at (20,15). It then checks pixels of HistoryState.canvasImage, the history count and
 * which screen is showing. HistoryState is static and shared by all tests, so the setup resets the
 * tool and its size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EditorTest {

    /**
     * Phone.rgb gives colours without alpha, so these constants have none.
     */
    static final int BLACK = 0x000000, WHITE = 0xFFFFFF;
    EditorCanvas editor;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Before
    public void blankCanvas() throws Exception {
        // HistoryState is static, so values set by one test would otherwise carry over into the
        // next.
        editor = Phone.newCanvas(40, 30);
        HistoryState.selectedTool = 0;
        HistoryState.toolSize = 5;
    }

    void chooseInEfek(int entry) throws Exception {
        Phone.choose(1);
        assertTrue(editor.submenuOpen);
        // UP stops at the first entry, so the count of DOWN presses that follows selects the entry
        // directly.
        Phone.press(editor, Phone.UP);
        for (int i = 0; i < entry; i++)
            Phone.press(editor, Phone.DOWN);
        Phone.press(editor, Phone.FIRE);
    }

    static int at(int x, int y) {
        return Phone.rgb(HistoryState.canvasImage, x, y);
    }

    @Test
    public void pencilDrawsAtTheCursorAndTheEraserWhitensEachStrokeSaved() throws Exception {
        // A size-5 pencil at (20,15) fills the circle in the box from x 18 to 22, so 22 turns
        // black and 25 stays white.
        Phone.press(editor, Phone.FIRE);
        assertEquals(BLACK, at(20, 15));
        assertEquals(BLACK, at(22, 15));
        assertEquals(WHITE, at(25, 15));
        assertEquals(1, HistoryState.count);
        // The painted screen shows the canvas between the bars.
        assertEquals(BLACK, Phone.rgb(Phone.paint(editor), 19, TextDraw.getBarHeight() + 14));

        // 53 is the key code of the 5 key, which counts as FIRE; three steps of 3 move the cursor
        // to x 29.
        Phone.press(editor, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, 53);
        assertEquals(BLACK, at(29, 15));
        HistoryState.selectedTool = 2;
        Phone.press(editor, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
        assertEquals(WHITE, at(20, 15));
        assertEquals(BLACK, at(29, 15));
        assertEquals(3, HistoryState.count);
        // The cursor stays on the canvas.
        for (int i = 0; i < 20; i++)
            Phone.press(editor, Phone.UP);
        HistoryState.selectedTool = 0;
        Phone.press(editor, Phone.FIRE);
        // Twenty UP presses clamp y at 0, and the dot there is clipped to the canvas.
        assertEquals(BLACK, at(20, 0));
    }

    @Test
    public void toolPickerSetsTheToolAndItsSize() throws Exception {
        HistoryState.canvasGraphics.setColor(BLACK);
        HistoryState.canvasGraphics.fillRect(0, 0, 40, 30);
        Phone.choose(0);
        ImagePickerCanvas picker = Phone.shown(ImagePickerCanvas.class);
        assertEquals(2, picker.mode);
        Phone.paint(picker);
        HistoryState.toolSize = 100;
        // The test expects key 9 at size 100 to wrap to 3, and key 7 at 3 to wrap back to 100.
        Phone.press(picker, 57);
        assertEquals(3, HistoryState.toolSize);
        Phone.press(picker, 55);
        assertEquals(100, HistoryState.toolSize);
        Phone.press(picker, 57, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        Phone.showing(editor);
        assertEquals(2, HistoryState.selectedTool);
        // chooseEntry leaves the menu open behind the picker, so the right soft key closes it
        // before FIRE can reach applyTool.
        Phone.press(editor, Phone.SOFT_RIGHT, Phone.FIRE);
        assertEquals(WHITE, at(20, 15));
        // One step of key 9 from 3 gives a small eraser, which whitens (20,15) but not (23,15).
        assertEquals(BLACK, at(23, 15));

        Phone.choose(0);
        picker = Phone.shown(ImagePickerCanvas.class);
        // Six more steps widen the eraser until its circle reaches x 23.
        for (int i = 0; i < 6; i++)
            Phone.press(picker, 57);
        Phone.press(picker, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        Phone.press(editor, Phone.SOFT_RIGHT, Phone.FIRE);
        assertEquals(WHITE, at(23, 15));
    }

    @Test
    public void effectPickerTunesAndChoosesTheEffectThatFireApplies() throws Exception {
        chooseInEfek(0);
        ImagePickerCanvas picker = Phone.shown(ImagePickerCanvas.class);
        assertTrue(HistoryState.choosingEffect);
        assertEquals(15, picker.labels.length);
        Phone.press(picker, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        HistoryState.effectLevel = 50;
        Phone.press(picker, 55);
        assertEquals(49, HistoryState.effectLevel);
        for (int i = 0; i < 15; i++, Phone.press(picker, Phone.RIGHT))
            Phone.paint(picker);
        // Four steps right, then fifteen, then three left land on entry 1 only if moves wrap
        // around the fifteen entries.
        Phone.press(picker, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
        Phone.showing(editor);
        assertEquals(1, HistoryState.selectedEffect);
        assertEquals(1, HistoryState.selectedTool);
        assertFalse(editor.menuOpen || editor.submenuOpen);

        Phone.press(editor, Phone.FIRE);
        // Entry 1 inverts every channel, so the white canvas turns black.
        assertEquals(BLACK, at(0, 0));
        assertEquals(1, HistoryState.count);
        HistoryState.canvasGraphics.fillRect(0, 0, 1, 1);
    }

    @Test
    public void filterPickerPreviewsAndChoosingMakesThePreviewTheCanvas() throws Exception {
        Image before = HistoryState.canvasImage;
        chooseInEfek(1);
        ImagePickerCanvas picker = Phone.shown(ImagePickerCanvas.class);
        assertEquals(3, picker.mode);
        Phone.press(picker, Phone.RIGHT);
        // With the filter picker on entry 1, the painted preview at the centre of the screen shows
        // the inverted canvas in black.
        assertEquals(BLACK, Phone.rgb(Phone.paint(picker), PPM.ed.getWidth() / 2, PPM.ed.getHeight() / 2));
        Phone.press(picker, Phone.SOFT_RIGHT);
        Phone.showing(editor);
        // The right soft key leaves the picker without changing the canvas, and the submenu is
        // still open.
        assertSame(before, HistoryState.canvasImage);
        assertTrue(editor.submenuOpen);

        // DOWN is clamped at the last submenu entry, so it stays on Filter.
        Phone.press(editor, Phone.DOWN, Phone.FIRE);
        picker = Phone.shown(ImagePickerCanvas.class);
        Phone.press(picker, Phone.RIGHT);
        Phone.paint(picker);
        Phone.press(picker, Phone.FIRE);
        Phone.showing(editor);
        assertEquals(1, HistoryState.count);
        assertEquals(BLACK, at(5, 5));
        // The canvas can still be drawn on.
        HistoryState.canvasGraphics.setColor(WHITE);
        HistoryState.canvasGraphics.fillRect(5, 5, 1, 1);
        assertEquals(WHITE, at(5, 5));
    }

    @Test
    public void historyShowsTheEntriesAndRestoresTheChosenOne() throws Exception {
        // With no history, Riwayat opens nothing and the editor stays showing.
        Phone.choose(2);
        Phone.showing(editor);
        // Two dots, at y 15 and then at y 24 after three DOWN steps of 3, make two history
        // entries.
        Phone.press(editor, Phone.SOFT_RIGHT, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(2, HistoryState.count);
        Phone.choose(2);
        HistoryCanvas history = Phone.shown(HistoryCanvas.class);
        Phone.paint(history);
        Phone.press(history, Phone.RIGHT, Phone.RIGHT);
        // The test expects RIGHT to move toward older entries and to stop at index 0.
        assertEquals(0, history.currentIndex);
        Phone.press(history, Phone.LEFT);
        assertEquals(1, history.currentIndex);
        Image current = HistoryState.canvasImage;
        Phone.press(history, Phone.SOFT_RIGHT);
        Phone.showing(editor);
        assertSame(current, HistoryState.canvasImage);

        Phone.choose(2);
        history = Phone.shown(HistoryCanvas.class);
        Phone.press(history, Phone.RIGHT, Phone.FIRE);
        Phone.showing(editor);
        // Entry 2 was saved before the second stroke: only the first dot is on it.
        assertEquals(BLACK, at(20, 15));
        assertEquals(WHITE, at(20, 24));
        // The restored entry is a new image object, not the canvas that was current before.
        assertNotSame(current, HistoryState.canvasImage);
    }

    @Test
    public void simpanOpensTheSaveFormAndItsBackReturns() throws Exception {
        Phone.choose(3);
        SaveImageForm form = Phone.shown(SaveImageForm.class);
        assertSame(HistoryState.canvasImage, form.image);
        // A BACK command returns to the editor.
        form.commandAction(new Command("Batal", Command.BACK, 2), form);
        Phone.showing(editor);
    }

    @Test
    public void menuUtamaReturnsToTheMainMenu() throws Exception {
        Phone.choose(5);
        assertTrue(Phone.shown(MenuCanvas.class) instanceof MenuCanvas);
    }
}
