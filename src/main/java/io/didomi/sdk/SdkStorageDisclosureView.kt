package io.didomi.sdk

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

/** A row of the SDK storage disclosure sheet: what the SDK stores and where. */
internal class SdkStorageDisclosureView(context: Context) : LinearLayout(context) {
    private val binding = SdkStorageDisclosureItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(index: Int, name: String, store: String) {
        binding.bullet.text = (index + 1).toString()
        binding.title.text = name
        binding.duration.text = store
    }
}
