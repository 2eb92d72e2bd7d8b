/*
 * A full-screen grid picker over an array of icons and matching labels, whose behaviour depends on
 * mode. Mode 1 picks an effect and lets keys 7 and 9 adjust that effect's parameter in
 * HistoryState. Mode 2 picks a tool and adjusts HistoryState.toolSize. Mode 3 shows images[0] with
 * the selected effect applied and, on select, makes that preview the new canvas image after
 * HistoryState.saveState. paint records columnsPerRow, and keyPressed then uses it to move up and
 * down by whole rows. Select and the -7 key both hand the display back to PPM.ed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePickerCanvas extends Canvas {

    /**
     * Selection runs over 0 to images.length - 1. In mode 3, images[0] is the source image for
     * every preview, and in all modes it sets the cell size of the grid.
     */
    public Image[] images;

    /**
     * Indexed by selectedIndex for the header, so it needs at least as many entries as images.
     */
    public String[] labels;
    public int screenWidth;
    public int screenHeight;
    /**
     * Gates both the mode 3 preview and the grid. It starts true and nothing in this class changes
     * it.
     */
    public boolean previewReady = true;
    public int selectedIndex = 0;
    /**
     * Stays 0 until the first grid paint, so up or down pressed before that leaves the selection
     * where it is.
     */
    public int columnsPerRow;
    /**
     * Mode 0, which the no-argument constructor leaves, skips every mode branch and only shows the
     * grid.
     */
    public int mode;
    /**
     * Set only by a mode 3 paint, and read by select in mode 3.
     */
    public Image previewImage = null;

    /**
     * Uses the menu icon and label arrays by reference rather than copying them, so changes made
     * to them elsewhere show up here.
     */
    public ImagePickerCanvas() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        images = PPM.midlet.menuIcons;
        labels = HistoryState.menuLabels;
    }

    /**
     * Copies both arrays shallowly: the Image objects are shared, but later reassignment of the
     * caller's array slots does not affect this picker.
     */
    public ImagePickerCanvas(Image[] imgs, String[] labels, int mode) {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        images = new Image[imgs.length];
        this.labels = new String[labels.length];
        this.mode = mode;
        System.arraycopy(imgs, 0, images, 0, imgs.length);
        System.arraycopy(labels, 0, this.labels, 0, labels.length);
    }

    public final void paint(Graphics graphics) {
        setFullScreenMode(true);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        TextDraw.drawHeader(graphics, labels[selectedIndex]);
        TextDraw.drawSoftKeys(graphics, "Pilih", "Batal");
        // In mode 1, the selected effect index decides which HistoryState parameter is shown as a
        // hint two lines above the bottom edge: 11 effectSize, 14 gradient direction, 13
        // effectRadius, 4 and 5 effectLevel, 6 and 7 effectAngle, 10 lightDistance.
        if (mode == 1) {
            if (selectedIndex == 11)
                TextDraw.drawLabel(graphics, "Tekan: (7-, 9+):", String.valueOf(HistoryState.effectSize), "", 0, screenHeight - 2 * TextDraw.lineHeight());

            if (selectedIndex == 14)
                if (HistoryState.horizontalGradient)
                    TextDraw.drawLabel(graphics, "Градиент:", "горизонтальный", "", 0, screenHeight - 2 * TextDraw.lineHeight());
                else
                    TextDraw.drawLabel(graphics, "Градиент:", "вертикальный", "", 0, screenHeight - 2 * TextDraw.lineHeight());

            if (selectedIndex == 13)
                TextDraw.drawLabel(graphics, "Tekan: (7-, 9+):", String.valueOf(HistoryState.effectRadius), "", 0, screenHeight - 2 * TextDraw.lineHeight());
            if (selectedIndex == 4 || selectedIndex == 5)
                TextDraw.drawLabel(graphics, "Tekan: (7-, 9+):", String.valueOf(HistoryState.effectLevel), "", 0, screenHeight - 2 * TextDraw.lineHeight());
            if (selectedIndex == 6 || selectedIndex == 7)
                TextDraw.drawLabel(graphics, "Tekan: (7-, 9+):", String.valueOf(HistoryState.effectAngle), "", 0, screenHeight - 2 * TextDraw.lineHeight());
            // Index 10 needs an extra title line, so it starts three lines above the bottom.
            if (selectedIndex == 10) {
                TextDraw.drawLabel(graphics, "Дальность легкой", "", "", 0, screenHeight - 3 * TextDraw.lineHeight());
                TextDraw.drawLabel(graphics, "Tekan: (7-, 9+):", String.valueOf(HistoryState.lightDistance), "", 0, screenHeight - 2 * TextDraw.lineHeight());
            }
        }

        if (mode == 2) {
            // Every tool except index 1 has an adjustable size.
            if (selectedIndex != 1)
                TextDraw.drawLabel(graphics, "Tekan: (7-, 9+):", String.valueOf(HistoryState.toolSize), "", 0, screenHeight - 2 * TextDraw.lineHeight());
        }
        if (mode == 3)
            if (previewReady) {
                int lineHeight = TextDraw.lineHeight();
                // Only indices below 10 get a fresh effect. For any higher index, the preview from
                // the previous paint is resized again.
                if (selectedIndex < 10)
                    previewImage = ImageFilters.applyEffect(images[0], selectedIndex); //PREVIEW
                // Portrait sources are fitted to the height between the header and soft keys.
                // Landscape sources get the height that matches the full screen width: a 160x120
                // image on a 240-wide screen gives 120*240/160 = 180.
                if (images[0].getHeight() > images[0].getWidth())
                    previewImage = ImageFilters.resize(previewImage, 0, screenHeight - 2 * lineHeight - 5);
                else {
                    int scaledHeight = (images[0].getHeight() * screenWidth) / images[0].getWidth();
                    previewImage = ImageFilters.resize(previewImage, 0, scaledHeight);
                }
                // The return skips the thumbnail grid.
                graphics.drawImage(previewImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
        // Thumbnail grid; columnsPerRow ends up holding the column count of a row
        if (previewReady) {
            int currentIndex = 0;
            int lineHeight = TextDraw.lineHeight();
            // Rows start two text lines down and step by the icon height plus 5 px. They stop
            // before the bottom two lines, and every cell is sized from images[0].
            for (int y = 2 * lineHeight; y < screenHeight - 2 * lineHeight; y = y + images[0].getHeight() + 5) {
                columnsPerRow = 0;
                // Columns start at x = 5 and continue while x < screenWidth - 5 - iconWidth. With
                // width 240 and 32 px icons, the bound is 203, so x takes 5, 42, 79, 116, 153, 190
                // and stops at 227, giving 6 columns.
                for (int x = 5; x < (screenWidth - 5) - images[0].getWidth(); x = x + images[0].getWidth() + 5) {
                    // The highlight frame is drawn before the icon, and at the size of the
                    // selected image, one pixel outside the cell.
                    if (selectedIndex == currentIndex) {
                        graphics.setColor(Palette.selectionColor);
                        graphics.drawRect(x - 1, y - 1, 1 + images[selectedIndex].getWidth(), 1 + images[selectedIndex].getHeight());
                    }
                    // Cells past the last image stay empty but still count towards columnsPerRow.
                    if (currentIndex < images.length) {
                        if (selectedIndex != currentIndex) {
                            TextDraw.fillGradientRect(graphics, 0x494949, 0xAEAEAE, x, y, images[currentIndex].getWidth(), images[currentIndex].getHeight());
                            // Unselected icons go through effect 0 on every paint, while the
                            // selected one is drawn as it is on a blue gradient.
                            graphics.drawImage(ImageFilters.applyEffect(images[currentIndex], 0), x, y, Graphics.TOP | Graphics.LEFT);
                        } else {
                            TextDraw.fillGradientRect(graphics, 0x1B279A, 0x9999D9, x, y, images[currentIndex].getWidth(), images[currentIndex].getHeight());
                            graphics.drawImage(images[currentIndex], x, y, Graphics.TOP | Graphics.LEFT);
                        }
                        currentIndex++;
                    }
                    // Reset for each row, so it ends as the last row's count. The bound depends
                    // only on screen width, so every row has the same count.
                    columnsPerRow = columnsPerRow + 1;
                }
            }
        }
    }

    /**
     * Left and right wrap around the ends. Down and up move by one row only when the target index
     * stays in range; otherwise the selection is unchanged.
     */
    public final void keyPressed(int keyCode) {
        int gameAction;
        if ((gameAction = getGameAction(keyCode)) == Canvas.RIGHT) {
            selectedIndex = selectedIndex + 1;
            if (selectedIndex >= images.length)
                selectedIndex = 0;
            repaint();
        }
        if (gameAction == Canvas.LEFT) {
            selectedIndex = selectedIndex - 1;
            if (selectedIndex < 0)
                selectedIndex = images.length - 1;
            repaint();
        }
        if (gameAction == Canvas.DOWN) {
            if ((selectedIndex + columnsPerRow) < images.length)
                selectedIndex = selectedIndex + columnsPerRow;
            repaint();
        }
        if (gameAction == Canvas.UP) {
            if ((selectedIndex - columnsPerRow) >= 0)
                selectedIndex = selectedIndex - columnsPerRow;
            repaint();
        }
        // Key 9 raises the selected parameter and wraps it. effectSize goes 3..100 and wraps to 3.
        // lightDistance steps by 100 up to 2000, then goes back to 100. effectRadius steps by 10
        // up to 400, then goes back to 10. effectLevel goes 0..100 and wraps to 0, so 100 + 1
        // gives 101 > 100, which becomes 0. effectAngle goes 0..360.
        if (keyCode == Canvas.KEY_NUM9) {
            if (mode == 1) {
                if (selectedIndex == 11) {
                    HistoryState.effectSize++;
                    if (HistoryState.effectSize > 100)
                        HistoryState.effectSize = 3;
                }
                if (selectedIndex == 10) {
                    HistoryState.lightDistance += 100;
                    if (HistoryState.lightDistance > 2000)
                        HistoryState.lightDistance = 100;
                }
                if (selectedIndex == 13) {
                    HistoryState.effectRadius += 10;
                    if (HistoryState.effectRadius > 400)
                        HistoryState.effectRadius = 10;
                }
                if (selectedIndex == 14)
                    HistoryState.horizontalGradient = !HistoryState.horizontalGradient;
                if (selectedIndex == 4 || selectedIndex == 5) {
                    HistoryState.effectLevel++;
                    if (HistoryState.effectLevel > 100)
                        HistoryState.effectLevel = 0;
                }
                if (selectedIndex == 6 || selectedIndex == 7) {
                    HistoryState.effectAngle++;
                    if (HistoryState.effectAngle > 360)
                        HistoryState.effectAngle = 0;
                }
            }
            if (mode == 2)
                if (selectedIndex != 1) {
                    HistoryState.toolSize++;
                    if (HistoryState.toolSize > 100)
                        HistoryState.toolSize = 3;
                }
            repaint();
        }
        // Key 7 lowers the parameter, with the reverse wrap: going below the minimum jumps to the
        // maximum.
        if (keyCode == Canvas.KEY_NUM7) {
            if (mode == 1) {
                if (selectedIndex == 11) {
                    HistoryState.effectSize--;
                    if (HistoryState.effectSize < 3)
                        HistoryState.effectSize = 100;
                }
                if (selectedIndex == 14)
                    HistoryState.horizontalGradient = !HistoryState.horizontalGradient;
                if (selectedIndex == 10) {
                    HistoryState.lightDistance -= 100;
                    if (HistoryState.lightDistance < 100)
                        HistoryState.lightDistance = 2000;
                }
                if (selectedIndex == 13) {
                    HistoryState.effectRadius -= 10;
                    if (HistoryState.effectRadius < 10)
                        HistoryState.effectRadius = 400;
                }
                if (selectedIndex == 4 || selectedIndex == 5) {
                    HistoryState.effectLevel--;
                    if (HistoryState.effectLevel < 0)
                        HistoryState.effectLevel = 100;
                }
                if (selectedIndex == 6 || selectedIndex == 7) {
                    HistoryState.effectAngle--;
                    if (HistoryState.effectAngle < 0)
                        HistoryState.effectAngle = 360;
                }
            }
            if (mode == 2)
                if (selectedIndex != 1) {
                    HistoryState.toolSize--;
                    if (HistoryState.toolSize < 3)
                        HistoryState.toolSize = 100;
                }
            repaint();
        }
        // -6 is a raw code that also selects.
        if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
            if (mode == 1) {
                // Choosing an effect also clears the effect-choosing flag and closes both editor
                // menus before returning to the editor.
                HistoryState.selectedEffect = selectedIndex;
                HistoryState.choosingEffect = false;
                PPM.ed.menuOpen = false;
                PPM.ed.submenuOpen = false;
                PPM.dsp.setCurrent(PPM.ed);
            }
            if (mode == 2) {
                HistoryState.selectedTool = selectedIndex;
                PPM.dsp.setCurrent(PPM.ed);
            }
            // The state is saved first, so the pre-effect image can be restored. A new mutable
            // image the size of the preview receives the preview, and it replaces the canvas image
            // and its Graphics. The canvas therefore takes the preview's scaled size, not the size
            // of images[0].
            if (mode == 3) {
                HistoryState.saveState();
                Image image = Image.createImage(previewImage.getWidth(), previewImage.getHeight());
                HistoryState.canvasGraphics = image.getGraphics();
                HistoryState.canvasGraphics.drawImage(previewImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                HistoryState.canvasImage = image;
                PPM.dsp.setCurrent(PPM.ed);
            }
        }
        // -7 acts as cancel. Mode 1 keeps the previous effect, and mode 3 drops the preview, but
        // mode 2 records the highlighted tool just as select does.
        if (keyCode == -7) {
            if (mode == 1) {
                HistoryState.choosingEffect = false;
                PPM.dsp.setCurrent(PPM.ed);
            }
            if (mode == 2) {
                HistoryState.selectedTool = selectedIndex;
                PPM.dsp.setCurrent(PPM.ed);
            }
            if (mode == 3)
                PPM.dsp.setCurrent(PPM.ed);
        }
    }

    /**
     * Held keys repeat only left and right movement and the 7 and 9 adjustments, with the same
     * wrap rules. Up, down, select and cancel act only on the first press.
     */
    public final void keyRepeated(int keyCode) {
        int gameAction;
        if ((gameAction = getGameAction(keyCode)) == Canvas.RIGHT) {
            selectedIndex = selectedIndex + 1;
            if (selectedIndex >= images.length)
                selectedIndex = 0;
            repaint();
        }
        if (gameAction == Canvas.LEFT) {
            selectedIndex = selectedIndex - 1;
            if (selectedIndex < 0)
                selectedIndex = images.length - 1;
            repaint();
        }
        if (keyCode == Canvas.KEY_NUM9) {
            if (mode == 1) {
                if (selectedIndex == 11) {
                    HistoryState.effectSize++;
                    if (HistoryState.effectSize > 100)
                        HistoryState.effectSize = 3;
                }
                if (selectedIndex == 4 || selectedIndex == 5) {
                    HistoryState.effectLevel++;
                    if (HistoryState.effectLevel > 100)
                        HistoryState.effectLevel = 0;
                }
                if (selectedIndex == 14)
                    HistoryState.horizontalGradient = !HistoryState.horizontalGradient;
                if (selectedIndex == 10) {
                    HistoryState.lightDistance += 100;
                    if (HistoryState.lightDistance > 2000)
                        HistoryState.lightDistance = 100;
                }
                if (selectedIndex == 13) {
                    HistoryState.effectRadius += 10;
                    if (HistoryState.effectRadius > 400)
                        HistoryState.effectRadius = 10;
                }
                if (selectedIndex == 6 || selectedIndex == 7) {
                    HistoryState.effectAngle++;
                    if (HistoryState.effectAngle > 360)
                        HistoryState.effectAngle = 0;
                }
            }
            if (mode == 2)
                if (selectedIndex != 1) {
                    HistoryState.toolSize++;
                    if (HistoryState.toolSize > 100)
                        HistoryState.toolSize = 3;
                }
            repaint();
        }
        if (keyCode == Canvas.KEY_NUM7) {
            if (mode == 1) {
                if (selectedIndex == 11) {
                    HistoryState.effectSize--;
                    if (HistoryState.effectSize < 3)
                        HistoryState.effectSize = 100;
                }
                if (selectedIndex == 14)
                    HistoryState.horizontalGradient = !HistoryState.horizontalGradient;
                if (selectedIndex == 10) {
                    HistoryState.lightDistance -= 100;
                    if (HistoryState.lightDistance < 100)
                        HistoryState.lightDistance = 2000;
                }
                if (selectedIndex == 13) {
                    HistoryState.effectRadius -= 10;
                    if (HistoryState.effectRadius < 10)
                        HistoryState.effectRadius = 400;
                }
                if (selectedIndex == 4 || selectedIndex == 5) {
                    HistoryState.effectLevel--;
                    if (HistoryState.effectLevel < 0)
                        HistoryState.effectLevel = 100;
                }
                if (selectedIndex == 6 || selectedIndex == 7) {
                    HistoryState.effectAngle--;
                    if (HistoryState.effectAngle < 0)
                        HistoryState.effectAngle = 360;
                }
            }
            if (mode == 2)
                if (selectedIndex != 1) {
                    HistoryState.toolSize--;
                    if (HistoryState.toolSize < 3)
                        HistoryState.toolSize = 100;
                }
            repaint();
        }
    }
}
