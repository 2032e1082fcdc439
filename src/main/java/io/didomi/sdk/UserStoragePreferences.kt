/*
 * Wraps a SharedPreferences delegate so that callers use plain keys while the delegate stores them
 * under keys supplied by userStorage. Reads and contains look up the single key from
 * getStorageKey, whereas every write or removal through the editor goes to each key from
 * getStorageKeys. getAll, listener registration, clear, commit and apply pass straight through, so
 * they deal with storage keys rather than the caller's keys.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * SharedPreferences wrapper that reads and writes values under the keys given by the user storage
 */
@SuppressLint("CommitPrefEdits")
internal class UserStoragePreferences(
    private val userStorage: PreferencesKey,
    private val delegate: SharedPreferences
) : SharedPreferences {

    /**
     * Returns the delegate's entries under their storage keys, unmapped, including any entries not
     * written through this wrapper.
     */
    override fun getAll(): MutableMap<String, *> {
        return delegate.all
    }

    /**
     * Like the other getters, reads only the key from getStorageKey and returns defValue when that
     * key is absent.
     */
    override fun getString(key: String, defValue: String?): String? {
        return delegate.getString(userStorage.getStorageKey(key), defValue)
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return delegate.getStringSet(userStorage.getStorageKey(key), defValues)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return delegate.getInt(userStorage.getStorageKey(key), defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return delegate.getLong(userStorage.getStorageKey(key), defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return delegate.getFloat(userStorage.getStorageKey(key), defValue)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return delegate.getBoolean(userStorage.getStorageKey(key), defValue)
    }

    override fun contains(key: String): Boolean {
        return delegate.contains(userStorage.getStorageKey(key))
    }

    /**
     * Each call wraps a fresh delegate editor, and its changes reach storage only after commit or
     * apply.
     */
    override fun edit(): SharedPreferences.Editor {
        return UserStorageEditor(
            userStorage,
            delegate.edit()
        )
    }

    /**
     * Listeners are registered on the delegate itself, so the key they receive is the storage key.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener)
    }

    class UserStorageEditor(
        private val userStorage: PreferencesKey,
        private val editor: SharedPreferences.Editor
    ) : SharedPreferences.Editor {
        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            // If getStorageKeys returns two keys, the same value is written under both, and an
            // empty result writes nothing.
            userStorage.getStorageKeys(key).forEach {
                editor.putString(it, value)
            }
            // Returns this wrapper rather than the delegate editor, so chained calls stay mapped.
            return this
        }

        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            userStorage.getStorageKeys(key).forEach {
                editor.putStringSet(it, values)
            }
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            userStorage.getStorageKeys(key).forEach {
                editor.putInt(it, value)
            }
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            userStorage.getStorageKeys(key).forEach {
                editor.putLong(it, value)
            }
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            userStorage.getStorageKeys(key).forEach {
                editor.putFloat(it, value)
            }
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            userStorage.getStorageKeys(key).forEach {
                editor.putBoolean(it, value)
            }
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            userStorage.getStorageKeys(key).forEach {
                editor.remove(it)
            }
            return this
        }

        /**
         * Clears every entry in the delegate, not only those under userStorage keys.
         */
        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        override fun commit(): Boolean {
            return editor.commit()
        }

        override fun apply() {
            editor.apply()
        }
    }
}
