/*
 * Wraps Gson parsing and serialization with a fresh Gson per call. parseJson and toJson log
 * failures and return null, while fromJson lets exceptions reach the caller. The Type overload of
 * parseJson relies on this to catch them.
 */
package com.heytap.cloudkit.libcommon.utils;

import com.google.gson.Gson;
import aldator.logging.CloudLog;

import java.lang.reflect.Type;

/**
 * @Desc Gson工具类
 */
public class CloudGsonUtil {
    private static final String TAG ="CloudGsonUtil" ;

    private CloudGsonUtil(){}

    /**
     * 解析json 数据
     *
     * @param jsonString String格式的json数据
     * @param typeToken  例如List<CloudImageBean> data 这样的数据类型，那么typeToken为Token<List<CloudImageBean>>
     */
    public static <T> T parseJson(String jsonString, Type typeToken) {
        try {
            return fromJson(jsonString, typeToken);
        } catch (Exception e) {
            CloudLog.error(TAG,"parseJson1 e:"+e.getMessage());
        }
        return null;
    }

    public static <T> T parseJson(String jsonString, Class<T> clazzOfT) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonString,clazzOfT);
        } catch (Exception e) {
            CloudLog.error(TAG,"parseJson2 --e:"+e.getMessage());
        }
        return null;
    }

    public static <T> String toJson(T t) {
        // A null object yields null rather than the JSON text for null.
        if(t == null)return  null;
        try {
            Gson gson = new Gson();
            return  gson.toJson(t);
        }  catch (Exception e) {
            CloudLog.error(TAG,"toString--e:"+e.getMessage());
        }
        return  null;
    }

    public static <T> T fromJson(String jsonString, Type typeToken) {
        Gson gson = new Gson();
        //noinspection unchecked
        return (T) gson.fromJson(jsonString, typeToken);
    }
}
