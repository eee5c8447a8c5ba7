/*
 * Shows traffic violations for a vehicle, either from a live query or from stored records, and
 * lets the user pick some and turn them into a payment order. onCreate reads selectType and the
 * vehicle fields from the intent, builds the adapter over the shared groups list and sends one
 * request. handleResponse turns the reply into IllegalGroup rows in groups and passes them to the
 * adapter. toggleSelection, called back by the adapter, flips an item's selected flag and keeps
 * selectedIds in step. The goto button joins those ids into an order request, and a successful
 * order reply opens the payment screen.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.model.IllegalBatch;
import com.evravex.manager.model.IllegalDetail;
import com.evravex.manager.model.IllegalGroup;
import com.evravex.manager.model.IllegalItem;
import com.evravex.manager.adapter.IllegalAdapter;
import com.evravex.manager.adapter.SelectListener;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.http.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时查询违章Activity
 */
public class CMYRealtimeIllegalActivity extends CMYActivity implements
		SelectListener {

	/**
	 * Ids of the ticked items, in the order they were ticked and without duplicates;
	 * toggleSelection keeps it matched to each item's selected flag, and the goto button joins it
	 * into the order request.
	 */
	private List selectedIds = null;
	// 记录本次请求返回的数据
	private List items = null;
	// 记录查询到的违章批次
	private List batches = null;
	/**
	 * The rows shown in the list; this same list is given to the adapter's constructor, and
	 * handleResponse and toggleSelection both change it before calling setData.
	 */
	private List groups = null;

	// 城市
	private String city = "";
	// 车牌号
	private String plateNumber = "";
	// 车架号
	private String classNo = "";
	// 发动机号
	private String engineNo = "";

	private Button phoneButton = null;
	private Button gotoButton = null;
	private Button queryButton = null;

	private ListView listView = null;

	/**
	 * Shown in place of the list when a query finds nothing or a query request fails.
	 */
	private RelativeLayout noDataLayout = null;

	/**
	 * Hidden whenever the empty layout is shown, and shown together with a filled list.
	 */
	private RelativeLayout bottomLayout = null;

	private IllegalAdapter adapter = null;

	/**
	 * Decides which request is sent and how handleResponse reads the reply: 1 is a live query for one
	 * vehicle, 2 loads stored records, 3 is set just before generating an order. Any other value
	 * sends no request, and the loading state is left on.
	 */
	private int selectType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_realtimeillegal);
		// The select type is read before anything else because it decides both which vehicle
		// extras are read and which request is sent further down.
		if (getIntent().hasExtra("key_intent_select_type")) {
			selectType = getIntent().getExtras().getInt(
					"key_intent_select_type");
		}

		initTitle(getString(R.string.cmy_str_agent_regulate), this);

		// Only a live query reads the vehicle fields; for any other type they stay empty strings.
		if (selectType == 1) {
			if (getIntent().hasExtra("key_city")) {
				city = (String) getIntent().getExtras().get("key_city");
			}
			if (getIntent().hasExtra("hphm")) {
				plateNumber = (String) getIntent().getExtras().get("hphm");
			}
			if (getIntent().hasExtra("classno")) {
				classNo = (String) getIntent().getExtras().get("classno");
			}
			if (getIntent().hasExtra("engineno")) {
				engineNo = (String) getIntent().getExtras().get("engineno");
			}
		}

		groups = new ArrayList();

		phoneButton = (Button) findViewById(R.id.phone_btn);
		gotoButton = (Button) findViewById(R.id.btn_goto_re);
		listView = (ListView) findViewById(R.id.illegal_list);
		noDataLayout = (RelativeLayout) findViewById(R.id.illegal_nodata_layout);
		queryButton = (Button) findViewById(R.id.btn_goquery);
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);

		items = new ArrayList();
		batches = new ArrayList();
		selectedIds = new ArrayList();

		// The adapter must exist before initListeners and before any response arrives, because
		// toggleSelection and handleResponse both call it.
		adapter = new IllegalAdapter(this, groups);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		adapter.setSelectListener(this);

		startProgressDialog();

		if (selectType == 1) {
			RequestParams params = new RequestParams();
			params.put("city", city);
			params.put("hphm", plateNumber);
			params.put("classno", classNo);
			params.put("engineno", engineNo);
			// The reply reaches handleResponse while selectType is still 1, so it is read as a
			// list of single violations.
			ApiClient.request("weizhang", params, responseHandler);
		} else if (selectType == 2) {
			RequestParams params = new RequestParams();
			// Stored records are requested with an empty "handled" value and come back as batches,
			// one per vehicle.
			params.put("handled", "");
			ApiClient.request("getWeizhangRecords", params, responseHandler);
		}

		initListeners();
	}

	protected final void initListeners() {
		phoneButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// For a live query, finishing is enough to leave this screen; otherwise CMYIllegalActivity
		// is opened first and then this screen closes.
		case R.id.btn_goquery:
			if (selectType == 1) {
				finish();
			} else {
				startNewActivity(CMYIllegalActivity.class);
				finish();
			}
			break;
		case R.id.phone_btn:
			launchTel("");
			break;
		case R.id.btn_goto_re:
			// With nothing ticked, only a toast is shown and no order is requested.
			if (selectedIds.size() == 0) {
				showToast(getString(R.string.dtd_str_noselectillegal));
				return;
			}
			String selectedId = "";
			// The ids are joined with commas, with no comma after the last one: ["7","9","12"]
			// becomes "7,9,12".
			for (int i = 0; i < selectedIds.size(); i++) {
				if (i == selectedIds.size() - 1) {
					selectedId = selectedId + (String) selectedIds.get(i);
				} else {
					selectedId = selectedId + (String) selectedIds.get(i) + ",";
				}
			}
			// This must be set before the request so that handleResponse handles the reply as an
			// order. After this, a second live-query reply would be read in the wrong way.
			selectType = 3;

			startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("wz_ids", selectedId);
			ApiClient.request("generateOrder", params, responseHandler);
			break;
		}

	}

	@Override
	public final void handleFailure(String message) {
		super.handleFailure(message);
		// a refused order leaves the violations in hand shown
		if (selectType == 3) {
			return;
		}
		// A failed query swaps the list for the empty layout and brings back the query button.
		queryButton.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper data) {

		// These locals are used only by the stored-records case.
		int count;
		String licence;
		int trueCount;
		double allMoney;

		switch (selectType) {
		case 1:
			// 查询实时违章
			JsonArray array = data.getArray("data");
			for (int i = 0; i < array.length(); i++) {
				items.add(new IllegalItem(array.getObject(i)));
			}
			// An empty reply adds no group, so the adapter keeps the rows it already has.
			if (items.size() == 0) {
				queryButton.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				queryButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				// The totals are summed from the items' string fields: scores "3" and "6" with
				// money "200" and "100" give 9 and 300.0, which are then passed on as the strings
				// "9" and "300.0".
				int illegalScore = 0;
				double illegalMoney = 0;
				for (int i = 0; i < items.size(); i++) {
					illegalScore = illegalScore
							+ Integer.parseInt(((IllegalItem) items.get(i))
									.getScore());
					illegalMoney = illegalMoney
							+ Double.parseDouble(((IllegalItem) items.get(i))
									.getMoney());
				}
				groups.add(new IllegalGroup(String.valueOf(items.size()),
						String.valueOf(illegalScore),
						String.valueOf(illegalMoney), plateNumber, items));
				adapter.setData(groups);
			}
			break;
		case 2:
			// 查询已经过，若有已经查询过的违章记录
			JsonArray array_re = data.getArray("data");
			for (int i = 0; i < array_re.length(); i++) {
				batches.add(new IllegalBatch(array_re.getObject(i)));
			}
			if (batches.size() > 0) {
				queryButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			} else {
				queryButton.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			// This loop runs after the visibility switch, so an empty reply still reaches setData,
			// with groups unchanged.
			for (int i = 0; i < batches.size(); i++) {
				// A fresh items list for each batch keeps each group holding only its own details.
				items = new ArrayList();
				count = ((IllegalBatch) batches.get(i)).getCount();
				licence = ((IllegalBatch) batches.get(i)).getPlateNumber();
				trueCount = ((IllegalBatch) batches.get(i)).getScore();
				allMoney = ((IllegalBatch) batches.get(i)).getMoney();
				List details = ((IllegalBatch) batches.get(i)).getDetails();

				for (int j = 0; j < details.size(); j++) {
					// Each detail is copied into an IllegalItem. Its score and money are turned
					// into strings, and the two positions the detail does not fill are given empty
					// strings.
					items.add(new IllegalItem(((IllegalDetail) details.get(j))
							.getDate(), ((IllegalDetail) details.get(j)).getArea(), "",
							String.valueOf(((IllegalDetail) details.get(j))
									.getScore()), String.valueOf(((IllegalDetail) details
									.get(j)).getMoney()),
							((IllegalDetail) details.get(j)).getAction(), "",
							((IllegalDetail) details.get(j)).getCode(),
							((IllegalDetail) details.get(j)).getStatus(),
							((IllegalDetail) details.get(j)).getArchiveNo(),
							((IllegalDetail) details.get(j)).getId(),
							((IllegalDetail) details.get(j)).getCity()));
				}

				// The group takes the batch's own count, score and money totals instead of summing
				// its details.
				groups.add(new IllegalGroup(String.valueOf(count),
						String.valueOf(trueCount), String.valueOf(allMoney),
						licence, items));
			}
			adapter.setData(groups);
			break;
		case 3:
			// 生成订单
			JsonObjectWrapper json = data.getObject("data");
			// A missing or empty unite_pay_id shows a toast, and this screen stays open with its
			// selection.
			String unite_pay_id = json.optString("unite_pay_id", "");
			if (TextUtils.isEmpty(unite_pay_id)) {
				showToast(getString(R.string.dtd_str_ordergenerationerror));
			}else{
				// Only a non-empty pay id opens CMYOrderPayActivity; this screen closes after
				// that.
				Intent intent = new Intent(this, CMYOrderPayActivity.class);
				intent.putExtra("key_intent_unitepayid", unite_pay_id);
				startNewActivity(intent);
				finish();
			}
			break;
		}

	}

	/**
	 * Scans every group for items with the given id and flips each one's selected flag. The id is
	 * added to selectedIds once when the item is selected and removed when it is deselected, and
	 * the adapter is refreshed afterwards.
	 */
	@Override
	public final void toggleSelection(String id) {

		for (int i = 0; i < groups.size(); i++) {
			List gs = ((IllegalGroup) groups.get(i)).getItems();
			for (int j = 0; j < gs.size(); j++) {

				if (((IllegalItem) gs.get(j)).getId().equals(id)) {
					if (((IllegalItem) gs.get(j)).isSelected()) {
						((IllegalItem) gs.get(j)).setSelected(false);
						// Only the first matching entry is removed; since adds are checked for
						// duplicates, that is the only one.
						if (selectedIds.size() > 0) {
							for (int ii = 0; ii < selectedIds.size(); ii++) {
								if (((String) selectedIds.get(ii)).equals(id)) {
									selectedIds.remove(ii);
									break;
								}
							}
						}
					} else {
						((IllegalItem) gs.get(j)).setSelected(true);
						if (selectedIds.size() == 0) {
							selectedIds.add(id);
						} else {
							// Checks for the id first so that selecting the same item twice does
							// not list it twice.
							boolean flag = false;
							for (int ii = 0; ii < selectedIds.size(); ii++) {
								if (((String) selectedIds.get(ii)).equals(id)) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								selectedIds.add(id);
							}
						}
					}
				}
			}
		}
		// Passing groups to setData again redraws the list with the changed flags.
		adapter.setData(groups);
	}

}
