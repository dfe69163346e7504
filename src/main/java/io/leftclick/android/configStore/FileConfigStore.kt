/*
 * A ConfigStore that keeps one text file per tunnel. create refuses to overwrite an existing file
 * and save refuses to make a new one, so neither can stand in for the other.
 */
package io.leftclick.android.configStore

import android.content.Context
import com.wireguard.config.Config
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Keeps each config as wg-quick text in `<name>.conf` in the app's files directory.
 */
class FileConfigStore(private val context: Context) : ConfigStore {

    override fun create(name: String, config: Config): Config {
        val file = fileFor(name)
        if (!file.createNewFile()) throw IOException("Config file ${file.name} already exists")
        file.writeText(config.toWgQuickString())
        return config
    }

    /**
     * Example: files home.conf and notes.txt give the set {home}.
     */
    override fun enumerate(): Set<String> =
        context.fileList().filter { it.endsWith(".conf") }.map { it.removeSuffix(".conf") }.toSet()

    /**
     * readText throws FileNotFoundException for an unknown name, and Config.parse throws on text
     * it cannot read.
     */
    override fun load(name: String): Config = Config.parse(fileFor(name).readText())

    override fun save(name: String, config: Config): Config {
        val file = fileFor(name)
        if (!file.isFile) throw FileNotFoundException("Config file ${file.name} not found")
        file.writeText(config.toWgQuickString())
        return config
    }

    private fun fileFor(name: String) = File(context.filesDir, "$name.conf")
}
