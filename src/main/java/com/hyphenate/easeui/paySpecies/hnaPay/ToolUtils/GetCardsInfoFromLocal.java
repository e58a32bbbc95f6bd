/*
 * Loads a bank table from the bankcard.json asset into a code-keyed map once, then answers lookups
 * by bank code and puts bank drawables into ImageViews. getInstance builds the map on its first
 * call: getJson reads the asset, fastjson parses it, and createMaps indexes it by code. Later
 * calls only replace the stored Context. All state is static, so every caller shares one map and
 * the most recent Context. getCardInfo reloads the map when it is empty, and both
 * setCardResIdFromLocal overloads find drawables by name through reflection.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCardsInfoFromLocal {
    private static GetCardsInfoFromLocal instanst;
    private static Context mContext;
    private static Map<String, CardInfoBean.cardBean> cardMaps;

    public static GetCardsInfoFromLocal getInstance(Context context) {
        // Overwritten on every call, so createMaps reads assets through whichever Context was
        // passed last.
        mContext = context;
        if (instanst == null) {
            instanst = new GetCardsInfoFromLocal();
            cardMaps = new HashMap<>();
            // Load failures are only printed; the singleton is still returned with an empty or
            // partly filled map, which getCardInfo tries to fill again.
            try {
                createMaps();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instanst;
    }

    private static void createMaps() throws IOException {
        String json = getJson("bankcard.json", mContext);
        CardInfoBean cardInfoBean = JSON.parseObject(json, CardInfoBean.class);
        List<CardInfoBean.cardBean> list = cardInfoBean.getList();
        for (CardInfoBean.cardBean bean : list) {
            // A duplicate code keeps the later entry.
            cardMaps.put(bean.getCode(), bean);
        }
    }

    private static String getJson(String fileName, Context context) throws IOException {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)));
        String line;
        try {
            while ((line = bf.readLine()) != null) {
                // Line breaks are dropped; JSON treats them as whitespace, so parsing is
                // unaffected.
                stringBuilder.append(line);
            }
        } finally {
            bf.close();
        }
        return stringBuilder.toString();
    }

    public CardInfoBean.cardBean getCardInfo(String code) {
        if (cardMaps == null) return null;
        // Retries a first load that left the map empty in getInstance.
        if (cardMaps.isEmpty()) {
            try {
                createMaps();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // A missing code makes bean null and the next line throw, which the catch turns into a
            // null result. The stored names are lowercased in place, so every later reader sees
            // lowercase drawable names.
            CardInfoBean.cardBean bean = cardMaps.get(code);
            bean.setBankImage(bean.getBankImage().toLowerCase());
            bean.setBankIcon(bean.getBankIcon().toLowerCase());
            return cardMaps.get(code);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCardResIdFromLocal(ImageView view, String code, boolean isIcon) {
        CardInfoBean.cardBean bean = getCardInfo(code);
        if (bean != null) {
            String resName = isIcon ? bean.getBankIcon() : bean.getBankImage();
            setCardResIdFromLocal(resName, view, isIcon);
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the drawable by name, falling back to the generic currency image.
     */
    public void setCardResIdFromLocal(String resName, ImageView view, boolean isIcon) {
        try {
            // Drawable ids are static fields of R.drawable, read with get(null); a name with no
            // such field, such as a bank image that is not bundled, throws NoSuchFieldException
            // and goes to the fallback.
            int id = Integer.parseInt(R.drawable.class.getField(resName).get(null).toString());
            view.setImageResource(id);
        } catch (NoSuchFieldException e) {
            try {
                // Icons and full card images get different generic drawables.
                if (isIcon) {
                    int id = Integer.parseInt(R.drawable.class.getField("currency_icon").get(null).toString());
                    view.setImageResource(id);
                } else {
                    int id = Integer.parseInt(R.drawable.class.getField("currency_bg").get(null).toString());
                    view.setImageResource(id);
                }
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }



}
