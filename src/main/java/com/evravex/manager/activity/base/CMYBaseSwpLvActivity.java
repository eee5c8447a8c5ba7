/*
 * Base for list screens with swipe menus. initView wires mLv, as a swipe-menu list, with a
 * row-click listener, a swipe direction and a creator that adds an edit item and a delete item to
 * each row's menu. Menu index 0 calls editListItem, index 1 calls deleteListItem, and row taps
 * call listViewOnItemClick, each with the row position, so subclasses supply the actions.
 */
package com.evravex.manager.activity.base;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;
import com.swipelistview.SwipeMenuListView;

public abstract class CMYBaseSwpLvActivity extends CMYActivity {
    private SwipeMenuListView mListview;
    protected ListView mLv;

    protected void initView() {
	// mLv is not assigned here, so a subclass must set it to its SwipeMenuListView before
	// initView, or the cast and listener calls fail.
	mListview = (SwipeMenuListView) mLv;
	mListview.setOnItemClickListener(onItemClicked);
	mListview.setSwipeDirection(1);
	mListview.setMenuCreator(mcreator);
	mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	    @Override
	    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Indices follow the order the creator adds items: edit first, delete second.
		switch (index) {
		case 0:
		    editListItem(position);
		    break;
		case 1:
		    deleteListItem(position);
		    break;
		}
		return false;
	    }
	});
    }

    /**
     * Runs for each menu the list builds; both items are 200 wide, have white size-16 titles and
     * take those titles from string resources.
     */
    private final SwipeMenuCreator mcreator = new SwipeMenuCreator() {

	@Override
	public void create(SwipeMenu menu) {
	    // create "edit" item
	    SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
	    openItem.setBackground(R.color.actionbar_background);
	    openItem.setWidth(200);
	    openItem.setTitle(getResources().getString(R.string.cmy_str_bespeakinfo_edit_edit));
	    openItem.setTitleSize(16);
	    openItem.setTitleColor(Color.WHITE);
	    menu.addMenuItem(openItem);

	    // create "delete" item
	    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
	    deleteItem.setBackground(R.color.text_color_orange);
	    deleteItem.setWidth(200);
	    deleteItem.setTitle(getResources().getString(R.string.cmy_str_delete));
	    deleteItem.setTitleSize(16);
	    deleteItem.setTitleColor(Color.WHITE);
	    menu.addMenuItem(deleteItem);
	}
    };
    private final AdapterView.OnItemClickListener onItemClicked = new AdapterView.OnItemClickListener() {

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // The click is reported to VdsAgent before the row position is passed on.
	    VdsAgent.onItemClick(this, parent, view, position, id);
	    listViewOnItemClick(position);
	}

    };

    public abstract void editListItem(int position);

    public abstract void deleteListItem(int position);

    public abstract void listViewOnItemClick(int position);

    public abstract void deleteConfirm();
}
