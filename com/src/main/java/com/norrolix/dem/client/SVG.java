/*
 * Holds inline SVG icon markup as string constants. Each string has only a style block and shapes,
 * with no enclosing svg element, so the viewport and size must come from whatever wraps it. Shapes
 * use class st0, whose fill is currentColor, so each icon takes the CSS text color of its
 * container. Every constant defines the same st0 rule, so inlining several icons on one page
 * repeats an identical rule.
 */
package com.norrolix.dem.client;

public class SVG {
    /**
     * A single filled path whose coordinates stay within 0 to 16 on both axes.
     */
    public static final String MAINFRAME =
            "<style type=\"text/css\">\r\n" +
                    "    .st0{fill:currentColor;}\r\n" +
                    "</style>\r\n" +
                    "<path class=\"st0\" d=\"M3,0v16h10V0H3z M9,13H7v-2h2V13z M12,7H4V6h8V7z M12,4H4V3h8V4z\"/>\r\n";

    /**
     * Three 11-by-4 rectangles at y = 1, 6 and 11, which leaves a 1-unit gap between each pair and
     * fills from y = 1 to y = 15.
     */
    public static final String DATABASE =
            "<style type=\"text/css\">\r\n" +
                    "    .st0{fill:currentColor;}\r\n" +
                    "</style>\r\n" +
                    "<rect x=\"3\" y=\"1\" class=\"st0\" width=\"11\" height=\"4\"/>\r\n" +
                    "<rect x=\"3\" y=\"6\" class=\"st0\" width=\"11\" height=\"4\"/>\r\n" +
                    "<rect x=\"3\" y=\"11\" class=\"st0\" width=\"11\" height=\"4\"/>\r\n";

    /**
     * Two paths; the line breaks inside the first path's d attribute are whitespace, which path
     * data allows.
     */
    public static final String PROCESS =
            "<style type=\"text/css\">\r\n" +
                    "    .st0{fill:currentColor;}\r\n" +
                    "</style>\r\n" +
                    "<path class=\"st0\" d=\"M5.2,8.1c0,0,0,0.1,0,0.1c0,0,0,0.1,0,0.1c0,0.2,0.1,0.4,0.1,0.6c0.1,0.3,0.3,0.7,0.6,0.9L6,10.1\r\n" +
                    "    c0.3,0.3,0.6,0.4,1,0.5c0.1,0,0.3,0,0.4,0c0,0,0.1,0,0.1,0h0.2c0.5,0,1.1-0.3,1.5-0.6c0.1-0.1,0.1-0.1,0.2-0.2C9.7,9.5,9.9,9,10,8.6\r\n" +
                    "    v5.1c-0.2,0.1-0.4,0.2-0.6,0.2l0.1,1.8l-3.2,0.1v-1.8c-0.2-0.1-0.5-0.1-0.7-0.2c-0.2-0.1-0.4-0.1-0.6-0.3l-1.3,1.3l-2.3-2.2l1.3-1.3\r\n" +
                    "    C2.3,10.8,2.1,10.4,2,10H0.1L0,6.8h1.8C2,6.4,2.1,5.9,2.3,5.5L1,4.2l2.3-2.3l1.3,1.3C5,2.9,5.4,2.7,5.8,2.6V0.7L9,0.6l0.1,1.8\r\n" +
                    "    C9.5,2.6,9.9,2.8,10.4,3l1.3-1.3L14,3.9l-1.3,1.3c0.2,0.4,0.4,0.8,0.6,1.2h1.8V8H10c0-0.1,0-0.3-0.1-0.4c-0.1-0.4-0.3-0.7-0.6-1\r\n" +
                    "    L9.2,6.4c-0.4-0.3-1-0.5-1.5-0.6H7.5c0,0-0.1,0-0.1,0c-0.5,0-1,0.3-1.4,0.6c-0.1,0-0.1,0.1-0.2,0.2c-0.3,0.3-0.4,0.7-0.5,1\r\n" +
                    "    C5.2,7.8,5.2,8,5.2,8.1z\"/>\r\n" +
                    "<path class=\"st0\" d=\"M16,11.7c0,0.1-0.1,0.3-0.2,0.4L11.9,16c-0.1,0.1-0.2,0.2-0.4,0.2c-0.1,0-0.1,0-0.2,0C11.2,16,11,15.8,11,15.6\r\n" +
                    "    l0-7.3c0-0.2,0.1-0.4,0.3-0.5c0.2-0.1,0.4-0.1,0.5,0.1l3.9,3.3C15.9,11.4,16,11.5,16,11.7z\"/>\r\n";

    /**
     * Several rectangles are placed through transform matrices rather than plain x and y, so
     * changing their x, y, width or height moves them along the transformed axes.
     */
    public static final String ALERT =
            "<style type=\"text/css\">\r\n" +
                    "    .st0{fill:currentColor;}\r\n" +
                    "</style>\r\n" +
                    "<path class=\"st0\" d=\"M12.5,8.9V8.2C12.2,5.9,10.3,4.1,8,4l0,0C5.6,4.2,3.8,6,3.5,8.4V13l9-0.1L12.5,8.9z M5.8,11.8V8.6h1v3.2H5.8z\"\r\n" +
                    "    />\r\n" +
                    "<rect x=\"2.1\" y=\"14\" transform=\"matrix(1 -9.773688e-03 9.773688e-03 1 -0.1413 7.948156e-02)\" class=\"st0\" width=\"12\" height=\"1\"/>\r\n" +
                    "<rect x=\"4.8\" y=\"1.3\" transform=\"matrix(0.9065 -0.4221 0.4221 0.9065 -0.411 2.4381)\" class=\"st0\" width=\"1\" height=\"1.8\"/>\r\n" +
                    "<rect x=\"10.1\" y=\"1.4\" transform=\"matrix(0.5291 -0.8486 0.8486 0.5291 3.5409 10.1842)\" class=\"st0\" width=\"1.8\" height=\"1\"/>\r\n" +
                    "<rect x=\"13.2\" y=\"4.8\" transform=\"matrix(0.9255 -0.3788 0.3788 0.9255 -0.9605 5.7729)\" class=\"st0\" width=\"1.9\" height=\"1\"/>\r\n" +
                    "<polygon class=\"st0\" points=\"2.8,5.4 2.6,5.8 2.4,6.3 0.8,5.6 1,5.1 1.2,4.7 \"/>\r\n";
}
