// Stand-in for Fabric API's data generator: creates a mod's generated resource pack folder.
package net.fabricmc.fabric.api.datagen.v1;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
    private final String modId;
    private final Path outputDir;
    private final List<Path> packs = new ArrayList<>();

    public FabricDataGenerator(String modId, Path outputDir) {
        this.modId = modId;
        this.outputDir = outputDir;
    }

    /** Creates the pack folder with its pack.mcmeta; returns the folder. */
    public Path createPack() {
        try {
            Files.createDirectories(outputDir);
            Files.writeString(outputDir.resolve("pack.mcmeta"),
                    "{\"pack\": {\"description\": \"" + modId + " generated resources\"}}\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        packs.add(outputDir);
        return outputDir;
    }

    public List<Path> packs() {
        return List.copyOf(packs);
    }
}
