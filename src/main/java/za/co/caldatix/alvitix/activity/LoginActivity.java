/*
 * Handles social sign-in: Facebook or Twitter authorization yields a session, which becomes
 * ProviderDetails inside a LoginRequest posted to the login service. On success the provider
 * details and returned token go into preferences, AppSession is initialized and MainActivity
 * replaces this screen. The login buttons are enabled only while the terms box is checked, and the
 * Twitter button stays disabled when the Twitter app is not found. onActivityResult must pass
 * results on to both SDKs, or their callbacks never fire. The loginCallback field holds the last
 * request so error dialogs can retry it.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvito.view.TypefaceButton;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jakewharton.rxbinding.view.RxView;
import com.alvitix.native_app.R;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import rx.functions.Action1;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.TextContentService;
import za.co.caldatix.alvitix.api.request.LoginRequest;
import za.co.caldatix.alvitix.api.request.dto.Login;
import za.co.caldatix.alvitix.api.response.Authenticated;
import za.co.caldatix.alvitix.model.ProviderDetails;
import za.co.caldatix.alvitix.model.UserDetails;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.GsonUtils;
import za.co.caldatix.alvitix.utility.PreferencesUtil;
import za.co.caldatix.alvitix.view.Callback;
import za.co.caldatix.alvitix.view.DialogUtils;

public class LoginActivity extends BaseActivity {

	/**
	 * Stays null unless the Twitter app was found in onCreate, so every use is guarded by
	 * twitterInstalled.
	 */
	private TwitterAuthClient twitterAuthClient;
	private boolean twitterInstalled;
	/**
	 * Rebuilt by each loginUser call; the retry buttons of its error dialogs run whatever is
	 * stored here.
	 */
	private Callback loginCallback;

	@Bind(R.id.btnfb) TypefaceButton btnLoginFacebook;
	@Bind(R.id.btntw) TypefaceButton btnLoginTwitter;
	@Bind(R.id.checkBox) CheckBox checkTerms;

	/**
	 * Request code passed to the Play services error dialog; its result comes back through
	 * onActivityResult.
	 */
	private static final int REQUEST_CHECK_PLAY_SERVICES = 5890;
	private CallbackManager callbackManager;

	private FacebookCallback<LoginResult> loginFacebookCallBack = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(final LoginResult loginResult) {

			DialogUtils.showProgressDialog(LoginActivity.this, false);

			// This local shadows the loginCallback field; it only builds the session user and is
			// not what the login retry buttons run.
			final Callback loginCallback = new Callback() {

				@Override
				public void execute() {

					ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Generic", "Login with Facebook").build());

					UserDetails userDetails = new UserDetails();
					// Asks Facebook for a 100 by 100 picture URI and stores it as a string.
					userDetails.setProfilePictureUrl(Profile.getCurrentProfile()
							.getProfilePictureUri(100, 100).toString());
					userDetails.setSocialName(Profile.getCurrentProfile().getName());

					AppSession.setUserDetails(userDetails);

					createUserDetails(Profile.getCurrentProfile(), loginResult);
				}
			};

			// Right after login the current Profile may still be loading, so the tracker runs the
			// flow once a profile change is reported.
			if (loginResult != null && Profile.getCurrentProfile() == null) { // profile not loaded yet, wait for it
				ProfileTracker profileTracker = new ProfileTracker() {
					@Override
					protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
						loginCallback.execute();
					}
				};
				profileTracker.startTracking();
			} else { // we have details, start the flow...
				loginCallback.execute();
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException exception) {
			DialogUtils.showErrorDialog(LoginActivity.this, "We're struggling to get hold of Facebook. Please give it a few minutes and try again.", "Try Again", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retrying clicks the Facebook button, which goes through the RxView
					// subscription back to logInWithReadPermissions.
					btnLoginFacebook.performClick();
				}
			});
		}
	};

	private com.twitter.sdk.android.core.Callback<TwitterSession> loginTwitterCallback = new com.twitter.sdk.android.core.Callback<TwitterSession>() {

		@Override
		public void success(final Result<TwitterSession> result) {

			DialogUtils.showProgressDialog(LoginActivity.this, false);

			// Uses the session from authorize to call verifyCredentials, which supplies the name
			// and picture the session alone lacks.
			TwitterApiClient twitterApiClient = new TwitterApiClient(result.data);
			twitterApiClient.getAccountService()
					.verifyCredentials(false, false, new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.User>() {
						@Override
						public void success(Result<com.twitter.sdk.android.core.models.User> userResult) {

							ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Generic", "Login with Twitter").build());

							// save details
							UserDetails userDetails = new UserDetails();
							userDetails.setProfilePictureUrl(userResult.data.profileImageUrl);
							userDetails.setSocialName(userResult.data.name);
							AppSession.setUserDetails(userDetails);

							DialogUtils.showProgressDialog(LoginActivity.this, false);

							// Builds the request from the outer authorize result, not from the
							// verified user.
							createUserDetails(result);
						}

						@Override
						public void failure(TwitterException e) {
							DialogUtils.dismissDialog();
							DialogUtils.showErrorDialog(LoginActivity.this, "Were struggling to get hold of Twitter. Please give it a few minutes and try again.", "Try Again", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btnLoginTwitter.performClick();
								}
							});
						}
					});
		}

		@Override
		public void failure(TwitterException exception) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// When Play services are missing, callbackManager and the Twitter client are never created
		// and twitterInstalled stays false.
		if (checkPlayServices()) {

			if (AppSession.isLoggedIn()) {
				// startMainActivity calls finish, but onCreate still runs to the end, so the views
				// below are bound anyway.
				startMainActivity();
			}
			callbackManager = CallbackManager.Factory.create();

			LoginManager.getInstance()
					.registerCallback(callbackManager,
							loginFacebookCallBack);

			twitterInstalled = checkTwitterInstalled();
			if (twitterInstalled) {
				twitterAuthClient = new TwitterAuthClient();
			}
		}

		// Binding happens after twitterInstalled is set, because initializeView reads it.
		ButterKnife.bind(this);

		initializeView();
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP together with finish keeps the login screen off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void initializeView() {

		// Each click asks Facebook for the email and public_profile read permissions; the result
		// arrives in loginFacebookCallBack by way of onActivityResult.
		RxView.clicks(btnLoginFacebook).subscribe(new Action1<Void>() {

			@Override
			public void call(Void aVoid) {
				LoginManager.getInstance()
						.logInWithReadPermissions(LoginActivity.this,
								Arrays.asList("email", "public_profile"));
			}
		});

		if (twitterInstalled) {
			RxView.clicks(btnLoginTwitter).subscribe(new Action1<Void>() {

				@Override
				public void call(Void aVoid) {
					twitterAuthClient.authorize(LoginActivity.this, loginTwitterCallback);
				}
			});
		} else {
			// Without the app the button stays disabled at a quarter alpha, and checkChanged
			// leaves it alone.
			btnLoginTwitter.setEnabled(false);
			btnLoginTwitter.setAlpha(.25f);
		}

		checkTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
						checkChanged(checked);
					}
				});

		// The listener fires only on changes, so the starting state is applied here; an unchecked
		// box fades both buttons to 0.25 and disables them.
		checkChanged(checkTerms.isChecked());
	}

	@OnClick(R.id.terms)
	void btnTermsOnClickListener() {
		createWebViewIntent("TERMS AND CONDITIONS", TextContentService.Endpoint.TERMS_CONDITIONS);
	}

	@OnClick(R.id.privacy)
	void btnPrivacyOnClickListener() {
		createWebViewIntent("PRIVACY POLICY", TextContentService.Endpoint.PRIVACY_POLICY);
	}

	/**
	 * Fades between alpha 0.25 and 1.0 over 300 ms, and fillAfter keeps the end alpha once the
	 * animation finishes. The Twitter button changes only when the app was found.
	 */
	private void checkChanged(boolean checked) {
		if (checked) {
			AlphaAnimation fadeIn = new AlphaAnimation(0.25f, 1.00f);
			fadeIn.setDuration(300);
			fadeIn.setFillAfter(true);
			btnLoginFacebook.startAnimation(fadeIn);
			btnLoginFacebook.setEnabled(true);
			if (twitterInstalled) {
				btnLoginTwitter.startAnimation(fadeIn);
				btnLoginTwitter.setEnabled(true);
			}
		} else {
			AlphaAnimation fadeOut = new AlphaAnimation(1.00f, 0.25f);
			fadeOut.setDuration(300);
			fadeOut.setFillAfter(true);
			btnLoginFacebook.startAnimation(fadeOut);
			btnLoginFacebook.setEnabled(false);
			if (twitterInstalled) {
				btnLoginTwitter.startAnimation(fadeOut);
				btnLoginTwitter.setEnabled(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// callbackManager is null when Play services were unavailable in onCreate.
		if(callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		if (twitterInstalled) {
			twitterAuthClient.onActivityResult(requestCode, resultCode, data);
		}

		// Play services are checked again after any activity result, which may show the error
		// dialog again.
		checkPlayServices();
	}

	/**
	 * Maps a Facebook login into provider fields: the profile id is the user id, the token's user
	 * id is the provider id, and the token's source, turned into a string, fills the secret slot.
	 */
	private void createUserDetails(Profile profile, LoginResult result) {

		ProviderDetails providerDetails = new ProviderDetails();
		providerDetails.setUserId(profile.getId());
		providerDetails.setUserToken(result.getAccessToken().getToken());
		providerDetails.setUserSecret(result.getAccessToken().getSource().toString());
		providerDetails.setUserProviderId(result.getAccessToken().getUserId());
		providerDetails.setUserProvider(ProviderDetails.Provider.FACEBOOK);

		final LoginRequest loginDetails = new LoginRequest();
		loginDetails.setFacebook(new Login(providerDetails));

		loginUser(providerDetails, loginDetails);
	}

	private void createUserDetails(Result<TwitterSession> result) {

		ProviderDetails providerDetails = new ProviderDetails();
		// The numeric Twitter id becomes a decimal string, and the screen name is used as the
		// provider id.
		providerDetails.setUserId(Long.toString(result.data.getUserId()));
		providerDetails.setUserProviderId(result.data.getUserName());
		providerDetails.setUserProvider(ProviderDetails.Provider.TWITTER);
		providerDetails.setUserToken(result.data.getAuthToken().token);
		providerDetails.setUserSecret(result.data.getAuthToken().secret);

		final LoginRequest loginDetails = new LoginRequest();
		loginDetails.setTwitter(new Login(providerDetails));

		loginUser(providerDetails, loginDetails);
	}

	private void loginUser(final ProviderDetails providerDetails, final LoginRequest loginDetails) {

		// The request is wrapped in a Callback so that both error dialogs can send the same
		// loginDetails again.
		loginCallback = new Callback() {
			@Override
			public void execute() {

				DialogUtils.showProgressDialog(LoginActivity.this, false);

				EtnServiceGenerator.createLoginService().login(loginDetails).enqueue(new retrofit2.Callback<Authenticated>() {
					@Override
					public void onResponse(Call<Authenticated> call, Response<Authenticated> response) {
						DialogUtils.dismissDialog();
						// A non-success HTTP status gets the same retry dialog as a network
						// failure, and nothing is stored.
						if(!response.isSuccessful()) {
							DialogUtils.showErrorDialog(LoginActivity.this, "Something went wrong while logging you in. Please give it a few minutes and try again.", "Try Again", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loginCallback.execute();
								}
							});
							return;
						}
						Authenticated user = response.body();
						// Provider details are saved as JSON next to the server token before
						// AppSession.initialize runs and the main screen opens.
						PreferencesUtil.putString(AppSession.PROVIDER_DETAILS_TAG, GsonUtils.toJson(providerDetails));
						PreferencesUtil.putString(AppSession.USER_TOKEN_TAG, user.getToken());

						AppSession.initialize();
						startMainActivity();
					}

					@Override
					public void onFailure(Call<Authenticated> call, Throwable t) {
						DialogUtils.dismissDialog();
						DialogUtils.showErrorDialog(LoginActivity.this, "Something went wrong while logging you in. Please give it a few minutes and try again.", "Try Again", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loginCallback.execute();
							}
						});
					}
				});
			}
		};

		DialogUtils.showProgressDialog(LoginActivity.this, false);
		loginCallback.execute();
	}

	/**
	 * Returns true only on ConnectionResult.SUCCESS. For errors the user can fix, it shows the
	 * platform dialog, and closing that dialog finishes this activity. For other errors it returns
	 * false and shows nothing.
	 */
	protected boolean checkPlayServices() {

		boolean isPlayServicesAvailable = true;

		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			isPlayServicesAvailable = false;
			if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, this, REQUEST_CHECK_PLAY_SERVICES);

				if (dialog != null) {

					dialog.show();

					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

							finish();
						}
					});
				}
			}
		}

		return isPlayServicesAvailable;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which gives false.
	 * Any PackageInfo whose toString differs from the bare package name counts as installed.
	 */
	private boolean checkTwitterInstalled() {

		boolean isTwitterInstalled;

		PackageManager pkManager = getPackageManager();
		PackageInfo pkgInfo;

		try {
			pkgInfo = pkManager.getPackageInfo("com.twitter.android", 0);
			String str = pkgInfo.toString();
			if(str.equals("com.twitter.android")) {
				isTwitterInstalled = false;
			} else {
				isTwitterInstalled = true;
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			isTwitterInstalled = false;
			e.printStackTrace();
		}

		return isTwitterInstalled;
	}

	/**
	 * Opens WebViewActivity with a screen title and the TextContentService endpoint enum passed as
	 * extras.
	 */
	private void createWebViewIntent(String title, TextContentService.Endpoint endpoint) {
		Intent webViewIntent = new Intent(this, WebViewActivity.class);
		webViewIntent.putExtra(WebViewActivity.WV_TAG_TITLE, title);
		webViewIntent.putExtra(WebViewActivity.WV_TAG_ENDPOINT, endpoint);
		startActivity(webViewIntent);
	}

}
