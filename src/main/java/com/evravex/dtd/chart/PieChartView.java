/*
 * Custom View that draws a pie chart with a centre disc showing a total amount, lets the user tap
 * a slice, and spins the chart to move the tapped slice to a set position. New values pass through
 * clampTotal, which raises the total to at least their sum, then computeSlices, which adds a
 * remainder slice when the total exceeds the sum and derives each slice's ratio, start angle and
 * sweep. A tap is turned into an angle and a slice index, selectSlice notifies SliceListeners and
 * sets a target rotation, and run, reposted on a Handler every 10 ms, steps the canvas rotation
 * until the target is reached, then folds it into the start angles. Colours come from the caller
 * or are filled from a built-in palette repeated as needed.
 */
package com.evravex.dtd.chart;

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

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class PieChartView extends View implements Runnable {
	// 各切片扫过的角度
	private float[] sweepAngles;
	// 各切片的起始角度
	private float[] startAngles;
	/**
	 * Total the slices are measured against; clampTotal keeps it at or above the sum of rawValues,
	 * and any surplus becomes an extra slice.
	 */
	private float total2;
	private List listeners = new LinkedList();
	/**
	 * Degrees moved per animation tick; setStep and the constructor clamp it to 0.5..10.
	 */
	private float step = 1.7f; // 动画步值degree/10ms
	private Bitmap centerImage; // 圆心处图片
	private float bitmapLeft; // 图片所在边框（包含矩形）距离容器左边
	private float bitmapTop; // 图片所在边框（包含矩形）距离容器顶边
	/**
	 * Direction of the running animation: true adds degrees each tick towards a positive
	 * targetRotation, false subtracts towards a negative one.
	 */
	private boolean spinForward;
	/**
	 * Angle applied to the canvas while drawing; it returns to 0 when an animation finishes
	 * because the rotation is then folded into startAngles.
	 */
	private float currentRotation = 0f;
	private float targetRotation = 0f;
	private boolean animating; // 正在执行动画
	private boolean animationEnabled = true; // 动画是否打开
	private String strokeColor; // 饼的边框颜色
	private String colors[];

	private int startPosition = 1; // 饼的起点位置 0-右边界 1-上边界 2-左边界 3-下边界

	private float padding = 10;

	private Handler handler = new Handler();

	private String centerLabel = "";
	private float radius; // 饼半径
	private float strokeWidth; // 边框粗细
	/**
	 * -1 means no slice is highlighted; selectSlice sets it and onDraw pushes that slice outwards
	 * once animation stops.
	 */
	private int highlightIndex = -1;
	private float[] ratios;
	private Context context;

	/**
	 * A negative radius falls back to 100.
	 */
	public final void setRadius(int radius) {
		if (radius < 0) {
			this.radius = 100;
		} else {
			this.radius = radius;
		}
		invalidate();
	}

	private float[] values;
	private float[] rawValues; // 原始数据

	/**
	 * Colours are fitted to values.length, so nothing is stored while there are no values. A null
	 * argument fills from the palette only if no colours are stored yet, otherwise the stored ones
	 * stay; a short array is padded from the palette.
	 */
	public final void setColors(String[] colors) {
		if (values == null || values.length <= 0) {

		} else {
			if (colors == null) {
				fillColors();

			} else if (colors.length < values.length) {
				this.colors = colors;
				extendColors();
			} else {
				this.colors = colors;
			}
		}
		invalidate();
	}

	/**
	 * clampTotal must run before computeSlices so the slices never add up to more than 360
	 * degrees, and colours are refitted afterwards because a remainder slice may have been added.
	 * Example: {30, 20} with total2 100 becomes {30, 20, 50}.
	 */
	public final void setValues(float[] values) {
		if (values != null && values.length > 0) {
			this.rawValues = values;
			clampTotal();
			computeSlices();
			setColors(this.colors);
		}
		invalidate();
	}

	/** 设置圆心处显示的总金额 **/
	public final void setTotal(double total) {
		// Only the amount shown in the centre; slice geometry uses total2.
		this.total = total;
	}

	/**
	 * 总额重置为 100%
	 */
	public final void resetTotal() {
		// With total2 at 100, values summing below 100 gain a remainder slice, e.g. {40, 35} gives
		// {40, 35, 25}; values summing above 100 raise total2 to their sum.
		total2 = 100f;
		clampTotal();
		computeSlices();
		setColors(this.colors);
		invalidate();
	}

	public final void setStep(float step) {
		if (step < 0.5f) {
			step = 0.5f;
		} else if (step > 10f) {
			step = 10f;
		}
		this.step = step;
	}

	public final void enableAnimation() {
		this.animationEnabled = true;
		invalidate();
	}

	private double total;

	/**
	 * 选择饼, 向观察者通知并把index索引的切片旋转到起点位置
	 * 
	 * @param animate
	 *            是否执行旋转动画
	 */
	public final void selectSlice(int index, boolean animate) {
		// The index is checked against values, which may include the remainder slice, so that
		// slice can be selected too.
		if (values != null && index < values.length && index >= 0) {
			highlightIndex = index;
			String[] selectedColors = colors;
			float[] selectedValues = values;
			// Listeners receive the slice's fraction of total2, e.g. 0.25 for 25 of 100.
			float selectedRatio = ratios[index];

			if (index == values.length - 1) {
				float wholeTotal = total2;
				sumValues();
			}

			double step_degree = Math.floor(Math.abs(targetRotation - currentRotation)
					/ (animationEnabled ? step : 0) * 10);
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				SliceListener l = (SliceListener) it.next();
				l.onSliceSelected(index, selectedRatio);
			}

			// 设置动画执行状态、方向、角度

			if (startPosition != -1) {
				// Middle of the slice in drawArc angles, plus an offset for startPosition.
				// Example: a middle at 30 degrees with startPosition 1 gives 300, which is over
				// 180, so targetRotation becomes 60 and the chart spins forward 60 degrees,
				// bringing that middle to 90.
				float lastAngle = startAngles[index] + sweepAngles[index]
						/ 2.0f;
				float deltaAngel = 0;
				switch (startPosition) {
				case 0:
					deltaAngel = 0;
					break;
				case 1:
					deltaAngel = 270;
					break;
				case 2:
					deltaAngel = 180;
					break;
				case 3:
					deltaAngel = 90;
					break;
				default:
					deltaAngel = 0;
					break;
				}
				lastAngle += deltaAngel;
				if (lastAngle >= 360) {
					lastAngle -= 360;
				}
				// Takes the shorter way round: angles up to 180 rotate backwards by that amount,
				// larger ones forwards by the rest of the circle.
				if (lastAngle <= 180f) {
					targetRotation = -lastAngle;
				} else {
					targetRotation = 360f - lastAngle;
				}
				// With animation, rotation restarts from 0 and run steps it towards
				// targetRotation; without, the canvas is set straight to the target and the posted
				// run finishes on its first tick.
				if (animate) {
					currentRotation = 0f;
					if (targetRotation > 0) {
						spinForward = true;
					} else {
						spinForward = false;
					}
					animating = true;
				} else {
					currentRotation = targetRotation;
				}
				// Starts the tick loop; run reposts itself every 10 ms until the target is passed.
				handler.postDelayed(this, 1); // 执行动画，向handler发消息
			}
		}
	}

	/**
	 * 边距重置为 20
	 */
	public final void resetPadding() {
		padding = 20;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes the view to a square of the outer diameter plus padding on each side, ignoring the
		// parent's specs; radius 100, stroke 5 and padding 10 give 230 px.
		float measureWH = (radius + strokeWidth + padding) * 2;
		this.setMeasuredDimension((int) measureWH, (int) measureWH);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float right_outer = radius + strokeWidth;
		float cx = this.getWidth() / 2;
		float cy = this.getHeight() / 2;
		Paint p = new Paint();
		p.setAntiAlias(true);
		if (strokeWidth != 0) {
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.parseColor(strokeColor));
			p.setStrokeWidth(strokeWidth);
			// 画饼图边框
			canvas.drawCircle(cx, cy, right_outer, p);
		}
		canvas.save();
		// Slices are drawn only after computeSlices has run; the stroke ring above is drawn
		// regardless.
		if (sweepAngles != null && startAngles != null) {
			// The arc bounding box starts padding in from the top-left and spans the outer
			// diameter; a highlighted slice gets the box stretched by padding on one side, which
			// shifts it outwards.
			float right = (radius + strokeWidth) * 2 + padding;
			float bottom4move = right;
			float right4move = right;
			float left4move = padding;
			float top4move = padding;
			// 旋转切换饼图
			canvas.rotate(currentRotation, cx, cy);
			RectF rect = null;
			p.setStrokeWidth(1);
			rect = new RectF(left4move, top4move, right, bottom4move);
			for (int i = 0; i < sweepAngles.length; i++) {

				// 如果该区域被选中，该区域向外移
				if (highlightIndex == i && animating == false) {
					Log.e("ParBarView", "draw last  " + i);
					switch (startPosition) {
					case 0:

						rect = new RectF(left4move, top4move, right4move + padding,
								bottom4move);

						break;
					case 1:
						rect = new RectF(left4move, top4move, right4move,
								bottom4move + padding);

						break;
					case 2:

						rect = new RectF(left4move - padding, top4move, right4move,
								bottom4move);

						break;
					case 3:

						rect = new RectF(left4move, top4move - padding, right4move,
								bottom4move);

						break;
					default:

						break;
					}
				} else {

					rect = new RectF(left4move, top4move, right4move,
							bottom4move);
				}
				// colors must have at least as many entries as sweepAngles; setColors and the
				// constructor pad it from the palette.
				p.setColor(Color.parseColor(colors[i]));
				canvas.drawArc(rect, startAngles[i], sweepAngles[i], true, p);
			}
			canvas.restore();

			// A translucent grey ring a fixed dimension wider than the white disc of half the
			// radius frames the centre text.
			Paint paint = new Paint();
			paint.setARGB(0x82, 0xB1, 0xB1, 0XB1);

			paint.setAntiAlias(true);
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
					radius / 2
							+ context.getResources().getDimension(
									R.dimen.statistics_circle_radius), paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
					radius / 2, paint);
			// These values only place the two text lines; the font size comes from a dimension
			// resource. With radius 100 the label baseline sits 3 px above centre and the amount
			// 13 px below, since text_size / 6 is integer division giving 8.
			float cicle_space = this.getHeight() / 2 - radius / 5;
			int text_size = (int) radius / 2;
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(this.getResources().getColor(
					R.color.app_style_color));
			textPaint.setTextSize(context.getResources().getDimension(
					R.dimen.statistics_in_circle_txt));

			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("总金额 ", this.getWidth() / 2,
					cicle_space + text_size / 2.0f - text_size / 6, textPaint);

			// The amount uses Java's default double formatting, e.g. 12.5 prints as "12.5".
			canvas.drawText(total + " 元", this.getWidth() / 2,
					cicle_space + text_size / 2.0f + text_size / 6, textPaint);
			canvas.save();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Taps are ignored while animating or with no data; only ACTION_DOWN is examined and the
		// event is always passed on to super.
		if (!animating && values != null && values.length > 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				float x = event.getX();
				float y = event.getY();
				float right_outer = radius + strokeWidth;
				float cx = this.getWidth() / 2;
				float cy = this.getHeight() / 2;
				// Hit test measures from the view centre, where the pie is drawn.
				if ((x - cx) * (x - cx)
						+ (y - cy) * (y - cy) - right_outer
						* right_outer <= 0) { // 点在饼内
					if (centerImage != null && bitmapLeft <= x
							&& x <= bitmapLeft + centerImage.getWidth()
							&& bitmapTop <= y
							&& y <= bitmapTop + centerImage.getHeight()) {
						Iterator it = listeners.iterator();
						while (it.hasNext()) {
							it.next();
						}
					} else { // 点在饼内，某区域被点中
						// Taps inside the white centre disc, radius / 2, select nothing.
						if ((this.getWidth() / 2 - x)
								* (this.getWidth() / 2 - x)
								+ (this.getHeight() / 2 - y)
								* (this.getHeight() / 2 - y) - radius / 2
								* (radius / 2) <= 0) {
						} else {

							// y is flipped so it grows upwards, then asin of y over distance gives
							// an angle in 0..2π chosen by quadrant.
							float delta_x = x - cx;
							float delta_y = -(y - cy);
							double distance = Math.sqrt(delta_x * delta_x
									+ delta_y * delta_y);
							double angel = delta_y / distance;

							if (delta_x > 0) {
								if (delta_y > 0) {
									angel = Math.asin(angel);
								} else {
									angel = Math.PI * 2 + Math.asin(angel);
								}
							} else {
								angel = Math.PI - Math.asin(angel);
							}
							// Degrees, then 360 minus them, turn the anticlockwise angle into
							// drawArc's clockwise angle from the right edge: a tap straight below
							// the centre gives 270, stored as 90, which is down in drawArc.
							angel = angel * 180 / Math.PI % 360;
							angel = (float) (360 - angel);
							int seletedIndex = 0;
							// Picks the slice whose start is at or below the tap angle and whose
							// next start is above it, which works while the start angles ascend
							// without wrapping.
							for (int i = 0; i < startAngles.length; i++) {
								if (i != startAngles.length - 1) {
									if (angel >= startAngles[i]
											&& angel < startAngles[i + 1]) {
										seletedIndex = i;
										break;
									}
								} else {
									// The last slice is chosen when the tap falls after the last
									// start and before the first, or when the starts run wholly
									// ascending or wholly descending; other orders go through a
									// third scan that falls back to 0.
									if ((angel > startAngles[startAngles.length - 1])
											&& (angel < startAngles[0])) { // 一切正常时

										seletedIndex = values.length - 1;
										break;
									}

									float before = startAngles[0];
									boolean asc = true;
									for (int j = 0; j < startAngles.length - 1; j++) {
										if (asc == true) {
											if (startAngles[j + 1] - before > 0) {
												before = startAngles[j + 1];
											} else {
												asc = false;
												break;
											}
										}
									}
									if (asc == false) {
										before = startAngles[0];
										boolean desc = true;
										for (int j = 0; j < startAngles.length - 1; j++) {
											if (desc == true) {
												if (startAngles[j + 1] - before < 0) {
													before = startAngles[j + 1];
												} else {
													desc = false;
													break;
												}
											}
										}

										if (desc == false) {
											before = startAngles[0];
											boolean asc_nearly = true;
											for (int j = 0; j < startAngles.length - 1; j++) {
												if (asc_nearly == true) {
													if (startAngles[j + 1]
															- before > 0) {
														before = startAngles[j];
													} else {
														asc_nearly = false;
														seletedIndex = j;
														break;
													}
												}
											}
											if (asc_nearly == true) {

												seletedIndex = 0;
												break;
											}
										} else {
											seletedIndex = values.length - 1;
											break;
										}
									} else {
										seletedIndex = values.length - 1;
										break;
									}
								}
							}
							this.selectedIndex = seletedIndex;
							selectSlice(seletedIndex, animationEnabled);
						}
					}
				}
				break;
			}
			}
		}
		return super.onTouchEvent(event);
	}

	int selectedIndex;

	/**
	 * 释放引用
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes pending ticks so the animation does not keep posting after the view leaves the
		// window.
		handler.removeCallbacks(this);
	}

	/**
	 * 计算每个扇形切片的角度
	 */
	private void computeSlices() {
		// When total2 exceeds the sum, raw values are copied and the difference appended as the
		// last slice; otherwise values refers to the caller's array itself.
		if (rawValues != null && rawValues.length > 0) {
			if (total2 > sumValues()) {
				values = new float[rawValues.length + 1];
				for (int i = 0; i < rawValues.length; i++) {
					values[i] = rawValues[i];
				}
				values[values.length - 1] = (float) (total2 - sumValues());
			} else {
				values = new float[rawValues.length];
				values = rawValues;
			}

			ratios = new float[values.length];
			startAngles = new float[values.length];
			sweepAngles = new float[values.length];
			for (int i = 0; i < values.length; i++) {
				// Each ratio is a fraction of total2, e.g. 25 of 100 gives 0.25, a 90 degree
				// sweep.
				ratios[i] = (float) ((values[i] * 1.0) / total2 * 1.0);

			}
			// Start angles add up the earlier sweeps from 0, the right edge: ratios 0.3, 0.2, 0.5
			// give starts 0, 108, 180 and sweeps 108, 72, 180.
			float startAngle = 0;
			for (int i = 0; i < ratios.length; i++) {
				if (i == 1) {
					startAngle = 360.0f * ratios[i - 1];
				} else if (i > 1) {
					startAngle += 360.0f * ratios[i - 1];
				}

				startAngles[i] = startAngle;
				sweepAngles[i] = 360.0f * ratios[i];
			}
		}
	}

	/**
	 * 执行动画需要执行的方法
	 */
	@Override
	public void run() {
		// Each tick moves step degrees and reposts before checking; once the target is reached the
		// pending post is removed, rotation resets to 0 and the target is folded into startAngles,
		// so drawing and hit testing use the new angles.
		if (spinForward) {
			currentRotation += step;
			invalidate();
			handler.postDelayed(this, 10);
			if (currentRotation - targetRotation >= 0) { // 当前角度到达结束角度
				currentRotation = 0.0f;
				handler.removeCallbacks(this);
				rotateSlices(targetRotation);
				animating = false;
			}
		} else {
			currentRotation -= step;
			invalidate();
			handler.postDelayed(this, 10);
			if (currentRotation - targetRotation <= 0) { // 当前角度位置小于等于结束角度
				currentRotation = 0.0f;
				handler.removeCallbacks(this);
				rotateSlices(targetRotation);
				animating = false; // 动画停止
			}
		}
	}

	/**
	 * 旋转扇形切片，重新确定每个扇形切片的角度
	 */
	private void rotateSlices(float degree) {
		// Wraps each start by one add or subtract of 360, e.g. a start of 350 rotated by 60 gives
		// 410, stored as 50.
		for (int i = 0; i < startAngles.length; ++i) {
			float r = startAngles[i] + degree;
			if (r < 0) {
				startAngles[i] = r + 360.0f;
			} else if (r > 360.0f) {
				startAngles[i] = r - 360.0f;
			} else {
				startAngles[i] = r;
			}
		}
	}

	/**
	 * 填充颜色
	 */
	private void fillColors() {
		// Runs only when no colours are stored; the 25-entry palette repeats, so 30 values take
		// one full copy plus its first 5.
		if (values != null && values.length > 0 && colors == null) {
			colors = new String[values.length];
			if (colors.length <= defaultColors.length) {
				System.arraycopy(defaultColors, 0, colors, 0, colors.length);
			} else {
				int time = colors.length / defaultColors.length;
				int surplus = colors.length % defaultColors.length;
				for (int i = 0; i < time; i++) {
					System.arraycopy(defaultColors, 0, colors,
							i * defaultColors.length, defaultColors.length);
				}
				if (surplus > 0) {
					System.arraycopy(defaultColors, 0, colors, time
							* defaultColors.length, surplus);
				}
			}
		}
	}

	/**
	 * 补充颜色
	 */
	private void extendColors() {
		// Keeps the caller's colours first and fills the remaining slots from the palette's start,
		// repeating it; 3 colours for 5 values take the first 2 palette entries.
		if (values != null && values.length > colors.length) {
			String tmpColors[] = colors;
			String delta[] = colors;
			int remain = values.length - colors.length;
			colors = new String[values.length];
			System.arraycopy(delta, 0, colors, 0, delta.length);
			if (remain <= defaultColors.length) {
				System.arraycopy(defaultColors, 0, colors, delta.length, remain);
			} else {
				int time = remain / defaultColors.length;
				int surplus = remain % defaultColors.length;
				for (int i = 0; i < time; i++) {
					System.arraycopy(defaultColors, 0, colors, delta.length + i
							* defaultColors.length, defaultColors.length);
				}
				if (surplus > 0) {
					System.arraycopy(defaultColors, 0, colors, delta.length + time
							* defaultColors.length, surplus);
				}
			}
		}
	}

	/**
	 * 总额矫正最小值
	 */
	private void clampTotal() {
		// Keeps total2 at least the sum of rawValues so the ratios add up to at most 1.
		float sum = sumValues();
		if (total2 < sum) {
			total2 = sum;
		}
	}

	/**
	 * @return 参与饼图计算的有效数值总和
	 */
	private float sumValues() {
		// Sums rawValues rather than values, so the remainder slice is never counted.
		float sum = 0f;
		if (rawValues != null && rawValues.length > 0) {
			for (float f : rawValues) {
				sum = sum + f;
			}
		}
		return sum;
	}

	/**
	 * 添加一个事件监听器
	 */
	public final void addListener(SliceListener l) {
		listeners.add(l);
	}

	// **********
	// 常量及默认值
	// **********
	private static final String defaultColors[] = { "#6A5ACD", "#20B2AA",
			"#00BFFF", "#CD5C5C", "#8B658B", "#CD853F", "#006400", "#FF4500",
			"#D8BFD8", "#4876FF", "#FF00FF", "#FF83FA", "#0000FF", "#363636",
			"#FFDAB9", "#90EE90", "#8B008B", "#00BFFF", "#00FF00", "#006400",
			"#00FFFF", "#00FFFF", "#668B8B", "#000080", "#008B8B" };

	/**
	 * Values, radius and stroke width stay unset here, so nothing is drawn and the view measures
	 * 20 px square from padding alone until setValues and setRadius are called.
	 */
	public PieChartView(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		strokeColor = "#FFFFFF";
		invalidate();
	}

	/**
	 * A null values array with a non-null colors array keeps the given palette as it is.
	 */
	public PieChartView(Context context, String[] colors, float[] values,
			float total, int radius, int strokeWidth, String strokeColor,
			int startPosition, float padding, float step) {
		super(context);
		this.context = context;
		this.startPosition = startPosition;
		// total2 is set before clampTotal so a total below the sum is raised to it.
		if (values != null && values.length > 0) {
			this.rawValues = values;
			this.total2 = total;
			clampTotal();
			computeSlices();
		}

		if (radius < 0) {
			this.radius = 100;
		} else {
			this.radius = radius;
		}

		// A negative stroke width leaves it at 0, which skips the ring in onDraw.
		if (strokeWidth >= 0) {
			this.strokeWidth = strokeWidth;
		}

		this.strokeColor = strokeColor;
		if (colors == null) {
			fillColors();
		} else if (this.values != null && colors.length < this.values.length) {
			this.colors = colors;
			extendColors();
		} else {
			this.colors = colors;
		}
		if (padding < 0) {
			this.padding = 20;
		} else {
			this.padding = padding;
		}

		if (step < 0.5f) {
			step = 0.5f;
		} else if (step > 10f) {
			step = 10f;
		}
		this.step = step;
		invalidate();
	}
}
