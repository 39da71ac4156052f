/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed putter
 * or getter from the runtime class of the value in put or of the default in get. Only String,
 * Integer, Boolean, Float and Long are handled; other types are ignored by put and make get return
 * null.
 */
package com.mj.payment.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
     /**
     * 保存在手机里面的文件名
         */
     private static final String FILE_NAME = "share_date";

     /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
         */
     public static void put(Context context, String key, Object object) {

         // Matching by simple class name means only the boxed wrappers below match; a null object
         // throws NullPointerException here.
         String type = object.getClass().getSimpleName();
         SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = sp.edit();

         if ("String".equals(type)) {
             editor.putString(key, (String) object);
         } else if ("Integer".equals(type)) {
             editor.putInt(key, (Integer) object);
         } else if ("Boolean".equals(type)) {
             editor.putBoolean(key, (Boolean) object);
         } else if ("Float".equals(type)) {
             editor.putFloat(key, (Float) object);
         } else if ("Long".equals(type)) {
             editor.putLong(key, (Long) object);
         }

         // commit writes synchronously and runs even when no branch matched, so an unsupported
         // type such as Double leaves the file unchanged.
         editor.commit();
     }


     /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
         */
     public static Object get(Context context, String key, Object defaultObject) {
         // The default picks the getter, so get(ctx, k, 0) reads an int; if k holds a Long, the
         // Android getter throws ClassCastException instead of returning the default.
         String type = defaultObject.getClass().getSimpleName();
         SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

         if ("String".equals(type)) {
             return sp.getString(key, (String) defaultObject);
         } else if ("Integer".equals(type)) {
             return sp.getInt(key, (Integer) defaultObject);
         } else if ("Boolean".equals(type)) {
             return sp.getBoolean(key, (Boolean) defaultObject);
         } else if ("Float".equals(type)) {
             return sp.getFloat(key, (Float) defaultObject);
         } else if ("Long".equals(type)) {
             return sp.getLong(key, (Long) defaultObject);
         }

         return null;
     }

}
