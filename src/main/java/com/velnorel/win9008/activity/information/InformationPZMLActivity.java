/*
 * Shows a fixed screen: it inflates its layout and sets the title from a string resource, and its
 * view and event hooks do nothing.
 */
package com.velnorel.win9008.activity.information;

import android.os.Bundle;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

public class InformationPZMLActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_pzml);
        initTitle(R.string.more_fragment_member_news2, 0,-1,-1);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }
}
