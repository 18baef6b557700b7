// Stand-in for the game's multiplayer game mode: sends the player's block clicks to the server, recorded here.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final List<String> sent = new ArrayList<>();

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        sent.add("use " + hit.getBlockPos().getX() + " " + hit.getBlockPos().getY() + " " + hit.getBlockPos().getZ());
        return InteractionResult.SUCCESS;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        sent.add("attack " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        return true;
    }

    /** What the clicks sent to the server, in order ("use x y z", "attack x y z"). */
    public List<String> sentToServer() {
        return List.copyOf(sent);
    }
}
