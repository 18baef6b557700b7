// Stand-in for the game's toast manager: shows toasts stacked in the top-right corner, timed by the wall clock, until they ask to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joml.Matrix3x2fStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
    private static final class Shown {
        final Toast toast;
        long firstShownAt = -1;

        Shown(Toast toast) {
            this.toast = toast;
        }
    }

    private final List<Shown> toasts = new ArrayList<>();
    private double displayTimeMultiplier = 1.0;

    public synchronized void addToast(Toast toast) {
        toasts.add(new Shown(toast));
    }

    public double getNotificationDisplayTimeMultiplier() {
        return displayTimeMultiplier;
    }

    /** The player's notification display time setting (the host sets it; 1.0 by default). */
    public void setNotificationDisplayTimeMultiplier(double multiplier) {
        displayTimeMultiplier = multiplier;
    }

    /** Called by the Gui each frame: updates and draws every toast, removing those that want to hide. */
    public synchronized void extractRenderState(GuiGraphicsExtractor g) {
        long now = System.currentTimeMillis();
        int y = 0;
        Iterator<Shown> it = toasts.iterator();
        while (it.hasNext()) {
            Shown shown = it.next();
            if (shown.firstShownAt < 0) {
                shown.firstShownAt = now;
            }
            long visibleTime = now - shown.firstShownAt;
            Toast toast = shown.toast;
            toast.update(this, visibleTime);
            if (toast.getWantedVisibility() == Toast.Visibility.HIDE) {
                it.remove();
                continue;
            }
            Matrix3x2fStack pose = g.pose();
            pose.pushMatrix();
            pose.translate(g.guiWidth() - toast.width(), y);
            toast.extractRenderState(g, Minecraft.getInstance().font, visibleTime);
            pose.popMatrix();
            y += toast.height();
        }
    }

    /** The toasts being shown, oldest first. */
    public synchronized List<Toast> visible() {
        return toasts.stream().map(s -> s.toast).toList();
    }
}
