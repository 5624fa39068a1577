/*
 * Hosts the profile screens: it shows a ProfileFragment on first creation and sends back presses
 * to the edit fragment while it is present, otherwise closing with a fade.
 */
package com.lorvenix.flitebook.user;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;

/**
 * Container Activity for the Profile stuff.
 */
public class ProfileActivity extends FlitebookActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fb__main_container);

    // After recreation the fragment manager restores the existing fragment, so adding it again
    // would stack a duplicate.
    if (savedInstanceState == null) {
      ProfileFragment profileFragment = new ProfileFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.content_container, profileFragment, ProfileFragment.TAG)
          .commitAllowingStateLoss();
    }
  }

  @Override
  public void onBackPressed() {
    ProfileEditFragment peF = (ProfileEditFragment) getSupportFragmentManager()
        .findFragmentByTag(ProfileEditFragment.TAG);

    // While the edit fragment is shown, back is left to it, so leaving the edit screen does not
    // close the whole activity.
    if (peF != null) {
      peF.onBackPressed();
    } else {
      finish(); // only finish activity if we're back on fragment level
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }
}
