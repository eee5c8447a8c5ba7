/*
 * Draws a pie chart of float values as arc slices inside an optional outer ring, with a white
 * centre disc that prints a total amount. A tapped or chosen slice is rotated toward the chosen
 * start position. Raw values get a filler slice when their sum is below maxValue, then become
 * ratios, start angles and sweep angles, which onDraw, onTouchEvent and selectSlice all read.
 * Selecting a slice sets a target rotation, and run() steps currentAngle on the handler until it
 * passes that target. It then folds the rotation into the start angles and clears currentAngle.
 * Listeners hear the index and ratio of each selected slice.
 */
package com.evravex.manager.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evravex.manager.R;

import java.util.LinkedList;
import java.util.List;

@SuppressLint({ "DrawAllocation", "DrawAllocation" })
public class PieChartView extends View implements Runnable
{
	private Context context;

	/** 扇形是依据什么比例画的 */
	private float[] ratios;

	/** 扇形的颜色值 */
	private String[] colors;

	/** 扇形的起始角集合 */
	private float[] startAngles;

	/** 扇形的扫描角集合 */
	private float[] sweepAngles;

	/** 圆的半径 */
	private float radius;

	/** 圆环的宽度 */
	private float ringWidth;

	/** 中心的图片 */
	private Bitmap centerImage;

	private float bitmapLeft;

	private float bitmapTop;

	/** 圆环的颜色 */
	private String ringColor;
	
	// Value printed in the centre disc; only setTotal sets it, and it is not tied to the slice
	// values.
	private double totalAmount;

	/** 选择的扇形是第几个 */
	private int selectedSlice = -1;

	private static final String[] PALETTE_COLORS = { "#6A5ACD", "#20B2AA", "#00BFFF",
			"#CD5C5C", "#8B658B", "#CD853F", "#006400", "#FF4500", "#D8BFD8",
			"#4876FF", "#FF00FF", "#FF83FA", "#0000FF", "#363636", "#FFDAB9",
			"#90EE90", "#8B008B", "#00BFFF", "#00FF00", "#006400", "#00FFFF",
			"#00FFFF", "#668B8B", "#000080", "#008B8B" };
	/** 图表0度的开始位置 */
	private int startPosition = 1;

	/** 边界四周留白 */
	private float padding = 10;

	// Rotation in degrees applied to the whole pie in onDraw; run() moves it toward targetAngle
	// and resets it to 0 at the end.
	private float currentAngle = 0;

	// Rotation that brings the selected slice's middle to the start position; selectSlice keeps it
	// within -180 to 180.
	private float targetAngle = 0;

	// Direction of the running animation; true when targetAngle is positive.
	private boolean rotatingForward;

	// True while an animated rotation runs; during that time touches are ignored and the selected
	// slice is drawn with normal bounds.
	private boolean animating;

	// Degrees added per 10 ms tick; the setters clamp it to 0.5..10.
	private float rotateSpeed = 1.7f;

	private Handler handler = new Handler();

	// Slices actually drawn: rawValues plus one filler slice for the rest when their sum is below
	// maxValue.
	private float[] values;

	private float[] rawValues;

	private float maxValue;

	// onTouchEvent passes this as the animate flag, so taps rotate with animation only while it is
	// true; enableRatio sets it.
	private boolean ratioEnabled = true;

	private String label = "";

	/** 点击选中的扇形索引 */
	int selectedIndex;

	private List<PieChartListener> listeners = new LinkedList<PieChartListener>();

	// This constructor leaves values and radius unset, so no slices are drawn until setValues and
	// setRadius are called.
	public PieChartView(Context c, AttributeSet sets) {
		super(c, sets);
		this.context = c;
		ringColor = "#FFFFFF";
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Square size of 2*(radius + ringWidth + padding): radius 100, ring 0 and padding 10 give
		// 220 by 220.
		float emptyWidth = ringWidth + radius + padding;
		setMeasuredDimension((int) (2 * emptyWidth), (int) (2 * emptyWidth));
	}

	/**
	 * 带参数的构造函数<br/>
	 * 如果传递的值有负数,则自动设置成默认值<br/>
	 * 而ringColor无默认值<br/>
	 * 
	 * @param c
	 *            上下文环境
	 * @param colors
	 *            扇形填充的颜色值,如果数量小于values的个数,则自动填充<br/>
	 *            如果colors为null,则用默认值自动填充<br/>
	 *            注意:colors与values同时为空时或length <= 0时,扇形不绘制<br/>
	 * @param values
	 *            扇形的扫描角度<br/>
	 *            values必须传递,否则不能绘制扇形<br/>
	 * @param maxValue
	 *            values可以不按maxValue的比例<br/>
	 *            如果values的和小于maxValue,则多余的部分作为一个单独的扇形<br/>
	 *            如果values的和大于maxValue,则自动拓展maxValue到values的和<br/>
	 * @param radius
	 *            内圆半径,默认100<br/>
	 * @param ringWidth
	 *            圆环宽度,默认0<br/>
	 * @param ringColor
	 *            圆环颜色<br/>
	 * @param startPosition
	 *            传递0、1、2、3 0代表右边为0度，1代表上方为0度,2代表左边为0度,3代表下方为0度
	 * @param padding
	 *            边界四周留白,默认20<br/>
	 * @param speed
	 *            传递0.5~10
	 */
	public PieChartView(Context c, String[] colors,
			float[] values, float maxValue, int radius, int ringWidth,
			String ringColor, int startPosition, float padding, float speed)
	{
		super(c);
		context = c;
		int posit = startPosition;
		/** 扇形的绘制起始位置 */
		this.startPosition = posit;
		/** values为空时不计算扇形 */
		if (values != null && values.length > 0)
		{
			// Values go through ensureMaxValue before computeAngles, so maxValue is never below
			// their sum.
			this.rawValues = values;
			this.maxValue = maxValue;
			ensureMaxValue();
			computeAngles();
		}
		/** radius为负时用默认值 */
		if (radius < 0)
			this.radius = 100;
		else
			this.radius = radius;

		/** ringWidth可以为0，此时圆环不画 */
		if (ringWidth >= 0)
			this.ringWidth = ringWidth;
		// ringColor has no default or check here; onDraw parses it whenever ringWidth is not 0.
		this.ringColor = ringColor;
		
		/** colors为null时用默认值填充 */
		if (colors == null)
			fillDefaultColors();
		else
			if (this.values != null && colors.length < this.values.length)
			{
				// this.values includes any filler slice, so a colour array sized for the raw
				// values alone is padded from the palette.
				this.colors = colors;
				extendColors();
			}
			else
				this.colors = colors;
		/** padding为负时用默认值填充 */
		if (padding < 0)
			this.padding = 20;
		else
			this.padding = padding;
		/** 传递0.5-10转速 */
		if (speed < 0.5f)
			speed = 0.5f;
		if (speed > 10)
			speed = 10;
		this.rotateSpeed = speed;
		invalidate();
	}

	/**
	 * 设置饼图的半径
	 * 
	 * @param r
	 */
	public final void setRadius(int r)
	{
		/** 如果r是负数，使用默认值100 */
		if (r < 0)
			radius = 100;
		else
			radius = r;
		invalidate();
	}

	/**
	 * 设置每个扇形的颜色
	 * 
	 * @param color
	 */
	public final void setColors(String[] color)
	{
		/** 数据源为null时不进行此操作 */
		if (values != null && values.length > 0)
		{
			if (color == null)
				fillDefaultColors();
			else
				if (color.length < values.length)
				{
					this.colors = color;
					extendColors();
				}
				else
					this.colors = color;
		}
		invalidate();
	}

	/**
	 * 设置饼图的数据值
	 * 
	 * @param vars
	 */
	public final void setValues(float[] vars)
	{
		// Recomputes slices from the new values, keeping the current maxValue as a floor, then
		// re-runs setColors so added or filler slices get colours.
		if (vars != null && vars.length > 0)
		{
			this.rawValues = vars;
			ensureMaxValue();
			computeAngles();
			setColors(colors);
		}
		invalidate();
	}
	
	public final void setTotal(double total)
	{
		// No invalidate here, so the new total shows on the next redraw.
		totalAmount = total;
	}

	/**
	 * 重置maxValue为100
	 */
	public final void resetMaxValue()
	{
		/* 重置maxValue为100 */
		maxValue = 100;
		// 100 is only a floor: values summing to 130 raise maxValue back to 130 here.
		ensureMaxValue();
		computeAngles();
		setColors(colors);
		invalidate();
	}

	/**
	 * 开启动态绘制
	 */
	public final void enableRatio()
	{
		this.ratioEnabled = true;
		invalidate();
	}

	/**
	 * 设置操作速度
	 * 
	 * @param speed
	 *            0.5-10
	 */
	public final void setRotateSpeed(float speed)
	{
		if (speed < 0.5f)
			speed = 0.5f;
		if (speed > 10)
			speed = 10;
		rotateSpeed = speed;
	}

	/**
	 * 转动到某个扇形区域
	 * 
	 * @param which
	 *            扇形的索引
	 * @param animate
	 *            图表绘制是否进行动画转动
	 */
	public final void selectSlice(int which, boolean animate)
	{
		/** 首先判断是否在区域范围内 */
		if (values != null && which < values.length && which >= 0)
		{
			float per;
			// set selectSlice's  which
			this.selectedSlice = which;

			// Ratio of the slice to maxValue, passed to listeners; 30 of 100 gives 0.3.
			per = ratios[which];

			/** 计算总量 */
			if (which == values.length - 1)
			{
				/* 最后一个slice时取最大值*/
				float var = maxValue;
				sumValues();
			}
			/** 判断图表的转速 */
			float speed = ratioEnabled ? rotateSpeed : 0;
			float time = Math.abs(targetAngle - currentAngle) / speed;
			/** 记录是第几秒,*10求出秒数 */
			int prTime = (int) Math.floor(time * 10);
			for (PieChartListener listener : listeners)
			{
				listener.onSliceSelected(which, per);
			}
			// set angles for drawing
			/** 如果指定了位移的位置不等于-1 */
			if (startPosition != -1)
			{
				float targetStartSlice = startAngles[which];
				float targetSweepSlice = sweepAngles[which];
				float targetMiddleAngle = targetStartSlice + targetSweepSlice / 2;
				float move = 0;
				switch (startPosition)
				{
				case 0:
					move = 0;
					break;
				case 1:
					move = 270;
					break;
				case 2:
					move = 180;
					break;
				case 3:
					move = 90;
					break;
				default:
					break;
				}

				targetMiddleAngle += move;
				if (targetMiddleAngle >= 360)
				{
					targetMiddleAngle = targetMiddleAngle - 360;
				}
				// Example with startPosition 1: start 0 and sweep 108 give a middle of 54, plus
				// 270 is 324, so the target is 36. Start 108 and sweep 72 give 414, which wraps to
				// 54, so the target is -54.
				targetAngle = targetMiddleAngle > 180 ? 360 - targetMiddleAngle
						: -targetMiddleAngle;

				// With animation, rotation restarts from 0 and run() steps toward the target.
				// Without it, currentAngle jumps to the target, and the single run() tick below
				// ends at once because one step in either direction passes it.
				if (animate)
				{
					currentAngle = 0;
					if (targetAngle > 0)
						rotatingForward = true;
					else
						rotatingForward = false;
					animating = true;
				}
				else
					currentAngle = targetAngle;

				// run() starts after 1 ms and reposts itself every 10 ms until it passes
				// targetAngle.
				handler.postDelayed(this, 1);
			}
		}
	}

	/**
	 * 重置边界四周留白为默认值
	 */
	public final void resetPadding()
	{
		/** 设置padding为默认值20 */
		padding = 20;
		invalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The outer ring is stroked on a circle of radius + ringWidth around the view centre.
		float r = radius+ringWidth;

		float left = getWidth() / 2 ;
		float top = getHeight()/2;
		
		// 设置画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 画外圆
		if(ringWidth != 0){
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor(ringColor));
			paint.setStrokeWidth(ringWidth);
			canvas.drawCircle(left, top, r, paint);
		}
		// 画扇形
		canvas.save();
		if (sweepAngles != null && startAngles != null)
		{
			
			// Arc bounds span padding to padding + 2*(radius + ringWidth), which centres the pie
			// in the square size set by onMeasure.
			RectF rectF= null;float rightBottomR = (radius + ringWidth) * 2 + padding;float leftTopR = padding;
			// 如果图表顺时针在动
			canvas.rotate(currentAngle, left, top);
			paint.setStrokeWidth(1);
			rectF = new RectF(leftTopR, leftTopR, rightBottomR, rightBottomR);
			for (int index = 0; index < sweepAngles.length; index++)
			{
				// After the animation ends, the selected slice's bounds are stretched by padding
				// toward the side set by startPosition, so that slice stands out.
				if (selectedSlice == index && !animating)
				{
					Log.e("ParBarView", "draw last  " + index);
					switch (startPosition)
					{
					case 0:
						rectF =new RectF(leftTopR, leftTopR, rightBottomR + padding, rightBottomR);
						break;
					case 1:
						rectF = new RectF(leftTopR, leftTopR, rightBottomR, rightBottomR + padding);
						break;
					case 2:
						rectF = new RectF(leftTopR - padding, leftTopR, rightBottomR, rightBottomR);
						break;
					case 3:
						rectF = new RectF(leftTopR, leftTopR - padding, rightBottomR, rightBottomR);
						break;
					default:
						break;
					}
				}
				else
					rectF = new RectF(leftTopR, leftTopR, rightBottomR, rightBottomR);
				// colors needs at least as many entries as sweepAngles; the setters pad it from
				// the palette.
				paint.setColor(Color.parseColor(colors[index]));
				canvas.drawArc(rectF, startAngles[index], sweepAngles[index],true, paint);
			}

			// Restoring drops the rotation, so the centre disc and text are drawn unrotated.
			canvas.restore();
			Paint paint1 = new Paint();
			paint1.setARGB(0x82, 177,177,177);  
	        paint1.setAntiAlias(true); 
	        // Shadow disc, wider by a dimension-resource width than the white disc of radius/2
	        // drawn over it.
	        canvas.drawCircle(left,top, radius/2+context.getResources().getDimension(R.dimen.carinsurance_boxshadow_width) ,paint1);
	        
			paint1.setColor(Color.WHITE);
			
			canvas.drawCircle(left,top, radius/2,paint1);
			
			// Text baselines come from the horizontal centre, which equals the vertical centre for
			// a square view. With radius 100, arr is 50 and arr/6 is 8 by integer division, so the
			// two lines sit at centre - 3 and centre + 13.
			float right = left - radius/5;
			int arr = (int) radius/2;
			
			 TextPaint attributePaint = new TextPaint(); 
			 attributePaint.setColor(getResources().getColor(R.color.COLOR_GRAY_666666));   
			 attributePaint.setTextSize(context.getResources().getDimension(R.dimen.carinsurance_pie_attributes_textsize));
			 attributePaint.setAntiAlias(true);  
			 attributePaint.setTextAlign(Paint.Align.CENTER);
			 
			 canvas.drawText("总金额 ", left, right + arr/2.0F - arr /6 , attributePaint);
			 canvas.drawText(totalAmount+" 元", left, right + arr/2.0F + arr /6 , attributePaint);
			 canvas.save();
		}
	}

	/** 用于响应点击事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x;
		float y;
		/** 如果values为空或者length<=0 不响应touchEvent */
		if (!animating && values != null && values.length > 0)
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				float r = radius + ringWidth;
				// The hit test assumes the circle's centre is at (r + padding, r + padding), which
				// matches the layout only when the view size is the one set by onMeasure.
				float pr = (x - r - padding) * (x - r - padding) + (y - r - padding) * (y - r - padding) - r * r;
				/** 是否在圆内 */
				if (pr <= 0)
				{
					/** 首先判断是否点击了中心的图片 */
					if(centerImage != null && (bitmapLeft <= x && x <= bitmapLeft + centerImage.getWidth()) && ( bitmapTop <= y && y <= bitmapTop + centerImage.getHeight())){
						
						for (PieChartListener listener : listeners)
						{
						}
						break;
					}
					// Touches inside the centre disc of radius/2 fall through to default handling
					// without selecting a slice.
					float yx = (getWidth()/2 - x) * (getWidth()/2 - x) + (getHeight()/2-y)*(getHeight()/2-y) - radius/2 * (radius/2);
					/** 判断是否点击了中间的圆 */
					 if(yx <= 0){
						 return super.onTouchEvent(event);
					 }
					// Offsets are measured from the pie centre, with y flipped so that up is
					// positive.
					float offsetX = x - r - padding;
					float offsetY = -(y - r - padding);
					// This is the sine of the touch angle, measured counterclockwise from the
					// right.
					double longth = offsetY / Math.sqrt(offsetX * offsetX + offsetY * offsetY);
					double add = 0;
					if (offsetX > 0)
					{
						/** first and fourth quadrant */
						if (offsetY > 0)
						{
							/** first quadrant */
							add = Math.asin(longth);
						}
						else
						{
							/** fourth quadrant */
							add = Math.PI*2 + Math.asin(longth);
						}
					}
					else
					{
						/** second and three quadrant */
						add = Math.PI-Math.asin(longth);
					}
					// Converts to the clockwise-from-right measure of drawArc: a touch straight
					// above the centre gives add = π/2, which is 90 degrees, so degree is 270.
					float degree = (float) (360-add * 180 / Math.PI % 360);
					selectedIndex = 0;// reset selectedIndex
					// A slice matches when degree lies between its start and the next start; the
					// last slice takes the wrapped range from its start to the first start.
					for (int index = 0; index < startAngles.length; index++)
					{
						if (index != startAngles.length - 1)
						{
							if (degree >= startAngles[index]
									&& degree < startAngles[index + 1])
							{
								selectedIndex = index;
								break;
							}
						}
						else
						{
							if (degree > startAngles[startAngles.length - 1]
									&& degree < startAngles[0])
							{
								selectedIndex = values.length - 1;
								break;
							}
							else
							{
								// judge
								boolean increase = true;
								// If the start angles rise all the way or fall all the way, an
								// unmatched degree goes to the last slice. Otherwise the third
								// scan picks the index where they stop rising, or slice 0 when the
								// scan reaches the end.
								float presum = startAngles[0];
								for (int i = 0; i < startAngles.length - 1; i++)
								{
									if ((startAngles[i + 1] - presum) > 0)
										presum = startAngles[i + 1];
									else
									{
										increase = false;
										break;
									}
								}
								if (!increase)
								{
									boolean decrease = true;
									presum = startAngles[0];
									for (int i = 0; i < startAngles.length - 1; i++)
									{
										if ((startAngles[i + 1] - presum) < 0)
											presum = startAngles[i + 1];
										else
										{
											decrease = false;
											break;
										}
									}
									if (!decrease)
									{
										presum = startAngles[0];
										int i;
										for (i = 0; i < startAngles.length - 1; i++)
										{
											if ((startAngles[i + 1] - presum) > 0)
												presum = startAngles[i];
											else
												break;
										}
										// 没有找到转折点时取第一个扇形
										if (i == startAngles.length - 1)
											i = 0;
										selectedIndex = i;
										break;
									}
									else
									{
										selectedIndex = values.length - 1;
										break;
									}
								}
								else
								{
									selectedIndex = values.length - 1;
									break;
								}
							}
						}
					}
					// The slice animates only when ratioEnabled is set.
					selectSlice(selectedIndex, ratioEnabled);
				}
				break;
			}
		return super.onTouchEvent(event);
	}

	/** 如果面板销毁了，停止绘制动画 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Removing pending callbacks stops run() from rotating a detached view.
		handler.removeCallbacks(this);
	}

	@Override
	public void run()
	{
		float msRemaining = 0;
		if (rotatingForward)
		{
			// Each tick moves rotateSpeed degrees; at 1.7, a 36 degree target is passed after 22
			// ticks of about 10 ms.
			currentAngle += rotateSpeed;
			invalidate();
			// The next tick is posted before the end check, so the removeCallbacks below is what
			// stops the loop.
			handler.postDelayed(this, 10);
			msRemaining = currentAngle - targetAngle;
			if (msRemaining >= 0)
			{
				currentAngle = 0;
				handler.removeCallbacks(this);
				// The reached rotation is folded into startAngles and currentAngle returns to 0,
				// so later draws and hit tests use the new angles without canvas rotation.
				rotateStartAngles(targetAngle);
				animating = false;
			}
		}
		else
		{
			currentAngle -= rotateSpeed;
			invalidate();
			handler.postDelayed(this, 10);
			msRemaining = currentAngle - targetAngle;
			if (msRemaining <= 0)
			{
				currentAngle = 0;
				handler.removeCallbacks(this);
				rotateStartAngles(targetAngle);
				animating = false;
			}
		}
	}

	private void computeAngles()
	{
		if (rawValues != null && rawValues.length > 0)
		{
			/** 分为有空扇形和无空扇形的情况了 */
			if (maxValue > sumValues())
			{
				values = new float[rawValues.length + 1];
				for (int index = 0; index < rawValues.length; index++)
				{
					values[index] = rawValues[index];
				}
				values[values.length - 1] = maxValue - sumValues();
			}
			else
			{
				values = new float[rawValues.length];
				// Every shown caller runs ensureMaxValue first, so this branch means the sum
				// equals maxValue; values then refers to the rawValues array itself.
				values = rawValues;
			}

			ratios = new float[values.length];
			startAngles = new float[values.length];
			sweepAngles = new float[values.length];
			// compute each slice angle
			for (int index = 0; index < values.length; index++)
			{
				ratios[index] = (float) ((double) (values[index] * 1.0)
						/ maxValue * 1.0);
			}

			float startAngle = 0;
			for (int index = 0; index < ratios.length; index++)
			{
				// Start angles add up the earlier sweeps; slice 0 starts at 0.
				if (index == 1)
				{
					startAngle = ratios[index - 1] * 360;
				}
				else
					if (index > 1)
					{
						startAngle += (ratios[index - 1] * 360);
					}
				startAngles[index] = startAngle;
				sweepAngles[index] = ratios[index] * 360;
			}
		}
	}

	private void rotateStartAngles(float angle)
	{
		for (int index = 0; index < startAngles.length; index++)
		{
			// Each start is shifted by the rotation and wrapped: 350 + 36 becomes 26, and 10 - 36
			// becomes 334.
			float offsetAngle = startAngles[index] + angle;
			if (offsetAngle < 0)
			{
				startAngles[index] = 360 + offsetAngle;
			}
			else
				if (offsetAngle > 360)
				{
					startAngles[index] = offsetAngle - 360;
				}
				else
				{
					startAngles[index] = offsetAngle;
				}
		}
	}

	private void fillDefaultColors()
	{
		// Fills only when colors is null, taking the 25-entry palette in order and repeating it:
		// 30 slices get the whole palette, then its first 5 entries.
		if (values != null && values.length > 0 && colors == null)
		{
			colors = new String[values.length];
			if (colors.length <= PALETTE_COLORS.length)
			{
				System.arraycopy(PALETTE_COLORS, 0, colors, 0, colors.length);
			}
			else
			{
				int multiply = colors.length / PALETTE_COLORS.length;
				int remainder = colors.length % PALETTE_COLORS.length;
				for (int index = 0; index < multiply; index++)
				{
					System.arraycopy(PALETTE_COLORS, 0, colors,
							PALETTE_COLORS.length * index, PALETTE_COLORS.length);
				}
				if (remainder > 0)
				{
					System.arraycopy(PALETTE_COLORS, 0, colors, multiply
							* PALETTE_COLORS.length, remainder);
				}
			}
		}
	}

	/** 拓展扇形颜色的数组 */
	private void extendColors()
	{
		// Keeps the given colours and appends palette entries for the missing slices: 2 colours
		// for 5 slices copy palette entries 0 to 2 into positions 2 to 4.
		if (values != null && values.length > colors.length)
		{
			String[] old = colors;
			String[] oldColors = colors;
			int minus = values.length - colors.length;
			colors = new String[values.length];
			System.arraycopy(oldColors, 0, colors, 0, oldColors.length);
			// whether the addition part of palette colors'length is more than plate
			// colors'length
			if (minus <= PALETTE_COLORS.length)
			{
				System.arraycopy(PALETTE_COLORS, 0, colors, oldColors.length,
						minus);
			}
			else
			{
				// minus more than platecolors'length
				int multiply = minus / PALETTE_COLORS.length;
				int remainder = minus % PALETTE_COLORS.length;
				for (int index = 0; index < multiply; index++)
				{
					System.arraycopy(PALETTE_COLORS, 0, colors,
							oldColors.length + PALETTE_COLORS.length * index, PALETTE_COLORS.length);
				}
				if (remainder > 0)
				{
					System.arraycopy(PALETTE_COLORS, 0, colors, oldColors.length + multiply
							* PALETTE_COLORS.length, remainder);
				}
			}
		}
	}

	// Raises maxValue to the sum of rawValues when it is smaller, so the slices never cover more
	// than 360 degrees.
	private void ensureMaxValue()
	{
		float _sum = sumValues();
		if (maxValue < _sum)
		{
			maxValue = _sum;
		}
	}

	// Sums rawValues only, without the filler slice; the result is 0 for null or empty values.
	private float sumValues()
	{
		float _sum = 0;
		float[] source = null;
		if (rawValues != null && rawValues.length > 0)
		{
			source = rawValues;
			/* 循环total */
			for (float var : source)
			{
				_sum += var;
			}
		}
		return _sum;
	}

	/** 添加监听器 */
	public final void addListener(PieChartListener listener)
	{
		// selectSlice calls the listeners in the order they were added.
		listeners.add(listener);
	}
}
