package me.lorrinix.stockmanager.client.gui;

import me.lorrinix.stockmanager.client.KeybindManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class ClosableScreen extends Screen {

    protected ClosableScreen(Component title) {
        super(title);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {

        // Reads the key currently bound to the open-panel action, so pressing that same key again
        // closes the screen, unless a focused text box takes it. Any other key falls through to super.
        int openPanelKey = KeyMappingHelper.getBoundKeyOf(KeybindManager.getInstance().get(KeybindManager.KeybindAction.OPEN_PANEL)).getValue();
        if (openPanelKey == input.key() && !(getFocused() instanceof EditBox)) {
            Minecraft.getInstance().gui.setScreen(null);
            return true;
        }
        return super.keyPressed(input);
    }
}
