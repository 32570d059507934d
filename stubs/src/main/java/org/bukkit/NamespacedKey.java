// Stand-in for the Paper server API: a namespace:key pair, equal when both parts are.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
