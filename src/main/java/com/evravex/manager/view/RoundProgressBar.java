/*
 * Draws a circular progress indicator: an outer ring in the first colour, a centred score and an
 * arc in the second colour whose sweep is progress over max. Colours, sizes, max and text
 * visibility come from the RoundProgressBar styleable, read by index. The offset changes only the
 * number shown, not the arc. Once progress reaches 100, a fixed label replaces the score and no
 * arc is drawn.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evravex.manager.R;

public class RoundProgressBar extends View {
	/**
	 * Added to the displayed score only; the arc sweep uses progress alone.
	 */
	int offset=0;
	// 画笔
	private Paint paint  = new Paint();
	// 第一圈的颜色
	private int firstColor;
	// 第二圈的颜色
	private int secondColor;
	// 文字的颜色
	private int textColor;
	// 文字的大小
	private float textSize;
	// 圆环的宽度
	private float strokeWidth;
	// 最大进度
	private int max;
	// 当前进度
	private int progress;
	// 是否显示中间的进度
	private boolean textVisible;
	//1 为填充 , 0 为空心圆  
	private int style;
	public RoundProgressBar(Context context) {
		this(context,null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义属性和默认值
		TypedArray mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		firstColor=mTypedArray.getColor(0, Color.BLUE);
		secondColor=mTypedArray.getColor(1, Color.GREEN);
		textColor=this.getResources().getColor(R.color.white);
		textSize=mTypedArray.getDimension(4,15);
		strokeWidth=mTypedArray.getDimension(2, 5);
		max=mTypedArray.getInteger(5, 100);
		textVisible=mTypedArray.getBoolean(6, true);
		style=0;
		mTypedArray.recycle();
	}
	


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		//画最外层的大圆环
		int centre=getWidth()/2;
		// Keeps the stroke inside the view: a width of 100 with a stroke of 10 gives a centre of
		// 50 and a radius of 45.
		int radius=(int)(centre-strokeWidth/2);
		paint.setColor(firstColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);
		
		//绘制中间的文字
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setStyle(Style.FILL);
		paint.setTextSize(textSize);
		paint.setStyle(Style.FILL);
		// Compares against 100 itself rather than max, and draws only the fixed label here.
		if (progress>=100) {
			String str  ="未体检";
			float textWidth=paint.measureText(str);
			canvas.drawText(str, centre-textWidth/2,centre, paint);
		}else {
	
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		//显示的分数加上偏移量，扇形只按进度绘制
		
		int  mprogress=progress+offset;
		
		float textWidth=paint.measureText(mprogress+"分");
		// The score is drawn only when text is enabled, the shown value is non-zero and the style
		// is hollow.
		if(textVisible&&mprogress!=0&&style==0){
			canvas.drawText(mprogress+"分", centre-textWidth/2,centre, paint);
		}
		//画进度条
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(secondColor);
		RectF oval=new RectF(centre-radius,centre-radius,centre+radius,centre+radius);
		switch (style) {
		case 0:
			paint.setStyle(Style.STROKE);
			// Integer sweep from angle 0, the three o'clock position: progress 30 of max 100 gives
			// 108 degrees.
			canvas.drawArc(oval, 0, 360*progress/max, false, paint);
			break;
		case 1:
			paint.setStyle(Style.FILL_AND_STROKE);
			if (progress!=0) {
				canvas.drawArc(oval, 0, 360*progress/max, true, paint);
			}
			break;
		}
		}
	}

	/**
	 * Rejects negative values but does not redraw; the new max applies on the next draw.
	 */
	public final synchronized  void setMax(int max){
		if (max<0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max=max;
	}
	/**
	 * Rejects negative progress and clamps values above max; with max 80, a value of 95 becomes
	 * 80. postInvalidate lets this be called off the UI thread.
	 */
	public final synchronized void setProgress(int progress){
		if (progress<0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress>max) {
			progress=max;
		}
		if (progress<=max) {
			this.progress=progress;
			postInvalidate();
		}	
	}

	/** The value a countdown starts from: the progress, drawn against the max as it stands. */
	public final void setStartValue(int startValue) {
		setProgress(startValue);
	}

	/**
	 * Does not trigger a redraw; the new offset shows on the next draw.
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setFirstColor(int firstColor) {
		this.firstColor = firstColor;
	}

}
