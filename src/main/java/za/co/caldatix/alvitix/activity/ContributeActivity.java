/*
 * Lets the user fill in a randomly chosen question sentence, pick an answer and a venue from
 * inline spinners, and then post and share the completed text. Questions are synced from the
 * server into Realm, incrementally once any are stored, and cached newest-first in questions.
 * setNewText splits the chosen question into words and turns placeholders into spinners. The
 * contribute button unlocks only after both an answer and a venue are chosen, and it switches to
 * the share layout with the placeholders filled in. The OK button posts the contribution, opens
 * the tweet composer and/or the Facebook share dialog, and chains Facebook after Twitter through
 * onActivityResult.
 */
package za.co.caldatix.alvitix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvito.view.CheckableImageView;
import com.jalvito.view.FlowLayout;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogInfo;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.ContributionService;
import za.co.caldatix.alvitix.api.etn.service.QuestionService;
import za.co.caldatix.alvitix.api.request.AddContributionRequest;
import za.co.caldatix.alvitix.api.response.QuestionsList;
import za.co.caldatix.alvitix.api.response.dto.Question;
import za.co.caldatix.alvitix.database.RealmOrchestrator;
import za.co.caldatix.alvitix.database.model.QuestionDto;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.ProviderDetails;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.Calculation;
import za.co.caldatix.alvitix.utility.QAUtility;
import za.co.caldatix.alvitix.utility.TwitterValidator;
import za.co.caldatix.alvitix.view.DialogUtils;

public class ContributeActivity extends BaseActivity {
	
	@Bind(R.id.flow) FlowLayout flow;
	@Bind(R.id.contribute_layout) LinearLayout contributeLayout;
	@Bind(R.id.share_layout) LinearLayout shareLayout;
	@Bind(R.id.btn_contribute) LinearLayout btnContribute;
	@Bind(R.id.share_text) EditText shareEditText;
	@Bind(R.id.check_tw) CheckableImageView shareTw;
	@Bind(R.id.check_fb) CheckableImageView shareFb;
	@Bind(R.id.share_cancel) LinearLayout shareCancel;
	@Bind(R.id.share_ok) LinearLayout shareOk;
	@Bind(R.id.share_user_avatar) ImageView shareUserAvatar;
	@Bind(R.id.share_user_account_type) ImageView shareUserType;
	@Bind(R.id.share_user_name) TextView shareUserName;
	//Flat list to store questions from database
	private List<QuestionDto> questions;

	/**
	 * Realm instance that holds the synced questions; it is obtained in onCreate before the first
	 * sync, because syncQuestionsAsync queries it straight away.
	 */
	private Realm realm;
	
	/**
	 * Request code used to recognise the tweet composer's result in onActivityResult.
	 */
	private static final int REQUEST_TWITTER_COMPOSE = 8011;
	private static final int REQUEST_FACEBOOK_COMPOSE = 8012;

	/**
	 * Index in questions of the sentence now shown; setNewText avoids picking it twice in a row.
	 */
	int actualText = 0;
	/**
	 * The displayed question copy with padded placeholders; ___ stands for the answer and *** for
	 * the venue.
	 */
	private String shareText = "";
	/**
	 * True while the share layout replaces the contribute layout; it decides what back does.
	 */
	private boolean shareLayoutVisible = false;
	/**
	 * The in-flight fade of the OK button, kept so that a new fade can start from its current
	 * alpha.
	 */
	AlphaAnimation anim;
	/**
	 * The picked answer, placeId, placeName and placeCity; setNewText resets all of them to empty.
	 */
	String questionAnswer;
	String placeId;
	String placeName;
	String placeCity;
	String sharedToText = "to Twitter";
	/**
	 * Facebook callback manager; it is created at the end of initializeView and must exist before
	 * onActivityResult forwards results to it.
	 */
	private CallbackManager manager;
	
	/**
	 * Snapshot of the checkboxes at the moment OK is pressed, read later in onActivityResult to
	 * decide whether Facebook follows the tweet.
	 */
	private boolean shareTwitter = false;
	private boolean shareFacebook = false;
	/**
	 * Set by a failed contribution post and consumed in onStart, which runs when the user comes
	 * back from the composer or the share dialog.
	 */
	private boolean errorOccurred = false;

	/**
	 * Set in the constructor so the value is already in place when the base class's onCreate runs.
	 */
	public ContributeActivity() {
		hideActionBar = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribute);
		ButterKnife.bind(this);
		// The progress dialog stays up until the question sync's callback dismisses it.
		DialogUtils.showProgressDialog(this, false);
		realm = RealmOrchestrator.getInstance(this);
		// The sync is asynchronous, so initializeView runs before any questions are loaded and
		// before setNewText is first called.
		syncQuestionsAsync();
		initializeView();
	}

	private void initializeView() {
		setUpActionBar(new ActionBarConfiguration.Builder().title("CONTRIBUTE").backButtonConfig(new ActionBarButtonConfiguration.Builder().visible(true).clickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}).build()).build());

		shareUserName.setText(AppSession.getUserDetails().getSocialName());
		// Shows the logo of the login provider; with any other provider the image is left
		// unchanged.
		if (AppSession.getProviderDetails().getUserProvider().equals(ProviderDetails.Provider.FACEBOOK))
			shareUserType.setImageResource(R.drawable.facebook_logo_w);
		else if (AppSession.getProviderDetails().getUserProvider().equals(ProviderDetails.Provider.TWITTER))
			shareUserType.setImageResource(R.drawable.twitter_logo_w);

		// Cancel discards the share text and shows a fresh question.
		shareCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNewText();
			}
		});

		// OK starts dimmed and disabled until at least one network is checked.
		shareOk.setAlpha(0.25f);
		shareOk.setEnabled(false);

		// Enables and fades OK in when the first network box becomes checked, and disables and
		// fades it out when the last one becomes unchecked.
		shareTw.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					// If Facebook is already checked, OK is already enabled and visible, so
					// nothing changes.
					if (!shareFb.isChecked()) {
						shareOk.setEnabled(true);

						float start = 0.25f;
						// Restarts the fade from where a running fade currently is. For example, a
						// fade-in halfway at alpha 0.6 that is reversed fades from 0.6 down to
						// 0.25, with no jump.
						if (anim != null && !anim.hasEnded()) {
							Transformation trans = new Transformation();
							anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), trans);
							start = trans.getAlpha();
							anim.cancel();
						}
						anim = new AlphaAnimation(start, 1.0f);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								// The view's own alpha multiplies with the animation's alpha.
								// Raising it from the initial 0.25 to 1 lets the animation alone
								// set the visible alpha.
								shareOk.setAlpha(1.0f);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}
						});
						anim.setDuration(400);
						// Keeps the final alpha after the animation ends; without it the button
						// would snap back to the view's own alpha.
						anim.setFillAfter(true);
						shareOk.startAnimation(anim);
					}
				}
				else {
					// Disables OK only when Facebook is unchecked too, so that one checked network
					// still allows sharing.
					if (!shareFb.isChecked()) {
						shareOk.setEnabled(false);

						float start = 1.0f;
						if (anim != null && !anim.hasEnded()) {
							Transformation trans = new Transformation();
							anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), trans);
							start = trans.getAlpha();
							anim.cancel();
						}
						anim = new AlphaAnimation(start, 0.25f);
						anim.setDuration(400);
						anim.setFillAfter(true);
						shareOk.startAnimation(anim);
					}
				}
			}
		});

		// Mirror of the Twitter listener with the two boxes swapped; both write the same anim
		// field.
		shareFb.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					if (!shareTw.isChecked()) {
						shareOk.setEnabled(true);

						float start = 0.25f;
						if (anim != null && !anim.hasEnded()) {
							Transformation trans = new Transformation();
							anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), trans);
							start = trans.getAlpha();
							anim.cancel();
						}
						anim = new AlphaAnimation(start, 1.0f);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								shareOk.setAlpha(1.0f);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}
						});
						anim.setDuration(400);
						anim.setFillAfter(true);
						shareOk.startAnimation(anim);
					}
				}
				else {
					if (!shareTw.isChecked()) {
						shareOk.setEnabled(false);

						float start = 1.0f;
						if (anim != null && !anim.hasEnded()) {
							Transformation trans = new Transformation();
							anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), trans);
							start = trans.getAlpha();
							anim.cancel();
						}
						anim = new AlphaAnimation(start, 0.25f);
						anim.setDuration(400);
						anim.setFillAfter(true);
						shareOk.startAnimation(anim);
					}
				}
			}
		});

		// Posts the contribution and starts the share flow. Twitter goes first and returns early,
		// and Facebook then runs from onActivityResult once the tweet succeeds.
		shareOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTwitter = shareTw.isChecked();
				shareFacebook = shareFb.isChecked();

				final String shareContent = shareEditText.getText().toString();

				// Any failure, including a non-success HTTP status, only sets errorOccurred; the
				// error is shown later, in onStart.
				retrofit2.Callback<Void> callback = new retrofit2.Callback<Void>() {
					@Override
					public void onResponse(Call<Void> call, Response<Void> response) {
						if (!response.isSuccessful()) {
							onFailure(call, new Throwable());
						}
						else {
							ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Contribute").setAction("Contributions").setLabel(questionAnswer).build());
						}
					}

					@Override
					public void onFailure(Call<Void> call, Throwable t) {
						errorOccurred = true;
					}
				};

				// When the tweet is valid, the contribution is posted once and the method returns.
				// When it is not, the dialog is shown and control falls through to the Facebook
				// branch.
				if (shareTw.isChecked()) {
					// The length check reads the edit box, whose text is posted and tweeted.
					if (TwitterValidator.isValidTweet(shareEditText.getText().toString())) {
					// Integer.parseInt needs placeId to be numeric. The icon key is the answer
					// with spaces turned into underscores and double underscores collapsed.
					EtnServiceGenerator.createService(ContributionService.class, AppSession.getToken()).
							addContribution(new AddContributionRequest(
									Integer.parseInt(placeId),
									shareContent,
									questionAnswer,
									QAUtility.getAnswerIcon(questionAnswer.replace(" ", "_").replace("__", "_")),
									questionAnswer)).enqueue(callback);

					TweetComposer.Builder builder = new TweetComposer.Builder(ContributeActivity.this)
							.text(shareContent);
					startActivityForResult(builder.createIntent(), REQUEST_TWITTER_COMPOSE);
					// Returning here stops the Facebook branch below from posting a second
					// contribution; Facebook sharing resumes in onActivityResult.
					return;
					}
					else {
						final DialogInfo tooLong = new DialogInfo(ContributeActivity.this);
						tooLong.setMessage("Cannot post it on Twitter, status is over 140 characters.");
						tooLong.setButtonText("OK");
						tooLong.setButtonOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tooLong.dismiss();
							}
						});
						tooLong.show();

					}
				}

				// Reached when only Facebook is checked, or when both are checked and the tweet
				// failed validation; in either case the contribution is posted here.
				if (shareFb.isChecked()) {
					EtnServiceGenerator.createService(ContributionService.class, AppSession.getToken()).
							addContribution(new AddContributionRequest(
									Integer.parseInt(placeId),
									shareContent,
									questionAnswer,
									QAUtility.getAnswerIcon(questionAnswer.replace(" ", "_").replace("__", "_")),
									questionAnswer)).enqueue(callback);

					ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse("http://www.explorethenight.com"))
							.setContentTitle("Explore The Night")
							.setContentDescription(shareContent)
							.build();

					ShareDialog dialog = new ShareDialog(ContributeActivity.this);
					// The result arrives through onActivityResult, which forwards it to manager.
					dialog.registerCallback(manager, new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {

							ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Contribute").setAction("Contribution shared Facebook").build());

							DialogUtils.showThanksDialog(ContributeActivity.this, new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
							// Hides the contribute layout and marks share as visible; the activity
							// finishes once the thanks dialog is dismissed.
							contributeLayout.setVisibility(View.GONE);
							shareLayoutVisible = true;
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onError(FacebookException error) {

						}
					});

					dialog.show(content, ShareDialog.Mode.AUTOMATIC);
				}
			}
		});

		Picasso.with(this).load(AppSession.getUserDetails().getProfilePictureUrl()).into(shareUserAvatar);

		LinearLayout btnNew = (LinearLayout)findViewById(R.id.btn_new);
		btnNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNewText();
			}
		});

		// Leads to the share screen; it is enabled only after both an answer and a venue are
		// chosen.
		btnContribute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contributeLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.VISIBLE);
				shareLayoutVisible = true;
				// Fills the placeholders. For example, "Best ___ at *** " with answer "music" and
				// venue "Club" becomes "Best music at Club ".
				String shareContent = shareText.replace("___", questionAnswer).replace("***", placeName);
				shareEditText.setText(shareContent);
			}
		});

		// Hides the soft keyboard if some view already has focus.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		manager = CallbackManager.Factory.create();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows a deferred post failure once, and clears the flag so it does not show again. "Try
		// Again" repeats the whole OK flow, including the share.
		if (errorOccurred) {
			DialogUtils.showErrorDialog(this, "Something went wrong while adding your contribution. Please give it a few minutes and try again.", "Try Again", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareOk.performClick();
				}
			});
			errorOccurred = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the share screen for a new question; only from the contribute screen
		// does it finish with RESULT_OK.
		if (shareLayoutVisible) {
			contributeLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
			shareLayoutVisible = false;
			setNewText();
		} else {
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	/**
	 * Loads questions from the server into Realm, then refreshes the questions cache and shows a
	 * question. Every failure path dismisses the progress dialog and offers a retry that calls
	 * this method again.
	 */
	private void syncQuestionsAsync() {
		retrofit2.Callback<QuestionsList> callback = new retrofit2.Callback<QuestionsList>() {
			@Override
			public void onResponse(Call<QuestionsList> call, Response<QuestionsList> response) {
				// A non-success response or a missing body or list is routed to onFailure.
				if (!response.isSuccessful() || response == null || response.body() == null || response.body().getQuestions() == null) {
					onFailure(call, new Throwable());
				} else {
					//Take list of questions as array and insert into the database
					for (Question q : response.body().getQuestions()) {
						insertOrUpdateQuestion(q);
					}

					//Take all questions from database to publish
					questions = realm.where(QuestionDto.class).findAllSorted("date_modified", Sort.DESCENDING);

					// Runs only after questions is loaded, because setNewText reads it, and only
					// when there are some, since with none setNewText would sync again.
					if (!questions.isEmpty()) {
						setNewText();
					}

					DialogUtils.dismissDialog();
				}
			}

			@Override
			public void onFailure(Call<QuestionsList> call, Throwable t) {
				DialogUtils.dismissDialog();
				DialogUtils.showErrorDialog(ContributeActivity.this, "Something's up with our server, but we're on it. Please try again in a few minutes.", "Try Again", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						syncQuestionsAsync();
					}
				});
			}
		};

		// With stored questions, only those modified after the newest stored date_modified are
		// requested; otherwise the whole city list is fetched.
		if (realm.where(QuestionDto.class).count() > 0) {
			//If QuestionDto has records, sync only changes since the newest one
			int lastModified = realm.where(QuestionDto.class).findAllSorted("date_modified", Sort.DESCENDING).first().getDate_modified();
			EtnServiceGenerator.createService(QuestionService.class, AppSession.getToken()).getQuestionsList(AppSession.getCity().getCode().name(), lastModified).enqueue(callback);
		} else {
			//If there are no records let's do full sync
			EtnServiceGenerator.createService(QuestionService.class, AppSession.getToken()).getQuestionsList(AppSession.getCity().getCode().name()).enqueue(callback);
		}
	}

	/**
	 * Forwards the result to the Facebook manager first, so that its share callbacks fire. It then
	 * handles a successful tweet by continuing to Facebook if that was checked, or else by showing
	 * thanks and finishing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		manager.onActivityResult(requestCode, resultCode, data);
		//Finish activity, when sharing is done.
		if (requestCode == REQUEST_TWITTER_COMPOSE && resultCode == RESULT_OK) {

			ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Contribute").setAction("Contribution shared Twitter").build());

			// Facebook was chosen alongside Twitter. Sharing there now, after the tweet, uses the
			// same text of the edit box.
			if (shareFacebook) { //Facebook was selected too, so share there as well
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse("http://www.explorethenight.com"))
						.setContentTitle("Explore The Night")
						.setContentDescription(shareEditText.getText().toString())
						.build();

				ShareDialog dialog = new ShareDialog(ContributeActivity.this);
				dialog.registerCallback(manager, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {

						ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Contribute").setAction("Contribution shared Facebook").build());

						DialogUtils.showThanksDialog(ContributeActivity.this, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {

					}
				});

				dialog.show(content, ShareDialog.Mode.AUTOMATIC);
			} else {
				// Twitter only: the thanks dialog's dismissal ends the activity.
				DialogUtils.showThanksDialog(this, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}
		}

	}

	/**
	 * Upserts one question by id in its own transaction. An existing row is overwritten through
	 * populate, and otherwise a new one is created.
	 */
	private void insertOrUpdateQuestion(Question q) {
		realm.beginTransaction();
		QuestionDto dto = realm.where(QuestionDto.class).equalTo("id", q.getId()).findFirst();

		if (dto == null) {
			dto = realm.createObject(QuestionDto.class);
		}
		dto.populate(q);
		realm.commitTransaction();
	}

	/**
	 * Clears the sentence views, fades the contribute layout back in if it is hidden, resets the
	 * chosen answer and venue, and builds a new sentence from a random question. When no questions
	 * are cached it triggers a sync instead, and that sync calls back here once it has loaded
	 * some.
	 */
	public void setNewText() {
		if (flow.getChildCount() > 0) {
			flow.removeAllViews();
		}
		// Cross-fades over 400 ms; the share layout is hidden only when its fade-out ends.
		if (contributeLayout.getVisibility() != View.VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
			anim2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					shareLayout.setVisibility(View.GONE);
				}
			});
			anim.setDuration(400);
			anim2.setDuration(400);
			shareLayout.startAnimation(anim2);
			contributeLayout.startAnimation(anim);
			contributeLayout.setVisibility(View.VISIBLE);
		}

		questionAnswer = "";
		placeName = "";
		placeCity = "";
		placeId = "";
		btnContribute.setAlpha(0.25f);
		btnContribute.setEnabled(false);

		Random random = new Random();
		int num;

		if (questions != null && !questions.isEmpty()) {
			// A new index is drawn until it differs from actualText, unless there is only one
			// question. Since actualText starts at 0, the first pick also avoids index 0 when
			// there are two or more questions.
			num = random.nextInt(questions.size());
			//Avoid repeat text
			while (num == actualText && questions.size() > 1) {
				num = random.nextInt(questions.size());
			}
			actualText = num;
			shareText = prepareQuestionCopy(questions.get(actualText).getCopy());
			// prepareQuestionCopy has padded the placeholders with spaces, so each ___ and *** is
			// a token of its own here.
			String texts[] = shareText.split(" ");
			for (String s : texts) {
				if (s.equals("___")) {
					//Adding combo box
					final Spinner sp = new Spinner(this);

					List<String> pr = new ArrayList<String>();
					pr.addAll(Arrays.asList(questions.get(actualText).getAnswers().split(",")));
					// Appends a blank hint item that HintAdapter hides. Selecting index getCount()
					// then shows the blank: for answers "a,b,c" the list is [a, b, c, " "],
					// getCount is 3, and index 3 is " ".
					pr.add(" ");
					final HintAdapter<String> dataAdapter = new HintAdapter<String>(this, R.layout.contribute_spinner_item, pr);
					dataAdapter.setDropDownViewResource(R.layout.contribute_spinner_dropdown_item);

					sp.setAdapter(dataAdapter);
					sp.setSelection(dataAdapter.getCount());

					//Dotted underline as repeating background
					BitmapDrawable tile = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.dot_line));
					tile.setTileModeX(Shader.TileMode.REPEAT);
					sp.setBackgroundDrawable(tile);
					sp.setGravity(Gravity.CENTER);
					sp.setPadding(0, (int)Calculation.convertDpToPixel(2, this), 0, 0);

					sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Ignores the blank hint position. Once an answer is picked,
							// contribute is unlocked only if a venue is already set.
							if (position != dataAdapter.getCount()) {
								questionAnswer = dataAdapter.getItem(position);
								Log.e("CONTRIB", "Question answered: " + questionAnswer);
								Log.e("CONTRIB", "Answer icon: " + QAUtility.getAnswerIcon(questionAnswer.replace(" ", "_").replace("__", "_")));
								ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Contribute").setAction("Contributions answered (specify contributions)").setLabel(questionAnswer).build());

								if (!TextUtils.isEmpty(placeId)) {
									AlphaAnimation anim = new AlphaAnimation(0.25f, 1.0f);
									anim.setDuration(400);
									btnContribute.startAnimation(anim);
									btnContribute.setAlpha(1.0f);
									btnContribute.setEnabled(true);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)Calculation.convertDpToPixel(36, this));
					flow.addView(sp, params);

				} else if (s.equals("***")) {
					// Venue spinner: lists the distinct venue names across all questions, not only
					// the shown one's venue.
					final Spinner sp = new Spinner(this);
					List<String> venues = getVenueList();
					venues.add(" "); // trailing hint item, hidden by HintAdapter as in the answer list
					final HintAdapter<String> dataAdapter = new HintAdapter<String>(this, R.layout.contribute_spinner_item, venues);
					dataAdapter.setDropDownViewResource(R.layout.contribute_spinner_dropdown_item);

					sp.setAdapter(dataAdapter);
					// Preselects the first venue rather than the blank. With no venues the list is
					// just [" "], getCount is 0, and position 0 is filtered out below.
					sp.setSelection(0);

					//Dotted underline as repeating background
					BitmapDrawable tile = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.dot_line));
					tile.setTileModeX(Shader.TileMode.REPEAT);
					sp.setBackgroundDrawable(tile);
					sp.setGravity(Gravity.CENTER);
					sp.setPadding(0, (int)Calculation.convertDpToPixel(2, this), 0, 0);

					sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							if (position != dataAdapter.getCount()) {
								// Maps the name back to an id via the first question whose venue
								// matches; it unlocks contribute only if an answer is already
								// chosen.
								placeId = getVenueIdFromName(dataAdapter.getItem(position));
								placeName = dataAdapter.getItem(position);
								placeCity = AppSession.getCity().getCode().name();

								if (!TextUtils.isEmpty(questionAnswer)) {
									AlphaAnimation anim = new AlphaAnimation(0.25f, 1.0f);
									anim.setDuration(400);
									btnContribute.startAnimation(anim);
									btnContribute.setAlpha(1.0f);
									btnContribute.setEnabled(true);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)Calculation.convertDpToPixel(36, this));
					flow.addView(sp, params);
				} else {//Adding text view
					// Each ordinary word becomes its own white TextView, so that FlowLayout can
					// wrap the sentence around the spinners.
					TextView tv = new TextView(this);
					tv.setTextSize(17f);
					tv.setPadding((int)Calculation.convertDpToPixel(3, this), 0, (int)Calculation.convertDpToPixel(3, this), 0);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setTextColor(Color.WHITE);
					tv.setText(s);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)Calculation.convertDpToPixel(36, this));
					flow.addView(tv, params);
				}
			}
		} else {
			syncQuestionsAsync();
		}
	}

	/**
	 * Pads ___ and *** with spaces and then collapses double spaces in a single pass. For example,
	 * "Best ___ at***" becomes "Best ___ at *** ".
	 */
	private String prepareQuestionCopy(String questionCopy) {
		if (questionCopy.contains("___")) {
			questionCopy = questionCopy.replace("___", " ___ ");
		}
		if (questionCopy.contains("***")) {
			questionCopy = questionCopy.replace("***", " *** ");
		}
		return questionCopy.replace("  ", " ");
	}

	/**
	 * Case-insensitive match on venue name that returns the first matching question's venue id as
	 * a string, or "" when none matches.
	 */
	private String getVenueIdFromName(String item) {
		for (QuestionDto q : questions ) {
			if (q.getVenue_name().equalsIgnoreCase(item)) {
				return q.getVenue_id() + "";
			}
		}
		return "";
	}

	/**
	 * Collects venue names without duplicates in the order of questions, newest first. A new
	 * mutable list is returned, so callers may append to it.
	 */
	private List<String> getVenueList() {
		List<String> venues = new ArrayList<>();
		for (QuestionDto q : questions ) {
			if (!venues.contains(q.getVenue_name())) {
				venues.add(q.getVenue_name());
			}
		}

		return venues;
	}

	/**
	 * ArrayAdapter that reports one item fewer than its list holds, which hides the trailing hint
	 * entry from the dropdown while leaving it selectable by index.
	 */
	public class HintAdapter<T> extends ArrayAdapter<T> {

		public HintAdapter(Context theContext, int resourceId, List<T> list) {
			super(theContext, resourceId, android.R.id.text1, list);
		}

		@Override
		public int getCount(){
			int count = super.getCount();
			// An empty list stays at 0 instead of going negative.
			return count > 0 ? count - 1 : count;
		}
	}
}
