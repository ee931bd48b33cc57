/*
 * Shows a time string in a centered label over a white brushed, rounded background image that is
 * built once at the preferred 100 by 30 size and stretched to the panel's current bounds on every
 * paint.
 */
package net.dalnono.dview.live;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.util.Drawing;

/**
 * <i>ClockView</i>.
 */
public class ClockView extends JPanel  {

	//	Local configuration variables
	private BufferedImage imgBg;
	private JLabel lblTime;

	public ClockView() {
		this.setLayout(new BorderLayout());
		Dimension oSize=new Dimension(100,30);
		this.setPreferredSize(oSize); 
		this.imgBg=Drawing.addTransparantBorder(
			Drawing.makeBrushedRectangleRoundedRaised(oSize.width,oSize.height,Color.WHITE.hashCode()),0,0,0,0);
		this.lblTime=new JLabel("",JLabel.CENTER);
		this.add(lblTime, BorderLayout.CENTER);
	}

	public void updateTime(String sTime) {
		this.lblTime.setText(sTime);
	}

	protected void paintComponent(Graphics g) {
		// Marking the panel non-opaque keeps super.paintComponent from filling the background, so
		// the image's transparent corners show what lies behind.
		this.setOpaque(false);
		super.paintComponent(g);     
		if (imgBg != null) { 
			g.drawImage(imgBg, 0, 0, getWidth(), getHeight(), this); }
	}

}
