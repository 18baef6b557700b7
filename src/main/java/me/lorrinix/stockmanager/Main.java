/*
 * Common-side mod entry point; its initialization hook performs no work.
 */
package me.lorrinix.stockmanager;

import net.fabricmc.api.ModInitializer;

public class Main implements ModInitializer {

    @Override
    public void onInitialize() {
    }
}
