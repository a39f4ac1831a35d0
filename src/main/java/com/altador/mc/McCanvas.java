package com.altador.mc;

import com.altador.platform.Canvas;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * {@link Canvas} over the game's GUI graphics; rebound to each frame's graphics object with
 * {@link #bind}.
 */
public final class McCanvas implements Canvas {

    private GuiGraphicsExtractor graphics;

    public McCanvas bind(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
        return this;
    }

    private static Font font() {
        return Minecraft.getInstance().font;
    }

    @Override
    public int screenWidth() {
        return graphics.guiWidth();
    }

    @Override
    public int screenHeight() {
        return graphics.guiHeight();
    }

    @Override
    public void push() {
        graphics.pose().pushMatrix();
    }

    @Override
    public void pop() {
        graphics.pose().popMatrix();
    }

    @Override
    public void translate(float x, float y) {
        graphics.pose().translate(x, y);
    }

    @Override
    public void scale(float x, float y) {
        graphics.pose().scale(x, y);
    }

    @Override
    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }

    @Override
    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        graphics.fillGradient(x1, y1, x2, y2, colorTop, colorBottom);
    }

    /** Returns the x just past the drawn text. */
    @Override
    public int drawText(String text, int x, int y, int color, boolean shadow) {
        graphics.text(font(), text, x, y, color, shadow);
        return x + font().width(text);
    }

    @Override
    public int textWidth(String text) {
        return font().width(text);
    }

    @Override
    public int fontHeight() {
        return font().lineHeight;
    }

    @Override
    public void drawItem(Object itemStack, int x, int y) {
        if (itemStack instanceof ItemStack stack) graphics.item(stack, x, y);
    }

    @Override
    public void drawItemDecorations(Object itemStack, int x, int y) {
        if (itemStack instanceof ItemStack stack) graphics.itemDecorations(font(), stack, x, y);
    }

    @Override
    public void drawSprite(Object sprite, int x, int y, int width, int height) {
        if (sprite instanceof Identifier id) graphics.blitSprite(RenderPipelines.GUI_TEXTURED, id, x, y, width, height);
    }

    @Override
    public void enableScissor(int x1, int y1, int x2, int y2) {
        graphics.enableScissor(x1, y1, x2, y2);
    }

    @Override
    public void disableScissor() {
        graphics.disableScissor();
    }
}
