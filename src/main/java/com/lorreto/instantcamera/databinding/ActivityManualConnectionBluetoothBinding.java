/*
 * Wraps the activity_manual_connection_bluetooth layout, exposing a title holder, a device-type
 * icon and label, a progress image, a card LinearLayout and a RecyclerView. inflate builds the
 * tree and passes it to bind, which resolves each required child by id in a fixed order inside a
 * labelled block. The first lookup that returns null breaks out of the block, and the id left in
 * the shared local id becomes the exception message. The commonTitle child is exposed only through
 * StandardTitleLayoutBinding, not as a raw view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityManualConnectionBluetoothBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Holder produced by StandardTitleLayoutBinding.bind from the commonTitle child, not the child
     * view itself.
     */
    public final StandardTitleLayoutBinding commonTitle;

    public final LinearLayout commonTitleLayout;

    public final ImageView deviceTypeIcon;

    /**
     * Same object as rootView, stored under a second name.
     */
    public final ConstraintLayout main;

    public final RecyclerView rvBluetoothDevices;

    public final ImageView searchProgress;

    public final LinearLayout tapConnectCard;

    public final TextView tvDeviceTypeLabel;

    private ActivityManualConnectionBluetoothBinding(ConstraintLayout rootView,
            StandardTitleLayoutBinding commonTitle,
            LinearLayout commonTitleLayout, ImageView deviceTypeIcon,
            ConstraintLayout main, RecyclerView rvBluetoothDevices,
            ImageView searchProgress, LinearLayout tapConnectCard,
            TextView tvDeviceTypeLabel) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.commonTitleLayout = commonTitleLayout;
        this.deviceTypeIcon = deviceTypeIcon;
        this.main = main;
        this.rvBluetoothDevices = rvBluetoothDevices;
        this.searchProgress = searchProgress;
        this.tapConnectCard = tapConnectCard;
        this.tvDeviceTypeLabel = tvDeviceTypeLabel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityManualConnectionBluetoothBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityManualConnectionBluetoothBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; attaching happens through addView, so a null
        // parent works when attachToParent is false but throws when it is true.
        View root = inflater.inflate(R.layout.activity_manual_connection_bluetooth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityManualConnectionBluetoothBinding bind(View rootView) {
        // id is reassigned before every lookup so that after a break it names the missing view;
        // for example, if tapConnectCard is absent, id equals R.id.tapConnectCard and the views
        // found before it are discarded.
        int id;
        missingId: {
            id = R.id.commonTitle;
            View commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }
            StandardTitleLayoutBinding binding$commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

            id = R.id.commonTitleLayout;
            LinearLayout commonTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (commonTitleLayout == null) {
                break missingId;
            }

            id = R.id.deviceTypeIcon;
            ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (deviceTypeIcon == null) {
                break missingId;
            }

            // main needs no lookup because it is the root itself; a root that is not a
            // ConstraintLayout throws ClassCastException here, after the first three lookups have
            // passed.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.rvBluetoothDevices;
            RecyclerView rvBluetoothDevices = ViewBindings.findChildViewById(rootView, id);
            if (rvBluetoothDevices == null) {
                break missingId;
            }

            id = R.id.searchProgress;
            ImageView searchProgress = ViewBindings.findChildViewById(rootView, id);
            if (searchProgress == null) {
                break missingId;
            }

            id = R.id.tapConnectCard;
            LinearLayout tapConnectCard = ViewBindings.findChildViewById(rootView, id);
            if (tapConnectCard == null) {
                break missingId;
            }

            id = R.id.tvDeviceTypeLabel;
            TextView tvDeviceTypeLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceTypeLabel == null) {
                break missingId;
            }

            return new ActivityManualConnectionBluetoothBinding((ConstraintLayout) rootView,
                    binding$commonTitle, commonTitleLayout, deviceTypeIcon, main, rvBluetoothDevices,
                    searchProgress, tapConnectCard, tvDeviceTypeLabel);
        }
        // getResourceName gives the package:id/name form, so the message reads like Missing
        // required view with ID: <package>:id/rvBluetoothDevices.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
