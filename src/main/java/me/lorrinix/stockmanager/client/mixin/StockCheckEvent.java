/*
 * Records which signed shop block the player clicks; OpenShopEvent and CloseShopEvent later read
 * this position from StateManager. Both the right-click hook (useItemOn) and the left-click hook
 * (startDestroyBlock) run at HEAD and only observe, without cancelling. Each passes the block
 * position to the shared interact check. That check pushes the position only when the block passes
 * ShopUtils.isValidShopBlock and Parser finds a shop sign for it. Because the hooks run at HEAD,
 * the position is stored before vanilla handles the click.
 */
package me.lorrinix.stockmanager.client.mixin;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.parse.Parser;
import me.lorrinix.stockmanager.client.utils.ShopUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to handle client-side block interactions (left and right clicks).
 * This is used to determine if a player is interacting with a shop block.
 */
@Mixin(MultiPlayerGameMode.class)
public class StockCheckEvent {

    /**
     * Injects into the {@code useItemOn} method to handle right-click (USE) interactions.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"))
    public void onClientBlockRightClick(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
        // Get the Minecraft client instance and the current level (world)
        Minecraft client = Minecraft.getInstance();
        // Each hook reads the level itself because interact needs a non-null level for its block
        // lookups.
        ClientLevel clientWorld = client.level;
        if (clientWorld == null) return;

        // Get the position of the block that was right-clicked
        BlockPos clickedPos = hitResult.getBlockPos();
        if (clickedPos == null) return;

        // Call the shared interaction logic
        interact(clientWorld, clickedPos);
    }


    /**
     * Injects into the {@code startDestroyBlock} method to handle left-click (ATTACK) interactions.
     */
    @Inject(method = "startDestroyBlock", at = @At("HEAD"))
    public void onClientBlockLeftClick(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // Get the Minecraft client instance and the current level (world)
        Minecraft client = Minecraft.getInstance();
        ClientLevel clientWorld = client.level;
        // The position comes straight from startDestroyBlock's argument, with no hit result to
        // read.
        if (clientWorld == null) return;

        // Call the shared interaction logic with the position of the block that was left-clicked
        interact(clientWorld, pos);
    }


    /**
     * Helper method to handle shop interactions.
     * Checks if the interacted block is a valid shop block and if it has a shop sign attached.
     * If so, stores the interaction position in the StateManager.
     *
     * @param clientWorld The current client-side world.
     * @param pos         The position of the block being interacted with.
     */
    @Unique
    private void interact(ClientLevel clientWorld, BlockPos pos) {
        // Get the block state at the given position
        BlockState blockState = clientWorld.getBlockState(pos);

        // Verify if the interacted block is a candidate for a shop block (e.g., a chest)
        if (!ShopUtils.isValidShopBlock(blockState)) {
            // The block-state test runs first, so the sign lookup is done only for blocks that
            // could be shops. When either check fails nothing is pushed, and StateManager keeps
            // whatever position it held before.
            return;
        }

        // Check if there's a valid shop sign attached to this block
        if (Parser.getInstance().getAndValidateShopSign(clientWorld, pos) == null) {
            // If no shop sign is found, the interaction is not for a shop
            return;
        }

        // If the interaction targets a shop block, store the position for future reference.
        StateManager.getInstance().pushInteractionPos(clientWorld, pos);
    }
}
