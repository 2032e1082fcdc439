package app.audio.holder

import android.view.View

/** The audio ad row's premium offer button (kind 0, the only kind called): the offer opens. */
class PremiumClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = (target as AdvertisingViewHolder).onPremiumClicked.invoke()
}
