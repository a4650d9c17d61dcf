/*
 * Streams a range of a CalraDexFile, starting at fileOffsetStart, as an OkHttp request body.
 * writeTo picks one of two modes. In head mode it sends a set number of raw bytes. Otherwise it
 * sends fileTransferChunkSize bytes, read in smaller pieces and followed by the hex MD5 of those
 * bytes, through CountingSink so the ProgressHandler hears of each write. Head mode must be set
 * through setWriteForHead and setWriteLengthForHead before OkHttp calls writeTo.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudHttpUtils;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;

import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import error.CloudDigestException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CloudTransferRequestBody extends RequestBody implements ICloudRequestBody {
    private final static String TAG = "CloudTransferRequestBody";

    private final CalraDexFile calraDexFile;

    private final long fileOffsetStart;

    private final int fileTransferChunkSize;
    private boolean isWriteForHead = false;
    private int writeHeadLength = 0;
    /**
     * Public total handed to the progress handler. While it is 0, CountingSink fills it from
     * contentLength(), which returns -1 here, so after the first write it is -1 unless it was set
     * beforehand.
     */
    public long mTotalBytesCount = 0L;
    private final ProgressHandler mProgress;

    public CloudTransferRequestBody(CalraDexFile calraDexFile, long fileOffsetStart, int fileTransferChunkSize, ProgressHandler progress) {
        this.calraDexFile = calraDexFile;
        this.fileOffsetStart = fileOffsetStart;
        this.fileTransferChunkSize = fileTransferChunkSize;
        this.mProgress = progress;
    }

    /**
     * Reads size bytes starting at fileOffsetStart into one buffer and writes them with no MD5
     * trailer. The IOException is logged and rethrown, so the request fails.
     */
    private void writeChunkToHead(BufferedSink sink, int size) throws IOException {
        try {
            byte[] byteBuffer = new byte[size];
            CloudFileIOUtil.readSlice(CloudAppContext.appContext, calraDexFile, fileOffsetStart, byteBuffer);
            sink.write(byteBuffer);
        } catch (IOException e) {
            CalraDexLogger.e(TAG, "writeChunkToHead " + e + " " + e.getMessage());
            throw e;
        }
    }

    private void writeSliceChunkTo(BufferedSink sink) throws IOException {
        long fileOffset;
        MessageDigest messageDigest;
        int chunkSerialSize = CloudFileIOUtil.getUploadTransferSize();
        long chunkSize = chunkSerialSize;
        long fileTransferSize = fileTransferChunkSize;
        int chunkCount = CloudSliceRuleController.getSliceCount(fileTransferSize, chunkSerialSize);
        fileOffset = fileOffsetStart;
        byte[] byteBuffer = new byte[(int) chunkSerialSize];
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            for (int i = 1; i <= chunkCount; i++) {
                boolean isLastSlice = i == chunkCount;
                long currentChunkSize = CloudSliceRuleController.getChunkSize(isLastSlice, chunkSize, chunkCount, fileTransferChunkSize);
                // Only a piece whose size differs from the normal piece size gets a new buffer.
                // The array length is what gets written, added to the offset and hashed.
                if (currentChunkSize != chunkSize) {
                    byteBuffer = new byte[(int) currentChunkSize];
                }
                CloudFileIOUtil.readSlice(CloudAppContext.appContext, calraDexFile, fileOffset, byteBuffer);
                sink.write(byteBuffer);
                // Advancing by the buffer length keeps reads contiguous. The MD5 covers exactly
                // the bytes written to the sink, in the same order.
                fileOffset += byteBuffer.length;
                messageDigest.update(byteBuffer, 0, byteBuffer.length);
            }
            String md5 = CloudMD5Utils.convertToHexString(messageDigest.digest());
            CalraDexLogger.i(TAG, "writeSliceChunkTo md5:" + md5 + ",chunkSize:" + chunkSerialSize);
            // the MD5 hex of the written data follows the data itself
            sink.write(md5.getBytes());
        } catch (NoSuchAlgorithmException e) {
            CalraDexLogger.e(TAG, "writeSliceTo " + e + " " + e.getMessage());
            throw new CloudDigestException();
        }
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("text/plain");
    }

    @Override
    public long contentLength() {
        // -1 is OkHttp's marker for an unknown length, so the body is not sized in advance.
        return -1;
    }

    @Override
    public void setWriteForHead(boolean isWriteForHead) {
        this.isWriteForHead = isWriteForHead;
    }

    @Override
    public void setWriteLengthForHead(int writeLength) {
        this.writeHeadLength = writeLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Head mode needs both the flag and a positive length. A zero or negative length falls
        // through to the full slice upload with the MD5 trailer.
        if (isWriteForHead && writeHeadLength > 0) {
            writeChunkToHead(sink, writeHeadLength);
            sink.flush();
        } else {
            // Okio's buffer passes data to CountingSink in batches as it fills or is flushed, so
            // progress arrives per batch, not per slice piece. The final flush pushes out the
            // remainder, including the MD5 text.
            CountingSink countingSink = new CountingSink(sink);
            BufferedSink bufferedSink = Okio.buffer(countingSink);
            writeSliceChunkTo(bufferedSink);
            bufferedSink.flush();
        }
    }

    /**
     * An inner class, so it updates the enclosing body's mTotalBytesCount and reports to its
     * mProgress.
     */
    public final class CountingSink extends ForwardingSink {
        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (mTotalBytesCount == 0) {
                mTotalBytesCount = contentLength();
            }
            if (mProgress != null && mTotalBytesCount != 0) {
                // byteCount is this write's size, not a running total, so the handler receives
                // increments.
                mProgress.onProgress(byteCount, mTotalBytesCount);
            }
            if (mTotalBytesCount == 0) {
                CloudLog.error(TAG, "mTotalBytesCount is empty");
            }
        }
    }
}
