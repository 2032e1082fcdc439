// Stand-ins for the view bindings the consent SDK generates for its TV notice layouts
// (didomi_activity_tv_notice, didomi_fragment_tv_consent_notice), which no registry serves.
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

internal class TvNoticeBinding private constructor(private val root: View) : ViewBinding {
    val containerCtvNotice: FrameLayout = root.findViewById(R.id.container_ctv_notice_primary)
    val viewCtvNoticeBackground: View = root.findViewById(R.id.view_ctv_notice_background)

    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater) = TvNoticeBinding(inflater.inflate(R.layout.didomi_activity_tv_notice, null, false))
    }
}

internal class TvConsentNoticeBinding private constructor(private val root: ConstraintLayout) : ViewBinding {
    val textCtvNoticeContent: TextView = root.findViewById(R.id.text_ctv_notice_content)
    val textCtvNoticeSelect: TextView = root.findViewById(R.id.text_ctv_notice_select)
    val imageCtvNoticeLogo: ImageView = root.findViewById(R.id.image_ctv_notice_logo)
    val buttonCtvNoticeAgree: Button = root.findViewById(R.id.button_ctv_notice_agree)
    val buttonCtvNoticeRefuse: Button = root.findViewById(R.id.button_ctv_notice_refuse)
    val buttonCtvNoticeContinue: Button = root.findViewById(R.id.button_ctv_notice_continue)
    val containerCtvNoticeSecondaryButtons: ViewGroup = root.findViewById(R.id.container_ctv_notice_secondary_buttons)
    val buttonCtvNoticeDisagree: Button = root.findViewById(R.id.button_ctv_notice_disagree)
    val buttonCtvNoticePartners: Button = root.findViewById(R.id.button_ctv_notice_partners)

    override fun getRoot(): ConstraintLayout = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = TvConsentNoticeBinding(
            inflater.inflate(R.layout.didomi_fragment_tv_consent_notice, parent, attach) as ConstraintLayout
        )
    }
}
