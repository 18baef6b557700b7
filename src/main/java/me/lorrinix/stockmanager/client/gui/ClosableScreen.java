package me.lorrinix.stockmanager.client.gui;

import me.lorrinix.stockmanager.client.KeybindManager;
import me.lorrinix.stockmanager.client.MainClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ClosableScreen extends class_437 {

    protected ClosableScreen(class_2561 title) {
        super(title);
    }

    @Override
    public boolean method_25404(class_11908 input) {

        // Reads the key currently bound to the settings action, so pressing that same key again
        // closes the screen. Any other key falls through to super.
        int keybind = KeybindManager.getInstance().get(KeybindManager.KeybindAction.TOGGLE_SHOP_SETTINGS).method_1429().method_1444();
        if (keybind == input.comp_4795()) {
            MainClient.closeScreen();
            return true;
        }
        return super.method_25404(input);
    }
}
