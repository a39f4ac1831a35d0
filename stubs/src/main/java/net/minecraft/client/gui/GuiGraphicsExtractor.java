// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * One frame's 2D drawing. The stand-in keeps each call, already placed by the pose and clipped by
 * the scissor, so the frame can be listed as text or painted to a picture: fills, gradients and
 * text as drawn, items and sprites as plain squares.
 */
public final class GuiGraphicsExtractor {

    /** Window pixels per GUI unit. */
    public static final int GUI_SCALE = 2;

    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<Consumer<Graphics2D>> paints = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fillGradient(x1, y1, x2, y2, color, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        Rectangle area = place(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        paint(g -> {
            g.setPaint(new GradientPaint(0, area.y, new Color(colorTop, true),
                    0, area.y + area.height, new Color(colorBottom, true)));
            g.fill(area);
        });
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        // Only the pose's x scale reaches the painted text here, so rotation and shear are
        // dropped, unlike the game, which applies the whole pose.
        float scale = pose.m00();
        // Text wholly outside the scissor is not seen, so it is not listed either.
        Rectangle clip = scissors.peek();
        if (clip == null || clip.intersects(place(x, y, font.width(text), font.lineHeight))) {
            texts.add(Math.round(at.x) + " " + Math.round(at.y) + " " + text);
        }
        paint(g -> {
            AffineTransform saved = g.getTransform();
            g.translate(at.x * GUI_SCALE, at.y * GUI_SCALE);
            g.scale(scale * GUI_SCALE, scale * GUI_SCALE);
            g.setFont(monospaced(g));
            if (shadow) {
                g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
                g.drawString(text, 1, 8);
            }
            g.setColor(new Color(color, true));
            g.drawString(text, 0, 7);
            g.setTransform(saved);
        });
    }

    public void item(ItemStack stack, int x, int y) {
        placeholder(x, y, 16, 16, 0xFF8B8B8B);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here, while the game also draws the durability bar and the
        // cooldown overlay.
        if (stack.getCount() > 1) {
            String count = Integer.toString(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        placeholder(x, y, width, height, 0xFFB0B0D0);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle area = place(x1, y1, x2 - x1, y2 - y1);
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? area : outer.intersection(area));
    }

    public void disableScissor() {
        scissors.pop();
    }

    /** Every text drawn where it can be seen, as "x y text" in GUI units, in drawing order. */
    public List<String> texts() {
        return texts;
    }

    /** Paints the frame over a background of the given colour, at window size. */
    public BufferedImage toImage(int background) {
        BufferedImage image = new BufferedImage(width * GUI_SCALE, height * GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(background));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (Consumer<Graphics2D> paint : paints) paint.accept(g);
        g.dispose();
        return image;
    }

    private void placeholder(int x, int y, int width, int height, int color) {
        Rectangle area = place(x, y, width, height);
        paint(g -> {
            g.setColor(new Color(color, true));
            g.fill(area);
            g.setColor(Color.DARK_GRAY);
            g.setStroke(new BasicStroke(1));
            g.drawRect(area.x, area.y, area.width - 1, area.height - 1);
        });
    }

    /** A GUI rectangle moved by the pose, in window pixels. */
    private Rectangle place(float x, float y, float width, float height) {
        Vector2f from = pose.transformPosition(new Vector2f(x, y));
        Vector2f to = pose.transformPosition(new Vector2f(x + width, y + height));
        return new Rectangle(Math.round(from.x * GUI_SCALE), Math.round(from.y * GUI_SCALE),
                Math.round((to.x - from.x) * GUI_SCALE), Math.round((to.y - from.y) * GUI_SCALE));
    }

    /** Queues a paint clipped to the scissor in force when it was drawn. */
    private void paint(Consumer<Graphics2D> painter) {
        Rectangle clip = scissors.peek();
        paints.add(g -> {
            g.setClip(clip);
            painter.accept(g);
        });
    }

    /** A monospaced face stretched so each character advances exactly one Font advance. */
    private static java.awt.Font monospaced(Graphics2D g) {
        java.awt.Font base = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
        float advance = g.getFontMetrics(base).charWidth('M');
        return base.deriveFont(AffineTransform.getScaleInstance(Font.ADVANCE / advance, 1));
    }
}
