// Stand-in for Fabric Loader's public API: the loader instance and its directories.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** The run directory's "config" folder, created if missing. */
    Path getConfigDir();
}
