/*
 * Implements the log uploader's HTTP transport with plain HttpURLConnection calls. uploadFile
 * streams a file's bytes as a POST body and returns the status code with the reply text.
 * uploadCode sends a POST with no body and returns only the status code. checkUpload issues a GET
 * and turns its JSON reply into a UserTraceConfigDto. Each method opens its own connection and no
 * state is shared, so calls may come in any order. Exceptions are caught and printed: the two
 * upload methods then return null, while checkUpload parses whatever text it has read, which is
 * empty if the request failed first.
 */
package com.oplus.nearx.track.internal.log

import android.util.Log
import com.oplus.log.uploader.IHttpDelegate
import com.oplus.log.uploader.ResponseWrapper
import com.oplus.nearx.track.internal.common.JsonContainer
import com.oplus.nearx.track.internal.utils.logger
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class DefaultHttpDelegate : IHttpDelegate {

    /**
     * The reply is read line by line and joined with the line breaks dropped, so a multi-line JSON
     * body comes back as one string. The streams are closed in finally, in the order file, request
     * body, reply.
     */
    override fun uploadFile(url: String, file: File): ResponseWrapper? {
        var dos: DataOutputStream? = null
        var fis: FileInputStream? = null
        var inputStream: InputStream? = null
        try {
            val urlObj = URL(url)
            val conn = urlObj.openConnection() as HttpURLConnection
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false;
            conn.requestMethod = "POST";
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Accept", "application/json");
            //得到输出流
            dos = DataOutputStream(conn.outputStream)
            fis = FileInputStream(file)
            // Each pass writes only the len bytes that read actually filled. For a 1324-byte file
            // that is 1024 bytes, then 300, and then read returns -1; the stale tail of the buffer
            // is never sent.
            var btye = ByteArray(1024)
            var len = fis.read(btye);
            while (len != -1) {
                dos.write(btye, 0, len);
                len = fis.read(btye)
            }
            // Flush so every written byte has reached the connection before the reply is requested
            // below.
            dos.flush();

            // HttpURLConnection throws here for a 4xx or 5xx status. Such replies land in the
            // catch and yield null rather than a wrapper carrying the error code.
            inputStream = conn.inputStream
            val sb = StringBuilder()
            val br = BufferedReader(InputStreamReader(inputStream))
            var ss = br.readLine()
            while (ss != null) {
                sb.append(ss)
                ss = br.readLine()
            }
            return ResponseWrapper(conn.responseCode, sb.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fis?.close()
            dos?.close();
            inputStream?.close()
        }
        return null
    }

    /**
     * Reading responseCode after connect() completes the exchange. The connection is disconnected
     * in finally whenever it was opened, and null is returned on any exception.
     */
    override fun uploadCode(url: String): ResponseWrapper? {
        var conn: HttpURLConnection? = null
        try {
            val urlObj = URL(url)
            conn = urlObj.openConnection() as HttpURLConnection
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false;
            conn.requestMethod = "POST";
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.connect()

            return ResponseWrapper(conn.responseCode)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            conn?.disconnect()
        }
        return null
    }

    /**
     * Only a 5-second connect timeout is set; no read timeout is set. On any failure resultMessage
     * stays empty and is still parsed, so callers always get a DTO, whose fields then depend on
     * how JsonContainer handles empty input.
     */
    override fun checkUpload(url: String): UserTraceConfigDto {
        logger.d("HLog", "checkUpload url:" + url)
        var inputStream: InputStream? = null
        var resultMessage: String = ""
        var conn: HttpURLConnection? = null
        try {
            val urlObj = URL(url)
            conn = urlObj.openConnection() as HttpURLConnection
            conn.requestMethod = "GET";
            conn.connectTimeout = 5000
            conn.setRequestProperty("Accept", "application/json");
            conn.connect()
            Log.d("ysd", "executeByGET_code:" + conn.responseCode + ",message:" + conn.responseMessage)
            inputStream = conn.inputStream
            val sb = StringBuilder()
            val br = BufferedReader(InputStreamReader(inputStream))
            var ss = br.readLine()
            while (ss != null) {
                sb.append(ss)
                ss = br.readLine()
            }
            resultMessage = sb.toString()
            // Disconnect has its own try so that a failure here cannot discard the body already
            // stored in resultMessage.
            try {
                conn.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return parseUserTraceConfigDto(resultMessage)
    }

    /**
     * Copies eight named keys into a new DTO. Any missing or mistyped key gets whatever
     * JsonContainer's getter returns. HLogManager reads force == 1 as a forced upload.
     */
    private fun parseUserTraceConfigDto(message: String): UserTraceConfigDto {
        logger.d("HLog", "parseUserTraceConfigDto:" + message)
        var userTraceConfigDto = UserTraceConfigDto()
        val jsonContainer = JsonContainer.create(message)
        userTraceConfigDto.traceId = jsonContainer.getLong("traceId")
        userTraceConfigDto.imei = jsonContainer.getString("imei")
        userTraceConfigDto.beginTime = jsonContainer.getLong("beginTime")
        userTraceConfigDto.endTime = jsonContainer.getLong("endTime")
        userTraceConfigDto.force = jsonContainer.getInt("force")
        userTraceConfigDto.tracePkg = jsonContainer.getString("tracePkg")
        userTraceConfigDto.openId = jsonContainer.getString("openId")
        userTraceConfigDto.registrationId = jsonContainer.getString("registrationId")
        return userTraceConfigDto
    }

}
