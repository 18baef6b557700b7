/*
 * Draws world overlays for the shops that ShopManager holds, plus guide markers. Each frame,
 * onWorldRender keeps only the shops in the current dimension whose block still passes
 * ShopUtils.isValidShopBlock. It moves the pose to each block's corner relative to the camera and
 * submits a filled box, scan outlines and a stock bar, each as the config allows. emitGuideGizmos
 * separately emits always-on-top gizmo cuboids for ShopGuide targets. The static SCAN_ANIM map,
 * filled by flagFreshScan from the scanner, times a short expanding ring on each newly scanned
 * block.
 */
package me.lorrinix.stockmanager.client.shop;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.shop.model.ShopKey;
import me.lorrinix.stockmanager.client.utils.Color;
import me.lorrinix.stockmanager.client.utils.ShopUtils;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class ShopRenderer {

    /**
     * FLASH_RING_MS is both the ring's lifetime and the age at which SCAN_ANIM entries are pruned.
     * BRIGHT_MS is how long after a scan the outline keeps full alpha.
     */
    private static final long FLASH_RING_MS = 350;
    private static final long BRIGHT_MS = 1500;
    private static final int SCAN_RGB = 0xFFFF;
    private static final int SCAN_RING_A = 0xFF;
    private static final int SCAN_BRIGHT_A = 0xFF;
    private static final int SCAN_STEADY_A = 0x99;
    private static final int GUIDE_RGB = 0xF59E0B;
    private static final int GUIDE_BEACON = 0x80F59E0B;
    /**
     * Compared squared against the squared distance from the camera to the block centre, so 32
     * blocks means under 1024.
     */
    private static final double STOCK_BAR_RANGE = 32.0;
    /**
     * Bar extents in block-local units on the sign face: horizontally 0.125 to 0.875 (three
     * quarters of the width), vertically 0.09375 to 0.203125.
     */
    private static final float BAR_LEFT = 0.125f;
    private static final float BAR_RIGHT = 0.875f;
    private static final float BAR_BOTTOM = 0.09375f;
    private static final float BAR_TOP = 0.203125f;
    private static final int STOCK_BAR_TRACK = 0xFF0D1017;

    private static int guideColor(long now) {
        // pulse runs 0..1 with a period of about 2π·200 ≈ 1257 ms. Alpha spans 0x90 to 0xFF; at
        // pulse 0.5 it is (int)(144 + 55.5) = 199.
        double pulse = 0.5 + 0.5 * Math.sin(now / 200.0);
        int alpha = (int) (0x90 + pulse * (0xFF - 0x90));
        return (alpha << 24) | GUIDE_RGB;
    }

    /**
     * Maps a block position to the millisecond time it was flagged. Entries are removed during
     * rendering once older than FLASH_RING_MS.
     */
    private static final Map<BlockPos, Long> SCAN_ANIM = new ConcurrentHashMap<>();

    public static void flagFreshScan(BlockPos pos) {
        // Stores an immutable copy so that a mutable position passed in cannot later change the
        // key.
        SCAN_ANIM.put(pos.immutable(), System.currentTimeMillis());
    }

    public static void onWorldRender(LevelRenderContext context) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }

        ModConfig config = ModConfig.get();
        boolean renderScan = ShopScanner.getInstance().isActive() && config.isShowScanOutlines();
        ModConfig.OverlayMode mode = config.getOverlayMode();
        // Per-shop boxes are suppressed whenever the guide is active, whatever the overlay mode.
        boolean renderBoxes = mode != ModConfig.OverlayMode.OFF && !ShopGuide.getInstance().isActive();
        boolean renderBars = config.isShowStockBars();
        // Returns early when none of the three layers would draw, which skips the whole shop loop.
        if (!(renderScan || renderBoxes || renderBars)) {
            return;
        }

        ClientLevel world = client.level;
        Map<ShopKey, ShopData> shops = ShopManager.getInstance().getShops();
        if (shops.isEmpty()) {
            return;
        }

        PoseStack matrices = context.poseStack();
        Camera camera = client.gameRenderer.mainCamera();
        Vec3 cameraPos = camera.position();
        SubmitNodeCollector provider = context.submitNodeCollector();
        String worldId = client.level.dimension().identifier().toString();
        long now = System.currentTimeMillis();
        // Pruned before drawing: older entries would fail the ringAge < FLASH_RING_MS check
        // anyway, so the map only holds recent scans.
        SCAN_ANIM.entrySet().removeIf(e -> now - e.getValue() > FLASH_RING_MS);

        // The outer push shifts by the negative camera position so world coordinates become
        // camera-relative. It must be balanced by the popPose after the loop.
        matrices.pushPose();
        matrices.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        for (Map.Entry<ShopKey, ShopData> entry : shops.entrySet()) {
            ShopKey key = entry.getKey();
            // The ShopKey world string is compared with the dimension identifier, so shops in
            // other dimensions are skipped.
            if (!key.world().equals(worldId)) {
                continue;
            }
            ShopData shop = entry.getValue();
            BlockPos pos = shop.blockPos();

            BlockState blockState = world.getBlockState(pos);
            // Entries whose block is no longer a valid shop block are skipped, not removed.
            if (!ShopUtils.isValidShopBlock(blockState)) {
                continue;
            }

            // The per-shop push puts the origin at the block's minimum corner, so the draw helpers
            // work in 0..1 coordinates. It is popped at the end of each iteration.
            matrices.pushPose();
            matrices.translate(pos.getX(), pos.getY(), pos.getZ());

            if (renderBoxes) {
                // DEALS mode colours by MarketStats.dealColor. Any other non-OFF mode colours by
                // the stock ratio.
                int argb = mode == ModConfig.OverlayMode.DEALS ? MarketStats.dealColor(shop) : Color.stockColor(shop.getStockRatio());
                drawShopBox(argb, matrices, provider);
            }

            if (renderScan) {
                drawScannedOutline(now, pos, matrices, provider);
            }

            if (renderBars && Vec3.atCenterOf(pos).distanceToSqr(cameraPos) < STOCK_BAR_RANGE * STOCK_BAR_RANGE) {
                drawStockBar(world, shop, pos, matrices, provider);
            }

            matrices.popPose();
        }

        matrices.popPose();
    }

    /**
     * Runs independently of onWorldRender and draws only while ShopGuide is active and a level is
     * loaded.
     */
    public static void emitGuideGizmos(LevelExtractionContext context) {
        ShopGuide guide = ShopGuide.getInstance();
        if (!guide.isActive()) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return;
        }

        long now = System.currentTimeMillis();
        int stroke = ShopRenderer.guideColor(now);
        // A fixed 0x30 alpha fill behind the pulsing stroke.
        int fill = (0x30 << 24) | GUIDE_RGB;
        for (ShopData shop : guide.targets()) {
            // Inflating by 0.03 puts the cuboid just outside the block faces.
            Gizmos.cuboid(new AABB(shop.blockPos()).inflate(0.03), GizmoStyle.strokeAndFill(stroke, 2, fill)).setAlwaysOnTop();
        }

        ShopData nearest = guide.getNearest();
        if (nearest != null) {
            BlockPos pos = nearest.blockPos();
            // The beacon column is 0.16 wide, centred on the block (0.42 to 0.58), and runs from
            // the block top (y+1) to y+24, which makes it 23 blocks tall.
            Gizmos.cuboid(new AABB(pos.getX() + 0.42, pos.getY() + 1, pos.getZ() + 0.42,
                    pos.getX() + 0.58, pos.getY() + 24, pos.getZ() + 0.58), GizmoStyle.fill(GUIDE_BEACON)).setAlwaysOnTop();
        }
    }

    private static void drawScannedOutline(long now, BlockPos pos, PoseStack matrices, SubmitNodeCollector provider) {
        long age = ShopScanner.getInstance().getAgeMillis(pos);
        // Long.MAX_VALUE is getAgeMillis's value for a position the scanner has not visited, so
        // only visited shops get an outline.
        if (age == Long.MAX_VALUE) {
            return;
        }

        // For example, age 800 ms gives alpha 0xFF and age 2000 ms gives 0x99.
        int a = age < BRIGHT_MS ? SCAN_BRIGHT_A : SCAN_STEADY_A;
        int outlineColor = (a << 24) | SCAN_RGB;
        drawSelectionBox(outlineColor, matrices, provider, 0.004f);

        Long ringStart = SCAN_ANIM.get(pos);
        if (ringStart != null) {
            long ringAge = now - ringStart;
            if (ringAge < FLASH_RING_MS) {
                // For example, at ringAge 175 ms, t = 0.5, the padding is 0.02 + 0.15 = 0.17 and
                // the alpha is (int)(255 × 0.5) = 127. The ring grows and fades over its life.
                float t = ringAge / (float) FLASH_RING_MS;
                float ringPad = 0.02f + 0.3f * t;
                int ringAlpha = (int) (SCAN_RING_A * (1 - t));
                int ringColor = (ringAlpha << 24) | 0xFFFFFF;
                drawSelectionBox(ringColor, matrices, provider, ringPad);
            }
        }
    }

    /**
     * Submits the 12 edges of the cube from -pad to 1+pad as line segments in the block-local
     * frame.
     */
    private static void drawSelectionBox(int argb, PoseStack matrices, SubmitNodeCollector provider,
                                         float pad) {
        provider.submitCustomGeometry(matrices, RenderTypes.lines(), (pose, vc) -> {
            Matrix4f m = pose.pose();
            float x1 = -pad;
            float y1 = -pad;
            float z1 = -pad;
            float x2 = 1 + pad;
            float y2 = 1 + pad;
            float z2 = 1 + pad;

            // Four bottom edges at y1, four top edges at y2, then four verticals.
            line(vc, m, x1, y1, z1, x2, y1, z1, argb);
            line(vc, m, x2, y1, z1, x2, y1, z2, argb);
            line(vc, m, x2, y1, z2, x1, y1, z2, argb);
            line(vc, m, x1, y1, z2, x1, y1, z1, argb);
            line(vc, m, x1, y2, z1, x2, y2, z1, argb);
            line(vc, m, x2, y2, z1, x2, y2, z2, argb);
            line(vc, m, x2, y2, z2, x1, y2, z2, argb);
            line(vc, m, x1, y2, z2, x1, y2, z1, argb);
            line(vc, m, x1, y1, z1, x1, y2, z1, argb);
            line(vc, m, x2, y1, z1, x2, y2, z1, argb);
            line(vc, m, x2, y1, z2, x2, y2, z2, argb);
            line(vc, m, x1, y1, z2, x1, y2, z2, argb);
        });
    }

    private static void line(VertexConsumer vc, Matrix4f m,
                             float x1, float y1, float z1, float x2, float y2, float z2, int argb) {
        // The normal is set to the segment's unit direction. The len check keeps a zero-length
        // segment from dividing by zero.
        float nx = x2 - x1;
        float ny = y2 - y1;
        float nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len != 0) {
            nx /= len;
            ny /= len;
            nz /= len;
        }
        vc.addVertex(m, x1, y1, z1).setColor(argb).setNormal(nx, ny, nz).setLineWidth(1f);
        vc.addVertex(m, x2, y2, z2).setColor(argb).setNormal(nx, ny, nz).setLineWidth(1f);
    }

    /**
     * Draws nothing unless a wall sign is mounted on one of the shop's horizontal sides.
     */
    private static void drawStockBar(ClientLevel world, ShopData shop, BlockPos pos, PoseStack matrices, SubmitNodeCollector provider) {
        Direction face = signFace(world, pos);
        if (face == null) {
            return;
        }

        // The ratio is clamped to 0..1. For example, ratio 0.5 gives split = 0.125 + 0.75 × 0.5 =
        // 0.5.
        float ratio = Math.max(0, Math.min(1, shop.getStockRatio()));
        float split = BAR_LEFT + (BAR_RIGHT - BAR_LEFT) * ratio;
        // The bar is a thin slab lying 0.008 to 0.016 outside the face.
        float out0 = 0.008f;
        float out1 = 0.016f;
        // The filled part draws only when ratio > 0 and the dark track only when ratio < 1. So an
        // empty shop shows the whole track and a full one shows the whole fill.
        if (ratio > 0) {
            // Keeps the stock colour's RGB and forces the alpha to fully opaque.
            int fill = 0xFF000000 | (Color.stockColor(ratio) & 0x00FFFFFF);
            barBox(matrices, provider, face, BAR_LEFT, split, BAR_BOTTOM, BAR_TOP, out0, out1, fill);
        }
        if (ratio < 1) {
            barBox(matrices, provider, face, split, BAR_RIGHT, BAR_BOTTOM, BAR_TOP, out0, out1, STOCK_BAR_TRACK);
        }
    }

    /**
     * Returns the first horizontal direction whose neighbour is a wall sign with FACING equal to
     * that direction, meaning the sign sits on this block's face. Returns null if there is none.
     */
    private static Direction signFace(ClientLevel world, BlockPos pos) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockState state = world.getBlockState(pos.relative(dir));
            if (state.getBlock() instanceof WallSignBlock && state.getValue(WallSignBlock.FACING) == dir) {
                return dir;
            }
        }
        return null;
    }

    private static void barBox(PoseStack matrices, SubmitNodeCollector provider, Direction face, float u0,
                               float u1, float y0, float y1, float out0, float out1, int argb) {
        // right is the face's counter-clockwise direction and serves as the horizontal axis along
        // the face.
        Direction right = face.getCounterClockWise();
        float[] a = facePoint(face, right, u0, y0, out0);
        float[] b = facePoint(face, right, u1, y1, out1);
        // Takes the min and max per axis because a negative right or face step can swap the
        // corners.
        drawFilledBox(argb, matrices, provider, Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
                Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2]));
    }

    private static float[] facePoint(Direction face, Direction right, float u, float y, float out) {
        // For face NORTH, where right is WEST: with u = 0.125 and out = 0.008, x = 0.5 − (0.125 −
        // 0.5) = 0.875 and z = 0.5 − 0.508 = −0.008, just outside the north face.
        float x = 0.5f + face.getStepX() * (0.5f + out) + right.getStepX() * (u - 0.5f);
        float z = 0.5f + face.getStepZ() * (0.5f + out) + right.getStepZ() * (u - 0.5f);
        return new float[]{x, y, z};
    }

    private static void drawShopBox(int argb, PoseStack matrices, SubmitNodeCollector provider) {
        // Extends 0.002 past each face so the fill lies just outside the block's surfaces.
        float p = -0.002f;
        drawFilledBox(argb, matrices, provider, p, p, p, 1 + 0.002f, 1 + 0.002f, 1 + 0.002f);
    }

    private static void drawFilledBox(int argb, PoseStack matrices, SubmitNodeCollector provider,
                                      float x1, float y1, float z1, float x2, float y2, float z2) {
        // Submits six four-vertex quads: bottom, top, the z1 and z2 sides, then the x1 and x2
        // sides.
        provider.submitCustomGeometry(matrices, RenderTypes.debugFilledBox(), (pose, vc) -> {
            Matrix4f m = pose.pose();
            quad(vc, m, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, argb);
            quad(vc, m, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, argb);
            quad(vc, m, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, argb);
            quad(vc, m, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, argb);
            quad(vc, m, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, argb);
            quad(vc, m, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, argb);
        });
    }

    private static void quad(VertexConsumer vc, Matrix4f m,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4, int argb) {
        vc.addVertex(m, x1, y1, z1).setColor(argb);
        vc.addVertex(m, x2, y2, z2).setColor(argb);
        vc.addVertex(m, x3, y3, z3).setColor(argb);
        vc.addVertex(m, x4, y4, z4).setColor(argb);
    }
}
