/*
 * Shows one saved collection entry passed in by the caller, either as emoji-rendered text with
 * tappable links or as an image, with its creation time. The title bar's right button opens an
 * action sheet whose items depend on the same text-or-image test used when binding: send to a
 * friend, edit or save the image, and delete. Link handling runs after the text is set:
 * parseHttpUrl finds URL offsets with a regex, and setAutolinkSpan swaps each existing URLSpan for
 * an AutolinkSpan that opens the address in WebViewActivity. Deletion goes through
 * HttpClientCall_Back, and image saving runs on a plain background thread.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.JDLM.WebViewActivity;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxShopShare.DXshareUtils;
import com.evvanex.game.max.utils.TimeUtils;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxImageUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.bean.GetStoreLogsBean;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DxOwnerCollectionDetailActivity extends BaseActivity
{

    private static final int REQUEST_CODE_TXT_EDIT = 0;
    private EaseTitleBar easeTitleBar;
    private Context mContext;
    /**
     * Read from the "collectionData" extra in onCreate; bindData and showDialog dereference it and
     * its getData() with no null check, so the caller must supply it.
     */
    private GetStoreLogsBean.DataBean mCollectionData;
    private ImageView mIv_img;
    private TextView mTv_createTime;
    private TextView mTv_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        mContext = this;
        // initView, and bindData through it, must run after this assignment because both read
        // mCollectionData.
        mCollectionData = (GetStoreLogsBean.DataBean) getIntent().getSerializableExtra("collectionData");
        initView();
    }

    private void initView()
    {
        easeTitleBar = findViewById(R.id.title_bar);
        easeTitleBar.setTitle("详情");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        easeTitleBar.setRightImageResource(R.drawable.new_friend_right_icon);
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDialog();
            }
        });

        mIv_img = findViewById(R.id.iv_img);
        mTv_txt = findViewById(R.id.tv_txt);
        mTv_createTime = findViewById(R.id.tv_createTime);
        bindData();
    }

    private void bindData()
    {
        // The stored time is in seconds while Date wants milliseconds; the 1000L literal forces
        // long arithmetic, so 60 becomes 60000 ms without int overflow for large second counts.
        Long ms = new Long(mCollectionData.getCreate_time() * 1000L);
        Date createdDate = new Date(ms);
        mTv_createTime.setText(TimeUtils.getTimeFormatText(createdDate));

        // A non-null txt marks a text entry, which shows the text and hides the image; otherwise
        // the image URL is loaded with Glide. showDialog repeats this test, so the two must stay
        // in step.
        if (mCollectionData.getData().getTxt() != null)
        {
            mTv_txt.setVisibility(View.VISIBLE);
            mIv_img.setVisibility(View.GONE);
            Spannable spannableString = EaseSmileUtils.getSmiledText(mContext, mCollectionData.getData().getTxt());
            // The SPANNABLE buffer type matters because setAutolinkSpan casts getText() back to
            // Spannable; without it the cast fails inside its catch and no links are placed.
            mTv_txt.setText(spannableString, TextView.BufferType.SPANNABLE);
            setAutolinkSpan(mTv_txt);
        } else
        {
            mTv_txt.setVisibility(View.GONE);
            mIv_img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mCollectionData.getData().getImg()).into(mIv_img);
        }
    }

    /**
     * Builds one of two action sheets from the same txt null test as bindData; both ignore outside
     * touches and show a cancel entry.
     */
    private void showDialog()
    {
        if(mCollectionData.getData().getTxt()!= null)
        {
            new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setCancelDisplay(true, true)
                    .addSheetItem("发送给朋友", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
                    {
                        @Override
                        public void onClick(int which)
                        {
                            // Only the text extra is set in this branch and only the image extra
                            // in the other, so each share request carries exactly one of the two.
                            Intent intent = new Intent(mContext, CollectionShareActivity.class);
                            intent.putExtra("message_txt", mCollectionData.getData().getTxt());
                            startActivity(intent);
                        }
                    }).addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
            {
                @Override
                public void onClick(int which)
                {
                    // The id is sent as a String because the edit screen reads it with
                    // getStringExtra; this screen then finishes, so it does not stay open behind
                    // the editor.
                    startActivity(new Intent(mContext, DxOwnerCollectionEditTxtActivity.class).putExtra("txt", mCollectionData.getData().getTxt()).putExtra("id", String.valueOf(mCollectionData.getId())));
                    finish();
                }
            }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
            {
                @Override
                public void onClick(int which)
                {
                    new AlertDialog(mContext).builder().setMsg("确认删除？").setPositiveButton("确定", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Only the confirm button triggers the delete; the cancel listener
                            // does nothing.
                            requestDelStoreLog(mCollectionData.getId());
                        }
                    }).setNegativeButton("取消", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                        }
                    }).show();
                }
            }).show();
        }else
        {
            new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setCancelDisplay(true, true)
                    .addSheetItem("发送给朋友", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
                    {
                        @Override
                        public void onClick(int which)
                        {
                            Intent intent = new Intent(mContext, CollectionShareActivity.class);
                            intent.putExtra("message_img", mCollectionData.getData().getImg());
                            startActivity(intent);
                        }
                    }).addSheetItem("转存为", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
            {
                @Override
                public void onClick(int which)
                {
                    // saveToLocal returns at once after starting its thread, and no result is
                    // reported back here.
                    saveToLocal(mCollectionData.getData().getImg());
                }
            }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
            {
                @Override
                public void onClick(int which)
                {
                    // In the image sheet the delete item calls the request directly, with no
                    // confirmation step.
                    requestDelStoreLog(mCollectionData.getId());
                }
            }).show();
        }
    }

    private void shareTxtToDorlarex(String txt)
    {
        if (!TextUtils.isEmpty(txt))
            DXshareUtils.getInstance().Share_txt(mContext, txt, "", "");
    }

    private void saveToLocal(final String imgUrl)
    {
        // Android forbids network access on the main thread, so the download and decode run on a
        // new Thread; an IOException is only printed, and nothing is saved.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!TextUtils.isEmpty(imgUrl))
                {
                    try
                    {
                        URL url = new URL(imgUrl);
                        InputStream is = url.openStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        // A random UUID gives each save a distinct name argument, even for the
                        // same image.
                        DxImageUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), mContext);
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void requestDelStoreLog(final int id)
    {
        // Credentials come from shared preferences and default to empty strings, so the request is
        // still sent when they are missing.
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> Header_Param = new ArrayList<String>();
        // Only the pieces after the first begin with "&", so the order userid, token, id matters
        // if the list is joined into a query string.
        Header_Param.add("userid=" + username);
        Header_Param.add("&token=" + token);
        Header_Param.add("&id=" + String.valueOf(id));

        new HttpClientCall_Back(this, "/user/delStoreLog", Header_Param, true, new CallBackListener()
        {
            @Override
            public void onback_true(HttpBackType httpBackType)
            {
                // The screen closes only when the message is exactly "ok"; calling equals on the
                // literal also copes with a null msg. Any other reply or an error leaves the
                // screen open with no feedback.
                if ("ok".equals(httpBackType.msg))
                    finish();
            }

            @Override
            public void onback_error(HttpBackType httpBackType)
            {

            }

            @Override
            public void isClick()
            {

            }
        }).get();
    }

    /**
     * Appends the start and end offsets of every regex match in msg to linkSpecs, in order of
     * appearance; it never clears the list, so the caller passes a fresh one.
     */
    public void parseHttpUrl(String msg, ArrayList<LinkSpec> linkSpecs)
    {
        // Accepts an optional http or https scheme, a host of lowercase letters, digits and dots,
        // and optional path segments. Upper-case hosts miss because no case-insensitive flag is
        // set. Path segments stop at commas, semicolons, whitespace and CJK ideographs U+4E00 to
        // U+9FA5.
        String regxr = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)"
                + "?([.][a-z0-9]{0,}+|/?)";

        /**
         * 利用正则表达式
         */
        Pattern pattern = Pattern.compile(regxr.trim());
        // Offsets are taken in the untrimmed text, so they line up with the original.
        Matcher matcher = pattern.matcher(msg);
        int start;
        int end;
        while (matcher.find())
        {
            start = matcher.start();
            end = matcher.end();
            linkSpecs.add(new LinkSpec(start, end));
        }
    }

    /**
     * Offsets of one match, with end exclusive as Matcher.end() returns it, ready to pass to
     * setSpan.
     */
    class LinkSpec
    {
        int end;
        int start;

        public LinkSpec(int start, int end)
        {
            this.start = start;
            this.end = end;
        }
    }

    class AutolinkSpan extends URLSpan
    {
        String mUrl = "";

        public AutolinkSpan(String url)
        {
            super(url);
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget)
        {
            Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
            intent.putExtra("url", mUrl);
            // NEW_TASK is needed because widget.getContext() need not be an Activity, and starting
            // an activity from a non-Activity context without it fails.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            widget.getContext().startActivity(intent);
        }

    }

    /**
     * Pairs the i-th existing URLSpan with the i-th regex match by position, so it assumes both
     * list the links in the same order.
     */
    private void setAutolinkSpan(TextView textView)
    {
        try
        {
            ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
            parseHttpUrl(textView.getText().toString(), links);
            Spannable spannable = (Spannable) textView.getText();
            // The spans are captured before removal, and the array still holds them, so their URLs
            // stay readable in the loop below.
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (int i = urlSpans.length - 1; i >= 0; i--)
            {
                spannable.removeSpan(urlSpans[i]);
            }
            for (int i = 0; i < urlSpans.length; i++)
            {
                String urlString = urlSpans[i].getURL();
                int start;
                int end;
                try
                {
                    // When there are fewer regex matches than spans, links.get(i) throws, and the
                    // span is placed at the first occurrence of its URL text instead.
                    start = links.get(i).start;
                    end = links.get(i).end;
                } catch (Exception e)
                {
                    start = spannable.toString().indexOf(urlString);
                    end = urlString.length() + start;
                }
                if (start == -1)
                {
                    if (urlString.contains("http://"))
                        urlString = urlString.replace("http://", "");
                    else if (urlString.contains("https://"))
                        urlString = urlString.replace("https://", "");
                    else if (urlString.contains("rtsp://"))
                        urlString = urlString.replace("rtsp://", "");
                    start = spannable.toString().indexOf(urlString);
                    end = start + urlString.length();
                }
                // A URL still not found gets no link.
                if (start != -1)
                {
                    AutolinkSpan autolinkSpan = new AutolinkSpan(urlSpans[i].getURL());
                    // INCLUSIVE_INCLUSIVE lets the span grow over text inserted at either edge.
                    spannable.setSpan(autolinkSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        } catch (Exception e)
        {
        }
    }


    private void openUrlToWebView(String url)
    {
        ((Activity) mContext).startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", url));
    }

}
