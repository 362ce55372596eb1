/*
 * Stand-in for sanvio.libs.util.FileUtils, a library no registry here serves: the file calls the
 * app makes, on the app's own files folder.
 */
package sanvio.libs.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /** The app's files folder, ending in "/". */
    public static String getFileRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /** The file's text, or null when it can't be read. */
    public static String readFromSD(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
