/*
 * Stand-in for PagerBottomTabStrip's NavigationController (me.majiajie.pagerbottomtabstrip, not served here):
 * checks one tab at a time and tells the listeners the new and the old index.
 */
package me.majiajie.pagerbottomtabstrip;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<SimpleTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
    }

    /** An index outside the tabs is ignored. */
    public void setSelect(int index) {
        if (index < 0 || index >= items.size() || index == selected) {
            return;
        }
        int old = selected;
        selected = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == index);
        }
        for (SimpleTabItemSelectedListener listener : listeners) {
            listener.onSelected(index, old);
        }
    }

    public int getSelected() {
        return selected;
    }

    public void addSimpleTabItemSelectedListener(SimpleTabItemSelectedListener listener) {
        listeners.add(listener);
    }
}
