package com.calriza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.ocr.ui.camera.CameraActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the user's part in the OCR camera screen and the photo pop-up (Robolectric writes and reads real image files).
 */
public final class Pictures {

    private Pictures() {
    }

    /** A small one-colour PNG file. */
    public static File png(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(TestSupport.context().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps the view that opens the OCR camera, picks the picture there and hands the camera's result back. */
    public static Intent captureIdCard(Activity activity, int viewId, File picture) {
        activity.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(activity).receiveResult(camera.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return camera.intent;
    }

    /** In the open photo pop-up, chooses the album and picks the picture there. */
    public static void pickFromAlbum(Activity activity, File picture) {
        menu().getContentView().findViewById(R.id.bt_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** In the open photo pop-up, chooses the camera and answers with the camera's picture. */
    public static void takeWithCamera(Activity activity, int color) {
        menu().getContentView().findViewById(R.id.bt_photograph).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    public static PopupWindow menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** In the open pop-up list of choices (a form's sex or height), lays the list out and taps one entry. */
    public static void choose(int position) {
        RecyclerView list = menu().getContentView().findViewById(R.id.rcy_pop);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 500);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
