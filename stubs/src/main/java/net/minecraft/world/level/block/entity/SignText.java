// Stand-in for the game's sign text: the four lines of one side of a sign.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class SignText {
    public static final SignText EMPTY = new SignText("", "", "", "");

    private final List<Component> messages;

    public SignText(String line1, String line2, String line3, String line4) {
        this.messages = List.of(Component.literal(line1), Component.literal(line2), Component.literal(line3), Component.literal(line4));
    }

    public List<Component> getMessages(boolean filtered) {
        return messages;
    }
}
