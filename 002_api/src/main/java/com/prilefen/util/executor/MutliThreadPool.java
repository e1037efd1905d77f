/*
 * Holds one fixed pool of 10 threads, created when the class loads and shared by every caller of
 * getThread.
 */
package com.prilefen.util.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支付后续任务(奖励、站内信、电子合同)的线程池
 */
public class MutliThreadPool {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(10);

	public static ExecutorService getThread() {
		return POOL;
	}
}
