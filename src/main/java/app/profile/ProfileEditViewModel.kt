package app.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.common.InputValidators
import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.profile.ProfileDTO
import com.midezo.kmm.logic.media.PictureEntity
import com.midezo.kmm.logic.user.ProfileEntity
import io.ktor.http.HttpMethod
import java.io.File
import java.util.Base64
import kit.Kit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The user's address as the edit form holds it. */
data class EditedAddress(val address1: String, val address2: String?, val zipcode: String, val city: String) {
    val line1: String get() = address1
    val line2: String? get() = address2
}

/** The user's profile as the edit form holds it. */
data class EditedProfile(
    val firstName: String?,
    val lastName: String?,
    val phone: String?,
    val login: String?,
    val email: String?,
    val address: EditedAddress?,
    val picture: PictureEntity?,
) {
    companion object {
        fun of(profile: ProfileEntity) = EditedProfile(
            profile.firstname, profile.lastname, profile.phone, profile.pseudo, profile.email,
            profile.address?.let { EditedAddress(it.address, it.complement, it.zipcode, it.city) },
            profile.picture,
        )
    }
}

/**
 * The profile edit form: the profile as saved and as edited (profileState, also named
 * currentProfile), its rules, and the save to PATCH v1/me.
 */
class ProfileEditViewModel(application: Application) : AndroidViewModel(application) {
    val savedProfile = MutableStateFlow<EditedProfile?>(null)
    val profileState = MutableStateFlow<EditedProfile?>(null)
    val currentProfile: MutableStateFlow<EditedProfile?> get() = profileState

    /** Save is offered for a changed profile whose e-mail and phone are well formed. */
    val validFlow: Flow<Boolean> = combine(savedProfile, profileState) { saved, current ->
        current != null && current != saved && isValid(current)
    }
    val savedFlow = MutableStateFlow(false)
    val saving: MutableStateFlow<Boolean> get() = savedFlow
    val loadingFlow = MutableStateFlow(false)
    val errorFlow = MutableStateFlow<Throwable?>(null)

    fun saveProfile() {
        val profile = profileState.value ?: return
        if (!isValid(profile)) return
        viewModelScope.launch {
            send(buildJsonObject {
                put("firstname", profile.firstName?.trim().orEmpty())
                put("lastname", profile.lastName?.trim().orEmpty())
                put("phone", profile.phone?.trim().orEmpty())
                put("email", profile.email?.trim().orEmpty())
                profile.address?.let { a ->
                    put("address", buildJsonObject {
                        put("address", a.address1); put("complement", a.address2); put("zipcode", a.zipcode); put("city", a.city)
                    })
                }
            })
        }
    }

    /** The picked picture, already compressed to JPEG, goes to the profile at once. */
    suspend fun saveProfilePicture(file: File) {
        send(JsonObject(mapOf("picture" to JsonPrimitive("data:image/jpeg;base64," + Base64.getEncoder().encodeToString(file.readBytes())))), close = false)
    }

    private suspend fun send(body: JsonObject, close: Boolean = true) {
        loadingFlow.value = true
        errorFlow.value = null
        try {
            Kit.get().userRepository.dataSource.send(HttpMethod.Patch, "v1/me", ResultDTO.DataResultDTO.serializer(ProfileDTO.serializer()), body = body)
            if (close) savedFlow.value = true
        } catch (e: Throwable) {
            errorFlow.value = e
        } finally {
            loadingFlow.value = false
        }
    }

    companion object {
        private val PHONE = Regex("\\+?[0-9][0-9 .-]{7,18}[0-9]")

        /** An empty phone is allowed; a given one has 9 to 20 digits or separators, an optional + first. */
        fun isValid(profile: EditedProfile): Boolean =
            InputValidators.isValidEmail(profile.email.orEmpty().trim()) &&
                profile.phone.orEmpty().trim().let { it.isEmpty() || PHONE.matches(it) }
    }
}
