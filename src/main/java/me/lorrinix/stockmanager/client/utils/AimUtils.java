/*
 * Geometry helpers for aiming the local player at a container block. They pick a point just inside
 * an exposed face of a barrel, turn a target point into yaw and pitch, and test by stepping along
 * a ray whether anything solid lies between the eyes and a block.
 */
package me.lorrinix.stockmanager.client.utils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class AimUtils {

    /**
     * Directions are tried in Direction.values() order, starting with DOWN, and the first
     * neighbour that is not a barrel or chest wins. Example: a barrel at (10,64,10) with a
     * non-shop block below gives (10.5,64.1,10.5), 0.1 inside the bottom face. If all six
     * neighbours are shop blocks, the centre is returned.
     */
    public static Vec3 getSafeBarrelHitVec(ClientLevel world, BlockPos barrelPos) {
        Vec3 center = Vec3.atCenterOf(barrelPos);

        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = barrelPos.relative(direction);
            if (!ShopUtils.isValidShopBlock(world.getBlockState(neighborPos))) {
                Vec3 offset = Vec3.atLowerCornerOf(direction.getUnitVec3i())
                    .scale(0.4);
                return center.add(offset);
            }
        }
        return center;
    }

    /**
     * Yaw follows Minecraft's convention, where 0 faces +Z, hence the -90 on atan2(dz, dx); a
     * target along +Z gives 90 - 90 = 0. Pitch is negative when the target is above the eyes.
     */
    public static float[] getRotations(LocalPlayer player, Vec3 target) {
        Vec3 eyes = player.getEyePosition();
        double dx = target.x - eyes.x;
        double dy = target.y - eyes.y;
        double dz = target.z - eyes.z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, dist));
        return new float[] { Mth.wrapDegrees(yaw), Mth.wrapDegrees(pitch) };
    }

    public static boolean hasLineOfSight(ClientLevel world, LocalPlayer player, BlockPos targetPos) {
        Vec3 eye = player.getEyePosition();

        double minX = targetPos.getX();
        double minY = targetPos.getY();
        double minZ = targetPos.getZ();
        double maxX = minX + 1.0;
        double maxY = minY + 1.0;
        double maxZ = minZ + 1.0;

        // Clamping the eye position into the block's unit box gives the point of the block nearest
        // the eyes, so the ray aims there instead of at the centre.
        double tx = Math.max(minX, Math.min(maxX, eye.x));
        double ty = Math.max(minY, Math.min(maxY, eye.y));
        double tz = Math.max(minZ, Math.min(maxZ, eye.z));

        Vec3 target = new Vec3(tx, ty, tz);

        Vec3 delta = target.subtract(eye);
        double distance = delta.length();

        // Eyes inside or touching the block count as seeing it.
        if (distance < 0.001) {
            return true;
        }

        Vec3 step = delta.normalize().scale(0.1);
        Vec3 cursor = eye;

        // Stopping 0.2 short of the target point leaves the cells crossed in that final stretch
        // unchecked; entering the target cell earlier returns true.
        double maxTravel = Math.max(0, distance - 0.2);

        for (double travelled = 0; travelled < maxTravel; travelled += 0.1) {
            cursor = cursor.add(step);
            BlockPos checkPos = BlockPos.containing(cursor);

            if (checkPos.equals(targetPos)) return true;

            BlockState state = world.getBlockState(checkPos);

            if (state.isAir()) continue;
            // Air and any sign are passed without looking at their shape.
            if (state.getBlock() instanceof SignBlock) continue;

            // Any other block with a non-empty collision shape blocks the view; blocks without one
            // are stepped through.
            if (!state.getCollisionShape(world, checkPos)
                .isEmpty()) {
                return false;
            }

        }

        // The walk ended without meeting a solid block, so the target counts as visible.
        return true;
    }
}
