/*
 * Shows a form for editing the user's profile and saves it through ProfileEditViewModel. Each
 * profile emitted by the session view model is copied into the edit view model, the picture button
 * and the text fields. The edit view model's flows then drive the screen: validFlow enables the
 * save button, loadingFlow shows an overlay, errorFlow opens error dialogs and savedFlow finishes
 * the activity. The binding must be inflated before the collectors and listeners are set up,
 * because they all write to it.
 */
package fr.torrolix.midezo.clone.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import base.BaseActivity
import base.ProfileViewModel
import common.ErrorDialogs
import app.common.ViewModelFactories
import app.listeners.PlaybackClickListener
import app.listeners.ProfilePictureClickListener
import app.common.runLaunchBlocks as launchCollectors
import fr.torrolix.midezo.clone.R
import holder.ApplicationHolder as AppContextHolder
import databinding.ProfileEditBinding
import image.PictureLoader
import java.io.File
import logging.Logger
import app.profile.AddressLine1TextWatcher
import app.profile.AddressLine2TextWatcher
import app.profile.CityTextWatcher
import app.profile.EmailTextWatcher
import app.profile.FirstNameTextWatcher
import app.profile.LastNameTextWatcher
import app.profile.PhoneTextWatcher
import app.profile.ProfileEditViewModel
import app.profile.ProfilePictureResultCallback

class ProfileEditInfoActivity : BaseActivity() {

    /**
     * Built lazily because the activity's application is only set once the activity is attached,
     * so it cannot be read while fields are initialized; the application goes into the creation
     * extras under APPLICATION_KEY for the shared factory.
     */
    val sessionViewModel: ProfileViewModel by lazy {
        val extras = MutableCreationExtras(CreationExtras.Empty).apply {
            this[APPLICATION_KEY] = this@ProfileEditInfoActivity.application
        }
        ViewModelFactories.factory.create(ProfileViewModel::class.java, extras)
    }

    val editViewModel: ProfileEditViewModel by viewModels()

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started; the content Uri, or null if nothing was picked, goes to
     * ProfilePictureResultCallback.
     */
    val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        ProfilePictureResultCallback(this)
    )

    /**
     * Assigned in onCreate before any collector or listener reads it.
     */
    lateinit var binding: ProfileEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each lambda collects a single flow, so the five screen updates run independently of one
        // another.
        launchCollectors(
            {
                editViewModel.validFlow.collect { isValid ->
                    binding.saveButton.isEnabled = isValid
                }
            },
            {
                sessionViewModel.profileStateFlow.collect { profile ->
                    if (profile != null) {
                        // Seeding savedProfile and currentProfile with the same profile makes the
                        // stored copy and the working copy identical whenever a new profile
                        // arrives.
                        editViewModel.savedProfile.value = profile
                        editViewModel.currentProfile.value = profile
                        val pictureButton = binding.profilePictureButton
                        val picture = profile.picture
                        if (picture != null) {
                            // A real picture clears the placeholder tint and fills the button with
                            // CENTER_CROP; post queues the load on the view's message queue
                            // instead of running it inside the collector.
                            pictureButton.setColorFilter(null)
                            pictureButton.scaleType = ImageView.ScaleType.CENTER_CROP
                            pictureButton.post { PictureLoader.load(pictureButton, picture) }
                        } else {
                            // With no picture, a tinted placeholder is drawn unscaled in the
                            // centre over the edit background.
                            pictureButton.setColorFilter(ContextCompat.getColor(pictureButton.context, R.color.profile_placeholder_tint))
                            pictureButton.scaleType = ImageView.ScaleType.CENTER
                            pictureButton.setBackgroundResource(R.drawable.profile_edit_picture_background)
                            pictureButton.setImageResource(R.drawable.profile_avatar_placeholder)
                        }
                        binding.firstNameLayout.editText?.setText(profile.firstName)
                        binding.lastNameLayout.editText?.setText(profile.lastName)
                        binding.phoneLayout.editText?.setText(profile.phone)
                        binding.loginLayout.editText?.setText(profile.login)
                        binding.emailLayout.editText?.setText(profile.email)
                        // A null address fills all three address fields with an empty string.
                        binding.addressLine1Layout.editText?.setText(profile.address?.line1 ?: "")
                        binding.cityLayout.editText?.setText(profile.address?.city ?: "")
                        binding.addressLine2Layout.editText?.setText(profile.address?.line2 ?: "")
                        if (AppContextHolder.application.applicationContext
                                .getSharedPreferences("DebugSettings", Context.MODE_PRIVATE)
                                .getBoolean("feature_flag_SIMULATE_PHYSICAL_SUBSCRIPTION", false)
                        ) {
                            Unit
                        }
                    }
                }
            },
            {
                editViewModel.savedFlow.collect { saved ->
                    if (saved) {
                        try {
                            // Once the save succeeds, the compressed_images folder under filesDir
                            // is emptied; the folder is created first if it does not exist.
                            val imagesDir = File(this@ProfileEditInfoActivity.filesDir, "compressed_images")
                            if (!imagesDir.exists()) {
                                imagesDir.mkdir()
                            }
                            // listFiles returns null when the path is not a readable directory,
                            // and the safe call then skips the deletion.
                            imagesDir.listFiles()?.forEach { it.delete() }
                        } catch (e: Throwable) {
                            // Any failure here is only logged, so refreshing the profile and
                            // closing the screen still happen.
                            Logger.e("Failed to clear compressed images folder", e)
                        }
                        // The session profile is refreshed before finishing, so screens reading
                        // profileStateFlow receive the saved data.
                        sessionViewModel.refreshProfile()
                        this@ProfileEditInfoActivity.finish()
                    }
                }
            },
            {
                editViewModel.loadingFlow.collect { loading ->
                    binding.profileEditLoadingLayout.visibility = if (loading) View.VISIBLE else View.GONE
                }
            },
            {
                editViewModel.errorFlow.collect { error ->
                    if (error != null) {
                        // Null errors are skipped, and each non-null error opens a dialog.
                        ErrorDialogs.showError(this@ProfileEditInfoActivity, error)
                    }
                }
            }
        )

        binding.toolbar.setNavigationOnClickListener(PlaybackClickListener(this, 2))
        // Each editable field gets its own watcher, which holds this activity; the login field has
        // none.
        binding.firstNameLayout.editText?.addTextChangedListener(FirstNameTextWatcher(this@ProfileEditInfoActivity))
        binding.lastNameLayout.editText?.addTextChangedListener(LastNameTextWatcher(this@ProfileEditInfoActivity))
        binding.phoneLayout.editText?.addTextChangedListener(PhoneTextWatcher(this@ProfileEditInfoActivity))
        binding.addressLine1Layout.editText?.addTextChangedListener(AddressLine1TextWatcher(this@ProfileEditInfoActivity))
        binding.cityLayout.editText?.addTextChangedListener(CityTextWatcher(this@ProfileEditInfoActivity))
        binding.addressLine2Layout.editText?.addTextChangedListener(AddressLine2TextWatcher(this@ProfileEditInfoActivity))
        binding.emailLayout.editText?.addTextChangedListener(EmailTextWatcher(this@ProfileEditInfoActivity))
        binding.profilePictureButton.setOnClickListener(ProfilePictureClickListener(this, 2))
        // Saving only starts the request; its outcome comes back through the loading, error and
        // saved collectors above.
        binding.saveButton.setOnClickListener {
            editViewModel.saveProfile()
        }
    }
}
