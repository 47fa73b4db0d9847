/*
 * Extracts the entries of an already-open ZipInputStream under a target directory, creating it and
 * any parent folders as needed. It returns false and stops if the target is a file or can't be
 * created, if an entry resolves outside it, or if a directory entry names a file or can't be
 * created. Files written before that point remain. The stream belongs to the caller and is left
 * open.
 */
package com.zalmevex.mapview.util.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFilesUtil {
    public static boolean unzipToPath(ZipInputStream zipInputStream, String path) throws IOException {
        File file = new File(path);
        // && binds tighter than ||, so this fails when the path is an existing file, or when it is
        // absent and mkdirs fails.
        if (file.exists() && file.isFile() || !file.exists() && !file.mkdirs()) {
            return false;
        }
        // entries must stay inside the target directory
        String rootPath = file.getCanonicalPath() + File.separator;
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            if (!zipEntry.isDirectory()) {
                String fileName = zipEntry.getName();
                // Canonical form resolves ".." and symbolic links. The trailing separator on
                // rootPath stops a sibling such as "out2" from passing the prefix test for "out".
                if (!new File(path + "/" + fileName).getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                // A slash after position 0 means the entry has parent folders: "a/b/c.png" creates
                // "a/b". The mkdirs result is ignored; a failure shows up when the file is opened
                // below.
                if (fileName.indexOf("/") > 0) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("/"));
                    file = new File(path + "/" + fileName);
                    file.mkdirs();
                }
                file = new File(path + "/" + zipEntry.getName());
                // An existing file at this path is overwritten.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // ZipInputStream.read stops at the end of the current entry, so this loop copies
                // exactly one entry.
                while ((len = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.close();
            } else {
                file = new File(path + "/" + zipEntry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                // An existing directory is accepted; an existing file, or a directory that can't
                // be created, ends extraction.
                if (file.exists() && file.isFile() || !file.exists() && !file.mkdirs()) {
                    return false;
                }
            }
        }
        return true;
    }
}
