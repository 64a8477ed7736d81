/*
 * STAND-IN for the Ada host: the native of JunonMiscImpl: printing a viewport. The stand-in has no printer: it writes
 * the viewport's image (as the renderer draws it) to a PNG file in the temporary folder and keeps the list.
 */
package junonhost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.solsadex.junon.shared.NPrintOption;
import com.solsadex.junon.shared.NViewport;

public final class MiscHost {

    /** The files printed so far. */
    static final List<File> PRINTED = new ArrayList<>();

    private MiscHost() {
    }

    public static void print(NViewport nViewport, NPrintOption printOption) {
        BufferedImage image = nViewport.getImage();
        if (image == null) {
            return;
        }
        try {
            File f = File.createTempFile("junon-print-" + String.valueOf(printOption.getPrinterName()).replaceAll("[^A-Za-z0-9]", "_") + "-", ".png");
            ImageIO.write(image, "png", f);
            PRINTED.add(f);
            System.out.println("printed viewport " + nViewport.getId() + " to " + f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
