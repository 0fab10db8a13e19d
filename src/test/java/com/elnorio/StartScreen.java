/*
 * Renders the sign-in method activity under Robolectric to a PNG: after setup and a short wait for
 * network answers, its decor view is drawn into an ARGB bitmap. Native graphics mode is what makes
 * that draw produce real pixels.
 */
package com.elnorio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elnorio.preLogin.SignInMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher under Robolectric with the backend stand-in running; saves target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        TestSupport.fresh();
        Activity activity = Robolectric.buildActivity(SignInMethodActivity.class).setup().get();
        // Without this pause, responses still in flight would be missing from the picture.
        TestSupport.settle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if layout left the decor view 0 pixels wide or high.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and its target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
