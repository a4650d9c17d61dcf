/*
 * Reads files addressed by URI for a sync or upload flow. It checks that they exist, reports their
 * size, computes an MD5 hex digest, deletes cached copies and reads fixed-size slices at an
 * offset. Most entry points branch on the URI scheme: "file" URIs go straight to java.io File or
 * RandomAccessFile, while other schemes are opened for reading through the ContentResolver as an
 * AssetFileDescriptor. The slice readers fill a buffer the caller supplies, so the caller picks
 * the chunk size (for example from getUploadTransferSize) and advances the offset itself. Most
 * errors are logged and turned into false or a ReadFileSizeResult code, but slice reads rethrow
 * checked exceptions unchecked through sneakyThrow.
 */
package com.heytap.cloudkit.libsync.io.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.cloud.util.CloudAppContext;
import app.common.CoreUtils;
import aldator.logging.CloudLog;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;

import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudFileIOUtil {
    private static final String TAG = "CloudFileIOUtil";
    /**
     * Default chunk size in bytes (32 KiB), used when the configured upload buffer size is not
     * positive.
     */
    public static final int TRANSFER_SIZE = 32768;

    /**
     * Feeds the stream through MD5 in 8 KiB blocks and returns the digest as a hex string via
     * CloudMD5Utils. It does not close the stream, which stays with the caller.
     */
    private static String getMd5(InputStream inputStream) throws IOException, InterruptedException, NoSuchAlgorithmException {
        MessageDigest MD5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        for (int len = inputStream.read(buffer, 0, buffer.length); len > 0; len = inputStream.read(buffer, 0, buffer.length)) {
            // Thread.interrupted clears the interrupt flag as it checks it, so a cancel shows up
            // only as the InterruptedException thrown here. The check runs once per block read.
            if (Thread.interrupted()) {
                throw new InterruptedException("interrupted cancel md5");
            }
            MD5.update(buffer, 0, len);
        }
        byte[] digest = MD5.digest();
        return CloudMD5Utils.convertToHexString(digest);
    }

    private CloudFileIOUtil() {
    }

    /**
     * Close failures are logged and swallowed so they cannot replace the result of the method that
     * owns the resource.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                CloudLog.error(TAG, "closeQuietly close ");
            }
        }
    }

    /**
     * For file URIs, existence is a plain File.exists check. For other schemes the URI counts as
     * present when the ContentResolver can open it in read mode, and any Exception while opening
     * means false.
     */
    public static boolean isExist(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File f = new File(uri.getPath());
            return f.exists();
        } else {
            AssetFileDescriptor openAssetFileDescriptor;
            try {
                openAssetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            } catch (Exception e) {
                CalraDexLogger.e(TAG, "isExist exception uri:" + uri + " not e:" + e.getMessage());
                return false;
            } catch (Throwable throwable) {
                throw throwable;
            }
            // The descriptor is opened only as a probe and closed at once. A failed close is
            // logged and the method still reports true.
            if (openAssetFileDescriptor != null) {
                try {
                    openAssetFileDescriptor.close();
                } catch (IOException e) {
                    CalraDexLogger.e(TAG, "isExist close exception uri:" + uri + " not e:" + e.getMessage());
                }
            }
            return true;
        }
    }

    /**
     * Overload that parses the entity's file URI string and delegates to the Uri version.
     */
    public static boolean isExist(Context context, CalraDexFile calraDexFile) {
        Uri fileUri = Uri.parse(calraDexFile.getFileUri());
        return isExist(context, fileUri);
    }

    /**
     * Exceptions from parsing the string are turned into result code -1 with the exception
     * message.
     */
    public static ReadFileSizeResult readFileSize(Context context, String fileUri) {
        try {
            return readFileSize(context, Uri.parse(fileUri));
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "readFileSize fileUri:" + fileUri + " exception " + e.getMessage());
            return new ReadFileSizeResult(-1, e.getMessage());
        }
    }

    /**
     * Result codes are 0 with the size in bytes on success, -2 with an empty message when a
     * file-scheme path is missing, and -1 with the exception message for other failures. For
     * example, a file URI to a 1048576-byte file yields (0, 1048576).
     */
    public static ReadFileSizeResult readFileSize(Context context, Uri fileUri) {
        try {
            if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
                File filePath = new File(fileUri.getPath());
                if (!filePath.exists()) {
                    CalraDexLogger.e(TAG, "readFileSize filePath not exists, " + filePath.getAbsolutePath());
                    return new ReadFileSizeResult(-2, "");
                }
                // Only file-scheme URIs are checked for existence first. A content URI that cannot
                // be opened ends up in the -1 branch below.
                return new ReadFileSizeResult(0, filePath.length());
            }
            try (AssetFileDescriptor openAssetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(fileUri, "r");
                 FileInputStream inputStream = new FileInputStream(openAssetFileDescriptor.getFileDescriptor())) {
                // The size comes from the channel of the opened descriptor's stream.
                // Try-with-resources closes the stream and then the descriptor.
                return new ReadFileSizeResult(0, inputStream.getChannel().size());
            } catch (Exception e) {
                CalraDexLogger.e(TAG, "readFileSize fileUri exception " + e + "," + e.getMessage());
                return new ReadFileSizeResult(-1, e.getMessage());
            }
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "readFileSize SCHEME_FILE exception " + e + "," + e.getMessage());
            return new ReadFileSizeResult(-1, e.getMessage());
        }
    }

    public static boolean deleteFile(Context context, CalraDexFile file) {
        // Nothing is deleted unless the cache URI is set. The cache URI is what gets deleted. Any
        // scheme other than file or content returns false.
        if (TextUtils.isEmpty(file.getCacheUri())) {
            return false;
        }
        try {
            Uri uri = Uri.parse(file.getCacheUri());
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File f = new File(uri.getPath());
                if (f.exists()) {
                    // A missing file-scheme cache falls through to false, the same as a failed
                    // delete.
                    return f.delete();
                }
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                // For content URIs, success means the provider reported at least one deleted row.
                int count = context.getContentResolver().delete(uri, null, null);
                return count > 0;
            }
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "deleteFile exception " + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the buffer size from the global cloud config. A value of 0 or less falls back to
     * TRANSFER_SIZE, so -1 gives 32768.
     */
    public static int getUploadTransferSize() {
        int size = CloudAppContext.cloudConfig.getUploadBufferSize();
        return size > 0 ? size : CloudFileIOUtil.TRANSFER_SIZE;
    }

    /**
     * Reads up to dataSlice.length bytes from a non-file URI starting at offset, using the
     * positional FileChannel.read. It returns the array the caller passed in, wrapped and not
     * copied.
     */
    private static byte[] readFdSlice(Context context, CalraDexFile fileTransferTaskEntity, long offset, byte[] dataSlice) {
        try {
            Uri fileUri = Uri.parse(fileTransferTaskEntity.getFileUri());
            AssetFileDescriptor parcelFileDescriptor = null;
            try {
                // Opened outside the try-with-resources, so the finally block below closes it
                // separately from the stream.
                parcelFileDescriptor = context.getContentResolver().openAssetFileDescriptor(fileUri, "r", null);
                try (FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                    FileChannel fileChannel = fileInputStream.getChannel();

                    // An empty source is reported as FileNotFoundException before any read is
                    // tried.
                    if (fileChannel.size() == 0) {
                        throw new FileNotFoundException("readFdSlice fileSize = 0 ${IOLogUtil.getFileLog(fileTransferTaskEntity!!)}");
                    }
                    ByteBuffer slicedBuffer = ByteBuffer.wrap(dataSlice);
                    // One read may fill less than the buffer, and the count is not returned. For
                    // example, with a 100-byte file, offset 80 and a 32-byte buffer, read returns
                    // 20 and only indices 0 to 19 get new bytes.
                    long read = fileChannel.read(slicedBuffer, offset);
                    CloudLog.debug(TAG, "readFdSlice $this fileChannel end offset:$offset, chunkSize:$chunkSize, FileTransferTaskEntity:${fileTransferTaskEntity?.toSimpleString()}");
                    // A result of -1 means the offset is at or past the end of the data.
                    if (read < 0) {
                        throw new FileNotFoundException("readFdSlice fileChannel file read < 0.");
                    }
                    return slicedBuffer.array();
                }
            } finally {
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception e) {
                        CoreUtils.logError(e, new StringBuilder("readFdSlice parcelFileDescriptor.close exception "), TAG);
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * File-scheme counterpart of readFdSlice. It seeks a RandomAccessFile to offset, does one read
     * into dataSlice and returns that same array, so a short read leaves the rest of the buffer as
     * it was.
     */
    private static byte[] readFileSlice(CalraDexFile fileTransferTaskEntity, long offset, byte[] dataSlice) {
        try {
            File file = new File(Uri.parse(fileTransferTaskEntity.getFileUri()).getPath());
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                if (!file.exists()) {
                    throw new FileNotFoundException("readSlice file not exist");
                }
                int chunkSize = dataSlice.length;
                randomAccessFile.seek(offset);
                long read = randomAccessFile.read(dataSlice, 0, chunkSize);
                if (read < 0) {
                    CloudLog.error(TAG, "readSlice failed randomAccessFile end offset:" + offset + ", chunkSize:" + chunkSize + ", fileUri:" + fileTransferTaskEntity.getFileUri() + ", fileSize:" + fileTransferTaskEntity.getFileSize());
                    throw new FileNotFoundException("readSlice() randomAccessFile file read < 0. read:" + read);
                }
                return dataSlice;
            } catch (FileNotFoundException e) {
                CloudLog.error(TAG, "readSlice FileNotFoundException e:" + e.getMessage() + ", " + CalraDexLogger.getPrintLog(fileTransferTaskEntity));
                throw e;
            } catch (IOException e) {
                CloudLog.error(TAG, "readSlice IOException e:" + e.getMessage() + ", " + CalraDexLogger.getPrintLog(fileTransferTaskEntity));
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Chooses the reader by the scheme of the entity's file URI: "file" goes to RandomAccessFile
     * and any other scheme goes through the ContentResolver. Because the returned array is the
     * caller's buffer, reusing one buffer across calls overwrites earlier slices.
     */
    public static byte[] readSlice(Context context, CalraDexFile fileTransferTaskEntity, long offset, byte[] dataSlice) {
        if (ContentResolver.SCHEME_FILE.equals(Uri.parse(fileTransferTaskEntity.getFileUri()).getScheme())) {
            return readFileSlice(fileTransferTaskEntity, offset, dataSlice);
        }
        return readFdSlice(context, fileTransferTaskEntity, offset, dataSlice);
    }

    /**
     * Returns true only when a query that projects the single column keyId yields at least one
     * row. Any Exception gives false, and the finally block closes the cursor quietly.
     */
    public static boolean resolveUri(Context context, Uri uri, String keyId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        boolean resulRet = false;
        try {
            cursor = contentResolver.query(uri, new String[]{keyId}, null, null, null);
            if (cursor.getCount() > 0) {
                resulRet = true;
            }
        } catch (Exception e) {
            CalraDexLogger.w(TAG, "resolveUri uri:" + uri + " " + e.getMessage());
        } finally {
            closeQuietly(cursor);
        }
        return resulRet;
    }

    /**
     * File-scheme URIs are hashed from a FileInputStream and other schemes from a ContentResolver
     * descriptor. Both close their resources through try-with-resources. IO and algorithm errors
     * are logged and rethrown, while InterruptedException from a cancel passes through without a
     * log entry.
     */
    public static String getMd5(Context context, Uri fileUri) throws IOException, InterruptedException, NoSuchAlgorithmException {
        String md5;
        if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
            File file = new File(fileUri.getPath());
            try (InputStream inputStream = new FileInputStream(file)) {
                md5 = getMd5(inputStream);
                return md5;
            } catch (IOException | NoSuchAlgorithmException e) {
                CalraDexLogger.e(TAG, "getMd5 SCHEME_FILE exception " + e.getMessage() + " uri1:" + fileUri);
                throw e;
            }
        }
        try (AssetFileDescriptor openAssetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(fileUri, "r");
             InputStream inputStream = new FileInputStream(openAssetFileDescriptor.getFileDescriptor())) {
            md5 = getMd5(inputStream);
            return md5;
        } catch (IOException | NoSuchAlgorithmException e) {
            CalraDexLogger.e(TAG, "getMd5 exception " + e.getMessage() + " uri1:" + fileUri);
            throw e;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)" so the compiler
        // sees that path end.
        throw (T) throwable;
    }
}
