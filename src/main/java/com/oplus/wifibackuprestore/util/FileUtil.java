/*
 * File helpers for the backup and restore flow. They make and clear directories, delete files by
 * renaming them first, read whole files into byte arrays, write them back, and copy between local
 * paths and files reached through a backup plugin. Plugin access goes through
 * AbstractPlugin.getFileDescriptor, which gives a descriptor for a path the app may not open
 * directly. Most read, write and copy helpers catch their own exceptions and report failure as
 * false, null or a silent return. copyBackupFileToLocal instead lets IOException reach its caller.
 */
package com.oplus.wifibackuprestore.util;

import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.component.plugin.AbstractPlugin;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import libcore.io.IoUtils;

public class FileUtil {
    private static final int DEFAULT_BUFFER_SIZE = 512;
    public static void mkdirs(String path) {
        mkdirs(new File(path));
    }
    /**
     * Null is ignored, and an existing directory is left alone. A missing path is created together
     * with its parents. If a plain file sits at the path, it is renamed aside by appending its
     * last-modified time, so /data/x with time 1234 becomes /data/x1234. The directory is made
     * only when that rename works.
     */
    public static void mkdirs(File path) {
        if (path == null) {
            return;
        }

        if (!path.exists()) {
            boolean result = path.mkdirs();
            LogUtil.d("DirUtils: Make dir: " + path.getAbsolutePath() + " : " + result);
        } else if (path.isFile()) {
            long lastModified = path.lastModified();
            String parentPath = path.getAbsolutePath() + lastModified;
            if (path.renameTo(new File(parentPath))) {
                path.mkdirs();
            }
        }
    }

    /**
     * Walks depth first, deleting children before their directory, and the first failing child
     * stops the walk with the rest left in place. A missing path gives false. A path that exists
     * but is neither a file nor a directory gives true without being deleted.
     */
    public static boolean deleteFileOrFolder(File fileOrFolder) {
        try {
            if (!fileOrFolder.exists()){
                return false;
            }
            if (fileOrFolder.isFile()) {
                return deleteFileSafely(fileOrFolder);
            }
            if (fileOrFolder.isDirectory()) {
                File[] listFiles = fileOrFolder.listFiles();
                // listFiles gives null when the directory can't be read, and then only the
                // directory itself is tried.
                if (listFiles != null) {
                    for (File child : listFiles) {
                        if (!deleteFileOrFolder(child)) {
                            return false;
                        }
                    }
                }
                if (!deleteFileSafely(fileOrFolder)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Null gives false. The temporary name is the current time in milliseconds, in the same parent
     * directory. The result of the rename shows only through the delete: if the rename fails, the
     * temporary path does not exist, delete returns false and the original stays.
     */
    public static boolean deleteFileSafely(File f) {
        if (f != null) {
            // Rename to a unique temporary name first, then delete that
            String tmpPath = f.getParent() + File.separator + System.currentTimeMillis();
            File tmpFile = new File(tmpPath);
            f.renameTo(tmpFile);
            return tmpFile.delete();
        }
        return false;
    }

    /**
     * Returns true only when the path existed and was fully deleted; it is then recreated as an
     * empty directory, even if it was a file before. A missing path gives false and nothing is
     * created.
     */
    public static boolean renewFilePath(String fileOrFolder) {
        File file = new File(fileOrFolder);
        if (file.exists()) {
            if (deleteFileOrFolder(file)) {
                mkdirs(fileOrFolder);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Null data gives false. An empty array still creates or truncates the file.
     */
    public static boolean saveDataToFile(String fileName, byte[] data) {
        if (data == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return true;
    }


    /**
     * Sizes the buffer from the file's length and reads until it is full. A missing file, a file
     * that shrinks during the read, or any exception gives null.
     */
    public static byte[] getFileData(String filePath) {
        FileInputStream fin = null;
        try {
            File destFile = new File(filePath);
            fin = new FileInputStream(destFile);
            int size = (int) destFile.length();
            byte[] buffer = new byte[size];
            int actual = 0;
            while (actual < size) {
                // read may return fewer bytes than asked for, so the offset moves forward by count
                // each time.
                int count = fin.read(buffer, actual, size - actual);
                if (count < 0) {
                    break;
                }
                actual += count;
            }
            if (actual < size) {
                LogUtil.w("Restore: Couldn't backup " + filePath);
                return null;
            }
            return buffer;
        } catch (Exception e) {
            LogUtil.w("Restore: Couldn't backup " + filePath);
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fin);
        }
    }

    public static byte[] getFileData(AbstractPlugin restorePlugin, String filePath) {
        FileInputStream fin = null;
        try {
            // The plugin opens the path read-only, and a null descriptor is logged and gives null.
            FileDescriptor fd = restorePlugin.getFileDescriptor(filePath,ParcelFileDescriptor.MODE_READ_ONLY);
            if (fd == null) {
                LogUtil.w("getFileData fd is null " + filePath);
                return null;
            }
            fin = new FileInputStream(fd);
            // the size of what the descriptor opens: the path may not be readable by this app
            int size = (int) fin.getChannel().size();
            byte[] buffer = new byte[size];
            int actual = 0;
            while (actual < size) {
                int count = fin.read(buffer, actual, size - actual);
                if (count < 0) {
                    break;
                }
                actual += count;
            }
            if (actual < size) {
                LogUtil.w("Restore: Couldn't backup " + filePath);
                return null;
            }
            return buffer;
        } catch (Exception e) {
            LogUtil.w("Restore: Couldn't backup " + filePath);
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fin);
        }
    }

    /**
     * Copies only when sourcePath exists locally; otherwise it does nothing. The destination
     * descriptor comes from the plugin for destPath. Errors are printed and swallowed, so the
     * caller gets no sign of success or failure.
     */
    public static void copyBackupFileToRemote(AbstractPlugin backupPlugin, String sourcePath, String destPath) {
        FileInputStream fileInputStream = null;
        OutputStream output = null;
        try {
            LogUtil.d("copyFile localPath " + sourcePath + " destPath " + destPath);
            File file = new File(sourcePath);
            if (file.exists()) {
                fileInputStream = new FileInputStream(sourcePath);
                output = new FileOutputStream(backupPlugin.getFileDescriptor(destPath));
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = fileInputStream.read(buffer);
                    if (len == -1) {
                        // Returning here still runs the finally block, which closes both streams.
                        return;
                    }
                    output.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("copyBackupFileToRemote error ");
        } finally {
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * Data flows from destPath, read through the plugin, into the local file sourcePath. Nothing
     * happens when isFileExist reports destPath missing. IOExceptions from opening or copying
     * reach the caller after both streams are closed.
     */
    public static void copyBackupFileToLocal(AbstractPlugin backupPlugin, String sourcePath, String destPath) throws IOException {
        FileInputStream fileInputStream = null;
        OutputStream output = null;
        try {
            File file = new File(destPath);
            if (isFileExist(backupPlugin, destPath)) {
                fileInputStream = new FileInputStream(backupPlugin.getFileDescriptor(destPath));
                output = new FileOutputStream(sourcePath);
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = fileInputStream.read(buffer);
                    if (len == -1) {
                        return;
                    } else {
                        output.write(buffer, 0, len);
                    }
                }
            }
        } finally {
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * Checks the local file system first, and if that fails opens the path read-only through the
     * plugin and reads up to 512 bytes. Any read result other than -1 counts as existing, so an
     * empty file reached only through the plugin is reported missing. A null descriptor makes the
     * FileInputStream constructor throw NullPointerException, which is caught here.
     */
    public static boolean isFileExist(AbstractPlugin restorePlugin, String path) {

        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        InputStream fin = null;
        int actual = -1;
        try {
            FileDescriptor fd = restorePlugin.getFileDescriptor(path,ParcelFileDescriptor.MODE_READ_ONLY);
            fin = new FileInputStream(fd);
            actual = fin.read(buffer, 0, DEFAULT_BUFFER_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (-1 != actual) {
            return true;
        } else {
            LogUtil.w(path + " not exist.");
            return false;
        }
    }
}
