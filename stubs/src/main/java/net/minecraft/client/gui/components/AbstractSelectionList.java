// Stand-in for the game's scrolling list: rows of equal height drawn from the list's top less the scroll amount,
// the rows inside the list's bounds only, then a scrollbar; clicks go to the row under the pointer, which gets focus.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    /** One row; the list sets its bounds before drawing it. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener, NarratableEntry {
        int x;
        int y;
        int width;
        int height;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public abstract void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float delta);

        @Override
        public void updateNarration(NarrationElementOutput output) {
        }
    }

    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private boolean scrolling;
    private E focused;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return Collections.unmodifiableList(entries);
    }

    public void addEntry(E entry) {
        entries.add(entry);
    }

    public void clearEntries() {
        entries.clear();
        focused = null;
    }

    public int getRowWidth() {
        return 220;
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    public int maxScrollAmount() {
        return Math.max(0, entries.size() * itemHeight - getHeight());
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(maxScrollAmount(), amount));
    }

    protected boolean scrollbarVisible() {
        return maxScrollAmount() > 0;
    }

    protected int scrollerHeight() {
        int content = entries.size() * itemHeight;
        return content <= 0 ? getHeight() : Math.max(8, Math.min(getHeight(), getHeight() * getHeight() / content));
    }

    protected int scrollBarX() {
        return getX() + getWidth() - 6;
    }

    protected int scrollBarY() {
        int max = maxScrollAmount();
        return max == 0 ? getY() : getY() + (int) (scrollAmount * (getHeight() - scrollerHeight()) / max);
    }

    /** The row under the pointer, or null. */
    protected E getEntryAtPosition(double mouseX, double mouseY) {
        if (!isMouseOver(mouseX, mouseY) || mouseX >= getX() + getRowWidth()) {
            return null;
        }
        int index = (int) ((mouseY - getY() + scrollAmount) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public E getFocused() {
        return focused;
    }

    public ComponentPath getCurrentFocusPath() {
        return focused == null ? null : new ComponentPath(focused);
    }

    public Collection<? extends NarratableEntry> narratables() {
        return children();
    }

    /**
     * Unlike the game's list, no background, separators or selection highlight are drawn here,
     * only the rows and the scrollbar.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            int top = getY() + i * itemHeight - (int) scrollAmount;
            // A row cut by the top or bottom edge is skipped whole in this stub; the game draws
            // such rows clipped to the list's bounds.
            if (top < getY() || top + itemHeight > getY() + getHeight()) {
                continue;
            }
            // Rows start at the list's left edge here, while the game centres the row width inside
            // the list.
            entry.x = getX();
            entry.y = top;
            entry.width = getRowWidth();
            entry.height = itemHeight;
            boolean hovered = getEntryAtPosition(mouseX, mouseY) == entry;
            entry.extractContent(g, mouseX, mouseY, hovered, delta);
        }
        extractScrollbar(g, mouseX, mouseY);
    }

    protected void extractScrollbar(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (scrollbarVisible()) {
            // Plain fills stand for the game's scrollbar sprites.
            g.fill(scrollBarX(), getY(), scrollBarX() + 6, getY() + getHeight(), 0xFF000000);
            g.fill(scrollBarX(), scrollBarY(), scrollBarX() + 6, scrollBarY() + scrollerHeight(), 0xFF808080);
        }
    }

    /** A left click on the scrollbar starts dragging it; other clicks go to the row under the pointer. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        if (event.button() == 0 && scrollbarVisible() && event.x() >= scrollBarX()) {
            scrolling = true;
            return true;
        }
        E entry = getEntryAtPosition(event.x(), event.y());
        if (entry != null) {
            focused = entry;
            return entry.mouseClicked(event, doubleClick);
        }
        return false;
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        int track = getHeight() - scrollerHeight();
        if (scrolling && track > 0) {
            setScrollAmount(scrollAmount + dy * maxScrollAmount() / track);
        }
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        scrolling = false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        setScrollAmount(scrollAmount - verticalAmount * itemHeight / 2.0);
        return true;
    }
}
