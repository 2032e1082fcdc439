// Stand-in for the thumbnail helpers of Ogury's Google Ad Manager adapter
// (com.ogury.mobileads.internal), which no registry serves: the zero-size view that GAM holds while
// the thumbnail floats over the activity, the request's extras and the thumbnail's placement.
package com.ogury.mobileads.internal

import android.content.Context
import android.os.Bundle
import android.view.View

fun interface ViewAttachedCustomCallback {
    fun onViewAttached()
}

class OguryDummyBannerView(context: Context) : View(context) {
    private var callback: ViewAttachedCustomCallback? = null

    fun setViewAttachedCustomCallback(callback: ViewAttachedCustomCallback) {
        this.callback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        callback?.onViewAttached()
    }
}

class OguryThumbnailBundleWrapper(private val bundle: Bundle) {
    fun isEmpty(): Boolean = bundle.isEmpty
    fun containsKey(key: String): Boolean = bundle.containsKey(key)
    fun getInt(key: String): Int = bundle.getInt(key)
    fun getString(key: String): String = bundle.getString(key).orEmpty()
    fun getBoolean(key: String): Boolean = bundle.getBoolean(key)

    @Suppress("DEPRECATION")
    fun getClassSerializableArray(key: String): Array<Class<*>> =
        (bundle.getSerializable(key) as? Array<*>)?.filterIsInstance<Class<*>>()?.toTypedArray() ?: emptyArray()

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T> getSerializableArray(key: String, type: Class<T>): Array<T> {
        val items = (bundle.getSerializable(key) as? Array<*>)?.filter { type.isInstance(it) }.orEmpty()
        val array = java.lang.reflect.Array.newInstance(type, items.size) as Array<T>
        items.forEachIndexed { i, item -> array[i] = item as T }
        return array
    }
}

data class OguryThumbnailConfig(
    val maxWidth: Int,
    val maxHeight: Int,
    val leftMargin: Int,
    val topMargin: Int,
    val xMargin: Int,
    val yMargin: Int,
    val gravity: String,
    val logWhiteListedActivities: Boolean,
    val containsOldLeftOrTopMargin: Boolean,
)
