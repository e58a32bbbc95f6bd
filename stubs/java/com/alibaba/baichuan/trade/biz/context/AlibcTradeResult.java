/* Stand-in for the Baichuan trade SDK's AlibcTradeResult: what a finished trade reports (the stand-in never finishes one). */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
