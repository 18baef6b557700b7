// Stand-in for Fabric Loader's mod metadata: one fabric.mod.json found on the class path.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public record ModMetadata(String id, String version, Map<String, List<String>> entrypoints, List<String> mixinConfigs) {

    public List<String> entrypoints(String key) {
        return entrypoints.getOrDefault(key, List.of());
    }

    static List<ModMetadata> readAll() {
        List<ModMetadata> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModMetadata.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(parse(JsonParser.parseReader(in).getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return List.copyOf(mods);
    }

    private static ModMetadata parse(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            json.getAsJsonObject("entrypoints").entrySet().forEach(e -> entrypoints.put(e.getKey(), strings(e.getValue(), "value")));
        }
        List<String> mixins = json.has("mixins") ? strings(json.get("mixins"), "config") : List.of();
        return new ModMetadata(json.get("id").getAsString(), json.get("version").getAsString(), entrypoints, mixins);
    }

    // An array of strings or of objects carrying the string under `key`.
    private static List<String> strings(JsonElement array, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) {
            // Object entries give only the string under key, so Fabric Loader's entrypoint
            // "adapter" and mixin config "environment" keys are ignored here, unlike the real
            // loader.
            out.add(e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString());
        }
        return out;
    }
}
