/*
 * Lets the user pick which group members may claim a red packet, then returns their usernames to
 * the caller. onCreate reads the group id, the limits and any earlier choice from the intent.
 * initView then loads the owner, admins and members on a worker thread and builds the checkbox
 * list on the UI thread. Every checkbox change goes through PickContactAdapter's listener, which
 * edits the shared selectedViewImgs list under isFitRule_maxSelectNum and redraws the avatar
 * strip. onFinish and back read that same list, and a non-empty choice is returned only when its
 * size equals redPacketNum.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.adorkable.iosdialog.ProgressDialog;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/******
 * 从群成员中选取
 *
 */
public class CanWhoGetRedpacketSelectActivity extends BaseActivity {

    /**
     * Created only after the member load succeeds, so it stays null until then; the search watcher
     * checks for this before filtering.
     */
    private PickContactAdapter contactAdapter;
    private ListView listView;
    private LinearLayout ll_btn_select_all;
    private LinearLayout ll_view_imgs;
    private EditText query;
    private ImageButton clearSearch;
    private ProgressDialog loadingPB;

    /**
     * Upper bound on selections, read from the intent. It defaults to 0, and with 0
     * isFitRule_maxSelectNum refuses every new check.
     */
    private int maxSelectNum;
    private int redPacketNum;//红包个数
    /**
     * Comma-separated usernames chosen on an earlier visit. getView pre-checks the matching rows,
     * then empties this string once all of them have been applied.
     */
    private String selectedStrMembers;

    /**
     * Number of usernames in selectedStrMembers. An empty string is counted as 0 on purpose,
     * because "".split(",") would give one element.
     */
    private int selectedStrNum;
    /**
     * How many pre-chosen usernames getView has applied so far; when it reaches selectedStrNum the
     * preselection stops.
     */
    private int autoSelectedNum=0;
    /**
     * Initial letter written onto the owner and admin rows after sorting; the same string is
     * passed to the adapter constructor.
     */
    private String noShowHeader = "#*#*#*";

    /**
     * Usernames currently checked, in the order they were checked. It drives the avatar strip and
     * is the list that onFinish returns.
     */
    private List<String> selectedViewImgs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_select_get_redpackets);
        ll_btn_select_all = (LinearLayout)findViewById(R.id.ll_btn_select_all);
        ll_btn_select_all.setOnClickListener(SelectAllMembersListen);

        ll_view_imgs = (LinearLayout)findViewById(R.id.ll_view_imgs);
        ll_view_imgs.setVisibility(View.GONE);
        ll_view_imgs.removeAllViews();

        loadingPB = new ProgressDialog(CanWhoGetRedpacketSelectActivity.this, "");

        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        // Each keystroke filters the adapter, and the clear button is shown only while there is
        // text.
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contactAdapter != null)
                    contactAdapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    // When the box is emptied while the list shows no rows, the chosen usernames
                    // are dropped.
                    if(listView!=null&&listView.getCount()==0)
                        selectedViewImgs.clear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
                // Clearing the text also fires the watcher above; this repeats its reset for the
                // same empty-list case.
                if(listView!=null&&listView.getCount()==0)
                    selectedViewImgs.clear();
                hideSoftKeyboard();
            }
        });
        // Without a group id the list is never loaded and the screen stays empty.
        groupId = getIntent().getStringExtra("groupId");
        maxSelectNum = getIntent().getIntExtra("maxSelectNum",0);
        selectedStrMembers = getIntent().getStringExtra("selectedMembers");
        if(selectedStrMembers==null)
        {
            selectedStrMembers="";
        }
        if("".equals(selectedStrMembers))
        {
            selectedStrNum=0;
        }
        else
            selectedStrNum = selectedStrMembers.split(",").length;
        // Defaults to 1 when absent, so a single selection is then the only count onFinish
        // accepts.
        redPacketNum = getIntent().getIntExtra("redPacketNum",1);
        if (groupId != null)
            initView();
    }





    List<EaseUser> alluserList = null;
    String groupId = null;

    private void initView() {
        // The dialog is shown before the worker thread starts, and the finally block below
        // dismisses it on both success and failure.
        runOnUiThread(new Runnable() {
            public void run() {
                loadingPB.show();
            }
        });
        // Both group calls block on the network, so they run off the UI thread; alluserList is
        // handed to the adapter only after they finish.
        new Thread(new Runnable() {
            public void run() {
                alluserList = new ArrayList<EaseUser>();

                try {
                    EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    // The returned data is cast to a list of usernames. If it is null the member
                    // part is skipped, but the owner and admins are still added.
                    List<String> members = (List<String>) EMClient.getInstance().groupManager().fetchGroupMembers(groupId, "", 0).getData();
                    if (members != null) {
                        for (String maddr : members) {
                            EaseUser user = EaseUserUtils.getUserInfo(maddr);
                            EaseCommonUtils.setUserInitialLetter(user);
                            alluserList.add(user);
                        }

                        // Orders members by initial letter, breaks ties by nickname and puts the
                        // "#" bucket last; for initials B, #, A the order becomes A, B, #.
                        Collections.sort(alluserList, new Comparator<EaseUser>() {

                            @Override
                            public int compare(EaseUser lhs, EaseUser rhs) {
                                if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                                    return lhs.getNickname().compareTo(rhs.getNickname());
                                }else{
                                    if("#".equals(lhs.getInitialLetter())){
                                        return 1;
                                    }else if("#".equals(rhs.getInitialLetter())){
                                        return -1;
                                    }
                                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                                }

                            }
                        });
                    }

                    // Added after sorting, each at index 0, so admins sit above all members in the
                    // reverse of getAdminList order.
                    List<String> admins = group.getAdminList();
                    if (admins != null) {
                        for (String admin : admins) {
                            EaseUser user = EaseUserUtils.getUserInfo(admin);
                            user.setInitialLetter(noShowHeader);
                            alluserList.add(0,user);
                        }
                    }

                    // Inserted last at index 0, so the owner ends up as the first row.
                    String owner = group.getOwner();
                    if (owner != null) {
                        EaseUser user = EaseUserUtils.getUserInfo(owner);
                        user.setInitialLetter(noShowHeader);
                        alluserList.add(0,user);
                    }

                    // Views are touched only on the UI thread; the sidebar is bound to the same
                    // list view as the adapter.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            listView = (ListView) findViewById(R.id.list);
                            contactAdapter = new PickContactAdapter(CanWhoGetRedpacketSelectActivity.this, R.layout.em_row_contact_with_checkbox, alluserList);
                            listView.setAdapter(contactAdapter);
                            EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
                            sidebar.setListView(listView);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Tapping anywhere on a row toggles its checkbox, which runs
                                    // the same checked-change listener as a direct tap.
                                    CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
                                    checkBox.toggle();
                                }
                            });
                        }
                    });
                } catch (HyphenateException e) {
                    // On a load failure only a toast is shown, and the adapter is never set.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CanWhoGetRedpacketSelectActivity.this,"加载群成员失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }finally{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loadingPB.dismiss();
                        }
                    });
                }
            }
        }).start();

    }




    /**
     * With nothing selected, finishes with an empty intent. Otherwise the count must equal
     * redPacketNum, or a toast is shown and the screen stays open.
     */
    public void onFinish(View view) {
        List<String> members = getToSelectedMembers();
        if (members.size() == 0) {
            setResult(RESULT_OK,new Intent());
            finish();
            return;
        }


        if(isFitRule_redPacketNum())
        {

        }
        else return;

        // The result extra is a String array, while the incoming "selectedMembers" extra is a
        // comma-separated string.
        setResult(RESULT_OK, new Intent().putExtra("selectedMembers", members.toArray(new String[members.size()])));
        finish();
    }

    /**
     * 选定的成员::
     * @return
     */

    private List<String> getToSelectedMembers()
    {
        // Returns the field itself, so callers see the live selection list.
        return selectedViewImgs;
    }

    /**
     * Adds a checkbox to each contact row and keeps its state by username in selectedViewImgs, so
     * a recycled row view is re-synced on every getView.
     */
    private class PickContactAdapter extends EaseContactAdapter {
        /**
         * One flag per row position, set alongside selectedViewImgs.
         */
        private boolean[] isCheckedArray;

        public PickContactAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects,noShowHeader);
            isCheckedArray = new boolean[objects.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The listener is set again on every bind because convertView may have shown another
            // row; it captures this row's username and position.
            View view = super.getView(position, convertView, parent);

            final String username = getItem(position).getUsername();
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            if(checkBox!=null) {
                checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A check for an already selected username, as happens when a recycled row
                        // is bound again, only sets the flag, so the name is not added twice.
                        if (isChecked && selectedViewImgs.contains(username)) {
                            isCheckedArray[position] = true;
                            return;
                        }
                        // A new check is kept only if the limits allow it. Otherwise the name is
                        // removed and the box is forced back off, which re-enters this listener
                        // with isChecked false.
                        if (isChecked&&isFitRule_maxSelectNum()) {
                            selectedViewImgs.add(username);
                            isCheckedArray[position] = isChecked;
                        } else {
                            selectedViewImgs.remove(username);
                            checkBox.setChecked(false);
                            isCheckedArray[position] = false;
                        }
                        updateImgsView();
                    }
                });

                // Preselection: for an earlier-chosen username not yet selected, the box is first
                // set false so that the following setChecked(true) is a real change and fires the
                // listener, which adds the name.
                if(Arrays.asList(selectedStrMembers.split(",")).contains(username))
                {
                    if(!selectedViewImgs.contains(username))
                    {
                        autoSelectedNum+=1;
                        checkBox.setChecked(false);
                    }
                    // Once every earlier name has been applied, selectedStrMembers is emptied so
                    // later binds fall through to the plain sync. Example: "a,b" gives
                    // selectedStrNum 2, and after rows a and b bind, autoSelectedNum is 2.
                    if(autoSelectedNum==selectedStrNum)
                    {
                        selectedStrMembers="";
                    }
                    checkBox.setChecked(true);
                    isCheckedArray[position] = true;
                }
                else
                    checkBox.setChecked(selectedViewImgs.contains(username));
            }
            return view;
        }

    }



    /**
     * 已选人数达到最大指定人数或红包个数时，不允许再选
     */

    private boolean isFitRule_maxSelectNum(){
        // Runs before the add, so a size above max-1 means the list is already full: with
        // maxSelectNum 5 and 5 selected, a sixth check is refused.
        if(selectedViewImgs.size()>maxSelectNum-1)
        {
            Toast.makeText(CanWhoGetRedpacketSelectActivity.this,"选择数不能大于最大指定人数",Toast.LENGTH_SHORT).show();
            return false;
        }

        // The same test against the packet count: with redPacketNum 3 and 3 selected, a fourth
        // check is refused even when maxSelectNum is larger.
        if(selectedViewImgs.size()>redPacketNum-1)
        {
            Toast.makeText(CanWhoGetRedpacketSelectActivity.this,"选择数不能大于红包个数",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean isFitRule_redPacketNum(){
        // Requires an exact match, so two selections for three packets fail here.
        if(selectedViewImgs.size()!=redPacketNum)
        {
            Toast.makeText(CanWhoGetRedpacketSelectActivity.this,"指定领取人数必须等于红包个数",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void updateImgsView(){
        // Rebuilds the strip from scratch on every change, with one avatar per selected username
        // in selection order.
        ll_view_imgs.removeAllViews();
        if(selectedViewImgs!=null&&selectedViewImgs.size()>0)
        {
            ll_view_imgs.setVisibility(View.VISIBLE);
            for (final String member : selectedViewImgs) {
                EaseImageView img = new EaseImageView(CanWhoGetRedpacketSelectActivity.this);
                // Sizes are in pixels: each avatar is 110 by 110 with an 8-pixel left gap.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(110, 110);
                layoutParams.leftMargin = 8;
                img.setLayoutParams(layoutParams);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                EaseUserUtils.setUserAvatar(CanWhoGetRedpacketSelectActivity.this,
                        member, img);

                ll_view_imgs.addView(img);
            }
        }
        else
        {
            ll_view_imgs.setVisibility(View.GONE);
        }
    }


    /**
     * 点击“返回”按钮,已选人数不等于红包个数时返回空结果
     * @param view
     */
    @Override
    public void back(View view) {
        // An empty selection, or one that matches redPacketNum, finishes without setting a result
        // here. Only a non-empty selection of the wrong size first sets an empty RESULT_OK intent.
        List<String> members = getToSelectedMembers();
        if(members.size()!=0)
        {
            if(isFitRule_redPacketNum())
            {

            }
            else
                setResult(RESULT_OK,new Intent());
        }

        finish();
    }

    /**
     * 全选
     */
    private View.OnClickListener SelectAllMembersListen = new View.OnClickListener() {
        // Finishes with an empty RESULT_OK intent, the same result onFinish gives when nothing is
        // selected.
        public void onClick(View v) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    };



}
