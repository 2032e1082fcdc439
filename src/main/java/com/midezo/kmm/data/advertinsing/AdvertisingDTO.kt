/*
 * Decodes advertising JSON into one of three provider-specific data classes and turns each into an
 * AdvertisingEntity. AdvertisingDTOSerializer reads the "provider" field first and picks the
 * matching class serializer. Each class's toEntity then resolves the provider again and flattens
 * its params into a string map. A missing or unmatched provider throws DataException at both
 * stages.
 */
package com.midezo.kmm.data.advertinsing

import app.util.q0_2
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import pd.DtoMapper
import app.data.MapFilters
import app.html.DataException

/**
 * Ties the interface to AdvertisingDTOSerializer, so decoding an AdvertisingDTO always goes
 * through selectDeserializer rather than a class discriminator.
 */
@Serializable(AdvertisingDTO.AdvertisingDTOSerializer::class)
interface AdvertisingDTO : DtoMapper<AdvertisingEntity> {


    @Serializable
    data class Gam(
        val provider: String? = null,
        val params: Map<String, JsonElement?>? = null
    ) : AdvertisingDTO {

        /**
         * The provider is found by comparing the raw string with each Provider's value exactly, so
         * a value that differs only in letter case still throws. A null params map gives an empty
         * map, and MapFilters.filter only sees values already converted to strings.
         */
        override fun toEntity(): AdvertisingEntity {
            return AdvertisingEntity(
                provider = provider?.let { raw ->
                    AdvertisingEntity.Provider.values().firstOrNull { it.value == raw }
                        ?: throw DataException(
                            AdvertisingEntity.Provider,
                            "Unknown enum value ${AdvertisingEntity.Provider::class}: $raw"
                        )
                } ?: throw DataException(this, "missing provider"),
                // Each JSON value becomes its string form, missing values become ""
                params = params
                    ?.mapValues { (_, elem: JsonElement?) ->
                        elem?.let { q0_2.x(it) }?.toString() ?: ""
                    }
                    ?.let { MapFilters.filter(it) }
                    ?: emptyMap()
            )
        }
    }

    @Serializable
    data class Melsadex(
        val provider: String? = null,
        val params: List<MelsadexParamsDTO>? = null
    ) : AdvertisingDTO {

        @Serializable
        data class MelsadexParamsDTO(
            val name: String? = null,
            val value: String? = null,
            val type: String? = null
        )

        override fun toEntity(): AdvertisingEntity {

            return AdvertisingEntity(
                provider = provider?.let { raw ->
                    AdvertisingEntity.Provider.values().firstOrNull { it.value == raw }
                        ?: throw DataException(
                            AdvertisingEntity.Provider,
                            "Unknown enum value ${AdvertisingEntity.Provider::class}: $raw"
                        )
                } ?: throw DataException(this, "missing provider"),
                params = mutableMapOf<String, String>().apply {
                    // Entries without a name or value are skipped, and type is never read. A later
                    // entry replaces an earlier one with the same name:
                    // [{name:"a",value:"1"},{name:"a",value:"2"}] yields {"a":"2"}. Unlike Gam and
                    // Outbrain, this map does not pass through MapFilters.filter.
                    params?.forEach { dto ->
                        val key = dto.name ?: return@forEach
                        val value = dto.value ?: return@forEach
                        put(key, value)
                    }
                }
            )
        }
    }

    @Serializable
    data class Outbrain(
        val provider: String? = null,
        val params: Map<String, JsonElement>? = null
    ) : AdvertisingDTO {

        /**
         * The values here are non-null JsonElements, so the empty-string fallback only applies
         * when q0_2.x returns null. The result is then filtered the same way as in Gam.
         */
        override fun toEntity(): AdvertisingEntity {
            return AdvertisingEntity(
                provider = provider?.let { raw ->
                    AdvertisingEntity.Provider.values().firstOrNull { it.value == raw }
                        ?: throw DataException(
                            AdvertisingEntity.Provider,
                            "Unknown enum value ${AdvertisingEntity.Provider::class}: $raw"
                        )
                } ?: throw DataException(this, "missing provider"),
                params = params
                    ?.mapValues { (_, elem: JsonElement) ->
                        q0_2.x(elem)?.toString() ?: ""
                    }
                    ?.let { MapFilters.filter(it) }
                    ?: emptyMap()
            )
        }
    }

    class AdvertisingDTOSerializer :
        JsonContentPolymorphicSerializer<AdvertisingDTO>(AdvertisingDTO::class) {
        override fun selectDeserializer(element: JsonElement): DeserializationStrategy<AdvertisingDTO> {
            // jsonObject throws if the element is not a JSON object, and jsonPrimitive throws if
            // "provider" is a nested object or array. A JSON null gives the content "null", which
            // matches no provider and ends in DataException.
            val raw = element.jsonObject["provider"]?.jsonPrimitive?.content

            val provider: AdvertisingEntity.Provider = raw?.let { value ->
                AdvertisingEntity.Provider.values().firstOrNull { it.value == value }
                    ?: throw DataException(
                        AdvertisingEntity.Provider,
                        "Unknown enum value ${AdvertisingEntity.Provider::class}: $value"
                    )
            } ?: throw DataException(this, "missing provider")

            // The when has no else branch, so adding a Provider entry will not compile until it is
            // mapped to a DTO serializer here.
            return when (provider) {
                AdvertisingEntity.Provider.GAM -> AdvertisingDTO.Gam.serializer()
                AdvertisingEntity.Provider.MELSADEX -> AdvertisingDTO.Melsadex.serializer()
                AdvertisingEntity.Provider.OUTBRAIN -> AdvertisingDTO.Outbrain.serializer()
            }
        }
    }

    companion object {
        /**
         * Creates a new AdvertisingDTOSerializer on every call.
         */
        fun serializer(): KSerializer<AdvertisingDTO> = AdvertisingDTOSerializer()
    }


}
