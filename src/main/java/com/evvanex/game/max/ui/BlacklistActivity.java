/*
 * Lists the chat client's blacklisted usernames in sorted order, showing an avatar and nickname on
 * each row, and lets the user remove an entry through a long-press context menu. Removal calls the
 * client on a background thread and then returns to the UI thread to dismiss the progress dialog.
 * It then either drops the row from the adapter or shows a failure toast. When the client returns
 * null, no adapter is set.
 */
package com.evvanex.game.max.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.List;

/**
 * blacklist list screen
 *
 */
public class BlacklistActivity extends BaseActivity{
    private BlacklistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_black_list);

        ListView listView = (ListView) findViewById(R.id.list);


        List<String> usernames = EMClient.getInstance().contactManager().getBlackListUsernames();
        if(usernames != null){

            // Sorts the returned list in place. The same list then backs the adapter, so the rows
            // appear in alphabetical order.
            Collections.sort(usernames);

            adapter = new BlacklistAdapter(this, usernames);
            listView.setAdapter(adapter);
        }

        // Long-pressing a row opens the menu inflated in onCreateContextMenu.
        registerForContextMenu(listView);
    }

    public void toGroupDetails(View view) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove) {
            AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The menu's position is the row index in the adapter, which gives the username to
            // remove.
            final String tobeRemoveUser = adapter.getItem(contextMenuInfo.position);
            removeOutBlacklist(tobeRemoveUser);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * remove from blacklist
     */
    void removeOutBlacklist(final String tobeRemoveUser) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.be_removing));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The client call runs off the main thread, and each outcome is posted back with
        // runOnUiThread, since views and dialogs may only be touched there.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // remove user from black list
                    EMClient.getInstance().contactManager().removeUserFromBlackList(tobeRemoveUser);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // ArrayAdapter.remove deletes the first matching name from the backing
                            // list and refreshes the list view.
                            adapter.remove(tobeRemoveUser);
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.Removed_from_the_failure, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private class BlacklistAdapter extends ArrayAdapter<String> {

        public BlacklistAdapter(Context context, List<String> objects) {
            // The resource id is 0 because getView inflates its own row layout instead of relying
            // on the default text view.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only refilled, so each row is inflated just once.
            if(convertView == null){
                convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
            }
            String s = getItem(position);
            TextView nameTextview = (TextView) convertView.findViewById(R.id.name);
            ImageView avatarImageview = (ImageView) convertView.findViewById(R.id.avatar);
            // The avatar and display name are both looked up from the username alone.
            EaseUserUtils.setUserAvatar(getContext(), s,avatarImageview);
            EaseUserUtils.setUserNick(s,nameTextview);
            return convertView;
        }

    }



}
