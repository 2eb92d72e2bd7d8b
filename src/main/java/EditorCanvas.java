import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * The editor: the canvas image under a cross-hair cursor, and the menu that opens every other
 * screen. Every screen comes back here, so it always paints HistoryState.canvasImage as it is.
 */
public final class EditorCanvas extends Canvas {

    public boolean menuOpen = false;
    public boolean submenuOpen = false;

    private static final String[] menuEntries = {"Alat", "Efek", "Riwayat", "Simpan", "Simpan Riwayat", "Menu Utama"};
    private static final String[] submenuEntries = {"Pilih Efek", "Filter"};
    // Indices are HistoryState.selectedTool; 1 applies the chosen effect instead of drawing.
    private static final String[] toolNames = {"PENSIL", "EFEK", "PENGHAPUS"};
    private final Image[] toolIcons = PPM.blankIcons(toolNames.length);

    private int cursorX;
    private int cursorY;
    private int menuIndex = 0;
    private int submenuIndex = 0;

    public EditorCanvas() {
        setFullScreenMode(true);
    }

    /**
     * A new blank white canvas with an empty history, the cursor at its centre.
     */
    public void setupCanvas(int width, int height, Display display) {
        // A mutable image starts white, and only a mutable one gives a Graphics.
        HistoryState.canvasImage = Image.createImage(width, height);
        HistoryState.canvasGraphics = HistoryState.canvasImage.getGraphics();
        HistoryState.count = 0;
        cursorX = width / 2;
        cursorY = height / 2;
        display.setCurrent(this);
    }

    public void paint(Graphics g) {
        int width = getWidth();
        int bar = TextDraw.getBarHeight();
        int viewHeight = getHeight() - 2 * bar;
        Image image = HistoryState.canvasImage;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, getHeight());
        // The view between the bars scrolls so the cursor stays on it when the canvas is larger.
        int left = Math.max(0, Math.min(cursorX - width / 2, image.getWidth() - width));
        int top = Math.max(0, Math.min(cursorY - viewHeight / 2, image.getHeight() - viewHeight));
        g.setClip(0, bar, width, viewHeight);
        g.drawImage(image, -left, bar - top, Graphics.TOP | Graphics.LEFT);
        int x = cursorX - left;
        int y = bar + cursorY - top;
        g.setColor(0xFF0000);
        g.drawLine(x - 5, y, x + 5, y);
        g.drawLine(x, y - 5, x, y + 5);
        g.setClip(0, 0, width, getHeight());

        String title = toolNames[HistoryState.selectedTool];
        if (HistoryState.selectedTool == 1)
            title = title + ": " + HistoryState.menuLabels[HistoryState.selectedEffect];
        TextDraw.drawHeader(g, title);
        TextDraw.drawSoftKeys(g, "Menu", menuOpen ? "Batal" : "");
        if (menuOpen)
            drawMenu(g, menuEntries, menuIndex, 0);
        if (submenuOpen)
            drawMenu(g, submenuEntries, submenuIndex, width / 2);
    }

    private void drawMenu(Graphics g, String[] entries, int highlighted, int x) {
        int lineHeight = TextDraw.lineHeight();
        int menuWidth = 0;
        for (int i = 0; i < entries.length; i++)
            menuWidth = Math.max(menuWidth, EffectSettings.labelFont.stringWidth(entries[i]) + 6);
        // The list stands on the soft-key bar, first entry on top.
        int y = getHeight() - lineHeight * (entries.length + 1);
        g.setFont(EffectSettings.labelFont);
        for (int i = 0; i < entries.length; i++) {
            if (i == highlighted)
                TextDraw.fillGradientRect(g, 0x1B279A, 0x9999D9, x, y + i * lineHeight, menuWidth, lineHeight);
            else {
                g.setColor(0xEEEEEE);
                g.fillRect(x, y + i * lineHeight, menuWidth, lineHeight);
            }
            g.setColor(i == highlighted ? 0xFFFFFF : 0x000000);
            g.drawString(entries[i], x + 3, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0x000000);
        g.drawRect(x, y, menuWidth - 1, lineHeight * entries.length - 1);
    }

    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        boolean fire = action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5;
        if (menuOpen) {
            // Up and down stop at the first and last entry, as in the main menu.
            int last = (submenuOpen ? submenuEntries.length : menuEntries.length) - 1;
            int step = action == Canvas.UP ? -1 : action == Canvas.DOWN ? 1 : 0;
            if (submenuOpen)
                submenuIndex = Math.max(0, Math.min(last, submenuIndex + step));
            else
                menuIndex = Math.max(0, Math.min(last, menuIndex + step));
            if (fire || keyCode == -6)
                chooseEntry();
            else if (keyCode == -7) {
                if (submenuOpen)
                    submenuOpen = false;
                else
                    menuOpen = false;
            }
        } else if (fire)
            applyTool();
        else if (keyCode == -6)
            menuOpen = true;
        else
            moveCursor(action);
        repaint();
    }

    public void keyRepeated(int keyCode) {
        if (!menuOpen) {
            moveCursor(getGameAction(keyCode));
            repaint();
        }
    }

    private void moveCursor(int action) {
        if (action == Canvas.LEFT)
            cursorX = Math.max(0, cursorX - 3);
        if (action == Canvas.RIGHT)
            cursorX = Math.min(HistoryState.canvasImage.getWidth() - 1, cursorX + 3);
        if (action == Canvas.UP)
            cursorY = Math.max(0, cursorY - 3);
        if (action == Canvas.DOWN)
            cursorY = Math.min(HistoryState.canvasImage.getHeight() - 1, cursorY + 3);
    }

    private void applyTool() {
        HistoryState.saveState();
        if (HistoryState.selectedTool == 1) {
            Image result = ImageFilters.applyEffect(HistoryState.canvasImage, HistoryState.selectedEffect, cursorX, cursorY);
            // The effect gives an immutable image; a mutable copy keeps the canvas drawable.
            Image image = Image.createImage(result.getWidth(), result.getHeight());
            HistoryState.canvasGraphics = image.getGraphics();
            HistoryState.canvasGraphics.drawImage(result, 0, 0, Graphics.TOP | Graphics.LEFT);
            HistoryState.canvasImage = image;
        } else {
            // The pencil draws black and the eraser white, a circle toolSize pixels across.
            int size = HistoryState.toolSize;
            HistoryState.canvasGraphics.setColor(HistoryState.selectedTool == 0 ? 0x000000 : 0xFFFFFF);
            HistoryState.canvasGraphics.fillArc(cursorX - size / 2, cursorY - size / 2, size, size, 0, 360);
        }
    }

    private void chooseEntry() {
        if (submenuOpen) {
            if (submenuIndex == 0) {
                HistoryState.choosingEffect = true;
                HistoryState.selectedTool = 1;
                PPM.dsp.setCurrent(new ImagePickerCanvas(PPM.midlet.menuIcons, HistoryState.menuLabels, 1));
            } else {
                // The filter picker previews images[0] and sizes its list from the array.
                Image[] previews = new Image[EffectSettings.effectNames.length];
                previews[0] = HistoryState.canvasImage;
                PPM.dsp.setCurrent(new ImagePickerCanvas(previews, EffectSettings.effectNames, 3));
            }
            return;
        }
        switch (menuIndex) {
        case 0:
            PPM.dsp.setCurrent(new ImagePickerCanvas(toolIcons, toolNames, 2));
            break;
        case 1:
            submenuOpen = true;
            submenuIndex = 0;
            break;
        case 2:
            // The viewer paints its current entry, so it needs at least one.
            if (HistoryState.count > 0)
                PPM.dsp.setCurrent(new HistoryCanvas(HistoryState.savedImages, 1));
            break;
        case 3:
            PPM.dsp.setCurrent(new SaveImageForm(this, HistoryState.canvasImage));
            break;
        case 4:
            saveHistoryForm();
            break;
        case 5:
            menuOpen = false;
            PPM.dsp.setCurrent(PPM.newMenu());
            break;
        default:
            break;
        }
    }

    /**
     * The form's folder field makes its OK write the store, which holds every history entry,
     * oldest first, as one looping GIF.
     */
    private void saveHistoryForm() {
        SaveImageForm form = new SaveImageForm(this, HistoryState.canvasImage);
        form.folderField = new TextField("Simpan Riwayat ke", EffectSettings.pathSeparator + "riwayat.gif", 512, TextField.ANY);
        form.append(form.folderField);
        new HistoryStore();
        // 80 as the form's quality field starts; a repeat count of 0 loops.
        HistoryStore.configure(80, 0);
        for (int i = 0; i < HistoryState.count; i++)
            HistoryStore.addImage(HistoryState.savedImages[i]);
        PPM.dsp.setCurrent(form);
    }
}
