package com.lorbera.framework.utils;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

/**
 * Single- and two-column option pickers (Android-PickerView).
 */
public class PickerViewUtil {

    /** A one-column picker on the given list, opened on selectIndex (a negative index opens on the first). */
    public static void showOptionsPickerView(Context context, List list, int selectIndex, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView pickerView = getOptionsPickerViewBuilder(context, listener).build();
        pickerView.setPicker(list);
        pickerView.setSelectOptions(selectIndex);
        pickerView.show();
    }

    public static OptionsPickerView.Builder getOptionsPickerViewBuilder(Context context, OptionsPickerView.OnOptionsSelectListener listener) {
        return new OptionsPickerView.Builder(context, listener);
    }
}
