/*
 * Shows history images one at a time on a full-screen canvas, with a header giving the position
 * and soft-key labels. Left and right keys, pressed or held, step through the entries with
 * wraparound and repaint. In mode 1, select copies the entry at the same index from
 * HistoryState.savedImages into a new mutable image, installs that image and its Graphics as
 * HistoryState's canvas, and switches to PPM.ed; key -7 switches back without restoring. Painting
 * and key handling share currentIndex, and HistoryState.count bounds both.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HistoryCanvas extends Canvas
{
  public int screenWidth;
  public int screenHeight;

  public boolean showCurrentImage = true;
  /**
   * Mode 1 enables selecting and leaving; the no-argument constructor leaves it at 0, where only
   * browsing works.
   */
  public int currentIndex = 0; public int mode;
  public Image[] images;

  public HistoryCanvas()
  {
    setFullScreenMode(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
    // Uses the midlet's array itself, not a copy, so later changes to that array show here.
    images = PPM.midlet.historyImages;
  } public HistoryCanvas(Image[] sourceImages, int mode) {
    setFullScreenMode(true);
    screenWidth = getWidth(); screenHeight = getHeight();

    // Only the first HistoryState.count entries are copied, so sourceImages must hold at least
    // that many or arraycopy throws.
    images = new Image[HistoryState.count];
    this.mode = mode;
    System.arraycopy(sourceImages, 0, images, 0, HistoryState.count);
  }

  public final void paint(Graphics graphics)
  {
    setFullScreenMode(true);
    graphics.setColor(0xFFFFFF);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    TextDraw.drawHeader(graphics, "Riwayat: " + (currentIndex + 1) + " dari " + HistoryState.count);
    TextDraw.drawSoftKeys(graphics, "Pilih", "Batal");

    if (showCurrentImage) {
      int iTextHeight = TextDraw.getBarHeight();
      Image imageFitted = null;
      // Portrait images are fitted to the height left between the header and soft-key bars, minus
      // 5 pixels; square and landscape images take the else branch.
      if (images[currentIndex].getHeight() > images[currentIndex].getWidth()) {
        imageFitted = ImageFilters.scale(images[currentIndex], 0, screenHeight - 2 * iTextHeight - 5);
      }
      else {
        // This is the height at the full screen width, multiplied before dividing so integer
        // division keeps precision: a 640x480 image on a 240-wide screen gives 480*240/640 = 180.
        int iNewHeight = images[currentIndex].getHeight() * screenWidth / images[currentIndex].getWidth();
        imageFitted = ImageFilters.scale(images[currentIndex], 0, iNewHeight);
      }

      graphics.drawImage(imageFitted, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  public final void keyPressed(int iKeyCode)
  {
    int iGameAction = getGameAction(iKeyCode);

    // Right and left both wrap around.
    if (iGameAction == Canvas.RIGHT) {
      currentIndex += 1;
      if (currentIndex >= HistoryState.count) {
        currentIndex = 0;
      }
      repaint();
    }

    if (iGameAction == Canvas.LEFT) {
      currentIndex -= 1;
      if (currentIndex < 0) {
        currentIndex = (HistoryState.count - 1);
      }
      repaint();
    }

    // Restore the selected history entry as the current editing image
    if (((iGameAction == Canvas.FIRE) || (iKeyCode == Canvas.KEY_NUM5) || (iKeyCode == -6)) && (mode == 1)) {
      if (HistoryState.count > 0) {
        // Removing one entry shortens the range that the arrow keys cycle through.
        HistoryState.count -= 1;
        // Restores from HistoryState.savedImages into a mutable copy so the editor can draw on it.
        Image restoredImage = Image.createImage(HistoryState.savedImages[currentIndex].getWidth(), HistoryState.savedImages[currentIndex].getHeight());
        HistoryState.canvasGraphics = restoredImage.getGraphics();
        HistoryState.canvasGraphics.drawImage(HistoryState.savedImages[currentIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
        HistoryState.canvasImage = restoredImage;
      }

      PPM.dsp.setCurrent(PPM.ed);
    }

    if ((iKeyCode == -7) && (mode == 1))
      PPM.dsp.setCurrent(PPM.ed);
  }

  /**
   * Holding left or right keeps stepping with the same wraparound as keyPressed; select and exit
   * are not repeated.
   */
  public final void keyRepeated(int keyCode)
  {
    int iKeyAction = getGameAction(keyCode);

    if (iKeyAction == Canvas.RIGHT) {
      currentIndex += 1;
      if (currentIndex >= HistoryState.count) {
        currentIndex = 0;
      }
      repaint();
    }

    if (iKeyAction == Canvas.LEFT) {
      currentIndex -= 1;
      if (currentIndex < 0) {
        currentIndex = (HistoryState.count - 1);
      }
      repaint();
    }
  }
}
