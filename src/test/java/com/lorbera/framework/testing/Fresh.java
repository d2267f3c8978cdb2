package com.lorbera.framework.testing;

import androidx.core.content.FileProvider;

import java.util.Map;

import de.greenrobot.event.EventBus;

import org.robolectric.util.ReflectionHelpers;

/**
 * Tests share one Robolectric sandbox, so static state of one test reaches the next: screens that an
 * earlier test left alive stay registered on EventBus's default instance and would answer this test's
 * events, and FileProvider keeps the file roots of the first test that used it while each test has
 * new app folders. Each bench starts from a clean state.
 */
public final class Fresh {
    private Fresh() {
    }

    public static void state() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }
}
