/*
 * One click listener type serves three kinds of view: album adapter items, collage editor bottom
 * tabs and phone photo adapter items. Each constructor fixes classId to 0, 1 or 2 and stores its
 * arguments in the shared first, second, third and index slots. onClick casts these back to the
 * types that constructor used and calls the matching static handler with the clicked view.
 */
package com.lorreto.instantcamera.ui.camera_pic_check;

import android.view.View;
import android.widget.CheckBox;

import com.lorreto.instantcamera.ui.collage.CollageEditorActivity;
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.PhotoAdapter;
import com.lorreto.modulecommon.model.MediaRawData;

import java.util.List;

public final class MediaSelectClickListener implements android.view.View.OnClickListener {
    public final int classId;
    /**
     * The meaning of first, second and third depends on which constructor ran, so these slots are
     * read only through the switch in onClick.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int index;

    public MediaSelectClickListener(MediaRawData mediaRawData, CheckBox checkBox, AlbumAdapter albumAdapter, int index) {
        this.classId = 0;
        this.first = mediaRawData;
        this.second = checkBox;
        this.third = albumAdapter;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // second is read once before the switch; it holds a CheckBox for ids 0 and 2 and a List
        // for id 1.
        Object obj = this.second;
        switch (this.classId) {
            case 0:
                AlbumAdapter.handleItemClick((MediaRawData) this.first, (CheckBox) obj, (AlbumAdapter) this.third, this.index, view);
                return;
            case 1:
                // For id 1, the activity, index and two lists are passed in the order first,
                // index, second, third.
                CollageEditorActivity.onBottomTabClicked((CollageEditorActivity) this.first, this.index, (List) obj, (List) this.third, view);
                return;
            default:
                // PhotoAdapter.onPhotoClicked takes the adapter as its first argument, unlike
                // AlbumAdapter.handleItemClick, which takes it third.
                PhotoAdapter.onPhotoClicked((PhotoAdapter) this.third, (MediaRawData) this.first, (CheckBox) obj, this.index, view);
                return;
        }
    }

    /**
     * The two lists keep their order: list goes to second and list2 to third, matching the cast
     * order in onClick.
     */
    public MediaSelectClickListener(CollageEditorActivity collageEditorActivity, int index, List list, List list2) {
        this.classId = 1;
        this.first = collageEditorActivity;
        this.index = index;
        this.second = list;
        this.third = list2;
    }

    public MediaSelectClickListener(PhotoAdapter photoAdapter, MediaRawData mediaRawData, CheckBox checkBox, int index) {
        this.classId = 2;
        this.third = photoAdapter;
        this.first = mediaRawData;
        this.second = checkBox;
        this.index = index;
    }
}
