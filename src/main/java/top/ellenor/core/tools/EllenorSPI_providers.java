/*
 * Keeps provider classes by string key in insertion order; putting an existing key replaces its
 * class, and get returns null for an unknown key.
 */
package top.ellenor.core.tools;

import java.util.LinkedHashMap;
import java.util.Map;

public class EllenorSPI_providers<S> {
    private Map<String, Class<S>> providers = new LinkedHashMap<>();

    public void put(String key, Class<S> provider) {
        providers.put(key, provider);
    }

    public Class<S> get(String key) {
        return providers.get(key);
    }
}
