/*
 * Shows a read-only list of the users named in the comma-separated "red_server_grabid" extra,
 * using the plain contact adapter with the search bar hidden.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包指定领取人展示
 */
public class CanWhoGetRedpacketShowActivity extends BaseActivity {

    protected EaseContactAdapter contactAdapter;

    private List<EaseUser> grabids = new ArrayList<EaseUser>();
    private String strGrabids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);

        findViewById(R.id.ease_search_bar).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.list);

        ((TextView)findViewById(R.id.tv_contact_details)).setText("红包指定领取人");
        // The extra is expected to be present; strGrabidsToList treats only the empty string as
        // naming no users.
        strGrabids = getIntent().getStringExtra("red_server_grabid");
        strGrabidsToList();
        // grabids is filled before the adapter is built, so the list shows every user at once.
        contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, grabids);
        listView.setAdapter(contactAdapter);
    }
    private void strGrabidsToList()
    {
        if("".equals(strGrabids))return;
        // Each username becomes one row in the given order, so "a,b" gives two rows, a then b.
        String[] arrGrabid = strGrabids.split(",");
        for (int i = 0; i < arrGrabid.length; i++) {
            EaseUser user = EaseUserUtils.getUserInfo(arrGrabid[i]);
            grabids.add(user);
        }
    }

    @Override
    public void back(View view) {
        finish();
    }


}
