package com.elnorio.preLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elnorio.Jobs;
import com.elnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInMethodActivityTest {

    @Test
    public void j1_launcherShowsTheSignInChoices() {
        Jobs.fresh();
        SignInMethodActivity activity = Robolectric.buildActivity(SignInMethodActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSignInGoogle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llOtherOptions).getVisibility());
        assertTrue(activity.findViewById(R.id.txtTermsPrivacy).isShown());

        activity.findViewById(R.id.llOtherOptions).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
