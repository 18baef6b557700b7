/*
 * Provides a Minecraft client dropdown for choosing a shop owner, built on DropDownButton. The
 * static factory sorts the owner names and wires the button press to open or close the menu.
 * onOptionSelected reacts to a new choice by asking the ShopView to reapply its filter and
 * refresh. The open menu is drawn below the button as stacked rows, and click handling maps a y
 * position back to a row index using the same row pitch, so the two methods must stay in step.
 */
package me.lorrinix.stockmanager.client.gui.list;

import java.util.List;
import java.util.stream.Collectors;

import me.lorrinix.stockmanager.client.gui.DropDownButton;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class OwnerDropDownButton extends DropDownButton {
    private final ShopView parentMenu;
    /**
     * Each row is OPTION_HEIGHT tall but rows advance by OPTION_HEIGHT - 1, a 19-pixel pitch, in
     * both rendering and click handling.
     */
    private final int OPTION_HEIGHT = 20;

    public static Button create(int x, int y, int width, int height, List<String> uniqueOwners, ShopView parentMenu, String initialSelection) {
        // Sort owners alphabetically
        List<String> sortedOwners = uniqueOwners.stream().sorted().collect(Collectors.toList());

        return new OwnerDropDownButton(x, y, width, height, sortedOwners, initialSelection,
                (button) ->  ((OwnerDropDownButton) button).toggleDropdown(), parentMenu);
    }

    private OwnerDropDownButton(int x, int y, int width, int height, List<String> options, String initialSelection, Button.OnPress action, ShopView parentMenu) {
        super(x, y, width, height, options, initialSelection, action);
        this.parentMenu = parentMenu;
    }

    @Override
    protected String getPrefix() {
        return "Owner";
    }

    @Override
    protected void onOptionSelected(String newSelection) {
        parentMenu.applyFilterAndRefresh();
    }

    @Override
    protected void renderDropdownOptions(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        int dropdownYStart = this.getY() + this.getHeight();
        int dropdownWidth = this.getWidth();
        List<String> owners = this.options;

        if (owners.isEmpty()) return;

        // The black backing covers every row at the 19-pixel pitch plus one pixel; for 3 owners it
        // is 3 * 19 + 1 = 58 pixels tall, and the inset row fills below leave it showing as
        // borders.
        int menuHeight = owners.size() * (OPTION_HEIGHT - 1) + 1;
        context.fill(this.getX(), dropdownYStart, this.getX() + dropdownWidth, dropdownYStart + menuHeight, 0xFF000000);

        Font textRenderer = Minecraft.getInstance().font;
        int currentY = dropdownYStart;

        for (String owner : owners) {
            boolean isSelected = owner.equals(this.currentSelection);
            // The right edge is inclusive and the vertical band is one pitch tall, so at most one
            // row is hovered at a time.
            boolean isHovered = mouseX >= this.getX() && mouseX <= this.getX() + dropdownWidth &&
                    mouseY >= currentY && mouseY < currentY + OPTION_HEIGHT - 1;

            int color;
            // Selection wins over hover, so the selected row keeps its shade under the mouse.
            if (isSelected) {
                color = 0xFF333333;
            } else if (isHovered) {
                color = 0xFF555555;
            } else {
                color = 0xFF222222;
            }

            context.fill(this.getX() + 1, currentY + 1, this.getX() + dropdownWidth - 1, currentY + OPTION_HEIGHT - 2, color);

            int textColor = isSelected ? 0xFFFFFF00 : 0xFFFFFFFF;
            // Centres the name horizontally; with a 100-wide menu and a 30-wide name, it starts at
            // getX() + 50 - 15 = getX() + 35.
            int textX = this.getX() + dropdownWidth / 2 - textRenderer.width(owner) / 2;
            // Centres text vertically in the row; with a lineHeight of 9 it sits at currentY + 10
            // - 4 = currentY + 6.
            int textY = currentY + (OPTION_HEIGHT / 2) - (textRenderer.lineHeight / 2);

            context.text(textRenderer, Component.literal(owner), textX, textY, textColor, true);
            currentY += OPTION_HEIGHT - 1;
        }
    }

    @Override
    protected boolean handleDropdownClick(MouseButtonEvent click) {
        int dropdownYStart = this.getY() + this.getHeight();
        int dropdownWidth = this.getWidth();

        double mouseX = click.x();
        double mouseY = click.y();

        // There is no check against the menu's bottom edge here; clicks below the last row are
        // rejected by the index check further down.
        if (mouseX < this.getX() || mouseX > this.getX() + dropdownWidth || mouseY < dropdownYStart) {
            return false; // Click was outside the menu area
        }

        List<String> owners = this.options;
        // The difference is a double, so floor gives the row; a click 40 pixels below the menu top
        // gives 40 / 19 = 2.1, floored to index 2, the third owner.
        int itemIndex = (int) Math.floor((mouseY - dropdownYStart) / (OPTION_HEIGHT - 1));

        if (itemIndex >= 0 && itemIndex < owners.size()) {
            String selectedOwner = owners.get(itemIndex);
            this.selectOption(selectedOwner);
            return true; // Click was handled
        }

        return false;
    }

    /**
     * Returns whatever is currently selected, which before any pick is the initialSelection given
     * to create.
     */
    public String getFilterValue() {
        return this.currentSelection;
    }
}
