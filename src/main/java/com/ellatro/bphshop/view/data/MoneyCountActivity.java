/*
 * Shows sales totals for the user id in App's data, with a week/month switch over one line chart.
 * initView sets the chart's first viewport and starts a GET to the sale summary servlet.
 * requestSuccess stores the daily sums from sumWeek and sumMonth, writes weekMoney and monthMoney
 * into their text views, and posts 更新金额统计 through notifyData; OnDataUpdate matches that text and
 * draws the week chart. Tapping a tab calls selcet to restyle the tabs and swap the total panels,
 * then initChart to redraw with that tab's data.
 */
package com.ellatro.bphshop.view.data;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.DensityUtil;
import com.welritix.linechart.Line;
import com.welritix.linechart.LineChartView;
import com.welritix.linechart.LinePoint;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

public class MoneyCountActivity extends BaseActivity implements View.OnClickListener, OkHttpManager.DataCallBack{
    private MQuery mq;
    private LineChartView money_chart;
    /**
     * Daily amounts for the week and the month; they stay null until the first successful
     * response, and initChart checks for that before drawing.
     */
    List<Integer> week_chart = null;
    List<Integer> month_chart = null;
    Line line = null;
    /**
     * True only until the first initChart call, which sets up the empty chart from initView.
     */
    private boolean isfirst = true;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_money_count);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
    }

    @Override
    public void initView() {
        mq.id(R.id.tv_title).text("金额统计");
        mq.id(R.id.layout_left).clicked(this);
        mq.id(R.id.relayout_week).clicked(this);
        mq.id(R.id.relayout_month).clicked(this);

        money_chart = (LineChartView) findViewById(R.id.chart_money);
        // Because isfirst is still true here, this call only configures the empty chart and the
        // index is ignored.
        initChart(0);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        OkHttp();
        OkHttpManager.dialog(this, "加载中", 1);
        OkHttpManager.getAsync(Urls.supSaleSummaryServlet + "?supplierId=" + App.getAppdata(this).getUserId(), this, "data");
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
     * After the first call, draws either the week (index 0) or month (index 1) series as a new
     * Line. Each list position i becomes the point (i + 1, value), with null counted as 0, so
     * [120, null, 300] gives (1,120), (2,0), (3,300); any other index draws nothing.
     */
    private void initChart(int index){
        if (isfirst){
            money_chart.setViewPort(1, 0,7,5000);
            money_chart.setGridSize(1,0,500,0);
            money_chart.setVerValuesMarginsDP(8,30,8,0);
            money_chart.setViewPortMarginsDP(20,30, 8 ,10);
            isfirst = false;
        }else {
            line = new Line(this);
            if (index == 0){
                // data not loaded yet
                if (week_chart == null){
                    return;
                }
                // The week chart is 450dp by 250dp, converted to pixels for this screen's density;
                // the month branch widens it to 700dp and passes 31 instead of 7 to setViewPort.
                money_chart.setLayoutParams((new LinearLayout.LayoutParams(
                        (DensityUtil.dip2px(this, 450)),(DensityUtil.dip2px(this, 250)))));
                money_chart.setViewPort(1, 0,7,5000);
                money_chart.setGridSize(1,0,500,0);
                money_chart.setVerValuesMarginsDP(8,30,8,0);
                money_chart.setViewPortMarginsDP(20,30, 8 ,10);
                for (int i = 0; i < week_chart.size(); i++){
                    int y = 0;
                    if (week_chart.get(i) == null){
                        line.addPoint(new LinePoint(this, i + 1, y));
                    }else {
                        y = week_chart.get(i);
                        line.addPoint(new LinePoint(this, i + 1, y));
                    }
                }
                money_chart.addLine(line);
            }else if (index == 1){
                // data not loaded yet
                if (month_chart == null){
                    return;
                }
                money_chart.setLayoutParams((new LinearLayout.LayoutParams(
                        (DensityUtil.dip2px(this, 700)),(DensityUtil.dip2px(this, 250)))));
                money_chart.setViewPort(1, 0,31,5000);
                money_chart.setGridSize(1,0,500,0);
                money_chart.setVerValuesMarginsDP(8,30,8,0);
                money_chart.setViewPortMarginsDP(20,30, 8 ,10);
                for (int i =0; i< month_chart.size(); i++){
                    int y = month_chart.get(i) == null ? 0 : month_chart.get(i);
                    line.addPoint(new LinePoint(this, i + 1, y));
                }
                money_chart.addLine(line);
            }

        }

    }
    @Override
    public void OnDataUpdate(Object data) {
        super.OnDataUpdate(data);
        if (data instanceof String){
            String sdata = (String) data;
            // Only this exact text, the one requestSuccess passes to notifyData, triggers a
            // redraw, and it always redraws the week series even if the month tab is selected.
            if (sdata.equals("更新金额统计")){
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
            // Both series are stored before notifyData so the redraw it triggers finds week_chart
            // filled.
            week_chart = JSONArray.parseArray(jo.getJSONArray("sumWeek").toString(), Integer.class);
            month_chart = JSONArray.parseArray(jo.getJSONArray("sumMonth").toString(), Integer.class);
            notifyData("更新金额统计");

            // getIntValue yields 0 for a missing field, and concatenating with "" turns the int
            // into the text shown.
            mq.id(R.id.tv_week_count).text(jo.getIntValue("weekMoney") + "");
            mq.id(R.id.tv_month_count).text(jo.getIntValue("monthMoney") + "");
        }
    }

    /**
     * 0 选择week 分支
     * 1 选择月  分支
     * @param index 选择分支
     */
    private void selcet(int index){
        // The chosen tab gets the 0xFFFC4343 text colour and a visible indicator image, while the
        // other gets 0xFF505050 and an invisible one; the other tab's totals panel is set GONE so
        // it takes no space.
        if (index == 0){
            mq.id(R.id.week_text).textColor(0xFFFC4343);
            mq.id(R.id.week_img).visibility(View.VISIBLE);
            mq.id(R.id.month_text).textColor(0xFF505050);
            mq.id(R.id.month_img).visibility(View.INVISIBLE);
            mq.id(R.id.layout_week_count).visibility(View.VISIBLE);
            mq.id(R.id.layout_month_count).visibility(View.GONE);
        }else if (index == 1){
            mq.id(R.id.week_text).textColor(0xFF505050);
            mq.id(R.id.week_img).visibility(View.INVISIBLE);
            mq.id(R.id.month_text).textColor(0xFFFC4343);
            mq.id(R.id.month_img).visibility(View.VISIBLE);
            mq.id(R.id.layout_week_count).visibility(View.GONE);
            mq.id(R.id.layout_month_count).visibility(View.VISIBLE);
        }
    }
}
