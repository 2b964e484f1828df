/*
 * A ScrollView subclass that adds no behaviour of its own. The one-argument constructor passes
 * null attributes for creation in code.
 */
package com.dorlavia.nnanquanqi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页ScrollView
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
