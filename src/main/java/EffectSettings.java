/*
 * Keeps shared settings as public static fields with starting values, plus a table of effect
 * names. Nothing in this class reads or changes these fields, so what each one means depends on
 * the code that uses it.
 */
import javax.microedition.lcdui.Font;

public final class EffectSettings {

    public static int redShift = 0;
    public static int greenShift = 0;
    public static int blueShift = 0;

    public static int alpha = 255;
    public static int strength = -1991;

    public static int intensity = 85;
    public static int hueAngle = 5;
    public static int scale = 0;
    public static int distance = 0;

    public static int offset = 0;
    public static int selectedOption = 0;

    public static String pathSeparator = "/";
    public static String fileName = "";

    public static boolean useColor = true;
    public static Font labelFont;
    public static boolean previewEnabled = true;

    /**
     * Ten names, at indices 0 to 9.
     */
    public static String[] effectNames = {"TAK BERWARNA","NEGATIF","REDUP","CERAH","SEPHIA","MATA MERAH","KACA ES","HITAM-PUTIH","LUKISAN","KARTUN"};
}
