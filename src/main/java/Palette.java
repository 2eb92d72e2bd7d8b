/**
 * Colours shared by the screens.
 */
public final class Palette {

    // Frame of the picker's selected cell.
    public static int selectionColor = 0xFF8000;
}
