package fr.torrolix.midezo.clone.ui.storage

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.binding.ViewFinder.findById
import base.BaseActivity
import cache.CacheViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import app.common.ViewModelFactories
import databinding.LocalDataActivityBinding
import dialog.AlertDialogBuilder
import fr.torrolix.midezo.clone.R
import io.didomi.sdk.Didomi
import kotlinx.coroutines.launch
import viewmodel.LocalDataViewModel

class LocalDataActivity : BaseActivity() {
    internal lateinit var binding: LocalDataActivityBinding
    private val viewModel: LocalDataViewModel by viewModels()
    /**
     * This is created on first use, with the application placed in the creation extras under APPLICATION_KEY.
     */
    internal val cacheViewModel: CacheViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        ViewModelFactories.create(CacheViewModel::class.java, extras)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.local_data_activity, null, false)
        // The app bar and the two description views are only checked for presence. They are not
        // kept in the binding.
        findById<AppBarLayout>(R.id.local_data_app_bar, view)
            ?: throw missingView(view, R.id.local_data_app_bar)
        val clearAdvertisingCacheButton = findById<MaterialButton>(R.id.local_data_clear_advertising_cache_button, view)
            ?: throw missingView(view, R.id.local_data_clear_advertising_cache_button)
        val clearCacheButton = findById<MaterialButton>(R.id.local_data_clear_cache_button, view)
            ?: throw missingView(view, R.id.local_data_clear_cache_button)
        findById<TextView>(R.id.local_data_advertising_description, view)
            ?: throw missingView(view, R.id.local_data_advertising_description)
        val loading = findById<FrameLayout>(R.id.local_data_loading, view)
            ?: throw missingView(view, R.id.local_data_loading)
        findById<TextView>(R.id.local_data_cache_description, view)
            ?: throw missingView(view, R.id.local_data_cache_description)
        val navigation = findById<MaterialToolbar>(R.id.local_data_toolbar, view)
            ?: throw missingView(view, R.id.local_data_toolbar)
        binding = LocalDataActivityBinding(
            view as ConstraintLayout,
            clearAdvertisingCacheButton,
            clearCacheButton,
            loading,
            navigation
        )
        setContentView(binding.root)

        binding.navigation.setNavigationOnClickListener {
            finish()
        }

        binding.clearAdvertisingCacheButton.setOnClickListener {
            // The loading overlay stays up until the result dialog is dismissed, because only the
            // dialog's dismiss listener hides it.
            setLoadingVisible(true)
            cacheViewModel.clearAdvertisingCache()
        }

        // Collection is tied to lifecycleScope and stops when the activity is destroyed. Each
        // result goes to ClearCacheCollector, which shows the dialog.
        lifecycleScope.launch {
            viewModel.clearCacheAdvertisingData.flow.collect(ClearCacheCollector(this@LocalDataActivity))
        }

        binding.clearCacheButton.setOnClickListener {
            // This button opens the Didomi preferences screen. No cache is cleared here.
            Didomi.getInstance().showPreferences(this@LocalDataActivity)
        }
    }

    /**
     * Controls visibility state of loading view
     */
    fun setLoadingVisible(visible: Boolean) {
        binding.loading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * success only chooses the message. Either way, the positive button opens preferences, and
     * dismissing the dialog hides the loading overlay.
     */
    fun showClearCacheDialog(success: Boolean) {
        val dialogBuilder = AlertDialogBuilder(this)
        dialogBuilder.setMessage(
            if (success) {
                R.string.dialog_local_data_cache_cleared_success
            } else {
                R.string.dialog_local_data_cache_cleared_failure
            }
        )
        dialogBuilder.setPositiveButton(R.string.dialog_local_data_action) {
            Didomi.getInstance().showPreferences(this@LocalDataActivity)
        }
        dialogBuilder.onDismissListener = {
            setLoadingVisible(false)
        }
        dialogBuilder.show()
    }

    companion object {
        const val NO_FLAGS: Int = 0
    }
}

private fun missingView(view: View, id: Int): NullPointerException =
    NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
