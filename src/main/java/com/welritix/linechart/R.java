package com.welritix.linechart;

public final class R {
    public static final class attr {
        public static final int horizontal_grid_step=0x7f010000;
        public static final int vertical_grid_step=0x7f010001;
        public static final int horizontal_grid_sublines_count=0x7f010002;
        public static final int vertical_grid_sublines_count=0x7f010003;
        public static final int vertical_grid=0x7f010004;
        public static final int horizontal_grid=0x7f010006;
        public static final int vertical_grid_sublines=0x7f010005;
        public static final int horizontal_grid_sublines=0x7f010007;
        public static final int horizontal_grid_color=0x7f010008;
        public static final int vertical_grid_color=0x7f010009;
        public static final int horizontal_grid_sublines_color=0x7f01000a;
        public static final int vertical_grid_sublines_color=0x7f01000b;
        public static final int horizontal_grid_thikness=0x7f01000c;
        public static final int vertical_grid_thikness=0x7f01000d;
        public static final int horizontal_grid_sublines_thikness=0x7f01000e;
        public static final int vertical_grid_sublines_thikness=0x7f01000f;
        public static final int vertical_values=0x7f010011;
        public static final int horizontal_values=0x7f010010;
        public static final int vertical_values_color=0x7f010013;
        public static final int horizontal_values_color=0x7f010012;
        public static final int vertical_values_size=0x7f010015;
        public static final int horizontal_values_size=0x7f010014;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020024;
    }
    public static final class styleable {
        public static final int[] LineChartView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015
        };
        public static final int LineChartView_horizontal_grid_step = 0;
        public static final int LineChartView_vertical_grid_step = 1;
        public static final int LineChartView_horizontal_grid_sublines_count = 2;
        public static final int LineChartView_vertical_grid_sublines_count = 3;
        public static final int LineChartView_vertical_grid = 4;
        public static final int LineChartView_horizontal_grid = 6;
        public static final int LineChartView_vertical_grid_sublines = 5;
        public static final int LineChartView_horizontal_grid_sublines = 7;
        public static final int LineChartView_horizontal_grid_color = 8;
        public static final int LineChartView_vertical_grid_color = 9;
        public static final int LineChartView_horizontal_grid_sublines_color = 10;
        public static final int LineChartView_vertical_grid_sublines_color = 11;
        public static final int LineChartView_horizontal_grid_thikness = 12;
        public static final int LineChartView_vertical_grid_thikness = 13;
        public static final int LineChartView_horizontal_grid_sublines_thikness = 14;
        public static final int LineChartView_vertical_grid_sublines_thikness = 15;
        public static final int LineChartView_vertical_values = 17;
        public static final int LineChartView_horizontal_values = 16;
        public static final int LineChartView_vertical_values_color = 19;
        public static final int LineChartView_horizontal_values_color = 18;
        public static final int LineChartView_vertical_values_size = 21;
        public static final int LineChartView_horizontal_values_size = 20;
    }
}
