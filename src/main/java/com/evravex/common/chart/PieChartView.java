package com.evravex.common.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.evravex.common.R;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class PieChartView extends View implements Runnable {

    private static final String[] colors = new String[]{"#6A5ACD", "#20B2AA", "#00BFFF", "#CD5C5C", "#8B658B",
            "#CD853F", "#006400", "#FF4500", "#D8BFD8", "#4876FF",
            "#FF00FF", "#FF83FA", "#0000FF", "#363636", "#FFDAB9",
            "#90EE90", "#8B008B", "#00BFFF", "#00FF00", "#006400",
            "#00FFFF", "#00FFFF", "#668B8B", "#000080", "#008B8B",
    };
    /**
     * The amount of rotation, in degrees, to apply on each timer tick.
     */
    private float speed = 1.7f;

    /**
     * Current rotation so far from the start position (in degrees).
     */
    private float currentAngle = 0;
    /**
     * The rotation needed to bring the selected segment to the start position (in degrees).
     */
    private float targetAngle = 0;
    /**
     * True if last rotation has finished.
     */
    private boolean animationDone = true;
    /**
     * When false, the effective speed used for the tick calculation is zero.
     */
    private boolean centerVisible = true;
    /**
     * True if the current angle increases during the animation.
     */
    private boolean increasing;
    /**
     * Radius of the pie; a negative value is replaced by 100.
     */
    private float radius;
    /**
     * The width of the outer ring.
     */
    private float ringWidth = 0;
    /**
     * Total value represented by the full circle.
     */
    private float total;
    /**
     * The proportion of each value inside this pie (as a percentage of the whole).
     */
    private float[] proportions;
    /**
     * Segment values, plus a remainder segment if the total exceeds their sum.
     */
    private float[] values;
    /**
     * Segment values as given.
     */
    private float[] rawValues;
    /**
     * Segment colors (each segment must have its own color).
     */
    private String[] labelColors;
    /**
     * Index of the currently selected segment.
     */
    private int selectedIndex = -1;
    /**
     * The position at which the selected segment will be placed.
     */
    private int startPosition = 1;
    /**
     * Start angle of each segment.
     */
    private float[] startAngles;
    /**
     * Sweep angle of each segment.
     */
    private float[] sweepAngles;

    private float padding = 10f;
    private final Handler handler = new Handler();

    /**
     * Title。
     */
    private String title = "";


    private int rotation = 1;
    /**
     * A list of registered listeners.
     */
    private final List<PieChartListener> listeners = new LinkedList<PieChartListener>();
    /**
     * Context
     */
    private final Context context;
    /**
     * Mode.
     */
    private int mode;

    private double amount;

    private String ringColor;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.ringColor = "#FFFFFF";
        invalidate();
    }

    public PieChartView(Context context, String[] colors, float[] values, float total, int radius, int ringWidth, String ringColor, int startPosition, float padding, float speed) {
        super(context);
        this.context = context;
        this.startPosition = startPosition;
        if (values != null && values.length > 0) {
            this.rawValues = values;
            this.total = total;
            clampTotal();
            computeAngles();
        }
        this.radius = radius < 0 ? 100 : radius;
        if (ringWidth >= 0) this.ringWidth = ringWidth;
        this.ringColor = ringColor;
        if (colors == null) {
            fillDefaultColors();
        } else if (this.values != null && colors.length < this.values.length) {
            this.labelColors = colors;
            extendColors();
        } else {
            this.labelColors = colors;
        }
        // A negative padding becomes 20, but the default field value is 10.
        this.padding = padding < 0 ? 20 : padding;
        // Speed is kept within 0.5 to 10 degrees per tick.
        if (speed < 0.5f) speed = 0.5f;
        this.speed = speed > 10 ? 10 : speed;
        invalidate();
    }

    /**
     * 设置半径。
     *
     * @param radius 半径
     */
    public void setRadius(int radius) {
        this.radius = radius < 0 ? 100 : radius;
        invalidate();
    }

    /**
     * 设置外圈宽度。
     *
     * @param ringWidth 外圈宽度
     */
    public void setRingWidth(int ringWidth) {
        if (ringWidth >= 0) this.ringWidth = ringWidth;
        invalidate();
    }

    /**
     * 设置颜色。
     *
     * @param colors 颜色
     */
    public void setColors(String[] colors) {
        if (values != null && values.length > 0) {
            if (colors == null) {
                fillDefaultColors();
            } else if (colors.length < values.length) {
                this.labelColors = colors;
                extendColors();
            } else {
                this.labelColors = colors;
            }
        }
        invalidate();
    }

    /**
     * 设置值。
     *
     * @param values 值
     */
    public void setValues(float[] values) {
        if (values != null && values.length > 0) {
            this.rawValues = values;
            clampTotal();
            computeAngles();
            // Passing the current colors back through setColors pads them when the new value array
            // is longer, counting the added remainder segment.
            setColors(labelColors);
        }
        invalidate();
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * 设置总值。
     *
     * @param total 总值。
     */
    public void setTotal(int total) {
        this.total = total;
        clampTotal();
        computeAngles();
        setColors(labelColors);
        invalidate();
    }

    private float getTotal() {
        return total;
    }

    /**
     * 设置是否显示中心。
     *
     * @param visible 是否显示
     */
    public void setCenterVisible(boolean visible) {
        this.centerVisible = visible;
        invalidate();
    }

    private boolean isCenterVisible() {
        return centerVisible;
    }

    /**
     * 设置速度。
     *
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        if (speed < 0.5f) speed = 0.5f;
        this.speed = speed > 10 ? 10 : speed;
    }

    private float getEffectiveSpeed() {
        return isCenterVisible() ? speed : 0.0f;
    }

    /**
     * 选中Segment。
     *
     * @param selectedIndex 选中Segment
     * @param animated      false if the segment snap into position (no animation)
     * @param notify        是否通知监听器
     */
    public void selectSegment(int selectedIndex, boolean animated, boolean notify) {
        if (values != null && selectedIndex < values.length && selectedIndex >= 0) {
            this.selectedIndex = selectedIndex;
            if (notify) {
                // Listeners see the tick estimate from the old target and current angle, because
                // targetAngle is recomputed only after notifying.
                notifyListeners(selectedIndex, labelColors[selectedIndex], values[selectedIndex], proportions[selectedIndex],
                        isRemainderSegment(selectedIndex), toTicks(Math.abs(targetAngle - currentAngle)));
            }
            // A startPosition of -1 keeps the pie still; only the selection is stored.
            if (startPosition != -1) {
                targetAngle = getTargetAngle(selectedIndex);
                if (animated) {
                    currentAngle = 0;
                    increasing = targetAngle > 0;
                    animationDone = false;
                } else {
                    currentAngle = targetAngle;
                }
                // The 1 ms post starts run(); with no animation it still moves by one speed step
                // before the end check resets it.
                handler.postDelayed(this, 1);
            }
        }
    }

    /**
     * 设置边距。
     *
     * @param padding 边距
     */
    public void setPadding(float padding) {
        this.padding = padding < 0 ? 20 : padding;
        invalidate();
    }

    /**
     * 绘制。
     *
     * @param canvas 画布
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float diagonal = radius + ringWidth;
        float width = (float) (getWidth() / 2);
        float height = (float) (getHeight() / 2);
        Paint ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        if (ringWidth != 0) {
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(Color.parseColor(ringColor));
            ringPaint.setStrokeWidth(ringWidth);
            canvas.drawCircle(width, height, diagonal, ringPaint);
        }
        canvas.save();
        if (sweepAngles != null && startAngles != null) {
            float r = radius + ringWidth;
            float padding = this.padding;
            float left = padding;
            float top = padding;
            float right = 2 * r + padding;
            float bottom = 2 * r + padding;
            // The rotation applies only to the segments; restore() comes before the white center
            // and text so they stay upright.
            canvas.rotate(currentAngle, width, height); // rotating the pie around its center...
            ringPaint.setStrokeWidth(1);
            RectF segmentBounds = new RectF(left, top, right, bottom);
            for (int i = 0; i < sweepAngles.length; i++) {
                // Only the selected segment, once it has settled, gets bounds stretched by padding
                // toward its start position, so it stands out from the others.
                if (selectedIndex == i && animationDone) {
                    Log.e("ParBarView", "draw last  " + i);
                    switch (startPosition) {
                        case 0:
                            segmentBounds = new RectF(left, top, right + this.padding, bottom);
                            break;
                        case 1:
                            segmentBounds = new RectF(left, top, right, bottom + this.padding);
                            break;
                        case 2:
                            segmentBounds = new RectF(left - this.padding, top, right, bottom);
                            break;
                        case 3:
                            segmentBounds = new RectF(left, top - this.padding, right, bottom);
                            break;
                    }
                } else {
                    segmentBounds = new RectF(left, top, right, bottom);
                }
                ringPaint.setColor(Color.parseColor(labelColors[i]));
                canvas.drawArc(segmentBounds, startAngles[i], sweepAngles[i], true, ringPaint);
            }
            canvas.restore();

            Paint arcPaint = new Paint();
            arcPaint.setARGB(130, 177, 177, 177);
            arcPaint.setAntiAlias(true);
            arcPaint.setColor(Color.WHITE);
            // The white disc covers four fifths of the radius, so the segments show as a ring.
            canvas.drawCircle(width, height, radius / 5 * 4, arcPaint);

            drawCenterText(canvas, width, height - radius / 5, (int) radius / 2);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 绘制中心。
     *
     * @param canvas 画布
     * @param wid    中心横坐标
     * @param height 纵坐标
     * @param size   尺寸
     */
    private void drawCenterText(Canvas canvas, float wid, float height, int size) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(R.color.text_color_orange));
        // at most a third of size, so the two lines (a third of size apart) do not overlap on a small chart
        textPaint.setTextSize(Math.min(60, size / 3));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (mode == 2) {
            Bitmap bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_text_cmy);
            canvas.drawBitmap(bt, wid - bt.getWidth() / 2, height, null);
        } else {
            // Two lines around the vertical center, each set off by a sixth of size.
            canvas.drawText("总金额 ", wid, size / 2.0f + height - size / 6, textPaint);
            canvas.drawText(amount + " 元", wid, size / 2.0f + height + size / 6, textPaint);
        }
        canvas.save();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending animation ticks once the view leaves the window, so the handler no
        // longer holds it.
        handler.removeCallbacks(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always reports a square of twice the outer radius plus padding on each side,
        // whatever the parent offers; e.g. radius 100, ring 10, padding 10 gives 240 by 240.
        float value = 2 * (radius + ringWidth + padding);
        setMeasuredDimension((int) (value), (int) (value));
    }

    @Override
    public void run() {
        // Animation of rotating from zero or to zero (for selection and deselection).
        if (increasing) {
            // This uses speed directly, so the turn still moves when the center is hidden, even
            // though toTicks then divides by a speed of 0.
            currentAngle += speed;
            invalidate();
            // The next tick is posted before the end check, and the removeCallbacks below cancels
            // it when the animation ends.
            handler.postDelayed(this, 10);
            // Once the rotation reaches or passes the target, the turn is folded into startAngles
            // and currentAngle goes back to 0, so the drawing does not jump.
            if (currentAngle - targetAngle >= 0.0f) {
                currentAngle = 0;
                handler.removeCallbacks(this);
                rotateAngles(targetAngle);
                animationDone = true;
            }
        } else {
            currentAngle -= speed;
            invalidate();
            handler.postDelayed(this, 10);
            if (currentAngle - targetAngle <= 0.0f) {
                currentAngle = 0;
                handler.removeCallbacks(this);
                rotateAngles(targetAngle);
                animationDone = true;
            }
        }
    }

    /**
     * Computes angles for all segments.
     */
    private void computeAngles() {
        if (rawValues == null || rawValues.length <= 0) {
            return;
        }

        if (getTotal() > sumValues()) {
            values = new float[rawValues.length + 1];
            for (int i = 0; i < rawValues.length; i++) {
                values[i] = rawValues[i];
            }
            // The remainder segment takes up the gap so the sweeps add up to a full 360 degrees;
            // e.g. values 30 and 50 with total 100 add a third segment of 20.
            values[values.length - 1] = getTotal() - sumValues();//圆弧实际总和为360deg，使用差值填充
        } else {
            values = new float[rawValues.length];
            // Here the arrays are shared, so values is the caller's array itself rather than a
            // copy.
            values = rawValues;
        }

        proportions = new float[values.length];
        startAngles = new float[values.length];
        sweepAngles = new float[values.length];

        // Find what percentage of the whole total each segment represents,
        for (int i = 0; i < values.length; i++) {
            // Each proportion is a fraction of total (0 to 1), not a percentage; total is at least
            // the sum of the values after clampTotal.
            proportions[i] = (float) (values[i] * 1d / getTotal() * 1d);
        }

        // Calculate the start angle and the sweep angle of each segment.
        float currentStartAngle = 0;
        for (int i = 0; i < proportions.length; i++) {
            // Start angles accumulate the sweeps of all earlier segments; e.g. proportions 0.25,
            // 0.5, 0.25 start at 0, 90 and 270.
            if (i == 1) {
                currentStartAngle = (proportions[0] * 360f);
            } else if (i > 1) {
                currentStartAngle += proportions[i - 1] * 360f;
            }
            startAngles[i] = currentStartAngle;
            sweepAngles[i] = proportions[i] * 360f;
        }
    }


    /**
     * The final segment is a "remainder" segment if the total is greater than the sum of the segment values.
     */
    private boolean isRemainderSegment(int index) {
        return index == values.length - 1 && getTotal() > sumValues();
    }

    /**
     * The number of timer ticks needed to reach the specified angle.
     */
    private float toTicks(float angle) {
        // Ticks run 10 ms apart; e.g. 90 degrees at speed 1.7 gives floor(90 / 1.7 * 10) = 529.
        return (int) Math.floor(angle / getEffectiveSpeed() * 10f);
    }

    /**
     * Computes the rotation needed for the specified segment to reach the starting position.
     */
    private float getTargetAngle(int index) {
        float startAngle = startAngles[index];
        // The segment midpoint plus the offset for startPosition; e.g. start 30, sweep 60 and
        // position 1 give 30 + 30 + 270 = 330.
        float offsetAngle = startAngles[index] + (sweepAngles[index] / 2) + getStartOffset();
        if (offsetAngle >= 360f) {
            offsetAngle -= 360f;
        }
        // Determine the significance of the resultant angle,假设总角度为360deg.
        return offsetAngle <= 180 ? -offsetAngle : 360 - offsetAngle;
    }

    /**
     * Adds the specified offset to all segment angles (ensures that all angles fall into the range 0-360).
     */
    private void rotateAngles(float targetAngle) {
        for (int i = 0; i < startAngles.length; i++) {
            // Keeps each start angle within 0 to 360 after a rotation, assuming targetAngle lies
            // within -180 to 180 as getTargetAngle returns.
            float shiftedAngle = startAngles[i] + targetAngle;
            if (shiftedAngle < 0f) {
                startAngles[i] = shiftedAngle + 360f;
            } else if (shiftedAngle > 360f) {
                startAngles[i] = shiftedAngle - 360f;
            } else {
                startAngles[i] = shiftedAngle;
            }
        }
    }

    /**
     * Fills the color array with the default colors, repeating them as needed.
     */
    private void fillDefaultColors() {
        if (values != null && values.length > 0 && labelColors == null) {
            labelColors = new String[values.length];
            if (labelColors.length <= colors.length) {
                System.arraycopy(colors, 0, labelColors, 0, labelColors.length);
            } else {

                // Repeats the palette whole as many times as it fits, then copies the leading part
                // for the rest; e.g. 60 segments use 2 full copies of 25 and 10 more.
                int times = labelColors.length / colors.length;
                int mode = labelColors.length % colors.length;
                for (int i = 0; i < times; i++) {
                    System.arraycopy(colors, 0, labelColors, i * colors.length, colors.length);
                }
                if (mode > 0) {
                    System.arraycopy(colors, 0, labelColors, times * colors.length, mode);
                }

            }
        }
    }

    /**
     * Extends color array to fill in the gaps in case the number of values exceeds the number of colors provided.
     */
    private void extendColors() {
        if (values != null && values.length > labelColors.length) {
            String[] oldColors = new String[labelColors.length];
            oldColors = labelColors;
            int colorsLeftToSet = values.length - labelColors.length;
            labelColors = new String[values.length];
            System.arraycopy(oldColors, 0, labelColors, 0, oldColors.length);

            // New slots take default colors starting from the beginning of the palette, after the
            // caller's colors.
            if (colorsLeftToSet <= colors.length) {
                System.arraycopy(colors, 0, labelColors, oldColors.length, colorsLeftToSet);
            } else {
                int times = colorsLeftToSet / colors.length;
                int mode = colorsLeftToSet % colors.length;
                for (int i = 0; i < times; i++) {
                    System.arraycopy(colors, 0, labelColors, oldColors.length + i * colors.length, colors.length);
                }
                if (mode > 0) {
                    System.arraycopy(colors, 0, labelColors, oldColors.length + times * colors.length, mode);
                }
            }

        }
    }

    /**
     * Raises the total to the sum of the values if it is smaller.
     */
    private void clampTotal() {
        float sum = sumValues();
        // Total is only ever raised, never lowered, so the arc can never add up to more than 360
        // degrees.
        if (getTotal() < sum) {
            total = sum;
        }
    }

    /**
     * Returns the sum of all Values values.
     */
    private float sumValues() {
        float sum = 0;
        if (rawValues != null && rawValues.length > 0) {
            for (float value : rawValues) {
                sum += value;
            }
        }
        return sum;
    }

    private float getStartOffset() {
        float startOffset = 0;
        // Degrees added to a segment midpoint for each start position; any value outside 0 to 3
        // adds 0.
        switch (startPosition) {
            case 0:
                break;
            case 1:
                startOffset = 270;
                break;
            case 2:
                startOffset = 180;
                break;
            case 3:
                startOffset = 90;
                break;
        }
        return startOffset;
    }

    // ================ LISTENER UPDATES ==================

    private void notifyListeners(int segmentSelected, String color, float value, float proportion, boolean remainderSegment, float ticksToNextSegment) {
        for (PieChartListener listener : listeners) {
            listener.onSegmentUpdated(this, segmentSelected, color, value, proportion, remainderSegment, ticksToNextSegment);
        }
    }

    /** 添加监听器 */
    public final void addListener(PieChartListener listener) {
        listeners.add(listener);
    }

}
