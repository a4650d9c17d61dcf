/*
 * Writes a downloaded byte stream to disk while computing its MD5 in the same pass. save streams a
 * whole file from the start, replacing earlier content, while writeSlice writes one range into an
 * already-created file at an offset, so several slices can fill one file. Both report each chunk
 * to a progress callback and compare the digest with an expected hex MD5 when asked. They close
 * the input stream on exit and rethrow unexpected throwables unchanged through sneakyThrow.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libsync.ext.ReadNetIOException;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudDownloadSaveUtil {

  private static final String TAG = "CloudDownloadSaveUtil";

  /**
   * 8 KiB per read, which sets the size of each disk write, digest update and progress call.
   */
  private static final int BUFFER_SIZE = 8 * 1024;

  public static CloudDownloadSaveResult save(File file,
      boolean needCheckMd5,
      String fileMd5,
      InputStream inputStream,
      long length,
      CloudDownloadSaveProgress progress) throws FileNotFoundException {
    try {
      String errorMsg = "";
      // FileOutputStream replaces any earlier content, so save always writes the file from byte
      // zero.
      try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
          new FileOutputStream(file))) {
        byte[] bufArr = new byte[BUFFER_SIZE];
        int bufSize;
        MessageDigest messageDigest = MessageDigest.getInstance("md5");
        //循环读取数据并写入文件
        while ((bufSize = inputStream.read(bufArr, 0, BUFFER_SIZE)) != -1) {
          bufferedOutputStream.write(bufArr, 0, bufSize);
          messageDigest.update(bufArr, 0, bufSize);
          // progress receives the size of this chunk, not a running total, so listeners must add
          // the values up themselves.
          progress.onProgress(bufSize, length);
        }
        String getMd5 = CloudMD5Utils.convertToHexString(messageDigest.digest());
        CalraDexLogger.i(TAG, "save getMd5:" + getMd5 + ", needCheckMd5:" + needCheckMd5);
        // A case-sensitive string match against the hex digest; with needCheckMd5 false any
        // content counts as success, and fileMd5 must be non-null when the check is on.
        if (needCheckMd5 && !fileMd5.equals(getMd5)) {
          errorMsg = "save getMd5:" + getMd5 + " not match fileMd5:" + fileMd5;
          CalraDexLogger.e(TAG, errorMsg);
          CloudDownloadSaveResult result = new CloudDownloadSaveResult(false, errorMsg);
          result.isMd5NotMatchError = true;
          return result;
        }
        return new CloudDownloadSaveResult(true, "");
      } catch (NoSuchAlgorithmException e1) {
        errorMsg = "download small file save fail , " + e1.getMessage();
        CalraDexLogger.e(TAG, errorMsg);
      } finally {
        try {
          inputStream.close();
        } catch (IOException e) {
          CalraDexLogger.e(TAG, "save close1 " + e.getMessage());
        }
      }
      return new CloudDownloadSaveResult(false, errorMsg);
    } catch (Throwable throwable) {
      // Rethrows the original exception unchanged, including checked IOExceptions the signature
      // does not declare.
      throw sneakyThrow(throwable);
    }
  }


  public static CloudDownloadSaveResult writeSlice(final File file, final long offset,
      final boolean needCheckSliceMd5,
      final String sliceMd5, final InputStream inputStream, final long totalSize,
      final CloudDownloadSaveProgress progress)
      throws ReadNetIOException, FileNotFoundException {
    try {
      // The target must already exist, e.g. from newDownloadCacheFile, since RandomAccessFile
      // would otherwise create a new file.
      if (!file.exists()) {
        return new CloudDownloadSaveResult(false, "writeSlice file not exist");
      }
      String writeMode = "rwd";
      // rwd makes each content write reach the storage device before returning; when the server
      // config turns off isDiskWriteSync, plain rw leaves flushing to the system.
      if (CloudAppContext.serverConfig != null && !CloudAppContext.serverConfig.isDiskWriteSync) {
        writeMode = "rw";
      }

      try (final RandomAccessFile randomAccessFile = new RandomAccessFile(file, writeMode)) {
        // Seeking places the slice at its byte range: with offset 4,194,304 the first byte lands
        // at the 4 MiB mark, and bytes outside the slice are left untouched.
        randomAccessFile.seek(offset);
        byte[] chunkBuffer = new byte[BUFFER_SIZE];
        int writeLength = 0;
        MessageDigest messageDigest = MessageDigest.getInstance("md5");
        while (writeLength != -1) {
          try {
            writeLength = inputStream.read(chunkBuffer, 0, BUFFER_SIZE);
          } catch (IOException e) {
            // Read failures are wrapped as ReadNetIOException so callers can tell a broken network
            // stream from a disk write failure, which propagates as a plain IOException.
            throw new ReadNetIOException(e.getMessage(), e);
          }
          if (writeLength != -1) {
            randomAccessFile.write(chunkBuffer, 0, writeLength);
            messageDigest.update(chunkBuffer, 0, writeLength);
            progress.onProgress(writeLength, totalSize);
          }
        }

        String getMd5 = CloudMD5Utils.convertToHexString(messageDigest.digest());
        CalraDexLogger.d(TAG, "writeSlice getMd5:" + getMd5 + " sliceFileMd5:"
            + sliceMd5 + " totalLength:" + totalSize + ", needCheckSliceMd5:" +
            needCheckSliceMd5 + " writeMode:" + writeMode);
        // The digest covers only this slice's bytes, so sliceMd5 must be the MD5 of the slice, not
        // of the whole file.
        if (needCheckSliceMd5 && !sliceMd5.equals(getMd5)) {
          CalraDexLogger.e(TAG,
              "writeSlice getMd5:" + getMd5 + " not match sliceMd5:" + sliceMd5);
          CloudDownloadSaveResult result = new CloudDownloadSaveResult(false,
              "writeSlice getMd5:" + getMd5 + " not match sliceMd5:" + sliceMd5);
          result.isMd5NotMatchError = true;
          return result;
        }
        CalraDexLogger.d(TAG,
            "writeSlice randomAccessFile end offset:" + offset + ",  chunkSize:" + chunkBuffer.length
                + ", " + file);
        return new CloudDownloadSaveResult(true, "");
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    } finally {
      // Closed on every path, the missing-file return included.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          CalraDexLogger.e(TAG,
              "writeSlice close is exception message:" + e.getMessage());
        }
      }
    }
  }

  // 不经检查地重新抛出任意异常
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    // The unchecked cast is erased at runtime, so the original throwable is thrown as is; the
    // RuntimeException return type only lets callers write throw so the compiler sees the path
    // end.
    throw (T) throwable;
  }

  public interface CloudDownloadSaveProgress {

    /**
     * nowSize is the byte count of the latest chunk, and totalSize is the length passed to save or
     * writeSlice.
     */
    void onProgress(long nowSize, long totalSize);
  }


  public static class CloudDownloadSaveResult {

    protected final boolean isSuccess;
    protected final String errorMsg;
    /**
     * Set only when a digest mismatch caused the failure, so callers can tell corrupt data apart
     * from other failures.
     */
    protected boolean isMd5NotMatchError = false;

    public CloudDownloadSaveResult(boolean isSuccess, String errorMsg) {
      this.isSuccess = isSuccess;
      this.errorMsg = errorMsg;
    }
  }


}
