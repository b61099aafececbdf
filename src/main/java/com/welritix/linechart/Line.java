package com.welritix.linechart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline drawn by LineChartView; colour and width are fixed, width in dp.
 */
public class Line {
	private List<LinePoint> points = new ArrayList<LinePoint>();
	private int color = 0xFFFC4343;
	private float thickness;

	public Line(Context context) {
		thickness = 2 * context.getResources().getDisplayMetrics().density;
	}

	public void addPoint(LinePoint point) {
		points.add(point);
	}

	public List<LinePoint> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getThickness() {
		return thickness;
	}
}
