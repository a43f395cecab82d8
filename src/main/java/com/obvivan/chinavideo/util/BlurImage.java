/*
 * fastblur copies the bitmap as ARGB_8888 and runs blurPass over every row into tmp, then over
 * every column back into pix. It writes the result into the copy and leaves the input bitmap as it
 * was. A radius below 1 returns the plain copy.
 */
package com.obvivan.chinavideo.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊图片：横向、纵向各做一遍盒式模糊，返回模糊后的副本。
 */
public class BlurImage {

	public Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blurPass(pix, tmp, w, h, radius, 1, w);// 每一行
		blurPass(tmp, pix, h, w, radius, w, 1);// 每一列
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * count 条线，每条 len 个像素；step 是线内相邻像素的下标差，lineStep 是相邻两条线的下标差。
	 */
	private void blurPass(int[] in, int[] out, int len, int count, int r, int step, int lineStep) {
		// Each output pixel is the average of 2r+1 neighbours along its line; with r=2, div is 5.
		int div = 2 * r + 1;
		for (int l = 0; l < count; l++) {
			int base = l * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			// Edge pixels repeat through clamp; for the first pixel with r=2 the window is p0, p0,
			// p0, p1, p2.
			for (int i = -r; i <= r; i++) {
				int p = in[base + clamp(i, len) * step];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
				// The window slides one step: the pixel entering at i+r+1 is added and the one
				// leaving at i-r is taken out, so each line costs one pass whatever r is.
				int p = in[base + clamp(i + r + 1, len) * step];
				int q = in[base + clamp(i - r, len) * step];
				a += (p >>> 24) - (q >>> 24);
				red += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
				g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
				b += (p & 0xff) - (q & 0xff);
			}
		}
	}

	private int clamp(int i, int len) {
		return Math.max(0, Math.min(len - 1, i));
	}
}
