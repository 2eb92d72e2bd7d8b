/*
 * Draws an animated title menu that keeps repainting itself: a random two-colour gradient
 * background, a two-line title that now and then shakes, and menu items with the selected one over
 * a translucent box. Keys move the selection and activate items. The first item opens a form
 * asking for width and height, and its command handler sets up PPM.ed at the accepted size and
 * shows it. The last item ends the MIDlet, and the middle three only reset the selection.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class MenuCanvas extends Canvas implements CommandListener {

    public Form sizeForm;
    public Command okCommand;
    public TextField widthField;
    public TextField heightField;

    private int screenWidth;
    private int screenHeight;
    private int lineHeight;

    /**
     * Used only to measure line height for item spacing; unselected items are drawn in
     * defaultFont.
     */
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public String[] menuItems = {"LANJUT", "Открыть", "Помощь", "О программе", "Выход"};
    public int selectedIndex = 0;

    private Random random;

    // Background gradient colors
    private int startRed;
    private int endRed;
    private int startGreen;
    private int endGreen;
    private int startBlue;
    private int endBlue;

    // Menu layout and title shake state
    private int menuHeight;
    /**
     * Moves by shakeStep while shaking and stays within -2..2 after each frame.
     */
    private int titleOffset = -2;
    private int shakeStep = 1;
    private int shakeFrames = 0;

    private boolean needsColorInit = true;

    private boolean shaking = false;

    public final void paint(Graphics graphics) {
        setFullScreenMode(true);
        graphics.setFont(defaultFont);
        screenWidth = getWidth();
        screenHeight = getHeight();
        lineHeight = smallFont.getHeight();
        menuHeight = lineHeight*menuItems.length + 6;

        //Random Color Initialize
        this.random = new Random();
        if (needsColorInit) {
            // Shifting right without sign makes the value non-negative, so the remainder lands in
            // 0..155.
            this.startRed = (random.nextInt() >>> 1) % 156;
            this.startGreen = (random.nextInt() >>> 1) % 156;
            this.startBlue = (random.nextInt() >>> 1) % 156;
            this.endRed = (random.nextInt() >>> 1) % 156;
            this.endGreen = (random.nextInt() >>> 1) % 156;
            this.endBlue = (random.nextInt() >>> 1) % 156;
            needsColorInit = false;
        }

        // Chance to start shaking animation
        int chance = (random.nextInt() >>> 1) % 800;
        if(chance > 795) {
            shaking = true;
            shakeFrames = 0;
        }

        //Shake Logic
        if(shaking) {
            shakeFrames++;
            // Trace from -2 with step 1: the offset climbs to 3, the second test reverses the step
            // and brings it back to 2, then it falls to -3 and is pushed back to -2.
            if(this.titleOffset < 3 && this.titleOffset > -3) {
                this.titleOffset = this.titleOffset + this.shakeStep;
            }
            if(this.titleOffset >= 3 || this.titleOffset <= -3) {
                this.shakeStep = -this.shakeStep;
                this.titleOffset = this.titleOffset + this.shakeStep;
            }
            // Each shake frame blocks paint for 100 ms. The shake ends once shakeFrames passes 9,
            // so after 10 frames, about a second.
            try { Thread.sleep(100); } catch(InterruptedException ignored) { }
            if(this.shakeFrames > 9) {
                shaking = false;
            }
        }

        // Gradient Effect
        if (this.startBlue > this.startRed) {
            drawVerticalGradient(graphics, startRed, endRed, startGreen, endGreen, startBlue, endBlue, 0, 0, screenWidth, screenHeight);
        } else {
            drawHorizontalGradient(graphics, startRed, endRed, startGreen, endGreen, startBlue, endBlue, 0, 0, screenWidth, screenHeight);
        }

        // Draw menu items
        graphics.setColor(255, 255, 255);

        for (int i = 0; i < this.menuItems.length; i++) {
            int menuX = screenWidth / 2;
            // The menu block sits above the bottom tenth of the screen. With height 320 and 16 px
            // lines, menuHeight is 16*5+6 = 86, so item 0 is at 320-86-32 = 202.
            int menuY = screenHeight - menuHeight - (screenHeight / 10) + (i * lineHeight);
            // The selected item is skipped here and drawn later over its highlight.
            if (i != this.selectedIndex) {
                graphics.drawString(this.menuItems[i], menuX, menuY, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // Draw Title text with shadow offset
        graphics.setFont(titleFont);
        graphics.setColor(0, 0, 0);
        // The black copies act as shadows. The first line's shadow sits 1 px higher, and the
        // second line's shadow sits 1 px left and moves vertically with the shake, while the green
        // first line moves horizontally.
        graphics.drawString("1r35T W@p", screenWidth / 2, screenHeight / 10 -1, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("R0g3Ns W@p", screenWidth / 2 -1, screenHeight / 5 + this.titleOffset, Graphics.TOP | Graphics.HCENTER);

        // Draw brighter title text
        graphics.setColor(20, 225, 25);
        graphics.drawString("1r35T W@p", (screenWidth / 2) + this.titleOffset, screenHeight / 10, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("R0g3Ns W@p", (screenWidth / 2), screenHeight / 5, Graphics.TOP | Graphics.HCENTER);

        //Draw Selection
        graphics.setColor(0, 85, 150);
        graphics.setFont(menuFont);
        int selectedX = screenWidth / 2;
        int menuY = screenHeight - menuHeight - (screenHeight / 10) + (this.selectedIndex * lineHeight);
        int itemWidth = menuFont.stringWidth(menuItems[selectedIndex]);
        // The box uses alpha 120 of 255 and starts 2 px left of the text, itemWidth + 2 wide and
        // one pixel taller than a line.
        drawTranslucentRect(graphics, 120, 20, 255, 25, (selectedX - (itemWidth / 2)) - 2, menuY, itemWidth + 2, lineHeight+1);
        graphics.drawString(menuItems[selectedIndex], selectedX, menuY, Graphics.TOP | Graphics.HCENTER);
        // Asking for another repaint from inside paint keeps the background, title and menu
        // redrawn continuously, with no timer.
        repaint();
    }

    /**
     * There is no repaint here; the continuous repaint loop shows the new selection. Movement
     * stops at the first and last items rather than wrapping.
     */
    public final void keyPressed(int keyCode) {
        // Raw device key codes: -1 up, -2 down, -5 select
        if (keyCode == -1 && this.selectedIndex > 0) {
            this.selectedIndex--;
        }
        if (keyCode == -2 && this.selectedIndex < this.menuItems.length - 1) {
            this.selectedIndex++;
        }
        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
            handleMenuAction(this.selectedIndex);
        }
        if (keyCode == Canvas.KEY_NUM2 && this.selectedIndex > 0) {
            this.selectedIndex--;
        }
        if (keyCode == Canvas.KEY_NUM8 && this.selectedIndex < this.menuItems.length - 1) {
            this.selectedIndex++;
        }
    }

    public final void showSizeForm() {
        this.setFullScreenMode(true);
        sizeForm = new Form("PONSEL ANDA");
        // The size limit of 3 allows values up to 999; both fields start at the current canvas size.
        widthField = new TextField("Lebar Layar (Pixel)", String.valueOf(this.getWidth()), 3, TextField.NUMERIC);
        heightField = new TextField("Panjang Layar (Pixel)", String.valueOf(this.getHeight()), 3, TextField.NUMERIC);
        sizeForm.append(widthField);
        sizeForm.append(heightField);
        okCommand = new Command("LANJUT", Command.SCREEN, 1);
        sizeForm.addCommand(okCommand);
        sizeForm.setCommandListener(this);
        PPM.dsp.setCurrent(sizeForm);
    }

    /**
     * Every action first resets the selection to the first item, so the menu opens on it next
     * time.
     */
    private void handleMenuAction(int index) {
        if (index == 0) {
            this.selectedIndex = 0;
            showSizeForm();
        }
        if (index == 1) {
            this.selectedIndex = 0;
        }
        if (index == 2) {
            this.selectedIndex = 0;
        }
        if (index == 3) {
            this.selectedIndex = 0;
        }
        if (index == 4) {
            this.selectedIndex = 0;
            PPM.midlet.destroyApp(true);
        }
    }

    /**
     * The colour for row i works out to sR + (i - y2 + 1)(eR - sR)/(y2 - 1) + (eR - sR), which is
     * the start colour at row 0 and the end colour at row y2 - 1. With h = 320, sR = 0 and eR =
     * 155, row 0 gives 0 - 155 + 155 = 0, and row 319 gives 155.
     */
    private static void drawVerticalGradient(Graphics g, int sR, int eR, int sG, int eG, int sB, int eB, int x, int y, int w, int h) {
        int x2 = w + x;
        int y2 = h + y;

        for(int i = y; i < y2; ++i) {
            int r = sR + (i - y2 + 1) * (eR - sR) / (y2 - 1);
            int gr = sG + (i - y2 + 1) * (eG - sG) / (y2 - 1);
            int b = sB + (i - y2 + 1) * (eB - sB) / (y2 - 1);
            g.setColor(r + (eR - sR), gr + (eG - sG), b + (eB - sB));
            g.drawLine(x, i, x2 - 1, i);
        }

    }

    /**
     * Same interpolation as the vertical version, but per column, with x2 in place of y2.
     */
    private static void drawHorizontalGradient(Graphics g, int sR, int eR, int sG, int eG, int sB, int eB, int x, int y, int w, int h) {
        int x2 = w + x;
        int y2 = h + y;

        for(int i = x; i < x2; ++i) {
            int r = sR + (i - x2 + 1) * (eR - sR) / (x2 - 1);
            int gr = sG + (i - x2 + 1) * (eG - sG) / (x2 - 1);
            int b = sB + (i - x2 + 1) * (eB - sB) / (x2 - 1);
            g.setColor(r + (eR - sR), gr + (eG - sG), b + (eB - sB));
            g.drawLine(i, y, i, y2 - 1);
        }

    }

    /**
     * Fills one packed ARGB value per pixel, and drawRGB with processAlpha true blends it over
     * what is already drawn.
     */
    private static void drawTranslucentRect(Graphics graphics, int alpha, int red, int green, int blue, int x, int y, int width, int height) {
        int[] rgb = new int[width * height];

        for(int i = 0; i < rgb.length; ++i) {
            rgb[i] = alpha << 24 | red << 16 | green << 8 | blue;
        }

        graphics.drawRGB(rgb, 0, width, x, y, width, height, true);
    }

    /**
     * Non-numeric input such as an empty field leaves the form showing. A size is accepted only
     * when both values are positive and no larger than the screen size recorded by the last paint;
     * otherwise nothing happens.
     */
    public final void commandAction(Command command, Displayable displayable) {
        int width, height;
        try {
            width = Integer.parseInt(this.widthField.getString());
            height = Integer.parseInt(this.heightField.getString());
        } catch (NumberFormatException e) {
            // An empty field or a lone minus sign is no size; the form stays for another entry.
            return;
        }
        if( (width > 0 && height > 0) && (width <= screenWidth && height <= screenHeight) ) {
            // The editor is made current first, then set up for the chosen size using the display.
            PPM.dsp.setCurrent(PPM.ed);
            PPM.ed.setupCanvas(width, height, PPM.dsp);
        }
    }
}
