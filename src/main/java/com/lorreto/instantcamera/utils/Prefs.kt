/*
 * Wraps a single private SharedPreferences file in a lazily created, process-wide singleton.
 * Getters return the caller's default, or null for strings, when a key is missing. Every save goes
 * through apply(), so the value is visible in memory at once and reaches disk asynchronously.
 */
package com.lorreto.instantcamera.utils

import android.content.Context
import android.content.SharedPreferences
import com.lorreto.instantcamera.base.MineApp

/**
 * The app's key-value store for the account (token, user fields, device id), kept in the app's
 * SharedPreferences file "LorretoSp" (the name MineApp gives DxSpUtils).
 */
class Prefs private constructor(private val sp: SharedPreferences) {

    companion object {
        /**
         * Volatile plus a second null check inside synchronized is double-checked locking, so
         * concurrent first calls still create only one instance.
         */
        @Volatile
        private var instance: Prefs? = null

        @JvmStatic
        fun getInstance(): Prefs = instance ?: synchronized(this) {
            instance ?: Prefs(
                MineApp.instance().getSharedPreferences("LorretoSp", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }

    fun getString(key: String): String? = sp.getString(key, null)
    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)
    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)
    fun getLong(key: String, def: Long): Long = sp.getLong(key, def)

    /**
     * Putting a null string removes the key, so a later getString returns null.
     */
    fun saveString(key: String, value: String?) = sp.edit().putString(key, value).apply()
    fun saveBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun saveInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun saveLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
}
