/*
 * One shared pool of three threads runs background Runnables; extra tasks queue until a thread
 * frees.
 */
package com.velnorel.win9008.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class UetThreadPool {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
