/*
 * Opens the more-benefits page, replacing the intent's url and title with those of the shared
 * FLBean, which must be set before launch.
 */
package com.dorlavia.nnanquanqi.ui;

import com.dorlavia.nnanquanqi.configs.Constant;

/**
 * 更多福利网页页面
 */
public class GetMuchActivity extends GetJActivity {

    @Override
    public void init() {
        super.init();
        url = Constant.getFlBean().getUrl();
        titleS = Constant.getFlBean().getTitle();
    }
}
