package me.lorrinix.stockmanager.client.gui;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Label shows prefix, current selection and an arrow. Subclasses draw and hit-test the open option
 * list.
 */
@Environment(EnvType.CLIENT)
public abstract class DropDownButton extends class_4185.class_12231 {
    protected final List<String> options;
    protected String currentSelection;
    protected boolean isDropdownOpen = false;

    protected abstract String getPrefix();
    protected abstract void onOptionSelected(String selection);
    protected abstract void renderDropdownOptions(class_332 context, int mouseX, int mouseY);
    protected abstract boolean handleDropdownClick(class_11909 click);

    public DropDownButton(int x, int y, int width, int height, List<String> options, String initialSelection, class_4185.class_4241 action) {
        // getPrefix runs here, before subclass fields are assigned, so implementations must not
        // depend on them.
        super(x, y, width, height, class_2561.method_43470(""), action, field_40754);
        this.options = options;
        this.currentSelection = initialSelection;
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
        this.method_25355(class_2561.method_43470(getPrefix() + ": " + this.currentSelection + " " + arrow));
    }

    public void selectOption(String newSelection) {
        // Unknown options and reselecting the current one fire no callback, but the dropdown still
        // closes.
        if (options.contains(newSelection) && !newSelection.equals(this.currentSelection)) {
            this.currentSelection = newSelection;
            onOptionSelected(newSelection);
        }
        closeDropdown();
    }

    @Override
    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_75752(context, mouseX, mouseY, delta);

        if (this.isDropdownOpen) {
            renderDropdownOptions(context, mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // While open, a click the option list handles wins. A click where method_25405 is false
        // only closes the list and is consumed. Everything else goes to super.
        if (this.isDropdownOpen) {
            if (handleDropdownClick(click)) {
                return true;
            }
            if (!this.method_25405(click.comp_4798(), click.comp_4799())) {
                closeDropdown();
                return true;
            }
        }

        return super.method_25402(click, doubled);
    }
}
