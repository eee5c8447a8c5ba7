/*
 * Shows traffic violations grouped for display and lets the user tick some of them to generate a
 * payment order. selectType drives the flow. With 1, one vehicle is queried by city, plate, class
 * and engine number via "weizhang". With 2, stored records come from "getWeizhangRecords". After
 * items are ticked, the go button sets it to 3 and sends "generateOrder". onDataReceived picks its
 * parsing branch from the same field, so it must hold the type of the request in flight.
 * groupItems is shared with the adapter, and onItemToggle keeps selectedIds in step with each
 * item's selected flag.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.IllegalGroupAdapter;
import com.evravex.dtd.adapter.IllegalItemListener;
import com.evravex.dtd.model.IllegalGroup;
import com.evravex.dtd.model.IllegalItem;
import com.evravex.dtd.model.IllegalRecord;
import com.evravex.dtd.model.IllegalRecordItem;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：实时扫描中的违章展示界面
 */
public class CMYRealtimeIllegalActivity extends CMYActivity implements
		IllegalItemListener
{
	/**
	 * Ids of ticked items, held without duplicates by onItemToggle and joined into wz_ids for the
	 * order.
	 */
	private List selectedIds = null;
	/**
	 * Flat item list for type 1; in type 2 it is replaced by a fresh list for each record group.
	 */
	private List illegalItems = null;
	private List recordItems = null;
	/**
	 * Groups shown by the list adapter; each group carries its own item list.
	 */
	private List groupItems = null;

	private String city = "";
	private String plateNumber = "";
	private String classNo = "";
	private String engineNo = "";

	private Button phoneButton = null;
	private Button gotoButton = null;
	private Button queryButton = null;
	private ListView illegalList = null;
	private RelativeLayout noDataLayout = null;
	private RelativeLayout bottomLayout = null;

	private IllegalGroupAdapter groupAdapter = null;

	/**
	 * Chooses the request sent in onCreate and the branch in onDataReceived; set to 3 just before
	 * the order request so its reply is read as an order.
	 */
	private int selectType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_realtimeillegal);
		// Stays 0 when the extra is absent; only types 1 and 2 send a request below.
		if (getIntent().hasExtra("key_intent_select_type"))
		{
			selectType = getIntent().getExtras().getInt(
					"key_intent_select_type");
		}
		initTopBar();
		titleText.setText(R.string.cmy_str_agent_regulate);

		if (selectType == 1)
		{
			// Vehicle fields are read only for type 1, and each stays "" when its extra is
			// missing.
			if (getIntent().hasExtra("key_city"))
			{
				city = (String) getIntent().getExtras().get(
						"key_city");
			}
			if (getIntent().hasExtra("hphm"))
			{
				plateNumber = (String) getIntent().getExtras().get(
						"hphm");
			}
			if (getIntent().hasExtra("classno"))
			{
				classNo = (String) getIntent().getExtras().get(
						"classno");
			}
			if (getIntent().hasExtra("engineno"))
			{
				engineNo = (String) getIntent().getExtras().get(
						"engineno");
			}
		}
		groupItems = new ArrayList();

		phoneButton = (Button) findViewById(R.id.phone_btn);
		gotoButton = (Button) findViewById(R.id.btn_goto_re);
		illegalList = (ListView) findViewById(R.id.illegal_list);
		noDataLayout = (RelativeLayout) findViewById(R.id.illegal_nodata_layout);
		queryButton = (Button) findViewById(R.id.btn_goquery);
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);

		illegalItems = new ArrayList();
		recordItems = new ArrayList();
		selectedIds = new ArrayList();

		groupAdapter = new IllegalGroupAdapter(this, groupItems);
		illegalList.setAdapter(groupAdapter);
		illegalList.setDividerHeight(0);
		illegalList.setVerticalScrollBarEnabled(false);
		illegalList.setCacheColorHint(0);
		groupAdapter.setListener(this);

		showProgress();

		if (selectType == 1)
		{
			RequestParams params = createRequestParams();
			params.put("city", city);
			params.put("hphm", plateNumber);
			params.put("classno", classNo);
			params.put("engineno", engineNo);

			ApiClient.request("weizhang", params, responseHandler);
		} else if (selectType == 2)
		{
			RequestParams params = createRequestParams();
			// "handled" is sent as an empty string.
			params.put("handled", "");
			ApiClient.request("getWeizhangRecords", params, responseHandler);
		}

		// Called last, after the buttons have been looked up.
		onInitBefore();
	}

	@Override
	protected final void onInitBefore()
	{
		phoneButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_goquery:
		{
			// A single-vehicle query (type 1) just closes; any other type, including 3 after an
			// order request, opens CMYIllegalActivity first.
			if (selectType == 1)
			{
				finish();
			} else
			{
				startActivityOf(CMYIllegalActivity.class);
				finish();
			}
		}
			break;
		case R.id.phone_btn:
		{
			callPhone("");
		}
			break;
		case R.id.btn_goto_re:
		{
			String ids = "";
			// With nothing ticked, a toast is shown and no request is sent.
			if (selectedIds.size() == 0)
			{
				showToast(getResString(R.string.dtd_str_noselectillegal));
				return;
			}

			// Puts commas only between entries, e.g. "7" and "9" give "7,9".
			for (int i = 0; i < selectedIds.size(); i++)
			{
				ids += (i == selectedIds.size() - 1 ? (String) selectedIds
						.get(i) : ((String) selectedIds.get(i) + ","));
			}
			// Must be set before the request, as onDataReceived uses it to parse the reply.
			selectType = 3;

			showProgress();
			RequestParams params = createRequestParams();
			params.put("wz_ids", ids);

			ApiClient.request("generateOrder", params, responseHandler);
		}
			break;
		}
	}

	@Override
	public final void onDataEmpty()
	{
		super.onDataEmpty();
		// Same layout as an empty type 1 or 2 reply: query button and no-data view shown, list and
		// bottom bar hidden.
		queryButton.setVisibility(View.VISIBLE);
		illegalList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onDataReceived(JsonObject response)
	{
		IllegalItem illegalItem = null;
		IllegalGroup illegalGroup = null;
		IllegalRecord illegalRecord = null;

		switch (selectType)
		{
		case 1:
		{
			JsonArray jsonArray = response.getArray("data");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				illegalItem = new IllegalItem(jsonArray.get(i));
				illegalItems.add(illegalItem);
			}

			// An empty array shows the no-data layout, and the break leaves the switch before any
			// group is built.
			if (illegalItems.size() == 0)
			{
				queryButton.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				illegalList.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				break;
			} else
			{
				queryButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				illegalList.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}

			// Totals are parsed from string fields, so a non-numeric score or fine throws
			// NumberFormatException; e.g. scores "3" and "6" with fines "200" and "100.5" give
			// count "2", score "9" and fine "300.5", while a whole fine prints as "300.0".
			int score = 0;
			double fine = 0;
			for (int i = 0; i < illegalItems.size(); i++)
			{
				score += Integer.parseInt(((IllegalItem) illegalItems.get(i))
						.getScore());
				fine += Double.parseDouble(((IllegalItem) illegalItems.get(i))
						.getFine());
			}
			// One group labelled with the plate number holds every item of the reply.
			illegalGroup = new IllegalGroup(String.valueOf(illegalItems
					.size()), String.valueOf(score), String.valueOf(fine),
					plateNumber, illegalItems);

			groupItems.add(illegalGroup);
			groupAdapter.setData(groupItems);
		}
			break;
		case 2:
		{
			JsonArray jsonArray = response.getArray("data");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				illegalRecord = new IllegalRecord(jsonArray.get(i));
				recordItems.add(illegalRecord);
			}

			// Visibility depends only on the record count and is set before the groups are built.
			if (recordItems.size() > 0)
			{
				queryButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				illegalList.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			} else
			{
				queryButton.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				illegalList.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < recordItems.size(); i++)
			{
				// A new list per record, so each group owns its items instead of sharing one.
				illegalItems = new ArrayList();

				// Count, score and fine are taken from the record itself, not summed from its
				// items, and the city name labels the group.
				int count = ((IllegalRecord) recordItems.get(i)).getCount();
				String city = ((IllegalRecord) recordItems.get(i)).getCityName();
				int score = ((IllegalRecord) recordItems.get(i)).getScore();
				double fine = ((IllegalRecord) recordItems.get(i)).getFine();

				List _ris = ((IllegalRecord) recordItems.get(i)).getItems();
				for (int j = 0; j < _ris.size(); j++)
				{
					// Copies each record item into an IllegalItem, with "" as the third and
					// seventh arguments and score and fine turned into strings.
					illegalItem = new IllegalItem(
							((IllegalRecordItem) _ris.get(j)).getId(),
							((IllegalRecordItem) _ris.get(j)).getPlate(), "",
							((IllegalRecordItem) _ris.get(j)).getScore() + "",
							((IllegalRecordItem) _ris.get(j)).getFine() + "",
							((IllegalRecordItem) _ris.get(j)).getAddress(), "",
							((IllegalRecordItem) _ris.get(j)).getTime(),
							((IllegalRecordItem) _ris.get(j)).getLocation(),
							((IllegalRecordItem) _ris.get(j)).getDesc(),
							((IllegalRecordItem) _ris.get(j)).getCity(),
							((IllegalRecordItem) _ris.get(j)).getStatus());
					((List) (illegalItems)).add(illegalItem);
				}
				illegalGroup = new IllegalGroup(String.valueOf(count), String
						.valueOf(score), String.valueOf(fine), city,
						illegalItems);
				groupItems.add(illegalGroup);
			}

			groupAdapter.setData(groupItems);
		}
			break;
		case 3:
		{
			JsonObject dataJson = response.getObject("data");
			// A missing or empty unite_pay_id shows an error toast and keeps the screen open.
			String payId = dataJson.optString("unite_pay_id", "");
			if (TextUtils.isEmpty(payId))
			{
				showToast(getResString(R.string.dtd_str_ordergenerationerror));
				return;
			}

			// Starts payment for payId with two fixed strings and an empty third argument, then
			// closes this screen.
			startOrderPay("\u8fdd\u7ae0\u8be6\u60c5", "\u8fdd\u7ae0\u652f\u4ed8",
					"", payId);
			finish();
		}
			break;
		}
	}

	@Override
	public final void onItemToggle(String id)
	{
		// Flips the selection of every item with this id across all groups. Deselecting removes
		// the first matching entry from selectedIds; selecting adds the id only if absent, so each
		// id is held at most once. The adapter is then refreshed.
		for (int i = 0; i < groupItems.size(); i++)
		{
			List _ris = ((IllegalGroup) groupItems.get(i)).getItems();
			for (int j = 0; j < _ris.size(); j++)
			{
				if (((IllegalItem) _ris.get(j)).getId().equals(id))
				{
					if (((IllegalItem) _ris.get(j)).isSelected())
					{
						((IllegalItem) _ris.get(j)).setSelected(false);
						if (selectedIds.size() > 0)
						{
							for (int k = 0; k < selectedIds.size(); k++)
							{
								if (((String) selectedIds.get(k)).equals(id))
								{
									selectedIds.remove(k);
									break;
								}
							}
						}
					} else
					{
						((IllegalItem) _ris.get(j)).setSelected(true);

						if (selectedIds.size() == 0)
						{
							selectedIds.add(id);
						} else
						{
							boolean isContained = false;
							for (int k = 0; k < selectedIds.size(); k++)
							{
								if (((String) selectedIds.get(k)).equals(id))
								{
									isContained = true;
									break;
								}
							}
							if (!isContained)
							{
								selectedIds.add(id);
							}
						}
					}
				}
			}
		}

		groupAdapter.setData(groupItems);
	}
}
