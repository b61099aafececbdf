/*
 * Supplies one page of a view pager. The constructor inflates the container_month_order layout and
 * fills its line chart with generated points, and getView and getTitle hand the page and its tab
 * label to the pager. onShow starts a request for the order summary of the user id stored in App's
 * data. The isLoad flag gates that request, and requestFailure shows a toast and clears it;
 * callbacks carry the flag "month".
 */
package com.ellatro.bphshop.view.data;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.ellatro.bphshop.App;
import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.AbstractViewPagerCotroller;
import com.ellatro.bphshop.dao.MQuery;
import com.ellatro.bphshop.network.OkHttpManager;
import com.ellatro.bphshop.network.Urls;
import com.ellatro.bphshop.utils.T;
import com.welritix.linechart.Line;
import com.welritix.linechart.LineChartView;
import com.welritix.linechart.LinePoint;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class ContainerMonthOrder extends AbstractViewPagerCotroller implements OkHttpManager.DataCallBack{
    private LineChartView chart;
    private Activity mactivity;
    private View view;
    private MQuery mq;
    private boolean isLoad = false;

    public ContainerMonthOrder(Activity activity){
        mactivity = activity;

        view = LayoutInflater.from(mactivity).inflate(R.layout.container_month_order, null);
        mq = new MQuery(view);
        chart = (LineChartView) mq.id(R.id.chart_order).getView();
        Line line = new Line(mactivity);
        // With 300 as the bound and a step of 10, the loop adds 30 points, at x = 0, 10, … 290.
        int numberOfPoints = 300;
        int step = 10;
        for(int x = 0; x < numberOfPoints; x += step) {
            // Math.random() is in [0, 1), so y falls between 20.0 and just under 70.0 and
            // truncates to an int from 20 to 69.
            int y = (int)(Math.random() * 50.0D + 20.0D);
            line.addPoint(new LinePoint(mactivity, x, y));
        }
        chart.addLine(line);
    }
    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTitle() {
        return "一月订单";
    }

    @Override
    public void onShow() {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        if (!isLoad){
            OkHttp();
            OkHttpManager.dialog(mactivity, "加载中", 1);
            OkHttpManager.getAsync(Urls.supOrderSummaryServlet + "?supplierId=" + App.getAppdata(mactivity).getUserId(), this, "month");
        }

    }

    @Override
    public void requestFailure(Request request, IOException e, String flag) {
        T.showShort(mactivity, "请求失败");
        isLoad = false;
    }

    @Override
    public void requestSuccess(String result, String flag) throws Exception {
        flag.equals("month");
    }
}
