package uz.shift.colorpicker;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int colors = 0x7f0400a1;

        public static final int orientation = 0x7f040187;

        public static final int selectedColorIndex = 0x7f0401c5;
    }

    public static final class id {
        private id() {}

        public static final int horizontal = 0x7f0900f8;

        public static final int vertical = 0x7f090242;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] LineColorPicker = {
                0x7f0400a1, 0x7f040187, 0x7f0401c5
        };

        public static final int LineColorPicker_colors = 0;

        public static final int LineColorPicker_orientation = 1;

        public static final int LineColorPicker_selectedColorIndex = 2;
    }
}
