package com.fentador.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs a file into a zip archive (the database backup that is uploaded). */
public final class FileCopier {

    private FileCopier() {
    }

    /**
     * Writes the file at sourcePath into a new zip at zipPath (one entry, the file's name) and answers
     * zipPath, or "" when the file can't be read or the zip can't be written.
     */
    public static String copy(String sourcePath, String zipPath) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return "";
        }
        File zip = new File(zipPath);
        if (zip.getParentFile() != null && !zip.getParentFile().exists()) {
            zip.getParentFile().mkdirs();
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(source.getName()));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
            return zip.getAbsolutePath();
        } catch (Exception e) {
            zip.delete();
            return "";
        }
    }
}
