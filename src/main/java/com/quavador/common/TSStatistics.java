/*
 * Records named timestamps and prints them relative to the first one. addTs takes the time on the
 * caller's thread and appends the entry on a shared WorkerThread. outPutAll first sleeps 200 ms,
 * which gives queued appends time to run, then formats every entry and clears the list.
 */
package com.quavador.common;

import java.util.ArrayList;

/**
 * Time Statistics
 */
public class TSStatistics {
	private static String CLASS_NAME = TSStatistics.class.getName();
	private static ArrayList<TimestampEntry> entries = new ArrayList<TimestampEntry>();
	private static WorkerThread worker = new WorkerThread(new String[]{CLASS_NAME});

	public static void addTs(String evName) {
		// The time is taken before queuing, so a delay in the worker does not shift it.
		final TimestampEntry entry = new TimestampEntry(evName,
				System.currentTimeMillis());
		worker.execute(new Runnable() {

			@Override
			public void run() {
				String original = Thread.currentThread().getName();
				Thread.currentThread().setName(original + " - TSStatistics : add TS");
				try {
					// The lock is needed because outPutAll reads and clears the same list from
					// another thread.
					synchronized (entries) {
						entries.add(entry);
					}
				} finally {
					Thread.currentThread().setName(original);
				}
			}
		});
	}

	public static StringBuffer outPutAll() {
		StringBuffer out = new StringBuffer();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		boolean isFirst = true;
		long firstTs = 0L;
		synchronized (entries) {
			for (TimestampEntry timestampEntry : entries) {
				String evName = timestampEntry.getEventName();
				Long longTs = timestampEntry.getTimestamp();
				if (isFirst) {
					firstTs = longTs;
					isFirst = false;
				}
				// For entries at 1000 and 1250 ms, the lines show offsets 0 and 250 next to the
				// raw times.
				out.append("<"+evName + ">,\t" + (longTs - firstTs) + ",\t" + longTs+"\n");
			}

			entries.clear();
		}
		return out;
	}

	@Override
	protected void finalize() throws Throwable {
		worker.shutdown();
		super.finalize();
	}

}
