// Stand-in for the game's world data: the saved world's name.
package net.minecraft.world.level.storage;

public record WorldData(String levelName) {
    public String getLevelName() {
        return levelName;
    }
}
