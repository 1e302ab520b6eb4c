package com.quanorel.seaweed.common;

/**
 * The label views' names for the resources of {@link R}.
 */
public final class AppResource {

    public static final class Layout {
        public static final int view_common_v_label_selector = R.layout.view_common_v_label_selector;
    }

    public static final class Id {
        public static final int common_v_layout = R.id.common_v_layout;
        public static final int common_v_label_text_value = R.id.common_v_label_text_value;
    }

    public static final class Styleable {
        public static final int[] AbVLabelView = R.styleable.AbVLabelView;
        public static final int AbVLabelView_hint = R.styleable.AbVLabelView_hint;
        public static final int AbVLabelView_rightDrawable = R.styleable.AbVLabelView_rightDrawable;
        public static final int AbVLabelView_android_inputType = R.styleable.AbVLabelView_android_inputType;
    }
}
