package com.lornevia.lornevia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Google sign-in screen that switches between a sign-in button and a profile panel with sign-out
 * and revoke buttons.
 */
public class MainActivity_ extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

  /**
   * The log tag is taken from MainActivity, so this screen's messages appear under that class
   * name.
   */
  private static final String TAG = MainActivity.class.getSimpleName();


  private GoogleApiClient googleApiClient;
  private ProgressDialog progressDialog;

  private SignInButton signInButton;
  private Button signOutButton, revokeAccessButton;
  private LinearLayout profileLayout;
  private ImageView profilePicView;
  private TextView nameText, emailText;

  /**
   * Handle the sign in attempt using the GoogleSignInResult Data
   *
   * @param result the result of the sign in
   */
  private void handleSignInResult(GoogleSignInResult result) {
    // handleSignInResult runs both for a cached sign-in from onStart and for the result of the
    // sign-in intent.
    Log.d(TAG, "handleSignInResult:" + result.isSuccess());
    boolean loggedIn = false;
    if (result.isSuccess()) {
      // Signed in successfully, show authenticated UI.
      loggedIn = true;
      // Retrieve some profile information to personalise our app for the user.
      GoogleSignInAccount acct = result.getSignInAccount();
      Log.e(TAG, "display name: " + acct.getDisplayName());
      String personName = acct.getDisplayName();
      // An account without a photo gives "null" here, which is only logged.
      String personPhotoUrl = String.valueOf(acct.getPhotoUrl());
      String email = acct.getEmail();
      Log.e(TAG, "Name: " + personName + ", email: " + email + ", Image: " + personPhotoUrl);
      nameText.setText(personName);
      emailText.setText(email);

    }

    // Reached on both branches, so a failed result always shows the signed-out UI.
    updateUi(loggedIn);
  }

  /**
   * Display the correct UI for this sign in status
   *
   * @param loggedIn Is the user logged in or not
   */
  private void updateUi(boolean loggedIn) {

    if (loggedIn) {
      signInButton.setVisibility(View.GONE);
      signOutButton.setVisibility(View.VISIBLE);
      revokeAccessButton.setVisibility(View.VISIBLE);
      profileLayout.setVisibility(View.VISIBLE);
    } else {
      signInButton.setVisibility(View.VISIBLE);
      signOutButton.setVisibility(View.GONE);
      revokeAccessButton.setVisibility(View.GONE);
      profileLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Starts the Google sign-in flow; the result arrives in onActivityResult.
   */
  private void signIn() {
    // Request code 7 must match the check in onActivityResult, or the result is never handled.
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
    startActivityForResult(signInIntent, 7);
  }

  /**
   * On Successful Sign Out through the Google api, the UI will be updated
   * to display the signed out UI
   */
  private void signOut() {
    // The UI switches to signed-out only when the callback fires, whatever status it reports.
    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
            new ResultCallback<Status>() {
              @Override
              public void onResult(Status status) {
                updateUi(false);
              }
            }
    );
  }

  /**
   * Revokes the app's access to the Google account and shows the signed out UI.
   */
  private void revokeAccess() {
    Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(
            new ResultCallback<Status>() {
              @Override
              public void onResult(Status status) {
                updateUi(false);
              }
            }
    );
  }

  /**
   * The dialog is built once and reused on later calls.
   */
  private void showProgressDialog() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage("Loading...");
      progressDialog.setIndeterminate(true);
    }

    progressDialog.show();
  }

  private void hideProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      // hide keeps the dialog object so a later showProgressDialog can show it again.
      progressDialog.hide();
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Log.d(TAG, "onConnectionFailed:" + connectionResult);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result returned from launching the sign-in Intent
    if (requestCode == 7) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      handleSignInResult(result);
    }
  }

  @Override
  public void onClick(View v) {
    // Ids that match none of the three buttons are ignored.
    switch (v.getId()) {
      case R.id.btn_sign_in:
        signIn();
        break;
      case R.id.btn_sign_out:
        signOut();
        break;
      case R.id.btn_revoke_access:
        revokeAccess();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_);

    signInButton = (SignInButton) findViewById(R.id.btn_sign_in);
    signOutButton = findViewById(R.id.btn_sign_out);
    revokeAccessButton = findViewById(R.id.btn_revoke_access);
    profileLayout = findViewById(R.id.llProfile);
    profilePicView = findViewById(R.id.imgProfilePic);
    nameText = findViewById(R.id.txtName);
    emailText = findViewById(R.id.txtEmail);
    // Button listeners
    signInButton.setOnClickListener(this);
    signOutButton.setOnClickListener(this);
    revokeAccessButton.setOnClickListener(this);

    // The options object gives the sign-in button its scopes and the client its sign-in API.
    GoogleSignInOptions gso = new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();
    googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    // Set the dimensions of the sign-in button.
    signInButton.setSize(SignInButton.SIZE_STANDARD);
    signInButton.setScopes(gso.getScopeArray());
  }

  @Override
  public void onStart() {
    super.onStart();

    // googleApiClient was built in onCreate with the sign-in API.
    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
    // A finished result is handled at once; otherwise the progress dialog stays up until the
    // callback runs.
    if (opr.isDone()) {
      // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
      // and the GoogleSignInResult will be available instantly.
      Log.d(TAG, "Got cached sign-in");
      GoogleSignInResult result = opr.get();
      handleSignInResult(result);
    } else {
      // Otherwise wait for the asynchronous silent sign-in to finish.
      showProgressDialog();
      opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
        @Override
        public void onResult(GoogleSignInResult googleSignInResult) {
          // The dialog is hidden before the result is handled, so it closes on both success and
          // failure.
          hideProgressDialog();
          handleSignInResult(googleSignInResult);
        }
      });
    }
  }

}
