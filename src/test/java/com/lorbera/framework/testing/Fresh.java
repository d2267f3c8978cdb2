package com.lorbera.framework.testing;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Tests share one Robolectric sandbox, so screens that an earlier test left alive stay registered on
 * EventBus's default instance and would answer this test's events. Each bench starts on a new one.
 */
public final class Fresh {
    private Fresh() {
    }

    public static void eventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
