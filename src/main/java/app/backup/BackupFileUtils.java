/*
 * Moves backup data between plain files, tar archives and file descriptors handed out by a backup
 * plugin. packDirectory passes each child of a directory to archiveFiles, which writes tar entries
 * named under a fixed root; extractTarFile opens an archive and hands it to extractTarEntries,
 * which writes entries back under a destination after isWithinDirectory has checked them. The copy
 * and read helpers move bytes between local paths and plugin descriptors, and ensureFileExists
 * decides whether copyFileFromRemote does anything at all. No state is shared: each call opens and
 * closes its own streams. Some methods push failures out through rethrow, while others log them
 * and return null, false or nothing.
 */
package app.backup;

import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.component.plugin.AbstractPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import libcore.io.IoUtils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import text.StringBuilderUtils;
import app.wifi.WifiBackupLog;

/**
 * Holds only static helpers; being abstract, it has no direct instances.
 */
public abstract class BackupFileUtils {

    /**
     * Writes input into the tar stream, recursing into directories. Entry names are the fixed
     * root, a separator, prefix and the file name; directory entries also end with a separator, so
     * a file c.txt inside top-level directory a becomes root/a/c.txt when prefix starts empty.
     */
    public static void archiveFiles(File input, TarArchiveOutputStream stream, String prefix) {
        try {
            if (input == null) {
                return;
            }
            if (input.isDirectory()) {
                File[] listFiles = input.listFiles();
                // An empty or unlistable directory gets no entry at all, so empty directories do
                // not appear in the archive.
                if (listFiles == null || listFiles.length == 0) {
                    WifiBackupLog.debug("archiveDir dir is null");
                    return;
                }
                String strSeparator = File.separator;
                TarArchiveEntry tarArchiveEntry = new TarArchiveEntry(
                        "/data/data/wifiConfig" + strSeparator + prefix + input.getName() + strSeparator);
                tarArchiveEntry.setMode(1);
                stream.putArchiveEntry(tarArchiveEntry);
                stream.closeArchiveEntry();
                int length = listFiles.length;
                int i = 0;
                // Each child receives a prefix made from the current prefix, this directory's name
                // and a separator, so nesting depth is carried only in the entry names.
                while (i < length) {
                    archiveFiles(listFiles[i], stream, StringBuilderUtils.prefixBuilder(prefix)
                            .append(input.getName()).append(File.separator).toString());
                    i++;
                }
                return;
            }
            FileInputStream fileInputStream = null;
            BufferedInputStream bufferedInputStream = null;
            boolean entryOpen = false;
            try {
                fileInputStream = new FileInputStream(input);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                TarArchiveEntry fileEntry = new TarArchiveEntry(
                        "/data/data/wifiConfig" + File.separator + prefix + input.getName());
                // The header size is taken before any data is copied, so the copy loop below is
                // bounded by this value and not by how much the file yields.
                long fileLength = input.length();
                fileEntry.setSize(fileLength);
                fileEntry.setMode(1);
                stream.setLongFileMode(2);
                stream.putArchiveEntry(fileEntry);
                entryOpen = true;
                byte[] buffer = new byte[32768];
                long totalCount = 0;
                while (true) {
                    int count = bufferedInputStream.read(buffer, 0, 32768);
                    if (count == -1) {
                        break;
                    }
                    totalCount += count;
                    // Never write more than the size declared in the entry header
                    if (totalCount > fileLength) {
                        // The file grew after its length was read. For example, with fileLength
                        // 100 and two reads of 64, totalCount reaches 128 and count becomes 64 -
                        // 28 = 36, so exactly 100 bytes are written.
                        count -= (int) (totalCount - fileLength);
                        WifiBackupLog.debug("archiveFile count =  " + count + "  totalCount = " + totalCount);
                    }
                    stream.write(buffer, 0, count);
                    // Stops as soon as the declared size has been written, even if the file has
                    // more data.
                    if (totalCount >= fileLength) {
                        break;
                    }
                }
                stream.closeArchiveEntry();
            } catch (Exception e) {
                WifiBackupLog.warn("archiveFile error. file = " + input + "" + e);
                // Once the entry header is written the archive can't be completed
                if (entryOpen) {
                    throw rethrow(e);
                }
            } finally {
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(bufferedInputStream);
            }
        } catch (Throwable th) {
            // Checked IOExceptions from the directory branch and from the rethrow above leave this
            // method unchecked through rethrow.
            throw rethrow(th);
        }
    }

    /**
     * Creates or truncates tarPath and archives only the children of sourceDir, so the directory's
     * own name never appears in entry names. If sourceDir cannot be listed, the result is a tar
     * file with no entries.
     */
    public static void packDirectory(String sourceDir, String tarPath) {
        try {
            TarArchiveOutputStream tarArchiveOutputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(tarPath);
                tarArchiveOutputStream = new TarArchiveOutputStream(fileOutputStream);
                File[] listFiles = new File(sourceDir).listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File child : listFiles) {
                        archiveFiles(child, tarArchiveOutputStream, "");
                    }
                }
                tarArchiveOutputStream.flush();
            } finally {
                // The tar stream is closed before the file stream it wraps, so anything it still
                // writes on close reaches the file first; close errors are swallowed.
                IoUtils.closeQuietly(tarArchiveOutputStream);
                IoUtils.closeQuietly(fileOutputStream);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Copies the plugin's file at remotePath to localPath, creating or truncating the local file.
     * If ensureFileExists reports the remote file missing or empty, it returns without touching
     * localPath. Any failure is rethrown.
     */
    public static void copyFileFromRemote(AbstractPlugin plugin, String localPath, String remotePath) throws IOException {
        try {
            FileInputStream fileInputStream = null;
            OutputStream outputStream = null;
            try {
                if (!ensureFileExists(plugin, remotePath)) {
                    return;
                }
                fileInputStream = new FileInputStream(plugin.getFileDescriptor(remotePath));
                outputStream = new FileOutputStream(localPath);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } finally {
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(outputStream);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Copies localPath into the plugin descriptor for destPath. A missing local file leaves the
     * remote side untouched, and copy errors are printed and logged without being rethrown.
     */
    public static void copyFileToRemote(AbstractPlugin plugin, String localPath, String destPath) {
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
        try {
            WifiBackupLog.debug("copyFile localPath " + localPath + " destPath " + destPath);
            if (!new File(localPath).exists()) {
                return;
            }
            fileInputStream = new FileInputStream(localPath);
            outputStream = new FileOutputStream(plugin.getFileDescriptor(destPath));
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                } else {
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WifiBackupLog.warn("copyBackupFileToRemote error ");
        } finally {
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Reads entries until the archive reports none left. Each entry is resolved against destDir,
     * and missing parent directories are created before the directory or file itself.
     */
    public static void extractTarEntries(File destDir, TarArchiveInputStream tarArchiveInputStream) {
        try {
            while (true) {
                TarArchiveEntry nextTarEntry = tarArchiveInputStream.getNextTarEntry();
                if (nextTarEntry == null) {
                    return;
                }
                String entryPath = destDir.getPath() + File.separator + nextTarEntry.getName();
                File destFile = new File(entryPath);
                // An entry whose canonical path falls outside destDir, for example one named ../x,
                // is skipped with a warning and nothing is written for it.
                if (!isWithinDirectory(destDir, destFile)) {
                    WifiBackupLog.warn("deArchiveFile skip entry outside dest dir. entry = " + nextTarEntry.getName());
                    continue;
                }
                ensureParentDirs(destFile);
                if (nextTarEntry.isDirectory()) {
                    if (!destFile.mkdirs()) {
                        WifiBackupLog.warn("deArchiveFile delete failed. dirFile = " + destFile);
                    }
                    continue;
                }
                byte[] buffer = new byte[32768];
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destFile));
                    // The output stream is opened before this check, so a .oat entry briefly
                    // creates or truncates its file, which is then deleted and left unwritten. Its
                    // content is not read here; the next getNextTarEntry call moves past it.
                    if (destFile.getName().endsWith(".oat")) {
                        if (!destFile.delete()) {
                            WifiBackupLog.warn("deArchiveFile delete failed. destFile = " + destFile.getCanonicalPath());
                        }
                        WifiBackupLog.debug("deArchiveFile - oat file delete it and return");
                    } else {
                        while (true) {
                            int read = tarArchiveInputStream.read(buffer, 0, 32768);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, read);
                        }
                    }
                } catch (Exception e) {
                    // On a write failure the partly written file is removed, and extraction
                    // continues with the next entry.
                    if (!destFile.delete()) {
                        WifiBackupLog.warn("deArchiveFile delete failed. destFile = " + destFile);
                    }
                } finally {
                    IoUtils.closeQuietly(bufferedOutputStream);
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static void extractTarFile(String tarPath, String destPath) throws IOException {
        try {
            // Null paths do nothing. Failures to open the archive or to read entries are rethrown
            // through rethrow.
            if (tarPath != null && destPath != null) {
                File tarFile = new File(tarPath);
                File destDir = new File(destPath);
                FileInputStream fileInputStream = null;
                TarArchiveInputStream tarArchiveInputStream = null;
                try {
                    fileInputStream = new FileInputStream(tarFile);
                    tarArchiveInputStream = new TarArchiveInputStream(fileInputStream);
                    extractTarEntries(destDir, tarArchiveInputStream);
                } finally {
                    IoUtils.closeQuietly(fileInputStream);
                    IoUtils.closeQuietly(tarArchiveInputStream);
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Deletes children depth first and then the directory itself. It returns false when file does
     * not exist and stops at the first child that fails, leaving the remaining children in place.
     * A path that exists but is neither a file nor a directory yields true without deletion.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (!file.exists()) {
                return false;
            }
            if (file.isFile()) {
                return deleteFileByRename(file);
            }
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File child : listFiles) {
                        if (!deleteRecursively(child)) {
                            return false;
                        }
                    }
                }
                if (!deleteFileByRename(file)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames file to a name made of the current time in milliseconds inside the same parent, then
     * deletes that name. The result of renameTo is not checked, so if the rename fails the delete
     * targets the new name and the original stays where it was.
     */
    public static boolean deleteFileByRename(File file) {
        if (file == null) {
            return false;
        }
        File renamedFile = new File(file.getParent() + File.separator + System.currentTimeMillis());
        file.renameTo(renamedFile);
        return renamedFile.delete();
    }

    /**
     * Streams inputPath through a DES/CBC cipher into outputPath. mode is passed straight to
     * Cipher.init, so the same method serves both directions. It returns true only if setup and
     * the whole copy finish without an exception.
     */
    public static boolean cryptFile(int mode, String inputPath, String outputPath) {
        boolean success = false;
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
        CipherInputStream cipherInputStream = null;
        try {
            SecureRandom secureRandom = new SecureRandom();
            DESKeySpec desKeySpec = new DESKeySpec("12345678".getBytes(StandardCharsets.UTF_8));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec("".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, key, ivParameterSpec, secureRandom);
            fileInputStream = new FileInputStream(inputPath);
            outputStream = new FileOutputStream(outputPath);
            cipherInputStream = new CipherInputStream(fileInputStream, cipher);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = cipherInputStream.read(buffer);
                // CipherInputStream signals end of data with -1; a read of 0 also ends the loop
                // here.
                if (read <= 0) {
                    break;
                } else {
                    outputStream.write(buffer, 0, read);
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(cipherInputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return success;
    }

    /**
     * Creates missing ancestors from the top down, recursing to the topmost missing parent first
     * so that each mkdir has an existing parent. A failed mkdir is only logged.
     */
    public static void ensureParentDirs(File file) {
        File parentFile = file.getParentFile();
        if (parentFile == null || parentFile.exists()) {
            return;
        }
        ensureParentDirs(parentFile);
        if (!parentFile.mkdir()) {
            WifiBackupLog.warn("fileProber mkdir failed. parentFile = " + parentFile);
        }
    }

    /**
     * Opens path read-only through the plugin and reads exactly as many bytes as the opened file
     * holds. It returns null for a null descriptor, a short read or any exception; an empty file
     * yields an empty array.
     */
    public static byte[] readPluginFileData(AbstractPlugin plugin, String path) {
        FileInputStream fileInputStream = null;
        try {
            FileDescriptor fileDescriptor = plugin.getFileDescriptor(path, ParcelFileDescriptor.MODE_READ_ONLY);
            if (fileDescriptor == null) {
                WifiBackupLog.warn("getFileData fd is null " + path);
                return null;
            }
            fileInputStream = new FileInputStream(fileDescriptor);
            // the size of what the descriptor opens: the path may not be readable by this app
            int length = (int) fileInputStream.getChannel().size();
            byte[] data = new byte[length];
            int offset = 0;
            // A single read may return fewer bytes than asked, so reading continues until the
            // buffer is full or the stream ends.
            while (offset < length) {
                int read = fileInputStream.read(data, offset, length - offset);
                if (read < 0) {
                    break;
                } else {
                    offset += read;
                }
            }
            if (offset < length) {
                WifiBackupLog.warn("Restore: Couldn't backup " + path);
                return null;
            }
            return data;
        } catch (Exception e) {
            WifiBackupLog.warn("Restore: Couldn't backup " + path);
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Same whole-file read as readPluginFileData, but sized from File.length on a local path. A
     * missing file makes the FileInputStream constructor throw, which is reported as null.
     */
    public static byte[] readFileBytes(String path) {
        FileInputStream fileInputStream = null;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);
            int length = (int) file.length();
            byte[] data = new byte[length];
            int offset = 0;
            while (offset < length) {
                int read = fileInputStream.read(data, offset, length - offset);
                if (read < 0) {
                    break;
                } else {
                    offset += read;
                }
            }
            if (offset < length) {
                WifiBackupLog.warn("Restore: Couldn't backup " + path);
                return null;
            }
            return data;
        } catch (Exception e) {
            WifiBackupLog.warn("Restore: Couldn't backup " + path);
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * A local file at path counts as present at once. Otherwise the plugin's read-only descriptor
     * is probed by reading up to 512 bytes, and only a read that returns data gives true. An empty
     * remote file therefore counts as absent.
     */
    public static boolean ensureFileExists(AbstractPlugin plugin, String path) {
        if (new File(path).exists()) {
            return true;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(plugin.getFileDescriptor(path, ParcelFileDescriptor.MODE_READ_ONLY));
            int read = inputStream.read(new byte[512], 0, 512);
            if (-1 != read) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IndexOutOfBoundsException | IOException | NullPointerException e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw rethrow(th);
        }
        WifiBackupLog.warn(path + " not exist.");
        return false;
    }

    /**
     * Returns null when the file cannot be opened; a file that opens is decoded by
     * readStringFromStream.
     */
    public static String readStringFromFile(String path) {
        try {
            return readStringFromStream(new FileInputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads back the String that ObjectOutputStream.writeObject wrote; null when that fails. */
    public static String readStringFromStream(InputStream inputStream) {
        String result = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            // An object that is not a String makes this cast throw ClassCastException, which none
            // of the catches below handle.
            result = (String) objectInputStream.readObject();
            // The stream is closed only on success; after a failure the caller's stream stays
            // open.
            objectInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null data leaves any existing file untouched; otherwise path is created or overwritten with
     * data, and errors are printed.
     */
    public static void writeBytesToFile(String path, byte[] data) {
        if (data == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing. Adding the
     * separator stops a sibling such as /dest2/x from matching base /dest.
     */
    private static boolean isWithinDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(basePrefix);
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so callers can write throw
        // rethrow(e) without declaring the checked exception, and the throw statement marks the
        // end of the path for the compiler.
        throw (T) thrown;
    }
}
