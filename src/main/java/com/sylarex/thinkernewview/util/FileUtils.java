package com.sylarex.thinkernewview.util;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Appends content and a line break to the file at filePath, making its folders as needed.
     * charsetName null means UTF-8. False when writing failed.
     */
    public static boolean getFileFromBytes(String content, String charsetName, String filePath) {
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file, true);
            out.write((content + "\n").getBytes(charsetName == null ? "UTF-8" : charsetName));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
