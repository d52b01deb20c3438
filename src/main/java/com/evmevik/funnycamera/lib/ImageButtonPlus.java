/*
 * An image button that draws a red 8-pixel outline around its whole canvas, on top of its normal
 * image, whenever the public showBorder flag is set.
 */
package com.evmevik.funnycamera.lib;

import androidx.appcompat.widget.AppCompatImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class ImageButtonPlus extends AppCompatImageButton
{
	public Paint borderPaint;
	public boolean showBorder = false;
	public ImageButtonPlus(Context context)
	{
		// Passing null attributes routes through the two-argument constructor, so both share the
		// border paint setup.
		this(context,null);
	}
	public ImageButtonPlus(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		borderPaint = new Paint();
		borderPaint.setColor(Color.RED);
		borderPaint.setStrokeWidth(8f);
		borderPaint.setStyle(Paint.Style.STROKE);
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The flag is read only while drawing, so changing it shows up on the next redraw.
		if(showBorder)
		{
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), borderPaint);
		}
	}
}
