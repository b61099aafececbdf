/*
 * Draws a line chart inside a rectangle inset from the view's edges by the viewport margins,
 * mapping values linearly so minX..maxX spans the rectangle's width and minY..maxY its height.
 * Styles come from XML attributes in the constructor; the setters change the viewport, grid steps,
 * margins or the line, and each one calls invalidate. onDraw works out the rectangle into the
 * left/top/right/bottom fields, which toX, toY and drawGridLine share, so those helpers only hold
 * during a draw. Per axis it draws sublines, main grid lines and labels at each step from the
 * minimum, then each line's points and segments, clipped to a slightly larger rectangle.
 */
package com.welritix.linechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart: grid, axis values and lines inside a viewport (minX..maxX, minY..maxY).
 * Index 0 of the arrays below is the horizontal (x) axis, index 1 the vertical (y) axis.
 */
public class LineChartView extends View {
	/**
	 * Defaults give a 0..10 range on both axes until setViewPort is called.
	 */
	private float minX = 0, minY = 0, maxX = 10, maxY = 10;
	/**
	 * step is the value distance between main grid lines; sublines is how many thinner lines go
	 * between two neighbouring main lines.
	 */
	private float[] step = new float[2];
	private int[] sublines = new int[2];
	private boolean[] grid = new boolean[2], subGrid = new boolean[2], values = new boolean[2];
	private int[] gridColor = new int[2], subColor = new int[2], valuesColor = new int[2];
	private float[] gridThickness = new float[2], subThickness = new float[2], valuesSize = new float[2];
	/** left, top, right, bottom in px */
	private float[] viewPortMargins = new float[4];
	/**
	 * Placement of the y-axis labels in px: [0] is the x where their text starts, and [1] and [3]
	 * bound their baselines from the top and bottom of the view.
	 */
	private float[] verValuesMargins = new float[4];
	private List<Line> lines = new ArrayList<Line>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Scaled density follows the user's font size setting, so the default label size scales
		// with it.
		float sp = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
		step[0] = a.getFloat(R.styleable.LineChartView_horizontal_grid_step, 1);
		step[1] = a.getFloat(R.styleable.LineChartView_vertical_grid_step, 1);
		sublines[0] = a.getInt(R.styleable.LineChartView_horizontal_grid_sublines_count, 0);
		sublines[1] = a.getInt(R.styleable.LineChartView_vertical_grid_sublines_count, 0);
		grid[0] = a.getBoolean(R.styleable.LineChartView_horizontal_grid, true);
		grid[1] = a.getBoolean(R.styleable.LineChartView_vertical_grid, true);
		subGrid[0] = a.getBoolean(R.styleable.LineChartView_horizontal_grid_sublines, true);
		subGrid[1] = a.getBoolean(R.styleable.LineChartView_vertical_grid_sublines, true);
		gridColor[0] = a.getColor(R.styleable.LineChartView_horizontal_grid_color, 0xFFDDDDDD);
		gridColor[1] = a.getColor(R.styleable.LineChartView_vertical_grid_color, 0xFFDDDDDD);
		subColor[0] = a.getColor(R.styleable.LineChartView_horizontal_grid_sublines_color, 0xFFF0F0F0);
		subColor[1] = a.getColor(R.styleable.LineChartView_vertical_grid_sublines_color, 0xFFF0F0F0);
		// The default thickness is the density, i.e. 1 dp in pixels.
		gridThickness[0] = a.getDimension(R.styleable.LineChartView_horizontal_grid_thikness, density);
		gridThickness[1] = a.getDimension(R.styleable.LineChartView_vertical_grid_thikness, density);
		subThickness[0] = a.getDimension(R.styleable.LineChartView_horizontal_grid_sublines_thikness, density);
		subThickness[1] = a.getDimension(R.styleable.LineChartView_vertical_grid_sublines_thikness, density);
		values[0] = a.getBoolean(R.styleable.LineChartView_horizontal_values, true);
		values[1] = a.getBoolean(R.styleable.LineChartView_vertical_values, true);
		valuesColor[0] = a.getColor(R.styleable.LineChartView_horizontal_values_color, 0xFF505050);
		valuesColor[1] = a.getColor(R.styleable.LineChartView_vertical_values_color, 0xFF505050);
		// The default label size is 10 sp in pixels.
		valuesSize[0] = a.getDimension(R.styleable.LineChartView_horizontal_values_size, 10 * sp);
		valuesSize[1] = a.getDimension(R.styleable.LineChartView_vertical_values_size, 10 * sp);
		// The TypedArray must be recycled after its last read.
		a.recycle();
	}

	/**
	 * No range check here: onDraw draws nothing while a max is not above its min.
	 */
	public void setViewPort(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		invalidate();
	}

	public void setGridSize(float xStep, int xSublines, float yStep, int ySublines) {
		step[0] = xStep;
		sublines[0] = xSublines;
		step[1] = yStep;
		sublines[1] = ySublines;
		invalidate();
	}

	public void setVerValuesMarginsDP(int left, int top, int right, int bottom) {
		setDP(verValuesMargins, left, top, right, bottom);
	}

	public void setViewPortMarginsDP(int left, int top, int right, int bottom) {
		setDP(viewPortMargins, left, top, right, bottom);
	}

	private void setDP(float[] m, int left, int top, int right, int bottom) {
		// dp to px, e.g. 16 dp at density 2 gives 32 px.
		m[0] = left * density;
		m[1] = top * density;
		m[2] = right * density;
		m[3] = bottom * density;
		invalidate();
	}

	/** The screens rebuild their one line on each switch: the new line takes the old one's place. */
	public void addLine(Line line) {
		// Clearing first keeps at most one line in the chart.
		lines.clear();
		lines.add(line);
		invalidate();
	}

	private float left, top, right, bottom;

	private float toX(float x) {
		// e.g. minX 0, maxX 10, left 20, right 220: x = 5 gives 20 + 0.5 × 200 = 120.
		return left + (x - minX) / (maxX - minX) * (right - left);
	}

	private float toY(float y) {
		// Screen y grows downward, so minY lands on bottom and maxY on top; e.g. with 0..10, top
		// 0, bottom 200: y = 2 gives 200 − 40 = 160.
		return bottom - (y - minY) / (maxY - minY) * (bottom - top);
	}

	private static String format(float v) {
		// Whole numbers drop the fraction: 3.0 gives "3", while 2.5 stays "2.5".
		return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		left = viewPortMargins[0];
		top = viewPortMargins[1];
		right = getWidth() - viewPortMargins[2];
		bottom = getHeight() - viewPortMargins[3];
		// Guards the divisions in toX and toY against zero or negative ranges and skips drawing
		// when the margins leave no area.
		if (right <= left || bottom <= top || maxX <= minX || maxY <= minY) {
			return;
		}
		// 网格与刻度: axis 0 = x（竖线，数值在下方），axis 1 = y（横线，数值在左侧）
		for (int axis = 0; axis < 2; axis++) {
			float min = axis == 0 ? minX : minY, max = axis == 0 ? maxX : maxY;
			// A zero or negative step would never move v forward, so the loop would not end.
			if (step[axis] <= 0) {
				continue;
			}
			// The step/1000 slack absorbs float rounding: with 0..1 in steps of 0.1, v may come
			// out just above 1.0 after ten additions and the last line would otherwise be lost.
			for (float v = min; v <= max + step[axis] / 1000; v += step[axis]) {
				// Sublines fill only the gap up to the next main line, so the last value, whose
				// next step would pass max, gets none.
				if (subGrid[axis] && sublines[axis] > 0 && v + step[axis] <= max) {
					paint.setColor(subColor[axis]);
					paint.setStrokeWidth(subThickness[axis]);
					for (int j = 1; j <= sublines[axis]; j++) {
						// e.g. step 4 with 3 sublines from v = 0 places them at 1, 2 and 3.
						drawGridLine(canvas, axis, v + step[axis] * j / (sublines[axis] + 1));
					}
				}
				if (grid[axis]) {
					paint.setColor(gridColor[axis]);
					paint.setStrokeWidth(gridThickness[axis]);
					drawGridLine(canvas, axis, v);
				}
				if (values[axis]) {
					paint.setColor(valuesColor[axis]);
					paint.setTextSize(valuesSize[axis]);
					if (axis == 0) {
						paint.setTextAlign(Paint.Align.CENTER);
						// X labels are centred under their line, with the baseline raised by the
						// descent so descenders stay inside the view.
						canvas.drawText(format(v), toX(v), getHeight() - paint.descent(), paint);
					} else {
						// Y labels sit 2 dp above their line and are drawn only when that baseline
						// falls inside the label margins.
						float y = toY(v) - 2 * density;
						if (y >= verValuesMargins[1] && y <= getHeight() - verValuesMargins[3]) {
							paint.setTextAlign(Paint.Align.LEFT);
							canvas.drawText(format(v), verValuesMargins[0], y, paint);
						}
					}
				}
			}
		}
		// 折线
		canvas.save();
		// The clip reaches 4 dp past the rectangle so point circles at its edges are not cut;
		// anything further out is.
		canvas.clipRect(left - density * 4, top - density * 4, right + density * 4, bottom + density * 4);
		for (Line line : lines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getThickness());
			List<LinePoint> points = line.getPoints();
			for (int i = 0; i < points.size(); i++) {
				float x = toX(points.get(i).getX()), y = toY(points.get(i).getY());
				// Each point is marked with a circle of 1.5 × the line thickness, e.g. 3 dp for
				// the 2 dp line.
				canvas.drawCircle(x, y, line.getThickness() * 1.5f, paint);
				if (i > 0) {
					// Joins this point to the one before it, so points are connected in the order
					// they were added.
					canvas.drawLine(toX(points.get(i - 1).getX()), toY(points.get(i - 1).getY()), x, y, paint);
				}
			}
		}
		canvas.restore();
	}

	private void drawGridLine(Canvas canvas, int axis, float v) {
		if (axis == 0) {
			// A value on the x axis gives a vertical line across the full height of the rectangle;
			// a value on the y axis gives a horizontal one.
			canvas.drawLine(toX(v), top, toX(v), bottom, paint);
		} else {
			canvas.drawLine(left, toY(v), right, toY(v), paint);
		}
	}
}
