/*
 * Holds the push message type keys and the main activity's class name, which is read once from the
 * class when the interface is initialized.
 */
package com.evravex.manager.constant;

import com.evravex.manager.activity.CMYMainActivity;

public interface PushConstants {

	String[] PUSH_MSG_TYPES = new String[] { "push_msg_sys",
			"push_msg_huodong", "push_msg_check", "push_msg_coupon",
			"push_msg_insurance", "push_msg_illegal" };

	public static final String MAIN_ACTIVITY_CLASS_NAME = CMYMainActivity.class
			.getName();
}
