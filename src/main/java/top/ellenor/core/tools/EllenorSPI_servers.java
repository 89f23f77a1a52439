/*
 * Keeps an insertion-ordered map from a server key to its EllenorSPI_providers. put replaces any
 * earlier entry for an equal key, and get returns null for an unknown key.
 */
package top.ellenor.core.tools;

import java.util.LinkedHashMap;
import java.util.Map;

public class EllenorSPI_servers<S> {
    private Map<S, EllenorSPI_providers> servers = new LinkedHashMap<>();
    
    public void put(S server, EllenorSPI_providers providers) {
        this.servers.put(server, providers);
    }

    public EllenorSPI_providers get(S server) {
        return servers.get(server);
    }
}
