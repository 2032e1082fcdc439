/*
 * Reads and writes AdChoiceAsset.AssetLink as a JSON object whose only required key is url,
 * ignoring any other key.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdChoiceAsset_AssetLinkJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdChoiceAsset.AssetLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    /**
     * The url stays null until its key is read; an explicit JSON null for it throws straight away.
     */
    override fun fromJson(reader: JsonReader): AdChoiceAsset.AssetLink {
        var url: String? = null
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
                        // url was null! Wrap in .nullSafe() to read nullable values.
                        url = stringAdapter.fromJson(this@run) ?: throw Util.unexpectedNull("url", "url", this@run)
                    }
                }
            }
            endObject()
            // A JSON object without url throws here, after the whole object has been consumed.
            AdChoiceAsset.AssetLink(
                url = url ?: throw Util.missingProperty("url", "url", this@run)
            )
        }
    }

    /**
     * A null link throws; otherwise exactly one key is written.
     */
    override fun toJson(writer: JsonWriter, value: AdChoiceAsset.AssetLink?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("url")
            stringAdapter.toJson(this, value.url)
            endObject()
        }
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AdChoiceAsset.AssetLink")
            .append(')')
    }
}
