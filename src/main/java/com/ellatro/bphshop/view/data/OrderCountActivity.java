/*
 * Shows order statistics for the user id in App's data: one line chart switchable between a week
 * and a month series, three monthly counts, and a week list grouping orders under seven day
 * labels. initView configures the empty chart and requests the order summary. requestSuccess
 * stores the sumWeek and sumMonth series, fills the counts, and parses the labels and the seven
 * dayListN arrays. It then builds the week list through setDayList, binds it with
 * WeekOrderAdapter, and posts 更新订单统计 so OnDataUpdate draws the week series. The tabs call selcet
 * and initChart to switch between the week list and the month view and redraw the chart.
 */
package com.ellatro.bphshop.view.data;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.adapter.WeekOrderAdapter;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.model.Order;
import com.ellatro.bphshop.model.WeekOrder;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.DensityUtil;
import com.welritix.linechart.Line;
import com.welritix.linechart.LineChartView;
import com.welritix.linechart.LinePoint;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单统计页面
 */
public class OrderCountActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack{
    private MQuery mq;
    /**
     * Rows for the week list; created empty in initData and filled only by setDayList.
     */
    private List<WeekOrder> weekOrder;
    private WeekOrderAdapter adapter;

    /**
     * Orders for each of the seven days, in the same order as the week labels; they start as empty
     * lists, so a day whose array fails to parse still has a non-null list.
     */
    List<Order> dayList1 = new ArrayList<>();
    List<Order> dayList2 = new ArrayList<>();
    List<Order> dayList3 = new ArrayList<>();
    List<Order> dayList4 = new ArrayList<>();
    List<Order> dayList5 = new ArrayList<>();
    List<Order> dayList6 = new ArrayList<>();
    List<Order> dayList7 = new ArrayList<>();

    /**
     * Order counts per day for the week and the month; null until a response arrives, which
     * initChart checks.
     */
    List<Integer> week_chart = null;
    List<Integer> month_chart = null;
    Line line = null;
    private boolean isfirst = true;

    private LineChartView order_chart;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_count);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        weekOrder = new ArrayList<>();
    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("订单统计");
        mq.id(R.id.layout_left).clicked(this);
        mq.id(R.id.relayout_week).clicked(this);
        mq.id(R.id.relayout_month).clicked(this);

        order_chart = (LineChartView) findViewById(R.id.chart_order);
        // isfirst is still true, so this only sets the initial viewport and grid; the data is
        // drawn later from OnDataUpdate.
        initChart(0);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        OkHttp();
        OkHttpManager.dialog(this, "加载中", 1);
        OkHttpManager.getAsync(Urls.supOrderSummaryServlet + "?supplierId=" + App.getAppdata(this).getUserId(), this, "data");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_left:
                finish();
                break;
            case R.id.relayout_week:
                selcet(0);
                initChart(0);
                break;
            case R.id.relayout_month:
                selcet(1);
                initChart(1);
                break;
        }
    }

    /**
     * After the first call, draws the week (0) or month (1) series as a new Line where list
     * position i becomes the point (i + 1, count) and a null count becomes 0; for example [3,
     * null, 5] gives (1,3), (2,0), (3,5). It returns early while the chosen series is still null.
     */
    private void initChart(int index){
        if (isfirst){
            // The setViewPort and setGridSize values here (100 and 10) are repeated in both
            // branches below, so a change to the scale has to be made in all three places.
            order_chart.setViewPort(1, 0,7,100);
            order_chart.setGridSize(1,0,10,0);
            order_chart.setVerValuesMarginsDP(8,30,8,0);
            order_chart.setViewPortMarginsDP(20,30, 8 ,10);
            isfirst = false;
        }else {
            line = new Line(this);
            if (index == 0){
                // data not loaded yet
                if (week_chart == null){
                    return;
                }
                order_chart.setLayoutParams((new LinearLayout.LayoutParams(
                        (DensityUtil.dip2px(this, 450)),(DensityUtil.dip2px(this, 250)))));
                order_chart.setViewPort(1, 0,7,100);
                order_chart.setGridSize(1,0,10,0);
                order_chart.setVerValuesMarginsDP(8,30,8,0);
                order_chart.setViewPortMarginsDP(20,30, 8 ,10);
                for (int i = 0; i < week_chart.size(); i++){
                    int y = 0;
                    if (week_chart.get(i) == null){
                        line.addPoint(new LinePoint(this, i + 1, y));
                    }else {
                        y = week_chart.get(i);
                        line.addPoint(new LinePoint(this, i + 1, y));
                    }
                }
                order_chart.addLine(line);
            }else if (index == 1){
                // data not loaded yet
                if (month_chart == null){
                    return;
                }
                // The month chart is 700dp wide instead of 450dp and uses 31 instead of 7 in
                // setViewPort.
                order_chart.setLayoutParams((new LinearLayout.LayoutParams(
                        (DensityUtil.dip2px(this, 700)),(DensityUtil.dip2px(this, 250)))));
                order_chart.setViewPort(1, 0,31,100);
                order_chart.setGridSize(1,0,10,0);
                order_chart.setVerValuesMarginsDP(8,30,8,0);
                order_chart.setViewPortMarginsDP(20,30, 8 ,10);
                for (int i =0; i< month_chart.size(); i++){
                    int y = month_chart.get(i) == null ? 0 : month_chart.get(i);
                    line.addPoint(new LinePoint(this, i + 1, y));
                }
                order_chart.addLine(line);
            }

        }

    }

    @Override
    public void OnDataUpdate(Object data) {
        super.OnDataUpdate(data);
        if (data instanceof String){
            String sdata = (String) data;
            // Matches the text requestSuccess passes to notifyData last, after the list is built;
            // it always redraws the week series regardless of the selected tab.
            if (sdata.equals("更新订单统计")){
                initChart(0);
            }
        }

    }

    @Override
    public void requestFailure(Request request, IOException e, String flag) {

    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        if (flag.equals("data")){
            JSONObject jo = JSONObject.parseObject(result);
            week_chart = JSONArray.parseArray(jo.getJSONArray("sumWeek").toString(), Integer.class);
            month_chart = JSONArray.parseArray(jo.getJSONArray("sumMonth").toString(), Integer.class);

            // sumNum, doneNum and returnNum go to tv_month_count, tv_month_success and
            // tv_month_return; getIntValue gives 0 when a field is absent.
            mq.id(R.id.tv_month_count).text(jo.getIntValue("sumNum") + "");
            mq.id(R.id.tv_month_success).text(jo.getIntValue("doneNum") + "");
            mq.id(R.id.tv_month_return).text(jo.getIntValue("returnNum") + "");

            // The day labels; setDayList reads indexes 0 to 6, so fewer than seven entries makes
            // it throw IndexOutOfBoundsException.
            List<String> weekdayStr = JSONArray.parseArray(jo.getJSONArray("week").toString(), String.class);

            JSONObject jsonlist = jo.getJSONObject("list");
            // Each day is parsed in its own try block. A missing or malformed dayListN only logs a
            // stack trace and leaves that field with its earlier value, either the empty list from
            // construction or the previous response's list, while the other days still load.
            try {
                dayList1 = JSONObject.parseArray(jsonlist.getJSONArray("dayList1").toString(), Order.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                dayList2 = JSONObject.parseArray(jsonlist.getJSONArray("dayList2").toString(), Order.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                dayList3 = JSONObject.parseArray(jsonlist.getJSONArray("dayList3").toString(), Order.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                dayList4 = JSONObject.parseArray(jsonlist.getJSONArray("dayList4").toString(), Order.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                dayList5 = JSONObject.parseArray(jsonlist.getJSONArray("dayList5").toString(), Order.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                dayList6 = JSONObject.parseArray(jsonlist.getJSONArray("dayList6").toString(), Order.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                dayList7 = JSONObject.parseArray(jsonlist.getJSONArray("dayList7").toString(), Order.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            // setDayList runs before the adapter is made, so the adapter is given the list already
            // holding the new rows.
            setDayList(weekdayStr);
            adapter = new WeekOrderAdapter(this, R.layout.item_week_order, weekOrder);
            mq.id(R.id.lv_week).adapter(adapter);

            // Posted after the adapter is bound, so the chart redraw follows the week list update.
            notifyData("更新订单统计");
        }
    }
    private void selcet(int index){
        // The selected tab gets the 0xFFFC4343 text colour and a visible indicator, the other gets
        // 0xFF505050 and an invisible one. The week tab shows lv_week and the month tab shows
        // sv_month, with the other set GONE so it takes no space.
        if (index == 0){
            mq.id(R.id.week_text).textColor(0xFFFC4343);
            mq.id(R.id.week_img).visibility(View.VISIBLE);
            mq.id(R.id.month_text).textColor(0xFF505050);
            mq.id(R.id.month_img).visibility(View.INVISIBLE);
            mq.id(R.id.lv_week).visibility(View.VISIBLE);
            mq.id(R.id.sv_month).visibility(View.GONE);
        }else if (index == 1){
            mq.id(R.id.week_text).textColor(0xFF505050);
            mq.id(R.id.week_img).visibility(View.INVISIBLE);
            mq.id(R.id.month_text).textColor(0xFFFC4343);
            mq.id(R.id.month_img).visibility(View.VISIBLE);
            mq.id(R.id.lv_week).visibility(View.GONE);
            mq.id(R.id.sv_month).visibility(View.VISIBLE);
        }
    }

    /**
     * Appends seven WeekOrder rows to weekOrder, pairing weekdayStr.get(k) with dayList(k+1), so
     * the first label goes with dayList1. A day whose list is null or empty gets its label but no
     * orders and no select value.
     */
    private void setDayList(List<String> weekdayStr){
        WeekOrder weekOrder1 = new WeekOrder();
        weekOrder1.setDay(weekdayStr.get(0));
        if (dayList1 != null && dayList1.size() > 0){
            weekOrder1.setOrder(dayList1);
            weekOrder1.setSelect(false);
        }
        this.weekOrder.add(weekOrder1);

        WeekOrder weekOrder2 = new WeekOrder();
        weekOrder2.setDay(weekdayStr.get(1));
        if (dayList2 != null && dayList2.size() > 0){
            weekOrder2.setOrder(dayList2);
            weekOrder2.setSelect(false);
        }
        this.weekOrder.add(weekOrder2);

        WeekOrder weekOrder3 = new WeekOrder();
        weekOrder3.setDay(weekdayStr.get(2));
        if (dayList3 != null && dayList3.size() > 0){
            weekOrder3.setOrder(dayList3);
            weekOrder3.setSelect(false);
        }
        this.weekOrder.add(weekOrder3);

        WeekOrder weekOrder4 = new WeekOrder();
        weekOrder4.setDay(weekdayStr.get(3));
        if (dayList4 != null && dayList4.size() > 0){
            weekOrder4.setOrder(dayList4);
            weekOrder4.setSelect(false);
        }
        this.weekOrder.add(weekOrder4);

        WeekOrder weekOrder5 = new WeekOrder();
        weekOrder5.setDay(weekdayStr.get(4));
        if (dayList5 != null && dayList5.size() > 0){
            weekOrder5.setOrder(dayList5);
            weekOrder5.setSelect(false);
        }
        this.weekOrder.add(weekOrder5);

        WeekOrder weekOrder6 = new WeekOrder();
        weekOrder6.setDay(weekdayStr.get(5));
        if (dayList6 != null && dayList6.size() > 0){
            weekOrder6.setOrder(dayList6);
            weekOrder6.setSelect(false);
        }
        this.weekOrder.add(weekOrder6);

        WeekOrder weekOrder7 = new WeekOrder();
        weekOrder7.setDay(weekdayStr.get(6));
        if (dayList7 != null && dayList7.size() > 0){
            weekOrder7.setOrder(dayList7);
            weekOrder7.setSelect(false);
        }
        this.weekOrder.add(weekOrder7);
    }
}
