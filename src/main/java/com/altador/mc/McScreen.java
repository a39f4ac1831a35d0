/*
 * Hosts a UiScreen inside the client's screen system by forwarding sizing, rendering, ticks and
 * mouse, key and character input to the delegate. Each input goes to the delegate first and
 * reaches the base Screen only if the delegate declines it. After rendering, clicks and handled
 * key presses, the delegate's close request is checked, and removal always notifies the delegate
 * before the base cleanup.
 */
package com.altador.mc;

import com.altador.gui.UiScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Screen adapter: forwards render and input callbacks to the given {@link UiScreen},
 * and closes itself when the delegate asks.
 */
public final class McScreen extends Screen {

    private static final int KEY_ESCAPE = 256;

    private final UiScreen delegate;
    private final McCanvas canvas = new McCanvas();

    public McScreen(UiScreen delegate) {
        // The title is read once at construction, so later changes to the delegate's title are not
        // shown.
        super(Component.literal(delegate.title()));
        this.delegate = delegate;
    }

    public UiScreen delegate() {
        return delegate;
    }

    @Override
    protected void init() {
        // Runs when the screen is shown and again on resize, so the delegate always gets the
        // current width and height.
        delegate.resize(width, height);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base render, which draws the dimmed background, runs only when the delegate asks for
        // it.
        if (delegate.dimBackground()) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        // The partial tick is divided by 20 before passing on, so a value of 0.5 arrives as 0.025.
        delegate.render(canvas.bind(graphics), mouseX, mouseY, partialTick / 20f);
        // Checked after each frame so a close request set while rendering or ticking takes effect
        // by the next frame.
        closeIfRequested();
    }

    private void closeIfRequested() {
        if (delegate.isCloseRequested()) onClose();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        boolean handled = delegate.mouseClicked(event.x(), event.y(), event.button());
        closeIfRequested();
        return handled || super.mouseClicked(event, doubled);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        boolean handled = delegate.mouseReleased(event.x(), event.y(), event.button());
        return handled || super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        boolean handled = delegate.mouseDragged(event.x(), event.y(), event.button(), deltaX, deltaY);
        return handled || super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return delegate.mouseScrolled(mouseX, mouseY, vertical) || super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // A handled key may have requested closing, so the check runs before returning.
        if (delegate.keyPressed(event.key(), event.scancode(), event.modifiers())) {
            closeIfRequested();
            return true;
        }
        // Swallow Esc when the delegate opted out of closing on it.
        if (!delegate.closeOnEscape() && event.key() == KEY_ESCAPE) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        return delegate.keyReleased(event.key(), event.scancode(), event.modifiers()) || super.keyReleased(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        int codePoint = event.codepoint();
        // Code points outside the Basic Multilingual Plane do not fit in a char and go straight to
        // the base handler; the delegate always receives 0 as modifiers.
        if (Character.isBmpCodePoint(codePoint) && delegate.charTyped((char) codePoint, 0)) return true;
        return super.charTyped(event);
    }

    @Override
    public void tick() {
        delegate.tick();
    }

    @Override
    public boolean isPauseScreen() {
        return delegate.pausesGame();
    }

    @Override
    public void removed() {
        // The delegate is told before the base cleanup, whichever path removed this screen.
        delegate.onClose();
        super.removed();
    }
}
