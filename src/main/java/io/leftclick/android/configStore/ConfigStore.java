/*
 * Contract for named WireGuard Config storage that creates, lists names, loads and saves, where
 * create, load and save may throw.
 */
package io.leftclick.android.configStore;

import com.wireguard.config.Config;

import java.util.Set;

public interface ConfigStore {

    Config create(String name, Config config) throws Exception;

    Set<String> enumerate();

    Config load(String name) throws Exception;

    Config save(String name, Config config) throws Exception;

}
