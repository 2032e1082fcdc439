/*
 * Builds the Json instance used to encode and decode presentation components. The module registers
 * twelve Component subclasses for polymorphic lookup, and configureJson sets lenient decoding and
 * default-writing options. module is declared before json, so it is already set when configureJson
 * reads it during object initialization.
 */
package io.fenteno.network

import io.fenteno.views.presentation.models.Carousel
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Frame
import io.fenteno.views.presentation.models.HStack
import io.fenteno.views.presentation.models.Image
import io.fenteno.views.presentation.models.Label
import io.fenteno.views.presentation.models.Lottie
import io.fenteno.views.presentation.models.PageControl
import io.fenteno.views.presentation.models.Scroll
import io.fenteno.views.presentation.models.Separator
import io.fenteno.views.presentation.models.Spacer
import io.fenteno.views.presentation.models.VStack
import io.fenteno.views.presentation.models.Video
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

object PLYJsonProvider {

    /**
     * Only the classes listed here can be read or written as a Component. A "type" value that
     * matches none of them fails to decode, because ignoreUnknownKeys does not cover unknown
     * polymorphic types.
     */
    private val module = SerializersModule {
        polymorphic(Component::class) {
            subclass(Spacer::class)
            subclass(Separator::class)
            subclass(Label::class)
            subclass(HStack::class)
            subclass(VStack::class)
            subclass(Image::class)
            subclass(Video::class)
            subclass(Frame::class)
            subclass(Lottie::class)
            subclass(PageControl::class)
            subclass(Carousel::class)
            subclass(Scroll::class)
        }
    }

    val json: Json = Json {
        configureJson(this)
    }

    @OptIn(ExperimentalSerializationApi::class)
    private fun configureJson(builder: JsonBuilder) {
        with(builder) {
            isLenient = true
            ignoreUnknownKeys = true
            // A null for a non-null property, or an unknown enum value, is replaced by the
            // property's default instead of failing, as long as a default exists.
            coerceInputValues = true
            // Null properties are left out when encoding. A missing nullable property decodes as
            // null even without a default.
            explicitNulls = false
            serializersModule = module
            // Properties equal to their defaults are still written, except nulls, which
            // explicitNulls = false drops.
            encodeDefaults = true
            // @JsonNames aliases are ignored, so only declared serial names match keys.
            useAlternativeNames = false
            // Components carry their "type" as a property too, so the discriminator is not added
            // on top of it: "type" still picks the subclass when decoding and fills the property.
            classDiscriminatorMode = ClassDiscriminatorMode.NONE
        }
    }

}
