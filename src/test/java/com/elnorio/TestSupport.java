package com.elnorio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.utils.AppPrefes;
import com.google.gson.Gson;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** What the app's tests share: a fresh backend stand-in, a signed-in rider, and waiting for answers. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context fresh() {
        Backend.start();
        Backend.reset();
        clicksEnabled();
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in the seeded rider as SignInMethodActivity.apiGetProfile leaves him. */
    public static User signIn() {
        Context ctx = fresh();
        RetrofitUtil.saveAuthToken(ctx, Backend.tokenFor("1"));
        String json = Backend.users().get("1").toString();
        User user = new Gson().fromJson(json, User.class);
        AppPrefes prefs = new AppPrefes(ctx);
        prefs.SaveData("userData", json);
        prefs.SaveData("userTypeSelected", "userTypeRider");
        UserSingleton.getInstance().setUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets answers already on their way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks a view and runs the main looper, so ButterKnife's one-click-per-frame guard lets the next click through. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife's guard is static; a test that ended right after a click leaves it closed for the next one. */
    private static void clicksEnabled() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
