/*
 * Reads and writes CreateDevice as a JSON object with uuid, os_version and hw_model, all required
 * non-null strings sharing one String adapter. fromJson accepts keys in any order, ignores unknown
 * ones and reports a missing key only after endObject; toJson emits the three keys in declaration
 * order.
 */
package io.leftclick.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateDevice>() {
    /**
     * Position in this list is the number selectName returns, so 0, 1 and 2 must stay aligned with
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uuid", "os_version", "hw_model")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "uuid")

    /**
     * Capacity 34 is the exact length: 21 prefix characters, 12 for CreateDevice, one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CreateDevice").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateDevice {
        var uuid: String? = null
        var os_version: String? = null
        var hw_model: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the three keys throws at once, naming the key;
                // a later duplicate key replaces the earlier value.
                0 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
                    reader)
                1 -> os_version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os_version",
                    "os_version", reader)
                2 -> hw_model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hw_model",
                    "hw_model", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field still null here never appeared in the object, so construction fails with a
        // missing-property error.
        return CreateDevice(
            uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader),
            os_version = os_version ?: throw Util.missingProperty("os_version", "os_version", reader),
            hw_model = hw_model ?: throw Util.missingProperty("hw_model", "hw_model", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.name("os_version")
        stringAdapter.toJson(writer, value_.os_version)
        writer.name("hw_model")
        stringAdapter.toJson(writer, value_.hw_model)
        writer.endObject()
    }
}
