/*
 * Pairs a title with the subtitle that follows it to set or clear the current claim id in
 * StateManager. A non-blank title is kept in a static pending field, and the next non-blank
 * subtitle consumes it. If the subtitle contains "Feel the wild", the claim id is cleared;
 * otherwise the claim id is set to the title with a leading "!claim" removed.
 */
package me.lorrinix.stockmanager.client.mixin;

import me.lorrinix.stockmanager.client.StateManager;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class OnTitleReceive {
    private static final String CLAIM_PREFIX = "!claim";
    @Unique
    private static String PENDING_CLAIM_NAME;

    @Inject(method = "setTitleText", at = @At("HEAD"))
    private void onTitle(ClientboundSetTitleTextPacket packet, CallbackInfo ci) {
        Component text = packet.text();
        if (text != null && !text.getString().isBlank()) {
            // A later title overwrites one that has not been consumed yet, so only the latest
            // title pairs with the subtitle.
            PENDING_CLAIM_NAME = text.getString();
        }
    }

    @Inject(method = "setSubtitleText", at = @At("HEAD"))
    private void onSubtitle(ClientboundSetSubtitleTextPacket packet, CallbackInfo ci) {
        if (PENDING_CLAIM_NAME == null) return;

        Component text = packet.text();
        if (text == null) return;
        String subtitle = text.getString();
        if (subtitle.isBlank()) return;

        if (subtitle.contains("Feel the wild")) {
            StateManager.getInstance().setClaimId(null);
        } else {
            String cleanClaimName = PENDING_CLAIM_NAME;
            if (cleanClaimName.startsWith(CLAIM_PREFIX)) {
                // For example, "!claimMarket" becomes "Market"; titles without the prefix are
                // stored unchanged.
                cleanClaimName = cleanClaimName.substring(CLAIM_PREFIX.length());
            }
            StateManager.getInstance().setClaimId(cleanClaimName);
        }

        // The pending title is cleared so that a later subtitle without a new title leaves the
        // claim id alone.
        PENDING_CLAIM_NAME = null;

    }
}
