/*
 * Base for a button whose label shows a prefix, the current selection and an arrow for the open or
 * closed state. Subclasses supply the prefix, draw and hit-test the option list, and react to a
 * new choice. Opening happens through toggleDropdown from a subclass or the press action, while
 * selectOption records a valid new choice and always closes the list.
 */
package me.lorrinix.stockmanager.client.gui;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public abstract class DropDownButton extends Button.Plain {
    protected final List<String> options;
    protected String currentSelection;
    /**
     * Drives the label arrow, whether options are drawn, and whether clicks are first routed to
     * handleDropdownClick.
     */
    protected boolean isDropdownOpen = false;

    protected abstract String getPrefix();
    protected abstract void onOptionSelected(String selection);
    protected abstract void renderDropdownOptions(GuiGraphicsExtractor context, int mouseX, int mouseY);
    protected abstract boolean handleDropdownClick(MouseButtonEvent click);

    public DropDownButton(int x, int y, int width, int height, List<String> options, String initialSelection, Button.OnPress action) {
        super(x, y, width, height, Component.literal(""), action, DEFAULT_NARRATION);
        this.options = options;
        this.currentSelection = initialSelection;
        // Runs from the constructor, so getPrefix is called before any subclass fields are
        // assigned and must not rely on them.
        updateMessage();
    }

    protected void toggleDropdown() {
        this.isDropdownOpen = !this.isDropdownOpen;
        updateMessage();
    }

    protected void closeDropdown() {
        this.isDropdownOpen = false;
        updateMessage();
    }

    protected void updateMessage() {
        String arrow = this.isDropdownOpen ? "▲" : "▼";
        this.setMessage(Component.literal(getPrefix() + ": " + this.currentSelection + " " + arrow));
    }

    public void selectOption(String newSelection) {
        // Unknown or unchanged options skip the callback, e.g. picking the current selection only
        // closes the list.
        if (options.contains(newSelection) && !newSelection.equals(this.currentSelection)) {
            this.currentSelection = newSelection;
            onOptionSelected(newSelection);
        }
        closeDropdown();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractContents(context, mouseX, mouseY, delta);

        // Options are drawn as part of this button's contents and only while the list is open.
        if (this.isDropdownOpen) {
            renderDropdownOptions(context, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // While open, a click the option list handles wins. A click where isMouseOver is false
        // only closes the list and is consumed. Everything else goes to super.
        if (this.isDropdownOpen) {
            if (handleDropdownClick(click)) {
                return true;
            }
            if (!this.isMouseOver(click.x(), click.y())) {
                closeDropdown();
                return true;
            }
        }

        return super.mouseClicked(click, doubled);
    }
}
