/*
 * Draws a JButton as a pill-shaped, antialiased fill whose colors come from the owning UIButton,
 * switching to its armed colors while the mouse is over it, and limits mouse hits to that rounded
 * shape. The standard button code paints the label over the fill. When focus has been set, a
 * dashed rectangle is drawn around the text; setFocus builds its stroke, and the first focused
 * paint computes its bounds, which are then reused.
 */
package com.solterix.erp.core.feed.client.ui;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JButton;

class UIRoundButton extends JButton {
    /**
     * Dashed stroke for the focus rectangle; it stays null until setFocus(true) is first called,
     * and paintComponent only uses it while focus is true.
     */
    BasicStroke basicStroke;
    boolean focus = false;
    /**
     * Focus rectangle cached by getRectangle; once set it is not recomputed, so later changes of
     * text or size keep the first position.
     */
    Rectangle rectangle = null;
    Shape shape = null;
    UIButton uiButton;

    public UIRoundButton(UIButton uiButton) {
        this.uiButton = uiButton;
        setContentAreaFilled(false);
    }
    private BasicStroke getBasicStroke() {
        return basicStroke;
    }
    public void setFocus(boolean focus) {
        this.focus = focus;
        if (getFocus()) {
            setLineFocus();
        }
    }
    private boolean getFocus() {
        return focus;
    }
    private void setLineFocus() {
        // A 3-pixel dash followed by a 2-pixel gap, repeating along the outline.
        float[] dash = new float[2];
        dash[0] = 3;
        dash[1] = 2;
        basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                                      BasicStroke.JOIN_ROUND, 1.0f, dash,
                                      0.0f);
    }
    private Rectangle getRectangle(Graphics2D graphics2D) {
        if (rectangle == null) {
            FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
            TextLayout textLayout = new TextLayout(getText(), getFont(), fontRenderContext);
            Rectangle2D rectangle2D = textLayout.getBounds();
            // Text bounds grow by the margin on each side and are then centred: text 40x10 in a
            // 100x30 button gives a 48x18 box at x=(100-48)/2=26, y=(30-18)/2=6.
            int margin = 4;
            rectangle =
                    new Rectangle((int)rectangle2D.getX(), (int)rectangle2D.getY(),
                                  (int)rectangle2D.getWidth() + margin * 2,
                                  (int)rectangle2D.getHeight() + margin * 2);
            double x = (getWidth() - rectangle.getWidth()) / 2;
            double y = (getHeight() - rectangle.getHeight()) / 2;
            rectangle.setRect(x, y, rectangle.getWidth(), rectangle.getHeight());
        }
        return rectangle;
    }
    private UIButton getUIButton() {
        return uiButton;
    }
    public boolean contains(int x, int y) {
        /* override to capture the round button */
        if (shape == null || !shape.getBounds().equals(getBounds())) {
            // Arc width and height equal the button height, so the ends are half circles; on a
            // 100x20 button the point (1,1) lies outside the corner curve and does not count as a
            // hit.
            shape = new RoundRectangle2D.Float(0, 0, getSize().width, getSize().height, getSize().height,
                                               getSize().height);
        }
        return shape.contains(x, y);
    }
    protected void paintBorder(Graphics g) {
    }

    protected void paintComponent(Graphics graphics) {
        if (getModel().isArmed()) {
        }
        if (getModel().isRollover()) {
            // Foreground is set before super.paintComponent so the label text is painted in the
            // color that matches the chosen background.
            graphics.setColor(getUIButton().getCSSArmedBackground());
            setForeground(getUIButton().getCSSArmedForeground());
        } else {
            graphics.setColor(getBackground());
            setForeground(getUIButton().getCSSForeground());
        }
        Graphics2D graphics2D = (Graphics2D)graphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RoundRectangle2D roundRectangle2D =
            new RoundRectangle2D.Float(0, 0, getSize().width, getSize().height, getSize().height - 1,
                                       getSize().height - 1);
        graphics2D.fill(roundRectangle2D);
        // Antialiasing is switched off again before the standard painting, so only the rounded
        // fill is smoothed.
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        super.paintComponent(graphics);
        if (getFocus()) {
            graphics2D.setColor(getForeground());
            graphics2D.setStroke(getBasicStroke());
            graphics2D.draw(getRectangle(graphics2D));
        }
    }
    
    public String toString() {
        return getClass().getName() + " " + "(" + getUIButton().getId() + ")";
    }
}
