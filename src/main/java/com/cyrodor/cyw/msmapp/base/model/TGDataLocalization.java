/*
 * Saves and loads short UTF-8 texts as whole files named by their key under TGGlobal.basePath.
 * storage overwrites the file and read returns all of it, so a value written under a key is read
 * back under the same key. Both methods log I/O failures through TGLog instead of throwing them.
 */
package com.cyrodor.cyw.msmapp.base.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps small texts as files under TGGlobal.basePath, one file a key.
 */
public class TGDataLocalization {

    /**
     * Returns the stored text, or "" when nothing is stored.
     */
    public static String read(String key) {
        // The key is appended to basePath as is, with no separator added between them.
        File file = new File(TGGlobal.basePath + key);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop keeps going because one read may
            // return fewer bytes, and an early end of stream stops it so that only the n bytes
            // read are decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            TGLog.log(e.toString());
            return "";
        }
    }

    /**
     * The stream is opened without append, so the whole file is replaced; a null value leaves an
     * empty file behind.
     */
    public static void storage(String key, String value) {
        try (OutputStream out = new FileOutputStream(TGGlobal.basePath + key)) {
            out.write(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            TGLog.log(e.toString());
        }
    }
}
