package com.quavador.common;

/**
 * One event that TSStatistics recorded: its name and when it happened, in milliseconds.
 */
public class TimestampEntry {
	private final String eventName;
	private final long timestamp;

	public TimestampEntry(String eventName, long timestamp) {
		this.eventName = eventName;
		this.timestamp = timestamp;
	}

	public String getEventName() {
		return eventName;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
