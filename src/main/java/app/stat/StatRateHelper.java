/*
 * Decides whether an HTTP metric event is recorded, first by random sampling and then by a daily
 * cap. The counter starts from the stored value under a lazily computed key, and shouldRecord
 * raises it only in memory.
 */
package app.stat;

import static support.LazyFactory.createLazy;
import static util.CommonUtils.unboxOrZero;

import android.content.SharedPreferences;

import androidx.lifecycle.s0_2;

import java.util.Random;

import common.util.SynchronizedLazy;

import app.network.Logger2;

import app.service.ServiceManager;

import app.database2.ServiceFactory;

/**
 * Http统计采样（分析密度控制）。
 * <p>
 * 出现一个Http度量事件时应首先判断是否需要记录。
 * <p>
 * 调用{@link #shouldRecord() shouldRecord}可判断是否需要记录。
 */
public final class StatRateHelper {

	public final HttpStatConfig config;
  public final SharedPreferences prefs;

	public final Logger2 logger;

	public final SynchronizedLazy sampleRatioKey = createLazy(ServiceFactory.RECORD_TABLE_NAME_C);
	public final SynchronizedLazy todayCountKey = createLazy(new s0_2(this, 11));
  public final SynchronizedLazy random = createLazy(ServiceFactory.RANDOM);
  public int todayCount;

	public StatRateHelper(ServiceManager host, HttpStatConfig config, SharedPreferences prefs) {
		this.config = config;
    this.prefs = prefs;
		logger = host.logger;
    // Without preferences the count starts at 0.
    todayCount = unboxOrZero(prefs == null ? null : prefs.getInt((String) todayCountKey.getValue(), 0));
	}

	public final boolean shouldRecord() {
		// 若无需记录则不进行更多的计算
		if ((((Random) random.getValue()).nextInt(100) + 1) > 1) {
			logger.info("StatRateHelper", "ignore record by sample ratio is 1", null);
			return false;
		}
		// 每日限流防止一直采样
		if (todayCount >= 2000) {
			logger.info("StatRateHelper", "ignore record by today record", null);
			return false;
		}
		todayCount++;
		return true;
	}

}
