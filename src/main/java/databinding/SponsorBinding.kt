package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of menu_search_header: the row above the results while a search runs. */
class SponsorBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SponsorBinding =
            SponsorBinding(inflater.inflate(R.layout.menu_search_header, parent, false))
    }
}
