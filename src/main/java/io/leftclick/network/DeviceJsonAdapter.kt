/*
 * Maps Device to and from a JSON object of fourteen keys, handing each value to a per-type adapter
 * for String, nullable String, Server, Boolean, Int or untyped Any. fromJson buffers every field
 * in a nullable local, matches keys by index against options, skips unknown keys and validates
 * required fields after the object closes. toJson writes all fourteen keys back in declaration
 * order, including the key and password fields and the nested server. The adapter instances are
 * created once from the constructor's Moshi and reused on every call.
 */
package io.leftclick.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Device>() {
    /**
     * The index of each name is what selectName returns, so branches 0 to 13 in fromJson depend on
     * this exact order; inserting a name in the middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uuid", "address", "public_key", "private_key",
        "ss_password", "server", "active", "banned", "premium", "data", "premium_expire",
        "online_at", "created_at", "updated_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "uuid")

    /**
     * Shared by address and ss_password, the only two string fields that may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "address")

    /**
     * Resolves Server through the same Moshi instance, so the nested server object is parsed by
     * whatever adapter it supplies for that class.
     */
    private val serverAdapter: JsonAdapter<Server> = moshi.adapter<Server>(Server::class.java, emptySet(),
        "server")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        emptySet(), "active")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
        "data")

    /**
     * Used for premium_expire and online_at, which accept any JSON value, including null, without
     * a type check.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet(),
        "premium_expire")

    /**
     * Capacity 28: 21 prefix characters, 6 for Device and the closing parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Device").append(')')
    }

    /**
     * Every local starts null so that, after the loop, null tells a required key that never
     * appeared apart from one that did.
     */
    override fun fromJson(reader: JsonReader): Device {
        var uuid: String? = null
        var address: String? = null
        var publicKey: String? = null
        var privateKey: String? = null
        var ssPassword: String? = null
        var server: Server? = null
        var active: Boolean? = null
        var banned: Boolean? = null
        var premium: Boolean? = null
        // Error messages for this field name the property data_ and the JSON key data.
        var data_: Int? = null
        var premiumExpire: Any? = null
        var onlineAt: Any? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null on a required key throws immediately; a key appearing twice
                // keeps its last value.
                0 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
                    reader)
                1 -> address = nullableStringAdapter.fromJson(reader)
                2 -> publicKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("public_key", "public_key", reader)
                3 -> privateKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("private_key", "private_key", reader)
                4 -> ssPassword = nullableStringAdapter.fromJson(reader)
                5 -> server = serverAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server",
                    "server", reader)
                6 -> active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active",
                    "active", reader)
                7 -> banned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("banned",
                    "banned", reader)
                8 -> premium = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("premium",
                    "premium", reader)
                9 -> data_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                    reader)
                // Nullable fields take JSON null silently and stay null when the key is absent.
                10 -> premiumExpire = nullableAnyAdapter.fromJson(reader)
                11 -> onlineAt = nullableAnyAdapter.fromJson(reader)
                12 -> createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at", "created_at", reader)
                13 -> updatedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated_at", "updated_at", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName drops the unmatched key and skipValue
                    // consumes its value, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields still null here were missing from the object and throw a
        // missing-property error; address, ss_password, premium_expire and online_at default to
        // null.
        return Device(
            uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader),
            address = address,
            public_key = publicKey ?: throw Util.missingProperty("public_key", "public_key", reader),
            private_key = privateKey ?: throw Util.missingProperty("private_key", "private_key", reader),
            ss_password = ssPassword,
            server = server ?: throw Util.missingProperty("server", "server", reader),
            active = active ?: throw Util.missingProperty("active", "active", reader),
            banned = banned ?: throw Util.missingProperty("banned", "banned", reader),
            premium = premium ?: throw Util.missingProperty("premium", "premium", reader),
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            premium_expire = premiumExpire,
            online_at = onlineAt,
            created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
            updated_at = updatedAt ?: throw Util.missingProperty("updated_at", "updated_at", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Device?) {
        // A null Device cannot be written; callers needing null output wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("public_key")
        stringAdapter.toJson(writer, value_.public_key)
        writer.name("private_key")
        stringAdapter.toJson(writer, value_.private_key)
        writer.name("ss_password")
        nullableStringAdapter.toJson(writer, value_.ss_password)
        writer.name("server")
        serverAdapter.toJson(writer, value_.server)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("banned")
        booleanAdapter.toJson(writer, value_.banned)
        writer.name("premium")
        booleanAdapter.toJson(writer, value_.premium)
        writer.name("data")
        intAdapter.toJson(writer, value_.data)
        writer.name("premium_expire")
        nullableAnyAdapter.toJson(writer, value_.premium_expire)
        writer.name("online_at")
        nullableAnyAdapter.toJson(writer, value_.online_at)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.created_at)
        writer.name("updated_at")
        stringAdapter.toJson(writer, value_.updated_at)
        writer.endObject()
    }
}
