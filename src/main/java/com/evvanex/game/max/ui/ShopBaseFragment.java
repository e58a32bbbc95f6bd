/*
 * Base fragment that runs fetchData at most once, when the view exists and the fragment is shown,
 * unless a reload is forced. isVisibleToUser starts false and only onHiddenChanged sets it, so the
 * first load waits until the fragment is shown.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public  abstract class ShopBaseFragment extends Fragment implements View.OnClickListener {

    protected boolean isVisibleToUser; // 该Fragment是否对用户可见
    protected boolean isDataInitiated; // 数据是否已经初始化
    protected boolean isViewInitiated; // View是否已经初始化

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden;
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Returns true only when fetchData ran; forceUpdate reloads even if data was already loaded,
     * but still requires visibility and a created view.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && (!isDataInitiated || forceUpdate) && isViewInitiated) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /**
     * 加载数据
     */
    public abstract void fetchData();
}
