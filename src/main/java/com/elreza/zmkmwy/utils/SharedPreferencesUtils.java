/*
 * Reads and writes one private SharedPreferences file. Plain strings are stored as they are. User
 * and the two MenuAuthorities lists go through getObject and setObject, which store them as Gson
 * JSON. Passing null to setObject removes the key, so the matching getter returns null afterwards.
 */
package com.elreza.zmkmwy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.User;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * 本地存储工具类，全部存在 Constants.CONFIG_FILENAME 一个文件中<br>
 * 用户信息和权限列表以 JSON 存储，传 null 即清除。
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.CONFIG_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * 取出字符串，没有时返回 ""
     */
    public static String getSharedPreferences(String key, Context context) {
        // A missing key returns "" rather than null.
        return getPreferences(context).getString(key, "");
    }

    public static void setSharedPreferences(String key, String value, Context context) {
        // commit writes synchronously, so the value is on disk when this returns.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static User getUserSharedPreferences(Context context) {
        return getObject(Constants.SP_SAVE_USER_NAME, User.class, context);
    }

    public static void setUserSharedPreferences(User user, Context context) {
        setObject(Constants.SP_SAVE_USER_NAME, user, context);
    }

    /**
     * 物业权限列表
     */
    public static LinkedList<MenuAuthorities> getMenuSharedPrefernces(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a
        // LinkedList of MenuAuthorities rather than of maps.
        return getObject(Constants.SP_SAVE_MENU_NAME, new TypeToken<LinkedList<MenuAuthorities>>() {
        }.getType(), context);
    }

    public static void setMenuSharedPrefernces(LinkedList<MenuAuthorities> list, Context context) {
        setObject(Constants.SP_SAVE_MENU_NAME, list, context);
    }

    /**
     * 已添加的服务权限列表
     */
    public static LinkedList<MenuAuthorities> getServiceMenuSharedPrefernces(Context context) {
        return getObject(Constants.SP_SAVE_SEVICEMENU_NAME, new TypeToken<LinkedList<MenuAuthorities>>() {
        }.getType(), context);
    }

    public static void setServiceMenuSharedPrefernces(LinkedList<MenuAuthorities> list, Context context) {
        setObject(Constants.SP_SAVE_SEVICEMENU_NAME, list, context);
    }

    private static <T> T getObject(String key, Type type, Context context) {
        // The null default separates "never saved or cleared" from stored JSON.
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // Malformed stored JSON makes Gson throw here.
        return new Gson().fromJson(json, type);
    }

    private static void setObject(String key, Object value, Context context) {
        if (value == null) {
            // Removing the key, rather than storing "null", keeps getObject's null check
            // meaningful.
            getPreferences(context).edit().remove(key).commit();
        } else {
            getPreferences(context).edit().putString(key, new Gson().toJson(value)).commit();
        }
    }
}
