/*
 * Draws the shared header bar, soft-key bar, labels and vertical gradients. lineHeight creates
 * EffectSettings.labelFont on first use, and every drawing method calls it before setting the
 * font, so the font is in place by then. The bars take their size from PPM.ed, so they need
 * PPM.startApp to have run.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Bars and labels that every screen draws. All screens are full screen, so the editor's size is
 * the size of whatever screen is painting.
 */
public final class TextDraw {

    public static int lineHeight() {
        // Created once, on first use, by whichever caller comes first.
        if (EffectSettings.labelFont == null)
            EffectSettings.labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        return EffectSettings.labelFont.getHeight();
    }

    public static int getBarHeight() {
        // Both bars are exactly one text line tall, which sets the space left for content between
        // them.
        return lineHeight();
    }

    public static void drawHeader(Graphics g, String text) {
        int h = lineHeight();
        fillGradientRect(g, 0x1B279A, 0x9999D9, 0, 0, PPM.ed.getWidth(), h);
        g.setFont(EffectSettings.labelFont);
        g.setColor(0xFFFFFF);
        g.drawString(text, PPM.ed.getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
    }

    public static void drawSoftKeys(Graphics g, String left, String right) {
        int h = lineHeight();
        int width = PPM.ed.getWidth();
        // The soft-key bar sits on the bottom line, and its gradient runs opposite to the
        // header's.
        int y = PPM.ed.getHeight() - h;
        fillGradientRect(g, 0x9999D9, 0x1B279A, 0, y, width, h);
        g.setFont(EffectSettings.labelFont);
        g.setColor(0xFFFFFF);
        g.drawString(left, 2, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(right, width - 2, y, Graphics.TOP | Graphics.RIGHT);
    }

    public static void drawLabel(Graphics g, String a, String b, String c, int x, int y) {
        // Called only so that labelFont exists before it is set.
        lineHeight();
        g.setFont(EffectSettings.labelFont);
        g.setColor(0x000000);
        g.drawString(a + " " + b + " " + c, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillGradientRect(Graphics g, int topColor, int bottomColor, int x, int y, int w, int h) {
        for (int row = 0; row < h; row++) {
            int color = 0;
            // Each channel moves from the top colour to the bottom colour over the rows.
            for (int shift = 0; shift <= 16; shift += 8) {
                int top = (topColor >> shift) & 0xFF;
                int bottom = (bottomColor >> shift) & 0xFF;
                // Example: with h=3, row 1 is halfway, so a channel going from 27 to 153 gets 27 +
                // 126*1/2 = 90; a bar one row high divides by max(1,0) = 1 and takes the top
                // colour.
                color |= (top + (bottom - top) * row / Math.max(1, h - 1)) << shift;
            }
            g.setColor(color);
            g.drawLine(x, y + row, x + w - 1, y + row);
        }
    }
}
