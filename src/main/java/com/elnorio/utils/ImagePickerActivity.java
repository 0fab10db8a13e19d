/*
 * Pairs a chooser dialog with a short-lived activity. The static show methods offer camera,
 * gallery and an optional third entry to a listener. The activity, started with picker extras,
 * launches the camera or gallery and decodes the returned image. It then crops and shrinks that
 * image as its extras ask, writes it to the cache dir as a JPEG and finishes with the file's Uri.
 * The path of the last saved file also stays in the static fileName.
 */
package com.elnorio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo (image_picker_option 0) or picks one from the gallery (1), crops it to the aspect
 * extras, caps it at max_width x max_height, saves it in the cache dir (fileName) and returns its
 * Uri as "path".
 */
public class ImagePickerActivity extends Activity {
    /**
     * Set only on success and never cleared, so after a cancel it still holds the previous file's
     * path.
     */
    public static String fileName;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();

        void onChooseRemoveImage();
    }

    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        showOptions(context, listener, true, "Take a picture", "Choose from gallery");
    }

    public static void showImagePickerOptionsWithRemove(Context context, PickerOptionListener listener) {
        showOptions(context, listener, true, "Take a picture", "Choose from gallery", "Remove image");
    }

    public static void showImagePickerOptionsWithCancel(boolean cancelable, Context context, PickerOptionListener listener) {
        showOptions(context, listener, cancelable, "Take a picture", "Choose from gallery", "Cancel");
    }

    private static void showOptions(Context context, PickerOptionListener listener, boolean cancelable, String... options) {
        new AlertDialog.Builder(context).setTitle("Set image").setCancelable(cancelable)
                .setItems(options, (dialog, which) -> {
                    // Entries map by position: 0 is camera, 1 is gallery, and any later entry,
                    // whether "Remove image" or "Cancel", calls onChooseRemoveImage.
                    if (which == 0) listener.onTakeCameraSelected();
                    else if (which == 1) listener.onChooseGallerySelected();
                    else listener.onChooseRemoveImage();
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the camera or gallery request is already running, and launching it again
        // would start a second one.
        if (savedInstanceState != null) return;
        Intent intent = getIntent().getIntExtra("image_picker_option", 0) == 0
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, missing data or an image that cannot be decoded all end as RESULT_CANCELED;
        // requestCode is not checked.
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? read(data) : null;
        File file = bitmap == null ? null : save(fit(bitmap));
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            fileName = file.getAbsolutePath();
            setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
        }
        finish();
    }

    private Bitmap read(Intent data) {
        try {
            // Gallery picks return a content Uri to decode. A camera launched without an output
            // Uri returns only a small thumbnail in the "data" extra.
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap fit(Bitmap bitmap) {
        Intent extras = getIntent();
        if (extras.getBooleanExtra("lock_aspect_ratio", false)) {
            int x = extras.getIntExtra("aspect_ratio_x", 1);
            int y = extras.getIntExtra("aspect_ratio_Y", 1);
            // Example: a 4000x3000 photo with ratio 16:9 gives width min(4000,
            // 3000*16/9=5333)=4000 and height 4000*9/16=2250. It is cut from offset (0, 375).
            int width = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight() * x / y));
            int height = Math.max(1, width * y / x);
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        if (extras.getBooleanExtra("set_bitmap_max_width_height", false)) {
            // The smaller ratio is used so both limits hold, and only shrinking happens. With the
            // 1000 defaults, a 3000x3000 crop becomes 1000x1000, while a 600x400 image stays as it
            // is.
            float scale = Math.min(extras.getIntExtra("max_width", 1000) / (float) bitmap.getWidth(),
                    extras.getIntExtra("max_height", 1000) / (float) bitmap.getHeight());
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        return bitmap;
    }

    private File save(Bitmap bitmap) {
        // The time-stamped name gives each pick a new file, and older files stay in the cache dir.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90, whatever format the source had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
