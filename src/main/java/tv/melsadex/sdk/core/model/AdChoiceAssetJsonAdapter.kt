/*
 * Reads and writes AdChoiceAsset as a JSON object with four required keys: id, type,
 * shouldEvaluateVisibility and link. Reading collects each key into a nullable local. It then
 * builds the object and throws if any key was never seen. Nested link objects and asset types are
 * handled by adapters fetched from the same Moshi instance.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdChoiceAssetJsonAdapter(moshi: Moshi) : JsonAdapter<AdChoiceAsset>() {
    /**
     * The index of each name here is the branch number in fromJson, so the two must stay in the
     * same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "shouldEvaluateVisibility",
        "link"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "id"
    )

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(
        AssetType::class.java,
        emptySet(),
        "type"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "shouldEvaluateVisibility"
    )

    private val assetLinkAdapter: JsonAdapter<AdChoiceAsset.AssetLink> =
        moshi.adapter(
            AdChoiceAsset.AssetLink::class.java,
            emptySet(),
            "link"
        )

    /**
     * Null here means the key has not been read yet; unlike the defaults-based adapters, there is
     * no fallback value.
     */
    override fun fromJson(reader: JsonReader): AdChoiceAsset {
        var id: Int? = null
        var type: AssetType? = null
        var shouldEvaluateVisibility: Boolean? = null
        var link: AdChoiceAsset.AssetLink? = null
        return reader.run {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }

                    0 -> {
                        // id was null! Wrap in .nullSafe() to read nullable values.
                        id = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "id",
                            "id",
                            this@run
                        )
                    }

                    1 -> {
                        // type was null! Wrap in .nullSafe() to read nullable values.
                        type = assetTypeAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "type",
                            "type",
                            this@run
                        )
                    }

                    2 -> {
                        // shouldEvaluateVisibility was null! Wrap in .nullSafe() to read nullable values.
                        shouldEvaluateVisibility = booleanAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "shouldEvaluateVisibility",
                            "shouldEvaluateVisibility",
                            this@run
                        )
                    }

                    3 -> {
                        // link was null! Wrap in .nullSafe() to read nullable values.
                        link = assetLinkAdapter.fromJson(this@run) ?: throw Util.unexpectedNull("link", "link", this@run)
                    }
                }
            }
            endObject()
            // Each absent key throws a missing-property error naming it, so the object is only
            // built when all four were present.
            AdChoiceAsset(
                id = id ?: throw Util.missingProperty("id", "id", this@run),
                type = type ?: throw Util.missingProperty("type", "type", this@run),
                shouldEvaluateVisibility = shouldEvaluateVisibility ?: throw Util.missingProperty("shouldEvaluateVisibility", "shouldEvaluateVisibility", this@run),
                link = link ?: throw Util.missingProperty("link", "link", this@run)
            )
        }
    }

    /**
     * A null value throws; otherwise all four keys are written in the order listed in options.
     */
    override fun toJson(writer: JsonWriter, value: AdChoiceAsset?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("id")
            intAdapter.toJson(this, value.id)
            name("type")
            assetTypeAdapter.toJson(this, value.type)
            name("shouldEvaluateVisibility")
            booleanAdapter.toJson(this, value.shouldEvaluateVisibility)
            name("link")
            assetLinkAdapter.toJson(this, value.link)
            endObject()
        }
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AdChoiceAsset")
            .append(')')
    }
}
