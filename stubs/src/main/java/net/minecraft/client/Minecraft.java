// Stand-in for the game's client: the world, player and gui it holds, and the game's loop (ticks, frames,
// joining and leaving, key presses), which fires Fabric API's events at the moments the game does.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public Font font = new Font();
    public GameRenderer gameRenderer = new GameRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    private ClientPacketListener connection;
    private ServerData currentServer;
    private IntegratedServer singleplayerServer;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final DeltaTracker deltaTracker = new DeltaTracker() {
    };

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Runs the task on the client thread: at once when already on it, else at the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins a multiplayer server at the given address as the named player. */
    public void joinServer(String ip, String playerName, ResourceKey<Level> dimension) {
        join(new ServerData(ip, ip), null, playerName, dimension);
    }

    /** Joins the named singleplayer world as the named player. */
    public void joinSingleplayer(String levelName, String playerName, ResourceKey<Level> dimension) {
        join(null, new IntegratedServer(levelName), playerName, dimension);
    }

    private void join(ServerData server, IntegratedServer integrated, String playerName, ResourceKey<Level> dimension) {
        currentServer = server;
        singleplayerServer = integrated;
        level = new ClientLevel(dimension);
        player = new LocalPlayer(new GameProfile(UUID.nameUUIDFromBytes(playerName.getBytes()), playerName));
        gameMode = new MultiPlayerGameMode();
        connection = new ClientPacketListener(this);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {
        }, this);
    }

    /** Leaves the world: DISCONNECT fires, then the world, player and connection are dropped. */
    public void disconnect() {
        if (connection == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        gui.setScreen(null);
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        currentServer = null;
        singleplayerServer = null;
    }

    /** One client tick: the queued tasks run, then END_CLIENT_TICK fires. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A key goes down: the open screen gets it, else the key mappings bound to it queue a press. */
    public void pressKey(int keyCode) {
        if (gui.screen() != null) {
            gui.keyPressed(keyCode);
        } else {
            KeyMapping.click(keyCode);
        }
    }

    /** Renders one frame with the mouse at (mouseX, mouseY) and returns its recorded draw operations, one per line:
     * while a world is loaded, the camera moves to the player's eyes and the level pass runs (gizmos, then submitted
     * geometry); then the gui (HUD or screen, toasts). */
    public String renderFrame(int mouseX, int mouseY) {
        List<String> ops = new ArrayList<>();
        if (level != null) {
            gameRenderer.mainCamera().setPosition(player.getEyePosition());
            LevelRenderEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionContext() {
            });
            Gizmos.drain().forEach(g -> ops.add(g.toString()));
            PoseStack poseStack = new PoseStack();
            SubmitNodeCollector collector = new SubmitNodeCollector();
            LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext() {
                @Override
                public PoseStack poseStack() {
                    return poseStack;
                }

                @Override
                public SubmitNodeCollector submitNodeCollector() {
                    return collector;
                }
            });
            if (poseStack.depth() != 1) {
                throw new IllegalStateException("Pose stack not balanced after the level pass");
            }
            ops.addAll(collector.ops());
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(gui.width, gui.height);
        gui.extractFrame(graphics, deltaTracker, mouseX, mouseY);
        ops.add(graphics.dump());
        return String.join("\n", ops);
    }
}
