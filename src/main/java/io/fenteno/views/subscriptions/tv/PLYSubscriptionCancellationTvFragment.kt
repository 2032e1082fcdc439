/*
 * Runs a TV cancellation survey. onViewCreated reads the shared PLYSubscriptionsController.data,
 * fills a focusable grid with seven localized reasons, and after a short delay moves focus to the
 * first row. Picking a row sends its text and a fixed code through the adapter's callback to
 * onClick, which publishes a CancellationReasonPublished event and reveals the explanation block
 * with the OK button focused. On the Amazon app store that block's texts are swapped for
 * Amazon-specific strings, and OK finishes the hosting activity.
 */
package io.fenteno.views.subscriptions.tv

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import io.fenteno.R
import io.fenteno.common.plyString
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.StoreType
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYSubscription
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.views.px
import io.fenteno.views.subscriptions.PLYSubscriptionsController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PLYSubscriptionCancellationTvFragment : Fragment(){

    /**
     * Looked up on first use through requireView, so it must not be read before onCreateView has
     * returned a view.
     */
    private val recyclerView: VerticalGridView by lazy { requireView().findViewById(R.id.recyclerView) }
    /**
     * Assigned in onViewCreated; when the controller has no data, setup stops before the list is
     * filled, so no row exists to reach onClick, which reads this field.
     */
    private lateinit var data: PLYSubscriptionData
    /**
     * Created on first use; its callback hands each chosen reason to onClick.
     */
    private val adapter: ReasonAdapter by lazy { c(this) }

    companion object {
        /** The list (the lazy's body). */
        @JvmStatic
        fun d(fragment: PLYSubscriptionCancellationTvFragment): VerticalGridView =
            fragment.requireView().findViewById(R.id.recyclerView)

        /** The reasons' adapter (the lazy's body). */
        @JvmStatic
        fun c(fragment: PLYSubscriptionCancellationTvFragment) = ReasonAdapter(callback = { fragment.onClick(it) })

        /** The OK button's click (the lambda set in place on buttonOk). */
        @JvmStatic
        fun b(fragment: PLYSubscriptionCancellationTvFragment, view: View) = fragment.onOkClicked(view)
    }

    class HolderReason(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Rows are made focusable so D-pad navigation in the VerticalGridView can land on them;
         * the cast relies on the item layout's root being a TextView.
         */
        fun bind(text: String) {
            itemView.apply {
                isFocusable = true
                isFocusableInTouchMode = true
            }
            (itemView as TextView).text = text
        }
    }

    class ReasonAdapter(
        val list: MutableList<String> = mutableListOf(),
        private val callback: (Pair<String, String>) -> Unit
    ) : RecyclerView.Adapter<HolderReason>() {

        lateinit var data: PLYSubscriptionData

        companion object {
            /** A reason's click. */
            @JvmStatic
            fun c(adapter: ReasonAdapter, reason: HolderReason, view: View) = adapter.onReasonClicked(reason, view)
        }

        private fun onReasonClicked(
            reason: HolderReason,
            view: View
        ) {
            // The position is read at click time, so text and code come from the row's current
            // place; e.g. the third row yields the third string with "ply_cancel_survey_reason_3".
            callback(list[reason.bindingAdapterPosition] to getCode(reason.bindingAdapterPosition))
        }

        /**
         * The codes follow the same order as the string resources added in onViewCreated; every
         * position from 6 up maps to reason_7.
         */
        private fun getCode(position: Int): String {
            return when(position) {
                0 -> "ply_cancel_survey_reason_1"
                1 -> "ply_cancel_survey_reason_2"
                2 -> "ply_cancel_survey_reason_3"
                3 -> "ply_cancel_survey_reason_4"
                4 -> "ply_cancel_survey_reason_5"
                5 -> "ply_cancel_survey_reason_6"
                else -> "ply_cancel_survey_reason_7"
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(
            holder: HolderReason,
            position: Int
        ) {
            holder.bind(list[position])
            // Focused rows get the white selectable background, black text and raised elevation;
            // losing focus clears the background, restores the white text colour and drops
            // elevation to zero.
            holder.itemView.setOnFocusChangeListener { v, focus ->
                if (focus) {
                    holder.itemView.setBackgroundResource(R.drawable.ply_background_white_selectable_tv)
                    (holder.itemView as TextView).setTextColor(Color.BLACK)
                    holder.itemView.elevation = px(8)
                } else {
                    holder.itemView.background = null
                    (holder.itemView as TextView).setTextColor(
                        holder.itemView.resources.getColor(
                            R.color.ply_white_tv,
                            null
                        )
                    )
                    holder.itemView.elevation = 0f
                }
            }

            holder.itemView.setOnClickListener {
                onReasonClicked(holder, it)
            }
            // The first row takes focus as soon as it is bound, and onViewCreated requests it
            // again after its delay.
            if (position == 0) holder.itemView.requestFocus()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): HolderReason {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.ply_item_subscription_cancel_reason, parent, false)
            return HolderReason(v)
        }
    }

    private fun cancelSubscription(
        product: PLYProduct, plan: PLYPlan?,
        sub: PLYSubscription,
        text: String,
        code: String
    ) {
        // The plan's vendorId is sent as null when there is no plan.
        PLYEventManager.newEvent(PLYEvent.CancellationReasonPublished(code, text, plan?.vendorId))
        val type = PLYStoreManager.storeType

        // Only the Amazon app store replaces the title, content and button texts; other stores
        // keep the layout's own texts.
        if (type == StoreType.AMAZON_APP_STORE) {
            view?.findViewById<TextView>(R.id.buttonCancelTitle)?.text =
                requireActivity().plyString(R.string.ply_unsubscribe_amazon_title)
            view?.findViewById<TextView>(R.id.buttonCancelContent)?.text =
                requireActivity().plyString(R.string.ply_unsubscribe_amazon_content)
            view?.findViewById<TextView>(R.id.buttonOk)?.text =
                requireActivity().plyString(R.string.ply_unsubscribe_amazon_button)
        }

        // Each call goes through view?, so nothing happens if the fragment's view is already gone.
        view?.findViewById<ViewGroup>(R.id.explainBlock)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.buttonOk)?.requestFocus()
        // OK ends the flow through onOkClicked, which finishes the activity with its exit
        // transition instead of popping back to the list.
        view?.findViewById<TextView>(R.id.buttonOk)?.setOnClickListener {
            onOkClicked(it)
        }
    }

    private fun onOkClicked(view: View) {
        requireActivity().supportFinishAfterTransition()
    }

    /**
     * Pops the parent manager's back stack when it has entries, otherwise falls back to the
     * activity's back press; with no attached activity nothing happens.
     */
    fun close() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.ply_fragment_subscription_cancellation_tv,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early without data, leaving the grid without an adapter or rows.
        data = PLYSubscriptionsController.data ?: return

        recyclerView.adapter = adapter
        adapter.list.addAll(
            listOf(
                getString(R.string.ply_cancel_survey_reason_1),
                getString(R.string.ply_cancel_survey_reason_2),
                getString(R.string.ply_cancel_survey_reason_3),
                getString(R.string.ply_cancel_survey_reason_4),
                getString(R.string.ply_cancel_survey_reason_5),
                getString(R.string.ply_cancel_survey_reason_6),
                getString(R.string.ply_cancel_survey_reason_7),
            )
        )

        // Needed because addAll changes the list directly after the adapter is attached, so the
        // adapter must be told to rebind.
        adapter.notifyDataSetChanged()
        // lifecycleScope cancels this if the fragment is destroyed during the 500 ms wait; focus
        // goes to the grid, then to its first laid-out child if one exists.
        lifecycleScope.launch {
            delay(500)
            recyclerView.requestFocus()
            recyclerView.layoutManager?.getChildAt(0)?.requestFocus()
        }
    }

    /**
     * The pair holds the reason text first and its survey code second.
     */
    private fun onClick(
        functionParam: Pair<String, String>
    ) {
        cancelSubscription(
            data.product,
            data.plan,
            data.data,
            functionParam.first,
            functionParam.second
        )
    }

}
