// Stand-in for the game's text field: a one-line value edited at its end by typed characters and Backspace, reported to a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            changeValue(value.substring(0, maxLength));
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        changeValue(value.length() > maxLength ? value.substring(0, maxLength) : value);
    }

    @Override
    public boolean charTyped(char c) {
        if (!active || !isFocused() || c < ' ' || c == 127 || c == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            changeValue(value + c);
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace at the end of the value is handled; the game also moves the cursor,
        // selects, deletes forward, copies and pastes.
        if (!active || !isFocused() || event.key() != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            changeValue(value.substring(0, value.length() - 1));
        }
        return true;
    }

    private void changeValue(String newValue) {
        value = newValue;
        if (responder != null) {
            responder.accept(newValue);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int x = getX();
        int y = getY();
        if (bordered) {
            // Flat fills stand for the game's text field sprites.
            g.fill(x - 1, y - 1, x + getWidth() + 1, y + getHeight() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(x, y, x + getWidth(), y + getHeight(), 0xFF000000);
            x += 4;
            y += (getHeight() - 8) / 2;
        }
        int inner = bordered ? getWidth() - 8 : getWidth();
        if (value.isEmpty() && hint != null) {
            int hintColor = hint instanceof MutableComponent m && m.color() != -1 ? m.color() : 0xFF808080;
            g.text(font, font.plainSubstrByWidth(hint.getString(), inner), x, y, hintColor, false);
        } else {
            // The cursor stays at the end, so the end of the text is what shows.
            int start = 0;
            while (font.width(value.substring(start)) > inner) {
                start++;
            }
            g.text(font, value.substring(start), x, y, textColor, false);
        }
        // The cursor is drawn on every frame while focused, without the blinking the game shows.
        if (isFocused()) {
            int cursorX = x + Math.min(font.width(value), inner);
            g.fill(cursorX, y - 1, cursorX + 1, y + font.lineHeight, textColor);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(getMessage().getString() + ": " + value);
    }
}
