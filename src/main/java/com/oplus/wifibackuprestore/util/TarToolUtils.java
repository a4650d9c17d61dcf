/*
 * Packs the children of a directory into a tar archive and unpacks a tar archive into a target
 * directory. Every entry name is placed under the fixed sCompressDir prefix. archive walks the
 * source tree recursively: a directory gets its own entry only when it has children, and each file
 * is copied in 32768-byte chunks, capped at the length recorded in its header. deArchive reads
 * entries in order, skips any entry whose resolved path falls outside the target, creates missing
 * parent directories, then writes out each file's bytes. Files ending in .oat are left out.
 */
package com.oplus.wifibackuprestore.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import libcore.io.IoUtils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public abstract class TarToolUtils {
    /**
     * Top-level children get no extra path segment between the prefix and their own name, so with
     * "/" as the separator a child "a.txt" becomes "/data/data/wifiConfig/a.txt".
     */
    private static final String BASE_DIR = "";
    private static final int BUFFER = 32768;
    private static final String TAG = "TarToolUtils";
    /**
     * Prepended to every entry name, so extracting into a directory nests the contents below that
     * directory plus this path.
     */
    private static final String sCompressDir = "/data/data/wifiConfig";

    /**
     * Only the children of filePath become entries, not filePath itself. If filePath has no
     * children or cannot be listed, the output file is still created but holds no entries.
     */
    public static void archive(String filePath, String archiveFilePath) throws IOException {
        FileOutputStream fos = null;
        TarArchiveOutputStream taos = null;
        try {
            fos = new FileOutputStream(archiveFilePath);
            taos = new TarArchiveOutputStream(fos);
            File tempFile = new File(filePath);
            File[] files = tempFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    archive(file, taos, BASE_DIR);
                }
            }
            taos.flush();
        } finally {
            // taos is closed first so it can finish the archive before the underlying file stream
            // is closed. Failures while closing are swallowed.
            IoUtils.closeQuietly(taos);
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * dir is the relative prefix built up so far: empty at the top level and ending in a separator
     * below it. An UncheckedIOException from archiveFile is unwrapped here so the caller sees a
     * checked IOException.
     */
    private static void archive(File file, TarArchiveOutputStream taos, String dir) throws IOException {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            archiveDir(file, taos, dir);
        } else {
            try {
                archiveFile(file, taos, dir);
            } catch (UncheckedIOException e) {
                throw e.getCause();
            }
        }
    }

    private static void archiveDir(File dir, TarArchiveOutputStream taos, String basePath) throws IOException {
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            // Example: with an empty basePath and a directory "net", the name is
            // "/data/data/wifiConfig/net/". The trailing separator makes the entry a directory.
            String entryName = sCompressDir + File.separator + basePath + dir.getName() + File.separator;
            TarArchiveEntry tarEntry = new TarArchiveEntry(entryName);
            // getMode returns 1 for every path, so every entry carries that mode.
            tarEntry.setMode(getMode(dir.toString()));
            taos.putArchiveEntry(tarEntry);
            taos.closeArchiveEntry();
            for (File file : files) {
                // Children of "net" get the prefix "net/", and their children get "net/sub/", and
                // so on down the tree.
                String fileDir = basePath + dir.getName() + File.separator;
                archive(file, taos, fileDir);
            }
            return;
        }
        // An empty or unlistable directory produces no entry, so nothing below it appears in the
        // archive.
        LogUtil.d("archiveDir dir is null");
    }

    private static void archiveFile(File file, TarArchiveOutputStream taos, String dir) {
        if (file == null) {
            return;
        }
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        // Records whether the header was written. This decides whether a later error is swallowed
        // or rethrown.
        boolean entryOpen = false;
        try {
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                TarArchiveEntry entry = new TarArchiveEntry(sCompressDir + File.separator + dir + file.getName());
                // The size is taken before reading and written into the header, and the copy loop
                // below is held to it.
                long fileSize = file.length();
                entry.setSize(fileSize);
                entry.setMode(getMode(file.getPath()));
                taos.setLongFileMode(2);
                taos.putArchiveEntry(entry);
                entryOpen = true;
                long totalCount = 0;
                byte[] data = new byte[32768];
                while (true) {
                    int count = bis.read(data, 0, BUFFER);
                    if (count != -1) {
                        totalCount += count;
                        // Never write more than the size declared in the entry header
                        if (totalCount > fileSize) {
                            // Example: fileSize is 40000. The first read gives 32768 bytes, so
                            // totalCount is 32768. The second read gives 32768 more, so totalCount
                            // is 65536, and count is cut to 32768 - 25536 = 7232. That makes
                            // exactly 40000 bytes written.
                            count -= (int) (totalCount - fileSize);
                            LogUtil.d("archiveFile count =  " + count + "  totalCount = " + totalCount);
                        }
                        taos.write(data, 0, count);
                        // Reading stops once the declared size is reached, even if the file has
                        // more data.
                        if (totalCount >= fileSize) {
                            taos.closeArchiveEntry();
                            return;
                        }
                    } else {
                        // End of file reached before the declared size. The entry is closed with
                        // what was written.
                        taos.closeArchiveEntry();
                        return;
                    }
                }
            } catch (Exception e) {
                // An error before the entry header is written is logged rather than thrown, so one
                // unreadable file does not abort the rest of the archive.
                LogUtil.w("archiveFile error. file = " + file + " e = " + e);
                // Once the header is out, the entry cannot be skipped. The failure is wrapped and
                // rethrown, and archive(File, ...) unwraps it into the IOException that ends the
                // whole archive.
                if (entryOpen) {
                    throw new UncheckedIOException(new IOException("archiveFile failed. file = " + file, e));
                }
            }
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(bis);
        }
    }

    private static int getMode(String filePath) {
        return 1;
    }

    /**
     * If either argument is null, nothing happens and no error is raised.
     */
    public static void deArchive(String filePath, String dir) throws IOException {
        if (filePath != null && dir != null) {
            File src = new File(filePath);
            File target = new File(dir);
            deArchive(src, target);
        }
    }

    /**
     * Both streams are closed on success and on failure, and any failure is rethrown after
     * closing.
     */
    public static void deArchive(File file, File dir) throws IOException {
        FileInputStream fis = null;
        TarArchiveInputStream tais = null;
        try {
            fis = new FileInputStream(file);
            tais = new TarArchiveInputStream(fis);
            deArchive(dir, tais);
        } catch (Throwable th) {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(tais);
            throw th;
        }
        IoUtils.closeQuietly(fis);
        IoUtils.closeQuietly(tais);
    }

    private static void deArchive(File dir, TarArchiveInputStream tais) throws IOException {
        while (true) {
            TarArchiveEntry entry = tais.getNextTarEntry();
            if (entry == null) {
                return;
            }
            // Entry names start with the prefix. For example, dir "/sdcard/out" and entry
            // "/data/data/wifiConfig/a.txt" give "/sdcard/out//data/data/wifiConfig/a.txt", and
            // canonicalisation later collapses the doubled separator.
            String dirName = dir.getPath() + File.separator + entry.getName();
            File dirFile = new File(dirName);
            // The comparison uses canonical paths, so an entry whose ".." segments climb above dir
            // is logged and skipped.
            if (!isInsideDir(new File(dir.getPath() + File.separator), dirFile)) {
                LogUtil.w("deArchive skip entry outside target dir. entry = " + entry.getName());
                continue;
            }
            // Creates any missing ancestors before the directory or file itself is created.
            fileProber(dirFile);
            if (entry.isDirectory()) {
                // mkdirs also returns false when the directory already exists, so this warning can
                // appear for existing directories.
                boolean mkdirs = dirFile.mkdirs();
                if (!mkdirs) {
                    LogUtil.w("deArchiveFile delete failed. dirFile = " + dirFile);
                }
            } else {
                int mode = entry.getMode();
                deArchiveFile(dirFile, tais, mode);
            }
        }
    }

    /**
     * Copies the bytes of the current entry only: tais.read returns -1 at the end of that entry,
     * not at the end of the archive. Errors are not propagated, so extraction goes on with the
     * next entry.
     */
    private static void deArchiveFile(File dir, TarArchiveInputStream tais, int mode) {
        BufferedOutputStream bos = null;
        try {
            try {
                byte[] buffer = new byte[BUFFER];
                // Opening the stream creates or truncates the file before the .oat check, which is
                // why that branch deletes it.
                bos = new BufferedOutputStream(new FileOutputStream(dir));
                // .oat files are not restored
                if (dir.getName().endsWith(".oat")) {
                    boolean delete = dir.delete();
                    if (!delete) {
                        LogUtil.w("deArchiveFile delete failed. destFile = " + dir.getCanonicalPath());
                    }
                    LogUtil.d("deArchiveFile - oat file delete it and return");
                    IoUtils.closeQuietly(bos);
                    return;
                }
                while (true) {
                    int count = tais.read(buffer, 0, 32768);
                    if (count != -1) {
                        bos.write(buffer, 0, count);
                    } else {
                        IoUtils.closeQuietly(bos);
                        return;
                    }
                }
            } catch (Exception e) {
                // A partly written file is deleted and the exception is dropped.
                boolean delete2 = dir.delete();
                if (!delete2) {
                    LogUtil.w("deArchiveFile delete failed. destFile = " + dir);
                }
                IoUtils.closeQuietly(bos);
            }
        } catch (Throwable th) {
            // Catches anything the inner block does not handle, such as Errors, and closes the
            // stream before rethrowing.
            IoUtils.closeQuietly(bos);
            throw th;
        }
    }

    /**
     * A separator is appended to the base so that a sibling with a shared prefix is rejected. For
     * example, with base "/out/", the path "/out2/x" does not match.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Recurses up to the topmost missing ancestor first, then creates one directory per level on
     * the way back down. A failed mkdir is only logged.
     */
    private static void fileProber(File dirFile) {
        File parentFile = dirFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            fileProber(parentFile);
            boolean mkdir = parentFile.mkdir();
            if (!mkdir) {
                LogUtil.w("fileProber mkdir failed. parentFile = " + parentFile);
            }
        }
    }
}
