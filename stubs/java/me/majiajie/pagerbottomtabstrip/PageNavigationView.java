/*
 * Stand-in for PagerBottomTabStrip's PageNavigationView (me.majiajie.pagerbottomtabstrip, not served here):
 * custom() lays the given tab items out in one row of equal width; a tap on a tab selects it. The selected tab is
 * kept in the view's saved state, as the library does, and selected again when the screen is recreated.
 */
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class PageNavigationView extends FrameLayout {
    private NavigationController controller;

    public PageNavigationView(Context context) {
        this(context, null);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    public class CustomBuilder {
        private final List<BaseTabItem> items = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        public NavigationController build() {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            NavigationController controller = new NavigationController(items);
            for (BaseTabItem item : items) {
                row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                item.setOnClickListener(v -> controller.setSelect(items.indexOf(item)));
            }
            removeAllViews();
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setSelect(0);
            PageNavigationView.this.controller = controller;
            return controller;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("selected", controller == null ? 0 : controller.getSelected());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        if (controller != null) {
            controller.setSelect(bundle.getInt("selected"));
        }
    }
}
