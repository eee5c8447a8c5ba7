/*
 * Shows the month-by-month maintenance plan for the bound car and routes each planned service to
 * the next step. On creation it binds the default car, keeps its RepoID and requests the plan with
 * message 11. The reply rebuilds the plan layout: each month block gets one row per service, and
 * not-done rows get a click handler. That handler opens a reservation detail, a quick order or the
 * program screen, depending on the service's flags. Picking another car through the car list
 * (request 126) replaces the RepoID used by later plan requests.
 */
package com.evravex.manager.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.ConservePlanController;
import com.evravex.manager.request.CMYConserveManagerRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.manager.CMYConservePlan;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 保养向导首页面
 */
public class CMYConserveManagerActivity extends BaseActivity<ConservePlanController> {

    private LinearLayout mPlanLayout;
    private CMYConservePlan mConservePlan;
    private float mDownY;
    /** 车辆RepoiD*/
    private  String carRepoID;
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
    	
    	setOranizePage("keep-manager-page");
    	
        mController = new ConservePlanController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_conserve_manager, this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setViewByIsExistDefaultCar();
        getElemetView(R.id.see_plan).setOnClickListener(this);

        PullToRefreshScrollView scrollView = (PullToRefreshScrollView) mController.createContentView();
        ScrollView scroll = scrollView.getRefreshableView();
        //对于保养，不进行下拉刷新
        scrollView.setPullRefreshEnabled(false);
        mPlanLayout = (LinearLayout) getElemetView(R.id.month_plan_layout);
        getElemetView(R.id.introduce_service).setOnClickListener(this);
        
        // The default car must be bound before its RepoID is read on the next line, and the plan
        // request depends on that ID.
        CMYApplication.getInstance().getCarManager().bindDefaultCar(mContext, mController.createContentView());
    	carRepoID = CMYApplication.getInstance().getCarManager().getDefaultCar().RepoID;
    	//查询保养计划
        sendExamineReuqest();
    	getElemetView(R.id.car_layout).setOnClickListener(this);
    	((ImageView)getElemetView(R.id.car_go)).setImageResource(R.drawable.img_go_normal);

    }

	@Override
	public void onRefresh() {
		super.onRefresh();
        sendExamineReuqest();
	}


    /**
     * Message id 11 routes the reply to handleMessageDelegate, which redraws mPlanLayout.
     */
    private void sendExamineReuqest() {
    	
		CMYConserveManagerRequest request = new CMYConserveManagerRequest(carRepoID);
		mController.dispatchRequest("v5/car/plan", request, 11);
	}

    /**
     * Builds one month block: a header with the month and year, then one row per service from
     * getInflateItem.
     */
    private View getInflateChild(final CMYConservePlan.Plan4Month month) {
        LinearLayout view = (LinearLayout) mController.inflateLayout(R.layout.item_plan_month);
        final TextView textView = (TextView) view.findViewById(R.id.month);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linear_vertical_layout);
        // The header is compared to these as exact strings, so the plan's month only counts as
        // current when formatted the same way as String.valueOf of the date part.
        String currentYear  = String.valueOf(DateUtils.getCurrentDatePart("yyyy"));
        String currentMonth  =  String.valueOf(DateUtils.getCurrentDatePart("MM"));
        for (int i = 0; i < month.service.size(); i++) {
            final CMYConservePlan.MonthConserveItem serviceItem = month.service.get(i);
           final  View inflateItem = getInflateItem(serviceItem);
            layout.addView(inflateItem);

            // The header text is set once per service with the same values, so a month with no
            // services keeps the layout's default header.
            String monthStr = month.month;
            String yearStr = month.year;
            Object[]	params = new Object[] {monthStr, yearStr};
            // A missing year becomes an empty string in the header; such a month never matches the
            // current year, so it gets the default style.
            if(isNullString(yearStr)	)
            	params = new Object[] {monthStr, ""};
            //若当前是当月，则设置背景为白底
            if(currentYear.equals(yearStr) && currentMonth.equals(monthStr))
            	textView.setText(ProgressDialogUtil.getHtml(getResources(),
												R.string.cmy_str_conserve_date_white, params
			));
            else
            	textView.setText(ProgressDialogUtil.getHtml(getResources(), R.string.cmy_str_conserve_date_default, params));

            // Done rows show the finished label, hide the status and get no click handler.
            // Not-done rows are clickable, and booked ones also relabel the finished view as
            // booked.
            if (serviceItem.IsDone.equals("1")) {
                inflateItem.findViewById(R.id.plan_finish).setVisibility(View.VISIBLE);
                inflateItem.findViewById(R.id.plan_status).setVisibility(View.GONE);
            }else {
            	if (serviceItem.IsBespeaked.equals("1")) {
                    TextView tv =(TextView) inflateItem.findViewById(R.id.plan_finish);
                    tv.setText(R.string.cmy_str_bespeaked);
                    tv.setVisibility(View.VISIBLE);
                    inflateItem.findViewById(R.id.plan_status).setVisibility(View.GONE);
                }
                inflateItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    	//已经预约
                    	if (serviceItem.IsBespeaked.equals("1")) {
                    		
                			Intent intent = new Intent(mContext,CMYReceptionDetailActivity.class);
                            intent.putExtra("key_intent_id",serviceItem.BespeakedCaseID);
                            startNewActivity(intent);

                        }else if (serviceItem.IsBought.equals("1")) {

                            // The service list goes through the app transfer cache instead of the
                            // intent; type 2 marks a bought service, and the final else uses type
                            // 4.
                            List<CMYServiceIntent> serverIntentList = new ArrayList<>();
                            serverIntentList.add(new CMYServiceIntent(serviceItem.NextServiceID,serviceItem.NextServiceName));
                            CMYApplication.getInstance().getTransferCache().put("key_tranfer_serviceinfo",serverIntentList);
                            Intent intent = new Intent(mContext,CMYQuickOrderActivity.class);
                            intent.putExtra("key_intent_type",2);
                            startNewActivity(intent);
                        }else if(serviceItem.IsStandardService.equals("1")){

                            // No key_from extra is passed, so the program screen hides its 4S and
                            // brand price block.
                            Intent intent = new Intent(mContext,CMYConserveProgramActivity.class);
                            intent.putExtra("key_intent_id",serviceItem.NextServiceID);
                            startNewActivity(intent);
                        }
                        else {
                    		List<CMYServiceIntent> serverIntentList = new ArrayList<>();
                    		serverIntentList.add(new CMYServiceIntent(serviceItem.NextServiceID,serviceItem.NextServiceName));
                    		CMYApplication.getInstance().getTransferCache().put("key_tranfer_serviceinfo",serverIntentList);
                            Intent intent = new Intent(mContext,CMYQuickOrderActivity.class);
                            intent.putExtra("key_intent_type",4);
                            startNewActivity(intent);
                        }
                    }
                });
            }
        }

        return view;
    }


    private   View getInflateItem(CMYConservePlan.MonthConserveItem item) {
        View view = mController.inflateLayout(R.layout.item_plan_item);
        TextView textView = (TextView) view.findViewById(R.id.plan_item);
        textView.setText(item.NextServiceName);
        ((TextView) view.findViewById(R.id.plan_tag)).setText(item.NextServiceCategoryName);
        // Bought services show the row in its selected state.
        view.findViewById(R.id.plan_item_layout).setSelected(item.IsBought.equals("1"));
        return view;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
        case R.id.actionbar_home_left:
        case R.id.actionbar_view_left:
        		launchBack();
            break;
            case R.id.introduce_service:
                // Does nothing until a plan with instructions has loaded. The list is put in the
                // transfer cache under the key CMYConserveServiceIntroduceActivity reads in
                // beforeOnCreate.
                if (mConservePlan != null && mConservePlan.instructions != null) {
                    startNewActivity(CMYConserveServiceIntroduceActivity.class);
                    CMYApplication.getInstance().getTransferCache().put("key_tranfer_introduce_list",mConservePlan.instructions);
                }
                break;
            case R.id.see_plan:
            		// The key_from extra makes the program screen show its 4S and brand price
            		// block.
            		Intent intent = new Intent(mContext, CMYConserveProgramActivity.class);
            		intent.putExtra("key_from", "1");
            		startNewActivity(intent);
            		addOranizeEvent("keep-car-submit");
            		break;
            case R.id.car_layout:
            	Intent intent2 = new Intent();
            	intent2.setClass(mContext, CMYMyCarListActivity.class);
            	intent2.putExtra("repoId", carRepoID);
        		// Request code 126 is matched in onActivityResult to take the chosen car.
        		startNewActivityForResult(intent2, 126, true);
        		break;
        }
    }


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == RESULT_OK){
			switch (requestCode) {
    		case 126:
    			// Only a successful result carrying car_list_data changes the car; this method
    			// itself sends no new plan request.
    			if(data.hasExtra("car_list_data"))
    			{
    				CMYCarArchives car = (CMYCarArchives) data.getSerializableExtra("car_list_data");
    				carRepoID = car.RepoID;
    				CMYApplication.getInstance().getCarManager().bindSelectedCar(mContext,
    						mController.createContentView(),this, car);
    			}
    			break;
			}
    	}
		
	}

	@Override
    public boolean handleMessageDelegate(int msgType, Object response) {
        boolean needDoNext = true;
        switch (msgType) {
            case 11:
                // Old month blocks are cleared first so a repeated request does not stack
                // duplicates; a null plan leaves the layout empty.
                mPlanLayout.removeAllViews();
                mConservePlan = (CMYConservePlan) response;
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for each month block.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.gravity = Gravity.TOP;
                if (mConservePlan.plan == null) {
                    return true;
                }
                for (int i = 0; i < mConservePlan.plan.size(); i++) {
                    mPlanLayout.addView(getInflateChild(mConservePlan.plan.get(i)), params);
                }
                break;
            // A message type equal to the car_layout id opens the car list the same way the click
            // does.
            case R.id.car_layout:
            	Intent intent = new Intent();
            	intent.setClass(mContext, CMYMyCarListActivity.class);
            	intent.putExtra("repoId", carRepoID);
        		startNewActivityForResult(intent, 126, true);
        		break;
            default:
                needDoNext = false;
                break;
        }
        return needDoNext;
    }

}
