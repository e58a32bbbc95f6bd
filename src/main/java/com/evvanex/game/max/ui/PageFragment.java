/*
 * Shows one category of goods from the goods query SDK as a two-column staggered list with
 * pull-to-refresh and load-more paging, and opens a detail screen when a row is tapped. The
 * category comes from the fragment's "index" argument and is sent as the elite id, together with
 * the 1-based mPageIndex and a page size of 20. Each successful page is appended to JFList, the
 * adapter's only data source, and the rows are then redrawn on the UI thread. Refresh clears the
 * list and goes back to page 1, while load more moves on to the next page. Each row shows the
 * price, the coupon chosen by getDiscount, the price after that coupon and a commission amount,
 * all computed with BigDecimal helpers.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.JDLM.CustomJdClinet;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.response.AbstractResponse;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest;
import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;
import jd.union.open.goods.jingfen.query.response.UrlInfo;

/**
 * Acts as both the refresh and the load listener of its QRefreshLayout, so after the first request
 * from onViewCreated, onRefresh and onLoad are the only places that start new page requests.
 */
public class PageFragment extends Fragment implements
		QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener {


	private List<String> datas = new ArrayList<>();

	private RecyclerView recyclerView;
	private QRefreshLayout qRefreshLayout;

	private static final String accessToken = "";
	private RecyclerAdapter adapter;
	private View mView;
	/**
	 * 1-based page number sent with each request; onRefresh resets it to 1, onLoad increments it,
	 * and a failed request steps it back.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 20;
	private int mIndex;
	/**
	 * Holds only the most recent page from a response; the accumulated rows live in JFList.
	 */
	private JFGoodsResp[] mJfGoodsResps;
	private String sortName = "price";
	private String sort = "asc";
	/**
	 * All rows fetched since the last refresh, in page order; item count, binding and click
	 * handling all index into this list, so it changes only by appending a page or by being
	 * cleared, each followed by an adapter notify.
	 */
	private List<JFGoodsResp> JFList = new ArrayList();
	/**
	 * Both factors feed the commission shown on each row: commissionShare × value1 × value2 ×
	 * price after coupon, worked through in onBindViewHolder.
	 */
	private double value1 = 0.01;//总金额百分之一
	private double value2 = 0.5;//我的分销提成

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_page, null);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arguments = getArguments();
		// Needs the fragment to be created with an arguments bundle; the "index" int becomes the
		// elite id of every request, and getInt gives 0 when the key is absent.
		mIndex = arguments.getInt("index");
		recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
		qRefreshLayout = (QRefreshLayout) mView.findViewById(R.id.refreshLayout);
		qRefreshLayout.setOnRefreshListener(this);
		qRefreshLayout.setOnLoadListener(this);
		// Shows the refresh spinner for the first load, which starts at the end of this method.
		qRefreshLayout.setRefreshing(true);
		adapter = new RecyclerAdapter();

		// Two vertical columns; GAP_HANDLING_NONE keeps the layout from moving items between spans
		// to fill gaps after updates.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);
		// With no item animator, the full-list notifications sent after each page and on refresh
		// redraw rows without change animations.
		recyclerView.setItemAnimator(null);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent();
				// The cast only works if the response element type is Serializable; the detail
				// activity receives it under the "shopInfo" key.
				Serializable shopInfo_jd = (Serializable) JFList.get(position);
				intent.putExtra("shopInfo",shopInfo_jd);
				intent.setClass(getActivity(), ShopDetailActivity_JD.class);
				startActivity(intent);
			}

			@Override
			public void onShareClick(View v, int position) {

			}
		});

		// First page request; its result comes back through the callback in getJDSDKData.
		getJDSDKData();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void getJDSDKData(){
		UnionOpenGoodsJingfenQueryRequest request = new UnionOpenGoodsJingfenQueryRequest();
		JFGoodsReq goodsReq = new JFGoodsReq();
		// mIndex, mPageIndex and mPageSize are read when the request is built, so callers must
		// change the page number before calling this method.
		goodsReq.setEliteId(mIndex);
		goodsReq.setPageIndex(mPageIndex);
		goodsReq.setPageSize(mPageSize);
		request.setGoodsReq(goodsReq);
		try {
			CustomJdClinet client = new CustomJdClinet("https://router.jd.com/api", accessToken);
			// View updates in both callbacks are posted with runOnUiThread. They are skipped when
			// getActivity returns null because the fragment is no longer attached.
			client.execute_get(request, new CustomJdClinet.CustomJdClientCallBack() {
				@Override
				public void doSuccess(AbstractResponse response) {
					try {
						UnionOpenGoodsJingfenQueryResponse response1 = (UnionOpenGoodsJingfenQueryResponse) response;
						// Only code 200 is handled. Any other code, or an exception while casting
						// or reading the data, leaves the list unchanged and shows nothing.
						if (response1.getCode().intValue() == 200){
							mJfGoodsResps = response1.getData();
							// An empty page ends load more: a toast is shown and the load
							// indicator is stopped.
							if (mJfGoodsResps.length <= 0){
								Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								qRefreshLayout.setLoading(false);
							}
							else {
								// Pages are appended, so after pages 1 and 2 of size 20 the list
								// holds 40 rows in request order.
								for (int i = 0; i < mJfGoodsResps.length; i++) {
									JFList.add(mJfGoodsResps[i]);
								}
								Activity activity = getActivity();
								if (activity != null) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											bindJfData();
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void doFailure() {
					final Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Page 1 is never decremented, so a failed first load or refresh
								// leaves mPageIndex at 1.
								if (mPageIndex > 1) {
									mPageIndex--;
								}
								Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		} catch (JdException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates and attaches an adapter with the same two-column setup as onViewCreated when none
	 * exists. Otherwise it sends a full data-change notification so the rows just appended to
	 * JFList appear.
	 */
	private void bindJfData() {
		if (adapter == null) {
			adapter = new RecyclerAdapter();
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
			layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setItemAnimator(null);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {

		// After one second, this resets to page 1, empties JFList and notifies the adapter before
		// the request goes out, so no old rows are bound while the new first page loads. The
		// spinner is turned off as soon as the request is issued.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageIndex = 1;
				JFList.clear();
				adapter.notifyDataSetChanged();
				getJDSDKData();
				qRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	@Override
	public void onLoad() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number advances before the request and is rolled back only if the
				// request fails.
				mPageIndex++;
				getJDSDKData();
				// The load indicator is stopped right after the request is issued, not when its
				// result arrives.
				qRefreshLayout.setLoading(false);
			}
		}, 1000);

	}

	/**
	 * Binds rows directly from the fragment's JFList and keeps no data of its own.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder>{
		public OnItemClickListener mOnItemClickListener;

		public void setOnItemClickListener(PageFragment.OnItemClickListener mOnItemClickListener){
			this.mOnItemClickListener = mOnItemClickListener;
		}

/**
 * 重写onCreateViewHolder 方法，返回一个自定义的 ViewHolder
 * @param parent：ViewGroup，
 * @param viewType：int，
 * @return ItemHolder
 */
		@Override
		public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
			View inflate = mLayoutInflater.inflate(R.layout.view_list_item, null);
			ItemHolder holder = new ItemHolder(inflate);
			return holder;
		}
	
/**
 * 	重写onBindViewHolder方法 给返回类型 ItemHolder 设置数据
 * @param holder:ItemHolder
 * @param position:int
 */
		@Override
		public void onBindViewHolder(ItemHolder holder, int position) {

			// A stored level of "0" or "1" hides the commission row; any other stored value, or
			// none, shows it.
			String tgw_level = AppSPUtils.getValueFromPrefrences("tgw_level", "");
			if ("0".equals(tgw_level) || "1".equals(tgw_level)) {
				holder.mLl_shop_gain_money.setVisibility(View.GONE);
			} else {
				holder.mLl_shop_gain_money.setVisibility(View.VISIBLE);
			}

			// Only the first image of each item is loaded, and the same placeholder drawable is
			// used while loading and on error.
			UrlInfo[] imageList = JFList.get(position).getImageInfo().getImageList();
			RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.bannner_place_holder)
					.error(R.drawable.bannner_place_holder);
			Glide.with(getActivity())
					.load(imageList[0].getUrl())
					.apply(requestOptions)
					.into(holder.mIv_shop_icon);

			//设置商铺名称
			holder.mMTv_shop_name.setText(JFList.get(position).getSkuName());
			//设置月销量
			holder.mTv_month_mount.setText("月销量" + JFList.get(position).getInOrderCount30Days());
			//设置京东价格
			holder.mTv_jd_price.setText(String.valueOf(JFList.get(position).getPriceInfo().getPrice()));
			//优惠券面额
			Coupon[] couponlits = JFList.get(position).getCouponInfo().getCouponList();
			// getDiscount picks the coupon amount from the item's coupon list and price, and
			// returns 0 when no coupon applies.
			double discount = getDiscount(couponlits, JFList.get(position).getPriceInfo().getPrice());
			holder.mTv_coupon.setText(String.valueOf(discount) + "元券");
			//商品券后价
			double couponBehindPrice = sub(JFList.get(position).getPriceInfo().getPrice(), discount);
			// Example: a price of 100.0 and a coupon of 10.0 give 90.0 through sub, shown as it
			// is.
			holder.mTv_coupon_behind_price.setText(String.valueOf(couponBehindPrice));
			//店铺返现金额
			Double commissionShare = JFList.get(position).getCommissionInfo().getCommissionShare();
			// Example: commissionShare 20.0, value1 0.01, value2 0.5 and a price after coupon of
			// 90.0 give 20 × 0.01 = 0.2, × 0.5 = 0.1, × 90 = 9.0, shown as "¥ 9.00".
			double b = mul(mul(mul(commissionShare, value1), value2), couponBehindPrice);
			holder.mTv_shop_gain_money.setText("¥ " + String.format("%.2f", b));


			if(mOnItemClickListener!=null){
				holder.mLl_view_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the holder's position when the click happens rather than at bind
						// time, because a recycled holder may since have been rebound to another
						// row.
						int layoutPosition = holder.getLayoutPosition();
						mOnItemClickListener.onItemClick(holder.mLl_view_item, layoutPosition);
					}
				});
			}

			if(mOnItemClickListener!=null){
				holder.mLl_shop_gain_money.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int layoutPosition = holder.getLayoutPosition();
						mOnItemClickListener.onShareClick(holder.mLl_shop_gain_money, layoutPosition);
					}
				});
			}
		}
/**
 * 	获取数据的数量
 */
		@Override
		public int getItemCount() {
			return JFList.size();
		}
	}

	/**
	 * Converting through Double.toString makes each BigDecimal hold the short decimal form of the
	 * double, so 0.3 − 0.1 gives 0.2 instead of 0.19999999999999998.
	 */
	private double sub(Double oneFan, Double coupon) {
		//从价格中减去优惠券面额，得到券后价
		BigDecimal b1 = new BigDecimal(Double.toString(oneFan));
		BigDecimal b2 = new BigDecimal(Double.toString(coupon));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Returns the face value of the coupon that decides the discount, or 0, and a null array gives
	 * 0. Coupons are checked in order, and the first one whose isBest is null or 1 decides the
	 * result. If it has all four times, the price must reach its quota and the current time must
	 * fall inside both its get window and its use window; otherwise 0 is returned and no later
	 * coupon is checked. Only coupons whose isBest holds some other value are skipped.
	 */
	private double getDiscount(Coupon[] couponlits, double price) {
		//如果优惠券数组为空
		if(couponlits == null){
			return 0;
		}
		//优惠券数组有值时
		for (int i = 0; i < couponlits.length; i++) {
			//如果有推荐券，获取推荐券的面额，并计算返回
			if (couponlits[i].getIsBest() != null) {
				// Example: for a price of 80, a marked coupon with quota 99 and all four times set
				// returns 0, even if a later coupon would fit.
				if (couponlits[i].getIsBest() == 1) {

					//没有优惠券时间，直接返回推荐券的面额
					if(couponlits[i].getGetStartTime()==null || couponlits[i].getGetEndTime()==null ||
							couponlits[i].getUseStartTime()==null || couponlits[i].getUseEndTime()==null){
						// If the marked coupon lacks any of its four times, this returns the face
						// value of the marked coupon without checking the quota.
						return couponlits[i].getDiscount();
					}

					//有优惠券时间，查看优惠券是否过期  优惠券有效时间始末     使用券的范围。大于满减金额,我们再对比当前时间
					if (price >= couponlits[i].getQuota()
							&& couponlits[i].getGetStartTime() <= System.currentTimeMillis()
							&& System.currentTimeMillis() <= couponlits[i].getGetEndTime()
							&& couponlits[i].getUseStartTime() <= System.currentTimeMillis()
							&& System.currentTimeMillis() <= couponlits[i].getUseEndTime()) {
						//系数与用券的范围符合，就返回用券的面额
						return couponlits[i].getDiscount();
					}else {

						// 优惠券不可用（未满额或不在有效期内）
						return 0;
					}

				}
			}else {

				//查看优惠券是否过期  优惠券有效时间始末     使用券的范围。大于满减金额,我们再对比当前时间
				if (couponlits[i].getGetStartTime() != null && couponlits[i].getGetEndTime() != null
						&& couponlits[i].getUseStartTime() != null && couponlits[i].getUseEndTime() != null
						&& price >= couponlits[i].getQuota()
						&& couponlits[i].getGetStartTime() <= System.currentTimeMillis()
						&& System.currentTimeMillis() <= couponlits[i].getGetEndTime()
						&& couponlits[i].getUseStartTime() <= System.currentTimeMillis()
						&& System.currentTimeMillis() <= couponlits[i].getUseEndTime()) {
					//系数与用券的范围符合，就返回用券的面额
					return couponlits[i].getDiscount();
				}else {

					// 优惠券不可用（未满额或不在有效期内）
					return 0;
				}
			}
		}
		// Reached when the array is empty, or when every coupon has isBest set to a value other
		// than 1.
		return 0;
	}


/**
 * 提供精确的“乘”运算。
 * @param v1 被乘数
 * @param v2 乘数
 * @return 两个参数的积
 */
	public double mul(double v1, double v2) {
		// Uses the same Double.toString conversion as sub, so 0.1 × 3 gives 0.3 rather than
		// 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Looks up each row view once when the holder is created, so binding only sets values.
	 */
	private class ItemHolder extends RecyclerView.ViewHolder{
		private ImageView mIv_shop_icon;
		private TextView mMTv_shop_name;
		private TextView mTv_month_mount;
		private TextView mTv_jd_price;
		private TextView mTv_coupon;
		private TextView mTv_coupon_behind_price;
		private TextView mTv_shop_gain_money;
		private LinearLayout mLl_view_item;
		private LinearLayout mLl_shop_gain_money;

		public ItemHolder(View itemView) {
			super(itemView);
			mIv_shop_icon = (ImageView) itemView.findViewById(R.id.iv_shop_icon);
			mMTv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
			mTv_coupon_behind_price = (TextView) itemView.findViewById(R.id.tv_coupon_behind_price);
			mTv_month_mount = (TextView) itemView.findViewById(R.id.tv_month_mount);
			mTv_jd_price = (TextView) itemView.findViewById(R.id.tv_jd_price);
			mTv_coupon = (TextView) itemView.findViewById(R.id.tv_coupon);
			mLl_view_item = (LinearLayout) itemView.findViewById(R.id.ll_view_item);
			mTv_shop_gain_money = (TextView) itemView.findViewById(R.id.tv_shop_gain_money);
			mLl_shop_gain_money = (LinearLayout) itemView.findViewById(R.id.ll_shop_gain_money);
		}
	}

	/**
	 * Row callbacks set through RecyclerAdapter.setOnItemClickListener; each position is the
	 * holder's layout position, which indexes JFList.
	 */
	public interface OnItemClickListener{
		void onItemClick(View v, int position);
		void onShareClick(View v, int position);
	}

}
