/*
 * Paints the image last given to setImage, unscaled, at (0, 0) over the panel's normal background.
 * setImage repaints at once, and null leaves just the background.
 */
package com.solterix.erp.core.feed.client.ui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The panel inside a UIPanel's scroll pane. It paints an optional background image, already
 * scaled by UIPanel, at its top left corner.
 */
@SuppressWarnings("serial")
public class UIImagePanel extends JPanel {

	private Image image = null;

	/** @param pImage Image scaled background image. */
	public void setImage (Image pImage) {
		image = pImage;
		repaint();
	}

	protected void paintComponent (Graphics pGraphics) {
		// Called first so the background is filled before the image is drawn over it.
		super.paintComponent(pGraphics);
		if (image != null)
			pGraphics.drawImage(image, 0, 0, this);
	}
}
