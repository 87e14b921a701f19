package com.arcsoft.privarex.data;

/**
 * The value of a position command (68) sent through the purchase service: the zoom ratio or
 * preset position, and the x and y offsets, all in thousandths of the picture as the player works
 * them out. Over XMPP the same three values go as x, y, position.
 */
public class ProductInfo {
    private final int position;
    private final int x;
    private final int y;

    public ProductInfo(int position, int x, int y) {
        this.position = position;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return String.format("x=[%s], y=[%s], position=[%s]", x, y, position);
    }
}
