// Stand-in for the yixia camera library (not served): only what this app calls (its file helper).
package com.yixia.camera.a;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class b_2 {
    /** The file's text. */
    public static String d(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
