/*
 * Wraps the default SPUtils store with typed put and get calls, and stores any object as a Gson
 * JSON string under a key. putObject and saveObject both serialize with the shared gson field, and
 * getObject parses the string back. An object must therefore be read with the same type it was
 * written as.
 */
package com.lorreto.modulecommon.utils

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object DxSpUtils {


    /**
     * Public and mutable because the public inline getObject may only reference public members;
     * init replaces it with a fresh Gson instance.
     */
    var gson = Gson()

    /**
     * 初始化SPUtils和Gson
     */
    fun init(context: Context, name: String) {
        SPUtils.getInstance(name)
        gson = Gson()
    }

    /**
     * 存储String数据
     */
    fun putString(key: String, value: String?) {
        SPUtils.getInstance().put(key, value)
    }

    /**
     * 获取String数据
     */
    fun getString(key: String, defaultValue: String? = null): String? {
        return SPUtils.getInstance().getString(key, defaultValue)
    }

    /**
     * 存储Boolean数据
     */
    fun putBoolean(key: String, value: Boolean) {
        SPUtils.getInstance().put(key, value)
    }

    /**
     * 获取Boolean数据
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return SPUtils.getInstance().getBoolean(key, defaultValue)
    }

    /**
     * 存储Int数据
     */
    fun putInt(key: String, value: Int) {
        SPUtils.getInstance().put(key, value)
    }

    /**
     * 获取Int数据
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return SPUtils.getInstance().getInt(key, defaultValue)
    }

    /**
     * 存储Float数据
     */
    fun putFloat(key: String, value: Float) {
        SPUtils.getInstance().put(key, value)
    }

    /**
     * 获取Float数据
     */
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return SPUtils.getInstance().getFloat(key, defaultValue)
    }

    /**
     * 存储Long数据
     */
    fun putLong(key: String, value: Long) {
        SPUtils.getInstance().put(key, value)
    }

    /**
     * 获取Long数据
     */
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return SPUtils.getInstance().getLong(key, defaultValue)!!
    }

    /**
     * 存储任意对象（使用Gson转换）
     */
    fun <T> putObject(key: String, value: T) {
        val json = gson.toJson(value)
        SPUtils.getInstance().put(key, json)
    }

    /**
     * 获取对象数据
     */
    inline fun <reified T> getObject(key: String): T? {
        // A missing key yields null, and Gson is not called.
        val json = SPUtils.getInstance().getString(key, null)
        return json?.let {
            val gson = gson
            // The anonymous TypeToken subclass captures the reified T with its generic arguments,
            // so a type such as List<Item> keeps its element type when parsed.
            gson.fromJson<T>(it, object : TypeToken<T>() {}.type)
        }
    }

    /**
     * 移除指定key的数据
     */
    fun remove(key: String) {
        SPUtils.getInstance().remove(key)
    }

    /**
     * 清空所有数据
     */
    fun clear() {
        SPUtils.getInstance().clear()
    }

    /**
     * 保存对象（使用Gson转换）
     */
    fun <T> saveObject(key: String, obj: T) {
        val json = gson.toJson(obj)
        SPUtils.getInstance().put(key, json)
    }

}
