/*
 * Runs the main screen: once a city is known it requests activation times for that city's code
 * using the session token, stores any non-empty result in AppSession and puts MainFragment into
 * the content area. Without a city it shows a finding-location dialog and waits for the city
 * callback of LocationLookupService, and onDestroy clears that callback.
 */
package za.co.caldatix.alvitix.activity;

import android.os.Bundle;
import android.util.Log;

import com.alvitix.native_app.R;

import retrofit2.Call;
import retrofit2.Response;

import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.ActivationTimesService;
import za.co.caldatix.alvitix.api.etn.service.requestmethod.EtnResponseCallback;
import za.co.caldatix.alvitix.api.response.ActivationTimes;
import za.co.caldatix.alvitix.api.response.ApiError;
import za.co.caldatix.alvitix.fragment.MainFragment;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.service.LocationLookupService;
import za.co.caldatix.alvitix.view.Callback;
import za.co.caldatix.alvitix.view.DialogUtils;

public class MainActivity extends BaseActivity {

	private LocationLookupService locationService;

	{
		// The instance initializer runs as part of construction, so the field is already false
		// when onCreate runs.
		hideActionBar = false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		if (!AppSession.isCitySet()) {
			waitForCity(savedInstanceState);
		} else {
			fetchActivationTimes(savedInstanceState);
		}

	}

	private void waitForCity(final Bundle savedInstanceState) {
		DialogUtils.showFindingLocationDialog(this);
		// setHigherLocationAccuracy is requested before the city callback is attached.
		locationService = LocationLookupService.getInstance(this); // fire this up so that we can set a callback
		locationService.setHigherLocationAccuracy();
		locationService.setCityCallback(new Callback() {
			@Override
			public void execute() {
				DialogUtils.dismissDialog();
				fetchActivationTimes(savedInstanceState);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lookup service outlives this screen: a closed Main takes back its city callback.
		if (locationService != null) {
			locationService.setCityCallback(null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	private void fetchActivationTimes(Bundle savedInstanceState) {
		ActivationTimesService service = EtnServiceGenerator.createService(ActivationTimesService.class, AppSession.getToken());
		// The city code is sent as a string, and the request runs asynchronously.
		service.getActivationTimes(AppSession.getCity().getCode().toString()).enqueue(new EtnResponseCallback<ActivationTimes>() {

			@Override
			public void handleResponse(Call<ActivationTimes> call, Response<ActivationTimes> response) {
				// Only a non-empty list replaces the session's activation times; an empty or
				// missing list leaves the previous value in place.
				if (response.body().getActivation_times() != null && !response.body().getActivation_times().isEmpty()) {
					ActivationTimes activationTimes = response.body();
					AppSession.setActivationTimes(activationTimes);
				}
			}

			@Override
			public void handleError(ApiError<ActivationTimes> error) {
				Log.e("ETNAPI", "error occurred: " + (error.getT() != null ? Log.getStackTraceString(error.getT()) : error.getError()));
			}
		});
		// The dialog closes and the view is built right after enqueuing, so the fragment shows
		// before any times arrive.
		DialogUtils.dismissDialog();
		// On a restore the fragment manager already brings back MainFragment, so it is not
		// replaced again.
		if (savedInstanceState == null) {
			initializeView();
		}
	}

	private void initializeView() {
		// commitAllowingStateLoss lets the transaction go through even when state was already
		// saved, which can happen if the city callback arrives late.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MainFragment(), this.toString()).commitAllowingStateLoss();
		findViewById(android.R.id.content).setBackgroundResource(R.drawable.bg_repeat);
	}

}
