/*
 * Converts ApiError to and from a JSON object with keys code and message, using field adapters
 * taken once from the constructor's Moshi. fromJson accepts keys in any order, skips unknown ones
 * and checks the required code only after the object closes; toJson writes both keys in a fixed
 * order.
 */
package io.leftclick.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiError>() {
    /**
     * Indices here match the when branches in fromJson: 0 is code, 1 is message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
        "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "message")

    /**
     * Capacity 30 fits the result exactly: 21 characters of prefix, 8 of ApiError and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ApiError").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiError {
        var code: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for code throws here at once, while an absent code throws only
                // when the object is built below; a repeated key keeps its last value.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                    reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiError(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiError?) {
        // Null input is rejected; callers needing null output wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
