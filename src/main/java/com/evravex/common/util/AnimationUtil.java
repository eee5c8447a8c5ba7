/*
 * Static helpers for view animation. One applies the app's slide-in transition to an activity
 * switch, and one builds a rotation around a point given as fractions of the view's size. A third
 * attaches an optional listener, starts an animation and sets the view's visibility in one call.
 */
package com.evravex.common.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.evravex.common.R;

/**
 * 动画
 * 
 */
public class AnimationUtil {
	public static void slideInActivity(Activity activity)
	{
       // This only affects the start or finish that was just requested, so call it right after
       // startActivity or finish.
       activity.overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_left_in);
	}
	/**
	 * 创建旋转动画
	 * 
	 * @param fromDegrees
	 *            开始角度
	 * @param toDegrees
	 *            结束角度
	 * @param duration
	 *            持续时间
	 * @param repeatCount
	 *            重复次数（-1表示永远，0表示不重复，正值是执行的次数）
	 * @param interpolator
	 *            插值器
	 */
	public static Animation createRotateAnimation(float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue, int duration, int repeatCount, Interpolator interpolator) {
		// Pivot values are fractions of the view's own width and height, so 0.5f and 0.5f turn it
		// about its centre.
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, pivotXValue, RotateAnimation.RELATIVE_TO_SELF, pivotYValue);// 当前位置为轴心
		rotateAnimation.setRepeatCount(repeatCount);
		rotateAnimation.setDuration(duration);
		if (interpolator != null) {
			rotateAnimation.setInterpolator(interpolator);
		} else {
			// A linear interpolator keeps the speed constant, so repeated turns join without
			// slowing at each cycle.
			rotateAnimation.setInterpolator(new LinearInterpolator());
		}
		return rotateAnimation;
	}

	/**
	 * 开始动画
	 * 
	 * @param visibility
	 *            动画开始后设置的可见性
	 */
	public static void startAnimation(View view, Animation animation, int visibility, Animation.AnimationListener animationListener) {
		if (animationListener != null) {
			animation.setAnimationListener(animationListener);
		}
		if (view != null) {
			view.startAnimation(animation);
			// Visibility changes at once, not when the animation ends; work that must wait for the
			// end belongs in the listener.
			view.setVisibility(visibility);
		}
	}
}
