package com.lorbera.framework.eventbus;

/**
 * The one event type posted on the EventBus: a code and optional data.
 */
public class EventCenter<T> {
    private final int eventCode;
    private T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
