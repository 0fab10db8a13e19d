/*
 * Keeps one static slot per listener type, so one screen can trigger another without holding a
 * reference to it. A screen registers through a static setter, and any code calls the matching
 * static method. That method does nothing when the slot is empty. A slot keeps its listener until
 * the next setter call replaces it or clears it with null. An instance, built from any context,
 * only writes strings to the "Elnorio" preferences file.
 */
package com.elnorio.utils;

import android.content.Context;

import com.elnorio.utils.Interface.NolCardRefreshListener;
import com.elnorio.utils.Interface.NolSideMenuDataUpdate;
import com.elnorio.utils.Interface.NolSideMenuRedirectScreen;
import com.elnorio.utils.Interface.OnAgreementAccept;
import com.elnorio.utils.Interface.OnDestroyPlanScreen;
import com.elnorio.utils.Interface.OnDoubleClick;
import com.elnorio.utils.Interface.OnMapShowHomeListener;
import com.elnorio.utils.Interface.OnPreviousScreenFinish;
import com.elnorio.utils.Interface.OnUpdateHomeApi;
import com.elnorio.utils.Interface.OnUpdateNotificationCount;
import com.elnorio.utils.Interface.OnUpdateProfileMenuListener;
import com.elnorio.utils.Interface.OnUpdateWallet;

/** Shared preferences "Elnorio" and the app-wide listener registry: each set... stores a listener, and the method named after its callback fires it. */
public class Session {
    /**
     * These fields are static, so a registered screen stays referenced after it closes unless its
     * slot is set back to null.
     */
    private static OnUpdateProfileMenuListener onUpdateProfileMenu;
    private static OnUpdateHomeApi onUpdateHomeApi;
    private static NolSideMenuDataUpdate nolDataUpdate;
    private static OnAgreementAccept agreementAccept;
    private static OnUpdateNotificationCount onUpdateNotificationCount;
    private static OnMapShowHomeListener onMapShowHomeListener;
    private static OnUpdateWallet walletUpdateListener;
    private static OnPreviousScreenFinish onPreviousScreenFinish;
    private static NolSideMenuRedirectScreen nolScreenUpdate;
    private static NolCardRefreshListener nolCardRefresh;
    private static OnDestroyPlanScreen onDestroyPlanScreen;
    private static OnDoubleClick doubleClick;
    /**
     * Holds the application context, so a Session never keeps an activity alive.
     */
    private final Context context;

    public Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPrefrences(String key, String value) {
        // Writes to a separate file from AppPrefes, so removeUser's clearData leaves these values
        // in place.
        context.getSharedPreferences("Elnorio", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setOnUpdateProfileMenu(OnUpdateProfileMenuListener listener) {
        // Each slot holds one listener: registering a second screen replaces the first, which then
        // gets no more calls.
        onUpdateProfileMenu = listener;
    }

    public static void updateProfileNavMenu() {
        if (onUpdateProfileMenu != null) onUpdateProfileMenu.updateProfileNavMenu();
    }

    public static void setOnUpdateHomeApi(OnUpdateHomeApi listener) {
        onUpdateHomeApi = listener;
    }

    public static void setNolDataUpdate(NolSideMenuDataUpdate listener) {
        nolDataUpdate = listener;
    }

    public static void nolDataUpdate() {
        if (nolDataUpdate != null) nolDataUpdate.nolDataUpdate();
    }

    public static void setAgreementAccept(OnAgreementAccept listener) {
        agreementAccept = listener;
    }

    public static void acceptAgreement() {
        if (agreementAccept != null) agreementAccept.acceptAgreement();
    }

    public static void setOnUpdateNotificationCount(OnUpdateNotificationCount listener) {
        onUpdateNotificationCount = listener;
    }

    public static void setOnMapShowHomeListener(OnMapShowHomeListener listener) {
        onMapShowHomeListener = listener;
    }

    public static void showHomeMapView() {
        if (onMapShowHomeListener != null) onMapShowHomeListener.showHomeMapView();
    }

    public static void setWalletUpdateListener(OnUpdateWallet listener) {
        walletUpdateListener = listener;
    }

    public static void updateWallet() {
        if (walletUpdateListener != null) walletUpdateListener.updateWallet();
    }

    public static void setOnPreviousScreenFinish(OnPreviousScreenFinish listener) {
        onPreviousScreenFinish = listener;
    }

    public static void finishBackStackScreen() {
        if (onPreviousScreenFinish != null) onPreviousScreenFinish.finishBackStackScreen();
    }

    public static void setNolScreenUpdate(NolSideMenuRedirectScreen listener) {
        nolScreenUpdate = listener;
    }

    public static void nolScreenUpdate() {
        if (nolScreenUpdate != null) nolScreenUpdate.nolScreenUpdate();
    }

    public static void setNolCardRefresh(NolCardRefreshListener listener) {
        nolCardRefresh = listener;
    }

    public static void nolCardRefresh(String refresh) {
        // The string is passed to the listener unchanged.
        if (nolCardRefresh != null) nolCardRefresh.nolCardRefresh(refresh);
    }

    public static void setOnDestroyPlanScreen(OnDestroyPlanScreen listener) {
        onDestroyPlanScreen = listener;
    }

    public static void destroyPlanScreen() {
        if (onDestroyPlanScreen != null) onDestroyPlanScreen.destroyPlanScreen();
    }

    public static void setOnDoubleClick(OnDoubleClick listener) {
        doubleClick = listener;
    }

    public static void doubleClickHandle() {
        if (doubleClick != null) doubleClick.doubleClickHandle();
    }
}
