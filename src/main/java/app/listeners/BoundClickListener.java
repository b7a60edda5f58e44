/*
 * Implements one View.OnClickListener that serves many unrelated click sites by carrying a numeric
 * kind and two captured objects. The creator picks the kind, puts the receiver, adapter or view
 * holder in target, and puts the bound item, adapter or callback in argument. Later, onClick casts
 * both to the types that kind expects and passes them, with the clicked view, to a static handler.
 * All three fields are final and set once, so each instance stays tied to one click site and
 * changes no state of its own.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.S0_2;

import com.lorreto.instantcamera.ui.beautify.text_bubble.FontAdapter;
import com.lorreto.instantcamera.ui.beautify.text_bubble.TextColorAdapter;
import com.lorreto.instantcamera.ui.beautify.text_bubble.TextStyleAdapter;
import com.lorreto.instantcamera.ui.beautify.text_bubble.TextStyleItem;
import com.lorreto.instantcamera.ui.collage.adapter.CollageColorAdapter;
import com.lorreto.instantcamera.ui.collage.adapter.CollageFilterAdapter;
import com.lorreto.instantcamera.ui.collage.adapter.CollagePatternAdapter;
import com.lorreto.instantcamera.ui.collage.adapter.PhotoPickerAdapter;
import com.lorreto.instantcamera.ui.common.StandardTitleBarExtKt;
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity;
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity$initFuncLayout$FuncItem;
import com.lorreto.instantcamera.ui.content_edit.crop.ContentCropRatioAdapter;
import com.lorreto.instantcamera.ui.crop.CropViewModel;
import com.lorreto.instantcamera.ui.crop.RatioAdapter;
import com.lorreto.instantcamera.ui.id_photo.IDPhotoPickerViewModel;
import com.lorreto.instantcamera.ui.id_photo.adapter.IDPhotoPickerAdapter;
import com.lorreto.instantcamera.ui.login.adapter.PickCountryCodeAdapter;
import com.lorreto.instantcamera.ui.main.home.HomeTemplateAdapter;
import com.lorreto.instantcamera.ui.sublimation_camera.adapter.SublimationFilterAdapter;
import com.lorreto.instantcamera.ui.vbox.wifi_config.VboxWifiListAdapter;
import com.lorreto.instantcamera.ui.vbox.wifi_config.WifiItem;
import com.lorreto.modulecommon.databinding.DialogCommonInputValueBinding;
import com.lorreto.modulecommon.model.MyDevice;
import com.lorreto.modulecommon.model.core.BeautifyTemplate;
import com.lorreto.modulecommon.model.core.PaperConfig;
import com.lorreto.modulecommon.ui.adapter.BTPrinterAdapter;
import com.lorreto.modulecommon.ui.adapter.CameraTemplateAdapter;
import com.lorreto.modulecommon.ui.dialog.CommonInputValueDialog;
import com.lorreto.modulecommon.ui.extension.ViewKtxKt;
import com.google.android.material.snackbar.Snackbar;
import com.sahooz.library.countrypicker.CAdapter;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.CountryPickerFragmentListAdapter;
import com.youth.banner.adapter.BannerAdapter;

/** Routes clicks after preserving the captured list element or callback. */
public final class BoundClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 23 reach named handlers, and every other value,
     * for example 24 or -1, falls through to the default branch.
     */
    public final int kind;
    /**
     * First captured object, usually the adapter or owning object. Kinds 2, 6, 8, 9, 10, 11 and 17
     * put a view holder here and the adapter in argument. Kind 7 puts the style item here, and
     * kind 13 puts the function item here.
     */
    public final Object target;
    /**
     * Second captured object, often the list element bound when the listener was built (a Country,
     * MyDevice, BeautifyTemplate, ratio item, photo item or WifiItem). The click therefore reports
     * the element captured at construction.
     */
    public final Object argument;

    /**
     * Kind comes first here, unlike ClickDispatcher, which takes the target first. Nothing checks
     * that target and argument fit the kind, so a mismatch shows up only at click time as a
     * ClassCastException.
     */
    public BoundClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        // Each branch casts, delegates and returns at once, so exactly one handler runs per click.
        switch (kind) {
            case 0:
                {
                    // Kind 0 keeps the callback in argument and the TextView in target. The
                    // handler gets both plus the clicked view.
                    functions.VoidCallback callback = (functions.VoidCallback) argument;
                    StandardTitleBarExtKt.invokeOnTextClick((TextView) target, callback, v);
                    return;
                }
            case 1:
                PickCountryCodeAdapter.onCountryClicked((PickCountryCodeAdapter) target, (Country) argument, v);
                return;
            case 2:
                SublimationFilterAdapter.onFilterClicked((SublimationFilterAdapter.ViewHolder) target, (SublimationFilterAdapter) argument, v);
                return;
            case 3:
                BTPrinterAdapter.onDeviceClicked((BTPrinterAdapter) target, (MyDevice) argument, v);
                return;
            case 4:
                CameraTemplateAdapter.onTemplateClicked((CameraTemplateAdapter) target, (BeautifyTemplate) argument, v);
                return;
            case 5:
                {
                    // Kind 5 binds a plain font file name String rather than an item object, and
                    // hands it to the font view holder's static handler.
                    String fontFileName = (String) argument;
                    FontAdapter.FontViewHolder.onFontClicked((FontAdapter) target, fontFileName, v);
                    return;
                }
            case 6:
                TextColorAdapter.onColorClicked((TextColorAdapter.ColorViewHolder) target, (TextColorAdapter) argument, v);
                return;
            case 7:
                TextStyleAdapter.onStyleClicked((TextStyleItem) target, (TextStyleAdapter) argument, v);
                return;
            case 8:
                CollageColorAdapter.onColorClicked((CollageColorAdapter.ViewHolder) target, (CollageColorAdapter) argument, v);
                return;
            case 9:
                CollageFilterAdapter.onFilterClicked((CollageFilterAdapter.ViewHolder) target, (CollageFilterAdapter) argument, v);
                return;
            case 10:
                CollagePatternAdapter.onPatternClicked((CollagePatternAdapter.ViewHolder) target, (CollagePatternAdapter) argument, v);
                return;
            case 11:
                PhotoPickerAdapter.PhotoViewHolder.onPhotoClicked((PhotoPickerAdapter.PhotoViewHolder) target, (PhotoPickerAdapter) argument, v);
                return;
            case 12:
                ContentEditActivity.onPaperConfigClicked((ContentEditActivity) target, (PaperConfig) argument, v);
                return;
            case 13:
                {
                    // Kind 13 swaps the usual roles: the function item is the target and the
                    // activity is the argument.
                    ContentEditActivity activity = (ContentEditActivity) argument;
                    ContentEditActivity.onFuncItemClicked((ContentEditActivity$initFuncLayout$FuncItem) target,
                            activity, v);
                    return;
                }
            case 14:
                // Kinds 14 and 15 both bind a CropViewModel.CropRatioItem but go to the handlers
                // of two different adapters.
                ContentCropRatioAdapter.onRatioClicked((ContentCropRatioAdapter) target, (CropViewModel.CropRatioItem) argument, v);
                return;
            case 15:
                RatioAdapter.onRatioClicked((RatioAdapter) target, (CropViewModel.CropRatioItem) argument, v);
                return;
            case 16:
                {
                    IDPhotoPickerViewModel.PhotoItem photo = (IDPhotoPickerViewModel.PhotoItem) argument;
                    IDPhotoPickerAdapter.onPhotoClicked((IDPhotoPickerAdapter) target, photo, v);
                    return;
                }
            case 17:
                HomeTemplateAdapter.onTemplateClicked((HomeTemplateAdapter.VH) target, (HomeTemplateAdapter) argument, v);
                return;
            case 18:
                VboxWifiListAdapter.onWifiClicked((VboxWifiListAdapter) target, (WifiItem) argument, v);
                return;
            case 19:
                // Kind 19 passes the dialog's layout binding object as the argument rather than a
                // data item.
                CommonInputValueDialog.onButtonClicked((CommonInputValueDialog) target,
                        (DialogCommonInputValueBinding) argument, v);
                return;
            case 20:
                ViewKtxKt.invokeOnClick((View) target, (functions.VoidCallback) argument, v);
                return;
            case 21:
                // Kind 21 wraps another View.OnClickListener. Target and argument go unchanged to
                // Snackbar.a along with the clicked view.
                Snackbar.a((Snackbar) target, (View.OnClickListener) argument, v);
                return;
            case 22:
                CAdapter.b((CAdapter) target, (Country) argument, v);
                return;
            case 23:
                CountryPickerFragmentListAdapter.a((CountryPickerFragmentListAdapter) target, (Country) argument, v);
                return;
            default:
                {
                    // Every kind not matched above, including negative values, ends here. A wrong
                    // kind therefore either fails on these casts or is routed to BannerAdapter.b.
                    S0_2 holder = (S0_2) argument;
                    BannerAdapter.b((BannerAdapter) target, holder, v);
                    return;
                }
        }
    }
}
