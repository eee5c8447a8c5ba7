/*
 * Turns a stretch of text into a tappable link that starts the given activity class, drawn in the
 * given colour with no underline.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a text, drawn in the given colour, that opens the given screen (the user agreement). */
public class AgreementClickSpan extends ClickableSpan {

	private final Context context;
	private final Class<?> screen;
	private final int color;

	public AgreementClickSpan(Context context, Class<?> screen, int color) {
		this.context = context;
		this.screen = screen;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		context.startActivity(new Intent(context, screen));
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Not calling super skips the default link colour and underline, so only this colour
		// applies.
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
