/*
 * A one-argument function whose result depends on n. Code 0 maps a nullable list of menu section
 * DTOs to entities. Code 1 maps a profile DTO to its entity. The default adds four named elements
 * to a serial descriptor that is being built.
 */
package app.factory

import app.logging.LoggerProvider
import app.serialization.ArgsSerializer
import com.midezo.kmm.data.menu.MenuSectionDTO
import com.midezo.kmm.data.profile.ProfileDTO
import errors.MissingArgumentException
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.element

class DtoMapper(val n: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (n) {
        // Null items and sections that fail to convert are dropped: three sections with one
        // failure give two entities. A null list, an empty list or a list where every section
        // fails throws MissingArgumentException for menu.
        0 -> (p1 as List<*>?)?.mapNotNull { item ->
            (item as MenuSectionDTO?)?.let { dto ->
                try {
                    dto.toEntity()
                } catch (e: Throwable) {
                    // A section that fails to parse is logged and left out
                    LoggerProvider.logger.exception("Fail to parse menu section (skipped): $dto", e)
                    null
                }
            }
        }.orEmpty().takeIf { it.isNotEmpty() } ?: throw MissingArgumentException("menu")
        // A null profile throws instead of mapping to null.
        1 -> (p1 as ProfileDTO? ?: throw MissingArgumentException("profile")).toEntity()
        else -> (p1 as ClassSerialDescriptorBuilder).run {
            // The order service, function, callback, args fixes the descriptor's element indexes 0
            // to 3.
            element<String>("service")
            element<String>("function")
            element<String>("callback")
            element("args", ArgsSerializer.descriptor)
        }
    }
}
