/*
 * Provides a debug screen of buttons that each run one test: affiliate goods, promotion-link and
 * order queries, app and web launches, sharing, a scroll-view screenshot, signed GET and POST
 * calls, and face verification and real-name screens. onCreate registers the single testOnClick
 * listener on every button, and the listener switches on the clicked view's id. Network tests
 * either run on a new background thread and only log or discard what comes back, or go through
 * CustomJdClinet callbacks whose text reaches the screen through showData, which posts the update
 * to the UI thread. The only instance state is scrollView_screenshot, set in onCreate and read by
 * the screenshot case.
 */
package com.evvanex.game.max.JDLM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.evvanex.game.max.BankCardUtils.BankCardRechargeActivity;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.JDLM.DingDanXia.CustomDDXClient;
import com.evvanex.game.max.JDLM.DingDanXia.Request.JdOpenPromotionByUnionidRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Request.JdQueryGoodsRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Request.TbkOrderDetailsGetRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Request.TbkSpreadGetRequest;
import com.evvanex.game.max.JDLM.DingDanXia.Response.JdQueryGoodsResponse;
import com.evvanex.game.max.JDLM.DingDanXia.Response.TbkSpreadGetResponse;
import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.CustomTaobaoClient;
import com.evvanex.game.max.TBLM.OpenTbClient;
import com.evvanex.game.max.TBLM.request.TbkDgMaterialOptionalRequest;
import com.evvanex.game.max.TBLM.request.TbkDgOptimusMaterialRequest;
import com.evvanex.game.max.TBLM.request.TbkTpwdCreateRequest;
import com.evvanex.game.max.TBLM.request.TbkUatmFavoritesGetRequest;
import com.evvanex.game.max.TBLM.response.TbkDgMaterialOptionalResponse;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.TBLM.response.TbkTpwdCreateResponse;
import com.evvanex.game.max.TBLM.response.TbkUatmFavoritesGetResponse;
import com.evvanex.game.max.dxShopShare.DXshareUtils;
import com.evvanex.game.max.dxhelper.ImageDispose;
import com.evvanex.game.max.shopShare.ShareShop;
import com.evvanex.game.max.wxShare.WXShareUtils;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerifyResultBack;
import com.hyphenate.easeui.WbCloudFaceLive.bean.FaceSyncBean;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.util.EMLog;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.response.AbstractResponse;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.taobao.api.ApiException;
import com.taobao.api.TaobaoClient;
import com.webank.facelight.contants.WbFaceError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest;
import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;
import jd.union.open.promotion.byunionid.get.response.UnionOpenPromotionByunionidGetResponse;
import jd.union.open.promotion.common.get.request.PromotionCodeReq;
import jd.union.open.promotion.common.get.request.UnionOpenPromotionCommonGetRequest;
import jd.union.open.promotion.common.get.response.UnionOpenPromotionCommonGetResponse;

import okhttp3.FormBody;

import org.json.JSONException;

/*
	测试相关页面
 */
public class TestActivity extends Activity {
	public static final String accessToken = "";
	/**
	 * Log tag shared by the EMLog and AlibcLogger calls in this activity, including the ones made
	 * from background threads and SDK callbacks.
	 */
	private static String tag= "TestActivity";

	/**
	 * Inflates the test layout and sends clicks from every button to testOnClick. Because the
	 * listener dispatches on view id, a new button needs both a registration here and a matching
	 * case in the switch; without the case its clicks fall through and do nothing.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_shop_jdlm_test);

		findViewById(R.id.test_entry_activity_bank).setOnClickListener(testOnClick);
		findViewById(R.id.test_entry_activity_moretaobao).setOnClickListener(testOnClick);

		// These five buttons map to the JD coupon list, the promotion link, opening a JD link, the
		// goods query and the order query in the listener below.
		Button test_getJdlmData1 = findViewById(R.id.test_getJdlmData1);
		Button test_getJdlmData2 = findViewById(R.id.test_getJdlmData2);
		Button test_getJdlmData3 = findViewById(R.id.test_getJdlmData3);
		Button test_getJdlmData4 = findViewById(R.id.test_getJdlmData4);
		Button test_getJdlmData5 = findViewById(R.id.test_getJdlmData5);
		test_getJdlmData3.setOnClickListener(testOnClick);
		test_getJdlmData1.setOnClickListener(testOnClick);
		test_getJdlmData2.setOnClickListener(testOnClick);
		test_getJdlmData3.setOnClickListener(testOnClick);
		test_getJdlmData4.setOnClickListener(testOnClick);
		test_getJdlmData5.setOnClickListener(testOnClick);

		Button test_getJdlmTG = findViewById(R.id.test_getJdlmTG);
		test_getJdlmTG.setOnClickListener(testOnClick);

		findViewById(R.id.test_taobaotest1).setOnClickListener(testOnClick);
		findViewById(R.id.test_taobaotest2).setOnClickListener(testOnClick);
		findViewById(R.id.test_weixintest1).setOnClickListener(testOnClick);
		findViewById(R.id.test_weixintest2).setOnClickListener(testOnClick);
		findViewById(R.id.test_weixinDexuntest1).setOnClickListener(testOnClick);

		findViewById(R.id.test_dexuntest1).setOnClickListener(testOnClick);
		findViewById(R.id.test_dexuntest2).setOnClickListener(testOnClick);
		findViewById(R.id.test_dexuntest3).setOnClickListener(testOnClick);

		findViewById(R.id.test_screenshot).setOnClickListener(testOnClick);
		// Kept in a field so the screenshot case in the listener can reach the view long after
		// onCreate has returned.
		scrollView_screenshot = (ScrollView) findViewById(R.id.scroll_screenshot);

		findViewById(R.id.test_weixinShareTxt).setOnClickListener(testOnClick);
		findViewById(R.id.test_weixinShareUrl).setOnClickListener(testOnClick);

		//订单、售后相关
		findViewById(R.id.test_getOrder_jd).setOnClickListener(testOnClick);
		findViewById(R.id.test_getOrder_tblm).setOnClickListener(testOnClick);
		findViewById(R.id.test_openAfterSaleUrl_jd).setOnClickListener(testOnClick);
		findViewById(R.id.test_openAfterSaleUrl_tblm).setOnClickListener(testOnClick);

		findViewById(R.id.test_upload_jpegs).setOnClickListener(testOnClick);


		//淘宝客相关api
		findViewById(R.id.test_get_tbk_wljx).setOnClickListener(testOnClick);//物料推荐
		findViewById(R.id.test_get_tbk_wlss).setOnClickListener(testOnClick);//物料搜索
		findViewById(R.id.test_get_tbk_sctkl).setOnClickListener(testOnClick);//生成淘宝口令
		findViewById(R.id.test_get_tbk_scdlj).setOnClickListener(testOnClick);//生成渠道链接

		findViewById(R.id.test_entry_activity_signtest_get).setOnClickListener(testOnClick);//sign请求---get方式！
		findViewById(R.id.test_entry_activity_signtest_post).setOnClickListener(testOnClick);//sign请求---post方式！

		//人脸相关
		findViewById(R.id.test_entry_face_verify).setOnClickListener(testOnClick);//人脸识别

		findViewById(R.id.test_entry_real_name_check).setOnClickListener(testOnClick);//实名认证

	}

	/**
	 * Registers result callbacks on the FaceVerify singleton, then posts a start message to its
	 * handler. The callback is set first so that results from this run are delivered to these
	 * callbacks; the method returns as soon as the message is queued, and the verification screen
	 * opens when the handler processes it.
	 */
	private void faceVerifyInvoking() {
		//人脸识别回调
		FaceVerifyResultBack faceResultCallback = new FaceVerifyResultBack() {

			@Override
			public void onFaceLoginErr(WbFaceError error) {
				// A null error gets only a log line and no toast, so the user sees nothing in that
				// case.
				if (error!=null){
					EMLog.d(tag, "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc()
							+ ";reason=" + error.getReason());
					// Parameter errors are told apart by their domain string, so the toast can say
					// the input was wrong rather than report a general SDK login failure.
					if (error.getDomain().equals("WBFaceErrorDomainParams")) {
						Toast.makeText(TestActivity.this, "传入参数有误！" + error.getDesc(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TestActivity.this, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}else{
					EMLog.d(tag, "sdk返回error为空！");
				}
			}

			@Override
			public void onFaceResultErr(WbFaceError error, FaceSyncBean bean) {
				if (error!=null){
					EMLog.d(tag,"刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc()
							+ ";reason=" + error.getReason());
					Toast.makeText(TestActivity.this,"刷脸失败!" + error.getDesc(),Toast.LENGTH_LONG).show();
				}else{
					// With no error object, the bean's message is shown if a bean came back; when
					// both are null nothing is shown or logged.
					if (bean != null) {
						Toast.makeText(TestActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFaceResultSuccess(FaceSyncBean bean) {
				Toast.makeText(TestActivity.this,"识别成功!"+ bean.getMsg(),Toast.LENGTH_LONG).show();
			}

		};
		FaceVerify.getInstance(TestActivity.this).setFaceVerifyResultBack(faceResultCallback);

		//通知人脸识别模块启动识别页面
		Message msg = new Message();
		msg.what = FaceVerify.handler_start_activity;
		msg.arg1 = FaceVerify.handler_start_activity;

		FaceVerify.faceHandle.sendMessage(msg);
	}

	/**
	 * Single click handler for all buttons on the page. Each case builds new clients and requests
	 * on every click, so no request state carries over from one click to the next.
	 */
	private View.OnClickListener testOnClick=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.test_getOrder_jd:
					// A new OpenJdClient bound to this activity is made for each click; the order
					// list and after-sale cases do not share an instance.
					new OpenJdClient(TestActivity.this).getJdOrderList();
					break;
				case R.id.test_getOrder_tblm:
					new OpenTbClient(TestActivity.this).getTbOrderList();
					break;
				case R.id.test_openAfterSaleUrl_jd:
					new OpenJdClient(TestActivity.this).openAfterSaleUrl();
					break;
				case R.id.test_screenshot:
					// Runs on the UI thread, as View drawing expects, and writes the PNG into the
					// app's external cache directory.
					getScrollViewBitmap(TestActivity.this,scrollView_screenshot);

					break;
				case R.id.test_dexuntest1:
					//测试sdk中分享接口
				    DXshareUtils.getInstance().Share_url(TestActivity.this,"","","","");
				    break;
				case R.id.test_dexuntest2:
				    DXshareUtils.getInstance().Share_txt(TestActivity.this,"星河分享文本","","");
					break;
				case R.id.test_taobaotest1:
					//测试淘宝客选品库接口
					 new Thread(new Runnable() {
		                    @Override
		                    public void run() {
								// Runs on a background thread because client.execute makes a
								// blocking network request, which Android does not allow on the
								// main thread.
								TaobaoClient client=new CustomTaobaoClient();

								TbkUatmFavoritesGetRequest req=new TbkUatmFavoritesGetRequest();
								// Asks for the first page of 20 favorites lists and limits the
								// returned fields to title, id and type.
								req.setPageNo(1L);
								req.setPageSize(20L);
								req.setFields("favorites_title,favorites_id,type");
								TbkUatmFavoritesGetResponse rsp = null;
								// Both the API exception and a fastjson parse error are caught, so
								// a failed call only prints a stack trace and the thread ends.
								try {
									rsp = client.execute(req);
									if (rsp.isSuccess()) {
										rsp.getError_response();
									}
								} catch (ApiException e) {
									e.printStackTrace();
								} catch (com.alibaba.fastjson.JSONException e){
									e.printStackTrace();
								}
		                    }
		                }).start();
					break;
				case R.id.test_taobaotest2:
					//测试拉起淘宝
					 new Thread(new Runnable() {
		                    @Override
		                    public void run() {
		                        AlibcShowParams alibcShowParams = new AlibcShowParams();
		                        alibcShowParams.setOpenType(OpenType.Auto);
		                        alibcShowParams.setClientType("taobao");
		                        alibcShowParams.setBackUrl("alisdk://");
		                        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

		                        //AlibcTaokeParams和 Map<String, String> exParams 两个参数根据自己的需要设置，不用的话，传入null
		                        //对于所有百川支持的平台url能涵盖的业务建议采用此方式，一行代码实现(同openByUrl)
								String userId="YOUR_UNION_ID";
								AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("YOUR_ADZONE_ID", userId, "YOUR_ADZONE_ID");
		                        alibcTaokeParams.setPid("YOUR_PID");

								String url="https://uland.taobao.com/coupon/edetail?e=UQXOBo431ogNfLV8niU3R5TgU2jJNKOfU1BGIDN741G0%2Bc5Gzwi6geKSfLX1rbqQLGbJes29FQq2QeBl4W2u7zwejvceUvvSRAR3HJEIORFp%2BCKOJEEgkE2Mq9ol2lwxgcM87s5GY0TYfDxq%2BirK%2B6quXDo9J3PZ5E636LkHX3RXnFfJ0u39ybBenGY%2Bwhv5t8B6agJlf%2FQQJ6NKaNpK9O2liVcjbPP7ZQUWDPdEFUc%3D&&app_pvid=59590_11.132.118.112_544_1576724587749&ptl=floorId:3795;app_pvid:59590_11.132.118.112_544_1576724587749;tpp_pvid:122ae254-e396-4ec7-8a34-8e5e16d61141&union_lens=lensId%3AOPT%401576724587%400b847670_0dbd_16f1c1be509_e5bc%4001";
		                        // openByUrl gets fresh WebView and chrome clients and an empty
		                        // extra-params map; the outcome comes back only through the
		                        // AlibcTradeCallback, which just logs success or the failure code
		                        // and message.
		                        AlibcTrade.openByUrl(TestActivity.this, "", url, null,
		                                new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, new HashMap<String, String>(), new AlibcTradeCallback() {
		                            @Override
		                            public void onTradeSuccess(AlibcTradeResult tradeResult) {
		                                //打开电商组件，用户操作中成功信息回调。tradeResult：成功信息（结果类型：加购、支付；Paycode：支付宝支付返回码；支付宝交易号）
		                                AlibcLogger.i(tag, "request success");
		                            }

		                            @Override
		                            public void onFailure(int code, String msg) {
		                                //打开电商组件失败回调
		                                AlibcLogger.e(tag, "code=" + code + ", msg=" + msg);
		                            }
		                        });
		                    }
		                }).start();
					break;
				case R.id.test_weixinDexuntest1:
					//微信分享--------测试--单张图片
					String url="https://s2.ax1x.com/2019/11/15/MdJLkT.png";
					// ShareShop receives one image URL for the single-image share.
					new ShareShop(TestActivity.this).share_Image_init(url);
					break;
				case R.id.test_weixintest2:
					//微信分享--------测试--多个
					String[] imgArr=new String[4];
					imgArr[0]="https://s2.ax1x.com/2019/11/15/MdJOtU.png";
					imgArr[1]="https://s2.ax1x.com/2019/11/15/MdJvp4.png";
					imgArr[2]="https://s2.ax1x.com/2019/11/15/MdJx1J.png";
					imgArr[3]="https://s2.ax1x.com/2019/11/15/MdJLkT.png";
					// The four image URLs go to the multi-image share in array order.
					new ShareShop(TestActivity.this).share_ImageMore_init(imgArr);

					break;
				case R.id.test_weixinShareTxt:
					//微信分享--------测试--文本
					WXShareUtils.getInstance().share_text("微信分享文本测试", 0);
					break;
				case R.id.test_weixinShareUrl:
					//微信分享--------测试--链接
					WXShareUtils.getInstance().share_webpage("title", "微信分享链接测试", "http://www.baidu.com",
							"http://img.alicdn.com/i2/2200542796719/O1CN01NLBOxO1zVLjV6AHRU_!!2200542796719.jpg", 0);
					break;
				case R.id.test_getJdlmData1:
					//京东联盟获取data测试---优惠券列表！！！！！！！！！！！！
					EditText editJdlmParam1 = findViewById(R.id.test_editJdlmParam1);


					// Builds a goods query whose only criterion is the eliteId typed into the
					// first input field.
					UnionOpenGoodsJingfenQueryRequest jingfenQueryRequest =new UnionOpenGoodsJingfenQueryRequest();
					JFGoodsReq goodsReq = new JFGoodsReq();
					// The input field must hold an integer. Empty or non-numeric text is
					// reported with a toast and no request is sent.
					int eliteId;
					try {
						eliteId = Integer.parseInt(editJdlmParam1.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(TestActivity.this, "请输入数字", Toast.LENGTH_SHORT).show();
						break;
					}
					goodsReq.setEliteId(eliteId);
					jingfenQueryRequest.setGoodsReq(goodsReq);

					try {
						// The client is built with the router endpoint and an empty second
						// argument; a JdException thrown while building or executing is only
						// printed, and the screen stays unchanged.
						CustomJdClinet customJdClinet = new CustomJdClinet("https://router.jd.com/api", "");
						customJdClinet.execute_get(jingfenQueryRequest, new CustomJdClinet.CustomJdClientCallBack() {
							@Override
							public void doSuccess(AbstractResponse response) {
								// Concatenates, for each returned item, its material URL followed
								// by one isBest/link line per coupon. For example, two items with
								// one and two coupons produce five lines: URL, coupon, URL,
								// coupon, coupon.
								String toString = "";
								int i,j;
								UnionOpenGoodsJingfenQueryResponse queryResponse = (UnionOpenGoodsJingfenQueryResponse) response;

								JFGoodsResp[] data = queryResponse.getData();
								for (i=0;i<data.length;i++){
									toString+=data[i].getMaterialUrl()+"\n";
									Coupon[] couponList = data[i].getCouponInfo().getCouponList();
									for (j=0;j<couponList.length;j++){
										toString+=couponList[j].getIsBest()+"/"+couponList[j].getLink()+"\n";
									}
								}
								// showData posts the text to the UI thread, so it is correct
								// whichever thread this callback runs on.
								showData(1,toString);
							}
							@Override
							public void doFailure() {

							}
						});
					} catch (JdException e) {
						e.printStackTrace();
					}

					break;
				case R.id.test_getJdlmData2:
					//京东联盟获取data测试---优惠券推广链接！！！！！！！！！！！！
					EditText editJdlmParam2_1 = findViewById(R.id.test_editJdlmParam2_1);
					EditText editJdlmParam2_2 = findViewById(R.id.test_editJdlmParam2_2);

					// The material id and coupon URL come straight from the two input fields with
					// no checks, while site id and ext1 are fixed values.
					UnionOpenPromotionCommonGetRequest commonGetRequest = new UnionOpenPromotionCommonGetRequest();
					PromotionCodeReq promotionCodeReq = new PromotionCodeReq();
					promotionCodeReq.setMaterialId(editJdlmParam2_1.getText().toString());
					promotionCodeReq.setSiteId("YOUR_SITE_ID");
					promotionCodeReq.setCouponUrl(editJdlmParam2_2.getText().toString());
					promotionCodeReq.setExt1("acmeTemp");
					commonGetRequest.setPromotionCodeReq(promotionCodeReq);

					try {
						CustomJdClinet customJdClinet = new CustomJdClinet("https://router.jd.com/api", "");
						customJdClinet.execute_get(commonGetRequest, new CustomJdClinet.CustomJdClientCallBack() {
							@Override
							public void doSuccess(AbstractResponse response) {
								UnionOpenPromotionCommonGetResponse commonGetResponse = (UnionOpenPromotionCommonGetResponse) response;
								//ok
								if (commonGetResponse.getCode() == 200) {
									String shortURLurl = commonGetResponse.getData().getClickURL();
									showData(2,shortURLurl);
								}
							}
							@Override
							public void doFailure() {

							}
						});
					} catch (JdException e) {
						e.printStackTrace();
					}

					break;
				case R.id.test_getJdlmData3:
					//京东联盟获取跳转京东链接data！！！！！！！！！！！！
					EditText editJdlmData2 = findViewById(R.id.test_editJdlmData2);
					// showData(2) writes into this same field, so the promotion link fetched by
					// the previous button can be opened here without copying it.
					String editJdlmData2Str = editJdlmData2.getText().toString();

					// openUrl_AppWebView can throw a Kepler buffer-overflow exception or a JSON
					// exception; both are only printed.
					OpenJdClient openJdClinet = new OpenJdClient(TestActivity.this);
					try {
						openJdClinet.openUrl_AppWebView(editJdlmData2Str);
					} catch (KeplerBufferOverflowException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case R.id.test_getJdlmData4:
					//测试--京东商品查询接口
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Query: the keyword, page 1 with 20 items, sorted ascending by price.
							JdQueryGoodsRequest queryGoodsRequest = new JdQueryGoodsRequest();
							queryGoodsRequest.setKeyword("皮鞋");
							queryGoodsRequest.setPageIndex(1L);
							queryGoodsRequest.setPageSize(20L);
							queryGoodsRequest.setSort("asc");
							queryGoodsRequest.setSortName("price");
							try {
								CustomDDXClient customDDXClient = new CustomDDXClient();
								JdQueryGoodsResponse queryGoodsResponse = customDDXClient.execute(queryGoodsRequest);
								// The first result's brand is read only on code 200; any
								// exception, including one from an empty data array, is caught
								// below and printed.
								if (queryGoodsResponse.getCode() == 200) {
									queryGoodsResponse.getData()[0].getBrandName();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					break;
				case R.id.test_getJdlmData5:
					//测试--淘宝客订单查询接口
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Asks for one page of up to 20 orders in a one-minute window with
							// query type 2; every exception is caught and printed.
							TbkOrderDetailsGetRequest orderDetailsGetRequest = new TbkOrderDetailsGetRequest();
							orderDetailsGetRequest.setEnd_time("2019-12-28 20:23:00");
							orderDetailsGetRequest.setStart_time("2019-12-28 20:22:00");
							orderDetailsGetRequest.setPage_size(20L);
							orderDetailsGetRequest.setPage_no(1L);
							orderDetailsGetRequest.setQuery_type(2L);
							try {
								CustomDDXClient customDDXClient = new CustomDDXClient();
								customDDXClient.execute(orderDetailsGetRequest).getCode();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					break;
				case R.id.test_getJdlmTG:
					//测试--联盟推广异步请求接口！！！！！！！！！！！！！！
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Requests a promotion link by union id for a fixed item and coupon,
							// with chain type 3, no position id and the union id from JdConstant.
							JdOpenPromotionByUnionidRequest byUnionidRequest = new JdOpenPromotionByUnionidRequest();
							byUnionidRequest.setMaterialId("item.jd.com/100000287117.html");
							byUnionidRequest.setCouponUrl("http://coupon.m.jd.com/coupons/show.action?key=" +
									"acf447889c5045c3845d34ba1e621485&roleId=26388444");
							byUnionidRequest.setChainType(3);
							byUnionidRequest.setUnionId(JdConstant.jdlmId);
							byUnionidRequest.setPositionId(null);
							try {
								CustomDDXClient customDDXClient = new CustomDDXClient();
								UnionOpenPromotionByunionidGetResponse jdResponse = customDDXClient.execute(byUnionidRequest);
								if (jdResponse.getCode() == 200) {
									jdResponse.getData().getShortURL();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).start();

					break;
				case R.id.test_get_tbk_wljx:
					//测试---淘宝客  物料精选
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Fetches page 1 with 20 items for material id 3758, with the listed
							// fields and adzone 0 as the promotion position.
							TaobaoClient client = new CustomTaobaoClient();
							TbkDgOptimusMaterialRequest optimusMaterialRequest = new TbkDgOptimusMaterialRequest();
							optimusMaterialRequest.setFields("num_iid,title,pict_url,small_images,reserve_price,zk_final_price,user_type,provcity,item_url,seller_id," +
									"volume,nick,shop_title,zk_final_price_wap,event_start_time,event_end_time,tk_rate,status,type");
							optimusMaterialRequest.setPageSize(20L);
							optimusMaterialRequest.setAdzoneId(0L); // 推广位ID
							optimusMaterialRequest.setPageNo(1L);
							optimusMaterialRequest.setMaterialId(3758L); // 对应的物料ID
							TbkDgOptimusMaterialResponse optimusMaterialResponse = null;
							try {
								optimusMaterialResponse = client.execute(optimusMaterialRequest);
								if (optimusMaterialResponse.isSuccess()){
									optimusMaterialResponse.getError_response();
								}
							} catch (ApiException e) {
								e.printStackTrace();
							} catch (com.alibaba.fastjson.JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();

					break;
				case R.id.test_get_tbk_wlss:
					//测试---淘宝客  物料搜索
					new Thread(new Runnable() {
						@Override
						public void run() {
							TaobaoClient client = new CustomTaobaoClient();
							// Searches the keyword with 20 results per page, sorted by price
							// descending. Only ApiException is caught here, and the raw body is
							// logged whenever a response object came back, whatever isSuccess
							// returned.
							TbkDgMaterialOptionalRequest optionalRequest = new TbkDgMaterialOptionalRequest();
							optionalRequest.setPage_size(20L);
							optionalRequest.setPage_no(1L);
							optionalRequest.setSort("price_des");
							optionalRequest.setQ("女装");
							optionalRequest.setAdzone_id(0L); // 推广位ID
							TbkDgMaterialOptionalResponse optionalResponse = null;
							try {
								optionalResponse = client.execute(optionalRequest);
								optionalResponse.isSuccess();
							} catch (ApiException e) {
								e.printStackTrace();
							}
							if (optionalResponse != null) {
								EMLog.d(tag, optionalResponse.getBody());
							}
						}
					}).start();
					break;
				case R.id.test_get_tbk_sctkl:
					//测试---淘宝客  生成淘口令
					new Thread(new Runnable() {
						@Override
						public void run() {
							TaobaoClient client = new CustomTaobaoClient();
							// Creates a share password from the given text and coupon URL; the
							// body is logged whenever a response exists, even when isSuccess was
							// false.
							TbkTpwdCreateRequest req = new TbkTpwdCreateRequest();
							req.setText("生成淘口令测试");
							req.setUrl("//uland.taobao.com/coupon/edetail?e=g7jTlun4BHcNfLV8niU3RwXoB%2BDaBK5LQS0Flu%2FfbSpinP2GYChM67sPlpg2KVNfy5FOJP2gSFX%2FjE4MyFlOrPC%2FXx9o9Bm4K2%2BJI7%2F4RPB%2Foc60VXutn5if4nAGPrA%2BHOt8hy99fKa2ZZvyUGux0OrTyGu3ZBrtj8xhJU8J6uS3GXpSbfs48hWNcoUbO1iciLH3Lq34NG5lOlb6O6Wp9e2EH9ZkW0ina4WqnxMVocz%2BO0s7EIRp1VVusqqnhify&&app_pvid=59590_11.23.85.106_17459_1576903588983&ptl=floorId:2836;app_pvid:59590_11.23.85.106_17459_1576903588983;tpp_pvid:100_11.229.250.245_52016_1821576903588986584&xId=Pt5rM0YsQZ7lq4gaYo0AvkyGnAqDtSBg434e40NYh0pA6Pib2jNVCfhDwQXzYx46ZDLc81cpcU0aEpkFASDevX&union_lens=lensId%3A0b17556a_0d38_16f26c73cbd_3f22");
							TbkTpwdCreateResponse response = null;
							try {
								response = client.execute(req);
								if (response.isSuccess()){
									response.getError_response();
								}
							} catch (ApiException e) {
								e.printStackTrace();
							}
							if (response != null) {
								EMLog.d(tag, response.getBody());
							}
						}
					}).start();
					break;
				case R.id.test_get_tbk_scdlj:
					//测试---淘宝客  渠道生链
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Sends the coupon URL through CustomDDXClient rather than the Taobao
							// client and reads the content only on code 200; all exceptions are
							// printed.
							TbkSpreadGetRequest request = new TbkSpreadGetRequest();
							request.setUrl("//uland.taobao.com/coupon/edetail?e=g7jTlun4BHcNfLV8niU3RwXoB%2BDaBK5LQS0Flu%2FfbSpinP2GYChM67sPlpg2KVNfy5FOJP2gSFX%2FjE4MyFlOrPC%2FXx9o9Bm4K2%2BJI7%2F4RPB%2Foc60VXutn5if4nAGPrA%2BHOt8hy99fKa2ZZvyUGux0OrTyGu3ZBrtj8xhJU8J6uS3GXpSbfs48hWNcoUbO1iciLH3Lq34NG5lOlb6O6Wp9e2EH9ZkW0ina4WqnxMVocz%2BO0s7EIRp1VVusqqnhify&&app_pvid=59590_11.23.85.106_17459_1576903588983&ptl=floorId:2836;app_pvid:59590_11.23.85.106_17459_1576903588983;tpp_pvid:100_11.229.250.245_52016_1821576903588986584&xId=Pt5rM0YsQZ7lq4gaYo0AvkyGnAqDtSBg434e40NYh0pA6Pib2jNVCfhDwQXzYx46ZDLc81cpcU0aEpkFASDevX&union_lens=lensId%3A0b17556a_0d38_16f26c73cbd_3f22");

							try {
								CustomDDXClient customDDXClient = new CustomDDXClient();
								TbkSpreadGetResponse response = customDDXClient.execute(request);
								if (response.getCode() == 200) {
									response.getData().getContent();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case R.id.test_entry_activity_bank:
					//测试识别银行卡
					Intent intent6 = new Intent(TestActivity.this, BankCardRechargeActivity.class);
					startActivity(intent6);
					break;
				case R.id.test_entry_activity_signtest_get:
					//get
					send_sign_get();
					break;
				case R.id.test_entry_activity_signtest_post:
					//post
					send_sign_post();
					break;
				case R.id.test_entry_face_verify:
					//人脸识别demo
					faceVerifyInvoking();
					break;
				case R.id.test_entry_real_name_check:
					//实名认证
					Intent dx_realname = new Intent(TestActivity.this, DxVerificationCodeActivity.class);
					startActivity(dx_realname);
					break;
			}
		}
	};

	/**
	 * Builds query fragments where each one after the first starts with '&', so joining them in
	 * order gives userid=...&token=...&type=4&complaintid=.... HttpClientCall_Back then sends them
	 * to /user/complaint as a signed GET, so the list order matters.
	 */
	private void send_sign_get() {
		List<String> keyStrings = new ArrayList<>();
		String currentUsernName = DemoHelper.getInstance().getCurrentUsernName();

		// User id and token come from shared preferences with empty-string defaults, so a
		// logged-out user sends empty values instead of failing here.
		keyStrings.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
		keyStrings.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
		keyStrings.add("&type=" + 4);
		// complaintid takes the current user name from DemoHelper, which is a different source
		// from the stored userid above.
		keyStrings.add("&complaintid=" + currentUsernName);

		HttpClientCall_Back httpclent = new HttpClientCall_Back(this, "/user/complaint", keyStrings, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType callBackDatas) {
				String callbackMsg = callBackDatas.msg;
				// Only a msg of exactly "ok" shows the success toast; the error and click
				// callbacks do nothing.
				if ("ok".equals(callbackMsg)) {
					Toast.makeText(TestActivity.this, "投诉成功!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onback_error(HttpBackType callBackDatas) {

			}

			@Override
			public void isClick() {

			}
		});
		//使用sign加密方式的get请求
		httpclent.get();
	}


	/**
	 * Builds userid and token fragments the same way as the GET test, but sends them to
	 * /user/chkPass with a form body carrying the MD5 hash of a fixed password. All three
	 * callbacks are empty, so nothing about the outcome appears on screen.
	 */
	private void send_sign_post() {
		String userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
		String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
		List<String> keyStrings = new ArrayList<>();
		keyStrings.add("userid=" + userId);
		keyStrings.add("&token=" + token);
		//传入参数
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("pass", MD5.getMD5("123456789"));
		//通过sign加密实现httpclent对象
		HttpClientCall_Back httpclent = new HttpClientCall_Back(this, "/user/chkPass", keyStrings, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType callBackDatas) {

			}

			@Override
			public void onback_error(HttpBackType callBackDatas) {

			}

			@Override
			public void isClick() {

			}
		});
		//使用sign加密方式的post请求
		httpclent.post(builder);
	}

	/**
	 * Scroll view used by the screenshot test, assigned in onCreate.
	 */
	private ScrollView scrollView_screenshot;

	//截取scrollview的屏幕
	public static File getScrollViewBitmap(Context context, ScrollView scrollView) {
		// Adds up the children's heights to get the full content height rather than the visible
		// height. For example, a 1080-pixel-wide view with one 3200-pixel child gives a 1080×3200
		// ARGB_8888 bitmap of about 13.8 million bytes. With no children, or before layout, a
		// width or height of 0 makes createBitmap throw.
		int h = 0;
		Bitmap bitmap = null;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		// 创建对应大小的bitmap
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		// Drawing onto a Canvas backed by the bitmap renders the view off screen into that bitmap.
		scrollView.draw(new Canvas(bitmap));
		// The file name is the external cache path plus a millisecond timestamp, so shots don't
		// overwrite each other unless two are taken in the same millisecond.
		String screenShotName=context.getExternalCacheDir()+"/shareime"+System.currentTimeMillis()+".png";
		// The bitmap is encoded to bytes and written to that path before the File object is
		// returned.
		ImageDispose.getFileFromBytes(ImageDispose.Bitmap2Bytes(bitmap),screenShotName);
		return new File(screenShotName);
	}

	/**
	 * Writes text into one of three output boxes chosen by i, from 1 to 3; any other value does
	 * nothing. The views are looked up on the calling thread, but setText runs through
	 * runOnUiThread, so callers on network threads can use this. The text is declared final so the
	 * runnable can capture it.
	 */
	private void showData(int i,final String dataStr){
		final EditText test_editJdlmData1 = findViewById(R.id.test_editJdlmData1);
		final EditText test_editJdlmData2 = findViewById(R.id.test_editJdlmData2);
		final EditText test_editJdlmData3 = findViewById(R.id.test_editJdlmData3);
		switch (i){
			case 1:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						test_editJdlmData1.setText(dataStr);
					}
				});

				break;
			case 2:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						test_editJdlmData2.setText(dataStr);
					}
				});
				break;
			case 3:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						test_editJdlmData3.setText(dataStr);
					}
				});
				break;
			default:
				break;
		}
	}

}
