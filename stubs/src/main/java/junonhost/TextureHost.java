/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Plays com.solsadex.junon.impl.JunonTextureImpl: the picture directory and the textures of the model.
 * Model file lines read here (README):
 *   picturedir <directory of the texture pictures>
 *   texture <picture file name>                     a texture used by the project
 */
package junonhost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.solsadex.junon.shared.NProject;

public final class TextureHost {

    private static String pictureDirectory;
    /** The texture files found in the picture directory at the last reload. */
    private static final List<String> loaded = new ArrayList<>();

    private TextureHost() {
    }

    public static void setPictureDirectory(String path) {
        pictureDirectory = path;
    }

    public static String getPictureDirectory() {
        if (pictureDirectory == null) {
            String[] line = Model.get().lines("picturedir").stream().findFirst().orElse(null);
            pictureDirectory = line == null ? null : line[0];
        }
        return pictureDirectory;
    }

    public static String[] getUsedTexturesFileNames(NProject project) {
        List<String> names = new ArrayList<>();
        for (String[] f : Model.get().lines("texture")) {
            names.add(f[0]);
        }
        return names.toArray(new String[0]);
    }

    /** Reads the textures again from the picture directory (those whose file is there). */
    public static void reloadAll() {
        loaded.clear();
        String dir = getPictureDirectory();
        for (String name : getUsedTexturesFileNames(null)) {
            if (dir != null && new File(dir, name).isFile()) {
                loaded.add(name);
            }
        }
    }

    /** The textures loaded at the last reload. */
    public static List<String> getLoaded() {
        return loaded;
    }
}
