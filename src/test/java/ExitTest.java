import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void vyhodEndsTheMidlet() throws Exception {
        Phone.boot();
        MenuCanvas menu = Phone.shown(MenuCanvas.class);
        Phone.press(menu, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // The host hands the display back to its launcher once the MIDlet is destroyed.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == PPM.midlet; i++)
            Thread.sleep(25);
        assertNotSame(PPM.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
