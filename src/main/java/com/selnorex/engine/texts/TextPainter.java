package com.selnorex.engine.texts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selnorex.engine.view.text.TextAlign;

public final class TextPainter {

	private TextPainter() {
	}

	/**
	 * Draws one line of text into the bitmap, placed across its width by align, with its baseline
	 * textOffset pixels below the top edge.
	 */
	public static void drawText(Bitmap bitmap, String text, Paint paint, float textOffset, TextAlign align) {
		Canvas canvas = new Canvas(bitmap);
		float textWidth = paint.measureText(text);
		float x;
		switch (align) {
		case LEFT:
			x = 0;
			break;
		case RIGHT:
			x = bitmap.getWidth() - textWidth;
			break;
		case CENTER:
		default:
			x = (bitmap.getWidth() - textWidth) * 0.5f;
			break;
		}
		canvas.drawText(text, x, textOffset, paint);
	}
}
