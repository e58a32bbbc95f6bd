/*
 * Collects a bank card number (entered twice), a branch name, a bank, a province and a city, then
 * posts them to the server as a new bank card for the current user. Each spinner listener writes
 * its choice into shared fields, and the submit handler reads those fields. Choosing a province
 * rebuilds the city spinner for that province's id. Submitting validates the input and blocks
 * repeat taps until the HTTP helper calls back. On success the screen returns RESULT_OK and
 * closes, and getCfgFromDx can rebuild the bank and province spinners from server data.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONObject;

public class DxOwnerMainAddBankcardActivity extends BaseActivity {

    /**
     * Context handed to the HTTP helper when submitting; it is set in onCreate, before any click
     * can reach AddBankCard.
     */
    private Activity myActivity;
    private EaseTitleBar easeTitleBar;
    //开户银行选择
    private String selectBank;
    /**
     * Bank code taken from the item's getTvverb and sent as the "name" form field, whereas
     * selectBank holds the display text and is only checked for emptiness.
     */
    private String selectBankName;
    //省份名
    private String selectProvince;
    private String selectCity;
    //省份对应id
    private int selectProvince_id;
    //城市对应id
    private int selectCity_id;
    /**
     * Card number from the first field, sent as "card"; selectReBanknum is only compared against
     * it.
     */
    private String selectBanknum;
    private String selectReBanknum;
    /**
     * Branch text, sent to the server under the "addr" key.
     */
    private String selectsubBank;
    /**
     * Submit guard: false while a request is in flight, set back to true by the helper's isClick
     * callback.
     */
    private boolean isClick = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_activity_main_addbankcard);
        // Spinners are first built with no server config, so their lists come from whatever
        // UserOtherMethod returns for null.
        initSpnBank(null);
        initSpnProvince(null);
        initBtnAddBank();
        myActivity = this;
        // These run after initSpnProvince, so they overwrite the first-item province name and id
        // it stored with fixed defaults (province id 1, city id 1).
        selectBankName = "CDB";
        selectBank = "国家开发银行";
        selectProvince = "北京市";
        selectCity = "北京市";
        selectProvince_id = 1;
        selectCity_id = 1;
        easeTitleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        easeTitleBar.setTitle("添加银行卡");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initBtnAddBank() {
        TextView btnAddBank = (TextView) findViewById(R.id.main_btn_addbankcard);
        btnAddBank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EditText et_banknum = (EditText) findViewById(R.id.edt_banknum);
                selectBanknum = et_banknum.getText().toString().trim();

                EditText et_rebanknum = (EditText) findViewById(R.id.edt_rebanknum);
                selectReBanknum = et_rebanknum.getText().toString().trim();

                EditText et_subBank = (EditText) findViewById(R.id.edt_subBank);
                selectsubBank = et_subBank.getText().toString().trim();

                String info = "";

                // Checks run in order and only the first failure is shown; with both card fields
                // empty, only the first message appears. The mismatch check comes last, so it
                // fires only once every field is filled.
                if ("".equals(selectBanknum)) {
                    info = "银行卡号不能为空";
                } else if ("".equals(selectReBanknum)) {
                    info = "确认银行卡号不能为空";
                } else if ("".equals(selectsubBank)) {
                    info = "开户行支行不能为空";
                } else if ("".equals(selectProvince)) {
                    info = "请选择省份";
                } else if ("".equals(selectCity)) {
                    info = "请选择城市";
                } else if ("".equals(selectBank)) {
                    info = "请选择开户行";
                } else if (!selectBanknum.equals(selectReBanknum)) {
                    info = "两次输入银行卡号不符，请重新输入";
                }

                // An empty message means every check passed.
                if ("".equals(info)) {
                    // Drops taps made while an earlier request has not yet called back.
                    if (!isClick) {
                        return;
                    }
                    // Cleared before sending so a second quick tap cannot post the card twice.
                    isClick = false;
                    AddBankCard();
                } else {
                    Toast.makeText(getBaseContext(), info, Toast.LENGTH_LONG).show();
                }
            }


        });
    }

    private void initSpnBank(JSONObject jsonbankrs) {
        Spinner spnBanks = (Spinner) findViewById(R.id.spn_banks);
        final ArrayList<UserOtherMethod.Bank> banks = UserOtherMethod.getMyBanksInfo(jsonbankrs);
        ArrayAdapter<UserOtherMethod.Bank> adapterbanks = new ArrayAdapter<UserOtherMethod.Bank>(this, android.R.layout.simple_list_item_1, banks);
        spnBanks.setAdapter(adapterbanks);
        spnBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectBankName = banks.get(pos).getTvverb();
                // Item 0 updates the code but not the display name: picking item 3 and then item 0
                // leaves selectBank holding item 3's text while selectBankName holds item 0's
                // code.
                if (pos != 0)
                    selectBank = banks.get(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    public void initSpnProvince(final JSONObject jsonbankrs) {
        Spinner spnProvinces = (Spinner) findViewById(R.id.spn_province);
        final ArrayList<UserOtherMethod.Province> provinces = UserOtherMethod.getMyProvincesInfo(jsonbankrs);
        ArrayAdapter<UserOtherMethod.Province> adapterbanks = new ArrayAdapter<UserOtherMethod.Province>(this, android.R.layout.simple_list_item_1, provinces);
        spnProvinces.setAdapter(adapterbanks);
        // Reads the first province right away, so the list must not be empty or get(0) throws.
        this.selectProvince = provinces.get(0).toString();
        this.selectProvince_id = provinces.get(0).getTvid();
        spnProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long id) {
                selectProvince = provinces.get(pos).toString();
                selectProvince_id = provinces.get(pos).getTvid();
                // Rebuilds the city list for the chosen province, which also resets the selected
                // city to that province's first entry.
                initSpnCity(jsonbankrs, selectProvince_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * The int argument is the province id used to filter cities.
     */
    public void initSpnCity(final JSONObject jsonbankrs, int i) {
        Spinner spnCities = (Spinner) findViewById(R.id.spn_cities);
        final ArrayList<UserOtherMethod.City> citys = UserOtherMethod.getMyCitiesInfo(jsonbankrs, i);
        ArrayAdapter<UserOtherMethod.City> adapterbanks = new ArrayAdapter<UserOtherMethod.City>(this, android.R.layout.simple_list_item_1, citys);
        spnCities.setAdapter(adapterbanks);
        // As with provinces, an empty city list would make get(0) throw.
        this.selectCity = citys.get(0).toString();
        this.selectCity_id = citys.get(0).getCityId();
        spnCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long id) {
                selectCity = citys.get(pos).toString();
                selectCity_id = citys.get(pos).getCityId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    private void AddBankCard() {

        // Credentials come from stored preferences and default to empty strings when absent.
        String _userName = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String _token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> params = new ArrayList<String>();
        params.add("userid=" + _userName);
        params.add("&token=" + _token);

        // Province and city ids are sent as decimal strings, for example id 1 becomes "1".
        FormBody.Builder builder = new FormBody.Builder()
                .add("name", selectBankName)
                .add("card", selectBanknum)
                .add("addr", selectsubBank)
                .add("province", String.valueOf(selectProvince_id))
                .add("city", String.valueOf(selectCity_id));

        // The callback's isClick hook is what re-arms the submit button, and nothing in
        // onback_error re-arms it.
        new HttpClientCall_Back(myActivity, "/user/setBank", params, true, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType httpBackType) {
                // Signals success to the screen that started this one before closing.
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void isClick() {
                isClick = true;

            }
        }).post(builder);


    }

    /**
     * Fetches the config with the same stored credentials and rebuilds the bank and province
     * spinners from the response data.
     */
    public void getCfgFromDx() {
        String _userName = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String _token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> params = new ArrayList<String>();
        params.add("userid=" + _userName);
        params.add("&token=" + _token);

        new HttpClientCall_Back(this, "/user/getcfg", params, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                initSpnBank(httpBackType.data);
                // Rebuilding provinces resets the selected province to the first item, and the
                // city list follows once a province is selected.
                initSpnProvince(httpBackType.data);
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {

            }

            @Override
            public void isClick() {

            }
        }).get();
    }

}
