package io.didomi.sdk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

/** One data processing row of the mobile vendor sheet: its name, then how long its data is kept. */
internal class DataProcessingView(context: Context) : LinearLayout(context) {

    private val binding = DataProcessingBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(@Suppress("UNUSED_PARAMETER") index: Int, dataProcessing: DataProcessingDisplay) {
        binding.label.text = dataProcessing.label
        binding.retentionTime.apply {
            val retention = dataProcessing.retentionTimeLabel
            visibility = if (retention == null) View.GONE else View.VISIBLE
            text = listOfNotNull(dataProcessing.retentionTimePrefix, retention).joinToString(" ")
        }
    }
}
