package com.altador.platform;

/**
 * 2D drawing surface.
 */
public interface Canvas {

    /**
     * Size in the canvas's own coordinate units.
     */
    int screenWidth();

    int screenHeight();

    /**
     * push and pop bracket translate and scale, and must stay balanced.
     */
    void push();

    void pop();

    void translate(float x, float y);

    void scale(float x, float y);

    /**
     * Corners are x1,y1 to x2,y2; colors are packed ints.
     */
    void fill(int x1, int y1, int x2, int y2, int color);

    void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom);

    /** Draws text at ({@code x},{@code y}). */
    int drawText(String text, int x, int y, int color, boolean shadow);

    int textWidth(String text);

    int fontHeight();

    /**
     * Item and sprite arguments are backend objects, typed as Object to keep this interface free
     * of game classes.
     */
    void drawItem(Object itemStack, int x, int y);

    void drawItemDecorations(Object itemStack, int x, int y);

    void drawSprite(Object sprite, int x, int y, int width, int height);

    /** Clips this canvas's subsequent draws to the rect; pairs with {@link #disableScissor()}. */
    void enableScissor(int x1, int y1, int x2, int y2);

    void disableScissor();
}
