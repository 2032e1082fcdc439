/*
 * Shows the push-notification settings screen as a RecyclerView fed from two view models. Push
 * tags from viewModel and opt-in state from batchViewModel are combined; each emission rebuilds
 * the whole list. Errors from either model are shown as they arrive. The handlers built for the
 * adapter call back into this activity's batchViewModel and permissionLauncher. Opt-in state is
 * requested again on every resume.
 */
package fr.torrolix.midezo.clone.ui.notifications

import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import notifications.adapter.NotificationsAdapter
import notifications.adapter.NotificationsAdapter.ListItem
import databinding.NotificationsActivityBinding
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import app.batch.optin.BatchOptInViewModel
import pushtags.NotificationsViewModel
import tracking.SessionHolder as Tracker
import screen.BaseActivity
import app.deeplink.ActivityUtils
import app.common.ViewModelFactories as ViewModelFactory
import app.deeplink.launchWithLifecycle
import extensions.showError

class NotificationsActivity : BaseActivity() {
  private lateinit var binding: NotificationsActivityBinding
  internal val viewModel: NotificationsViewModel by viewModels()
  /**
   * Built lazily through the shared factory, with the application passed in the creation extras
   * under the AndroidViewModel application key.
   */
  val batchViewModel: BatchOptInViewModel by lazy {
    val extras = MutableCreationExtras()
    extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
    ViewModelFactory.create(BatchOptInViewModel::class.java, extras) as BatchOptInViewModel
  }
  private val fromOnBoarding by lazy {
    intent.getBooleanExtra(EXTRA_FROM_ON_BOARDING, false)
  }
  /**
   * Registered as a field initializer because registerForActivityResult must be called before the
   * activity reaches STARTED. The grant result goes straight to the opt-in.
   */
  val permissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { isPermissionGranted ->
      batchViewModel.setOptIn(isPermissionGranted)
    }

  /**
   * Lazy because the handlers take this activity as a constructor argument.
   */
  private val notificationsAdapter by lazy {
    NotificationsAdapter(
      activateHandler = ActivateNotificationsHandler(this),
      allActivationHandler = AllowAllNotificationsHandler(this),
      tagClickHandler = PushTagClickHandler(this)
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = NotificationsActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    binding.recyclerView.setAdapter(notificationsAdapter)
    binding.recyclerView.setLayoutManager(LinearLayoutManager(this))

    // Runs three independent collectors: list content, batch errors and tag errors.
    launchWithLifecycle(
      {
        viewModel.tags
          .combine(batchViewModel.state) { t, u -> t to u }
          .collect { (tags, batchState) ->
          var pushPermission = false
          // The permission is read again on each emission because nothing here observes it. Below
          // Android 13 the system notification setting is used in its place.
          pushPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityUtils.hasNotificationPermission(this@NotificationsActivity)
          } else {
            val notificationManagerCompat =
              NotificationManagerCompat.from(application.applicationContext)
            notificationManagerCompat.areNotificationsEnabled()
          }

          // The list is rebuilt in a fixed order: header, title, one row per tag, then a
          // separator. With 3 tags that gives 6 items.
          notificationsAdapter.items.apply {
            clear()
            add(
              ListItem.HeaderWrapper(
                isNotificationsActivated = batchState.isBatchOptedIn && pushPermission,
                isNotificationsSubscribed = batchState.areAllEnabled
              )
            )
            add(ListItem.TitleWrapper())
            addAll(
              tags.map {
                ListItem.TagWrapper(
                  entity = it,
                  isActivated = if (!batchState.areAllEnabled) batchState.optinTags.contains(it.key) else true,
                  isEnabled = batchState.isBatchOptedIn && pushPermission
                )
              }
            )

            add(ListItem.SeparatorWrapper())
          }
          // A full refresh, since the list content is replaced each time.
          notificationsAdapter.notifyDataSetChanged()
        }
      },
      {
        batchViewModel.eventFlow.collect { error ->
          if (error != null) {
            showError(this@NotificationsActivity, error)
          }
        }
      },
      {
        viewModel.errors.collect { error ->
          if (error != null) {
            showError(this@NotificationsActivity, error)
          }
        }
      }
    )

    binding.toolbar.setNavigationOnClickListener {
      onBackPressed()
    }

    // Tags are loaded once per creation. The opt-in state is fetched in onResume.
    viewModel.loadPushTags()
  }

  override fun onResume() {
    super.onResume()
    // Runs again on each return to the screen, for example after the settings dialog or the
    // permission prompt.
    batchViewModel.fetchPushTags()
    // The flag from the launching intent chooses between the onboarding and the regular tracking
    // event.
    if (fromOnBoarding) {
      Tracker.instance.trackOnboardingNotifications()
    } else {
      Tracker.instance.trackNotifications()
    }
  }

  companion object {
    /**
     * Intent extra key for the onboarding flag. A missing extra reads as false.
     */
    internal const val EXTRA_FROM_ON_BOARDING =
      "NotificationsActivity.EXTRA_FROM_ON_BOARDING"
  }
}
