// Stand-in for igalata Bubble-Picker (not served here): supplies the picker's items.
package com.igalata.bubblepicker.adapter;

import com.igalata.bubblepicker.model.PickerItem;

public interface BubblePickerAdapter {

    int getTotalCount();

    PickerItem getItem(int position);
}
