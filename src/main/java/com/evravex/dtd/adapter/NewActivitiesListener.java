package com.evravex.dtd.adapter;

import android.content.Intent;

/**
 * Opens the page of a tapped activity; the Intent carries its link (key_intent_url).
 */
public interface NewActivitiesListener {

	void openWebPage(Intent intent);
}
