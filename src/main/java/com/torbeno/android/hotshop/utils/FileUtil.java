package com.torbeno.android.hotshop.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads and writes small text files (the cached JSON of the Sales tab), in UTF-8.
 */
public class FileUtil {

    /** Writes content to path, replacing or appending; true when written. */
    public static boolean writeFile(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
        try {
            out.write(content == null ? "" : content);
        } finally {
            out.close();
        }
        return true;
    }

    /** The file's text, or null when there is no such file. */
    public static StringBuilder readFile(String path, String charset) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Reader in = new InputStreamReader(new FileInputStream(file), charset);
        try {
            char[] buf = new char[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return sb;
    }
}
