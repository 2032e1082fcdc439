package io.didomi.sdk.consent.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

/**
 * Class describing the consent to be given between enable and disable of a purpose.
 *
 * @property enabled names that the consent has been given for
 * @property disabled names that the consent has been denied for
 */
@Keep
data class ConsentChoices(
    @b_2(value = "enabled")
    val enabled: Collection<String>?,
    @b_2(value = "disabled")
    val disabled: Collection<String>?,
)
