package com.welvador.passivesdk.capture;

import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the given files, each under its own name, into one zip file at the given path.
 */
public class ZipArchiver {

    private final File[] files;
    private final String zipPath;

    public ZipArchiver(File[] files, String zipPath) {
        this.files = files;
        this.zipPath = zipPath;
    }

    /**
     * Returns the zip file, or null when a file is missing or cannot be written.
     */
    public File zip() {
        File zipFile = new File(zipPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return zipFile;
        } catch (Exception e) {
            PassiveSdkLogger.debug("ZipArchiver", "zip(): " + e.getMessage());
            return null;
        }
    }
}
