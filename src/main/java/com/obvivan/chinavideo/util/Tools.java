/*
 * drawText paints outlined text and ToSBC converts printable ASCII to full-width forms.
 */
package com.obvivan.chinavideo.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Tools {
	
	/**
	 * 画有描边的字
	 */
	public static void drawText(String str, Canvas canvas, Paint p, float x,
			float y, int fontFrontColor, int fontSderColor, int fontSize,
			int alpah) {

		// reset wipes whatever the caller set on the paint, and the paint is left with the fill
		// settings when the method returns.
		p.reset();
		p.setStrokeWidth(5);
		Typeface typeFace = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		p.setTypeface(typeFace);
		p.setTextSize(fontSize);
		p.setColor(fontSderColor);
		// Alpha is set after color because setColor also replaces the alpha.
		p.setAlpha(alpah);
		// Eight copies offset by 3 px in each straight and diagonal direction form the outline; at
		// x=100 they span 97 to 103.
		int dis = 3;
		canvas.drawText(str, x + dis, y, p);
		canvas.drawText(str, x - dis, y, p);
		canvas.drawText(str, x, y + dis, p);
		canvas.drawText(str, x, y - dis, p);
		canvas.drawText(str, x + dis, y + dis, p);
		canvas.drawText(str, x + dis, y - dis, p);
		canvas.drawText(str, x - dis, y + dis, p);
		canvas.drawText(str, x - dis, y - dis, p);
		

		p.reset();
		p.setStrokeWidth(5);
		p.setTypeface(typeFace);
		p.setTextSize(fontSize);
		p.setColor(fontFrontColor);
		p.setAlpha(alpah);
		canvas.drawText(str, x, y, p);

	}
	
	// half-width to full-width characters
	public static String ToSBC(String input) {
		char c[] = input.toCharArray();
		// Only codes 33 to 126 are shifted, so text already in full-width form comes back
		// unchanged.
		for (int i = 0; i < c.length; i++) {
			// Space is mapped apart since 32 + 65248 would give 65280, which is not the full-width
			// space; that is U+3000.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\177') {
				// Adding 65248 moves a character into the full-width block. For example, 'A' (65)
				// becomes 65313. Control characters such as newline and tab stay as they are.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
