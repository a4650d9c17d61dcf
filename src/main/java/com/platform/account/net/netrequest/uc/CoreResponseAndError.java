/*
 * Envelope for server responses, carrying a code, a success flag, a message, the payload under
 * data and error details. Gson fills the fields from JSON, with the message read from either
 * "message" or "msg". The error() factory builds a failure locally, leaving success false and data
 * null. logControl and traceControl choose their result from the success flag alone.
 */
package com.platform.account.net.netrequest.uc;

import androidx.annotation.Keep;

import app.logging.LogMode;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * @Description: 底层论证返回的数据格式<br>
 * {@code
 *      {
 *          "code": 200,
 *          "success": true,
 *          "data": {
 *              "token": "abc"
 *          },
 *          "message": ""
 *      }
 *
 *      {
 *          "code": 1156,
 *          "errorData": {
 *              "smsLimit": 1680696720000,
 *              "ban": "300"
 *          },
 *          "message": "Sending sms too frequent:300",
 *          "success": false
 *      }
 * }
 *
 */
@Keep
public class CoreResponseAndError<Result, ErrorData> {

    public int code;
    public boolean success;
    @SerializedName(value = "message", alternate = "msg")
    public String message;
    public Result data;
    /**
     * Private and without a setter, it is filled either by Gson from the "errorData" key (as in
     * the second sample) or by the error() factory.
     */
    private ErrorData errorData;
    /**
     * Maps a separate "error" object that has its own code, message and errorData, distinct from
     * the top-level fields.
     */
    public ErrorResp<ErrorData> error;

    private CoreResponseAndError(int code, String message, ErrorData errorData) {
        this.code = code;
        this.message = message;
        this.errorData = errorData;
    }

    /**
     * The success field keeps its default of false, so isSuccess(), logControl() and
     * traceControl() treat the result as a failure.
     */
    public static <Result, ErrorData> CoreResponseAndError<Result, ErrorData> error(int code, String message,
                                                                                    ErrorData errorData) {
        return new CoreResponseAndError<Result, ErrorData>(code, message, errorData);
    }

    public int getCode() {
        return code;
    }

    public Result getData() {
        return data;
    }

    public ErrorResp<ErrorData> getError() {
        return error;
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * log输出等级
     */
    public LogMode logControl() {
        // A successful response gets partial cleartext logging, while any failure is logged in
        // full.
        if (success) return LogMode.LOG_CLEARTEXT_PART;
        return LogMode.LOG_ALL;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public void setError(ErrorResp<ErrorData> error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * trace控制
     */
    public boolean traceControl(Map<String, String> headMap) {
        // The result depends only on success; for example, a parsed response with code 1156 and
        // success false returns true.
        if (success) return false;
        return true;
    }

    /**
     * 错误返回
     */
    @Keep
    public static class ErrorResp<ErrorData> {

        public int code;
        @SerializedName(value = "message", alternate = "msg")
        public String message;

        public ErrorData errorData;
    }
}
