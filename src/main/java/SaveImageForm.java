import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class SaveImageForm extends Form
  implements CommandListener, ItemStateListener
{
  public String filePath = null;
  public int quality = 0;

  public ChoiceGroup formatGroup = null;
  public TextField pathField = null;
  public TextField qualityField = null;
  public TextField folderField = null;

  /**
   * Screen shown again after Back or after a finished save.
   */
  public Displayable previousScreen = null;
  public Image image = null;
  public HistoryStore historyStore = null;
  public String folderPrefix = null;

  public SaveImageForm(Displayable previousDisplayable, Image savedImage) {
    super("SIMPAN GAMBAR");

    previousScreen = previousDisplayable;
    image = savedImage;
    folderPrefix = EffectSettings.pathSeparator;

    deleteAll();
    if (EffectSettings.useColor)
    {
      append(image);
    }
    // The default name is the midlet's image name with its last extension replaced, so photo.png
    // becomes photo.jpg after the prefix; the name needs a dot, or substring throws.
    pathField = new TextField(
    "Folder, Nama dan Format", 
    folderPrefix + PPM.midlet.imgname.substring(0, PPM.midlet.imgname.lastIndexOf('.')) + ".jpg", 
    512, TextField.ANY);

    // Allows two characters at most and starts at 80.
    qualityField = new TextField("Kualitas: %", "80", 2, TextField.NUMERIC);

    formatGroup = new ChoiceGroup("Pilih Format", Choice.EXCLUSIVE);
    formatGroup.append("*.jpg", null);
    formatGroup.append("*.bmp", null);
    formatGroup.append("*.png", null);
    formatGroup.append("*.gif", null);

    append(pathField);
    append(formatGroup);
    append(qualityField);

    setCommandListener(this);
    setItemStateListener(this);

    addCommand(new Command("Bat\u0430l", Command.BACK, 2));
    addCommand(new Command("OK", Command.OK, 1));
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    // When the folder field exists, OK saves the history to that folder instead of writing the
    // image.
    if ((command.getCommandType() == Command.OK) && (folderField != null)) {
      HistoryStore.saveTo("file://" + folderField.getString());
      PPM.dsp.setCurrent(previousScreen);
      return;
    }
    if (command.getCommandType() == Command.BACK) {
      PPM.dsp.setCurrent(previousScreen);
      return;
    }

    if ((command.getCommandType() == Command.OK) && (pathField != null)) {
      filePath = pathField.getString();
      try {
        // One is added to the typed value, so 80 gives 81 and 0 to 99 map to 1 to 100; the field
        // is read even when BMP or PNG has hidden it, and it keeps its last value.
        quality = (1 + Integer.parseInt(qualityField.getString()));
      } catch (NumberFormatException e) {
        // An empty quality field saves nothing; the form stays for another entry.
        return;
      }
      filePath = "file://" + filePath;
      // Indices follow the order in which formatGroup's entries were appended: jpg, bmp, png, gif.
      switch (formatGroup.getSelectedIndex()) {
      case 0:
        saveJpeg(image, quality, filePath);
        PPM.dsp.setCurrent(previousScreen);
        break;
      case 1:
        saveBmp(image, filePath);
        PPM.dsp.setCurrent(previousScreen);
        break;
      case 2:
        savePng(image, filePath);
        PPM.dsp.setCurrent(previousScreen);
        break;
      case 3:
        saveGif(image, quality, filePath);
        PPM.dsp.setCurrent(previousScreen);
        break;
      case 4:
        saveRawPixels(image, filePath);
        PPM.dsp.setCurrent(previousScreen);
        break;
      default:
        break;
      }
    }
  }

  private static void saveJpeg(Image image, int quality, String path)
  {
    FileConnection fc = null;
    OutputStream fos = null;
    try
    {
      fc = (FileConnection)Connector.open(path);
      // FileConnection.create fails on an existing file, so any old file at the path is deleted
      // first and the save replaces it.
      if (fc.exists()) {
        fc.delete();
      }
      fc.create();
      fos = fc.openDataOutputStream();

      // The encoder writes the image to the stream while it is constructed
      new JpegEncoder(image, quality, fos);
      fos.flush();
      fos.close();
      fc.close();

      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // After a failure the stream and connection are still open; closing them twice is harmless.
      try {
        if (fos != null) fos.close();
        if (fc != null) fc.close();
      } catch (Exception e) { }
    }
  }

  private static void saveBmp(Image image, String path)
  {
    try {
      ImageFileWriter.write(image, path);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void savePng(Image image, String path)
  {
    // Encoding happens before the file is touched; if it throws, the bytes stay null, the write
    // below then fails after the file has been created, and an empty file remains.
    byte[] bEncodedBytes = null;
    try {
      bEncodedBytes = ImageBytesEncoder.encode(image);
    } catch (Exception e) {
    }
    FileConnection fc = null;
    OutputStream os = null;
    try
    {
      fc = (FileConnection)Connector.open(path);

      if (fc.exists()) {
        fc.delete();
      }
      fc.create();
      os = fc.openOutputStream();
      os.write(bEncodedBytes);
    }
    catch (Exception e) { e.printStackTrace(); }
    // Reached after a failure too, so the stream and connection are never left open.
    try
    {
      if (os != null) {
        os.close();
      }
      if (fc != null) {
        fc.close(); } 
    }
    catch (Exception e) { }

  }

  private void saveGif(Image image, int quality, String path)
  {
    // Uses the history writer for a single frame: it is configured with the adjusted quality and
    // -1, given this image, then written to the path; the calls are static, and the new instance
    // is only kept in historyStore.
    historyStore = new HistoryStore();
    HistoryStore.configure(quality, -1);
    HistoryStore.addImage(image);
    HistoryStore.saveTo(path);
  }

  private static void saveRawPixels(Image image, String path)
  {
    FileConnection fc = null;
    DataOutputStream dos = null;
    try
    {
      fc = (FileConnection)Connector.open(path);

      if (fc.exists()) {
        fc.delete();
      }
      fc.create();
      dos = fc.openDataOutputStream();

      // getRGB fills one ARGB int per pixel, row by row, with a scan length equal to the width.
      int[] pixels = new int[image.getWidth() * image.getHeight()];
      image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
      // The alpha channel is only written when it is not the same for every pixel
      boolean bAllAlphaIsSame = true;
      byte bFirstAlphaByte = (byte)(pixels[0] >> 24 & 0xFF);
      for (int iIndex = 1; iIndex < pixels.length; iIndex++) {
        byte bAlphaByte = (byte)(pixels[iIndex] >> 24 & 0xFF);
        // On the first differing alpha the index jumps to the last element, so the loop's
        // increment ends the scan.
        if (bFirstAlphaByte == bAlphaByte) continue; bAllAlphaIsSame = false; iIndex = pixels.length - 1;
      }

      // No header is written: each pixel becomes A, R, G, B or just R, G, B, high byte first, so a
      // 2x2 image with uniform alpha gives 12 bytes and one with mixed alpha gives 16.
      for (int iIndex = 0; iIndex < pixels.length; iIndex++) {
        if (!bAllAlphaIsSame) dos.writeByte(pixels[iIndex] >> 24 & 0xFF);
        dos.writeByte(pixels[iIndex] >> 16 & 0xFF);
        dos.writeByte(pixels[iIndex] >> 8 & 0xFF);
        dos.writeByte(pixels[iIndex] & 0xFF);
      }

      // Any exception skips these closes and is discarded without a message.
      if (dos != null) {
        dos.close();
      }
      if (fc != null)
        fc.close();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Each format rebuilds the whole form in the constructor's order; the path field is replaced, so
   * anything typed there is reset to the default name with the new extension.
   */
  public final void itemStateChanged(Item item)
  {
    if (item == formatGroup)
      switch (formatGroup.getSelectedIndex()) {
      case 0:
        // JPEG shows the percentage field; the same qualityField object is appended again and
        // keeps its entered value.
        deleteAll();
        if (EffectSettings.useColor)
        {
          append(image);
        }
        pathField = new TextField(
          "Folder, Nama dan Format",
          EffectSettings.pathSeparator + PPM.midlet.imgname.substring(0, PPM.midlet.imgname.lastIndexOf('.')) + ".jpg", 
          512, TextField.ANY);

        append(pathField);
        append(formatGroup);
        append(qualityField);
        break;
      case 1:
        deleteAll();
        if (EffectSettings.useColor)
        {
          append(image);
        }
        pathField = new TextField(
          "Folder, Nama dan Format", 
          EffectSettings.pathSeparator + PPM.midlet.imgname.substring(0, PPM.midlet.imgname.lastIndexOf('.')) + ".bmp", 
          512, TextField.ANY);

        // BMP and PNG leave the percentage field off the form.
        append(pathField);
        append(formatGroup);
        break;
      case 2:
        deleteAll();
        if (EffectSettings.useColor)
        {
          append(image);
        }
        pathField = new TextField(
          "Folder, Nama dan Format", 
          EffectSettings.pathSeparator + PPM.midlet.imgname.substring(0, PPM.midlet.imgname.lastIndexOf('.')) + ".png", 
          512, TextField.ANY);

        append(pathField);
        append(formatGroup);
        break;
      case 3:
        deleteAll();
        if (EffectSettings.useColor)
        {
          append(image);
        }
        pathField = new TextField(
          "Folder, Nama dan Format", 
          EffectSettings.pathSeparator + PPM.midlet.imgname.substring(0, PPM.midlet.imgname.lastIndexOf('.')) + ".gif", 
          512, TextField.ANY);

        append(pathField);
        append(formatGroup);
        // GIF shows the percentage field again, since its value goes to the history writer.
        append(qualityField);
        break;
      default:
        break;
      }
  }
}
