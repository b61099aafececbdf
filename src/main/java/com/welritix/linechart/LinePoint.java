package com.welritix.linechart;

import android.content.Context;

/**
 * A point of a Line, in chart (viewport) coordinates.
 */
public class LinePoint {
	private float x;
	private float y;

	public LinePoint(Context context, int x, int y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
