// Stand-in for the game's link confirmation: a screen recording the link it asks about; closing it returns to its parent.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen parent;
    private final URI uri;

    public ConfirmLinkScreen(Screen parent, URI uri) {
        super(Component.literal("Open this link?"));
        this.parent = parent;
        this.uri = uri;
    }

    public static void confirmLinkNow(Screen parent, URI uri) {
        // Only shows the screen, without the game's open, copy and cancel buttons, so this stub
        // never opens or copies the link.
        Minecraft.getInstance().gui.setScreen(new ConfirmLinkScreen(parent, uri));
    }

    public URI uri() {
        return uri;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.text(font, title.getString(), 10, 10, 0xFFFFFFFF, false);
        g.text(font, uri.toString(), 10, 24, 0xFFA0A0A0, false);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }
}
