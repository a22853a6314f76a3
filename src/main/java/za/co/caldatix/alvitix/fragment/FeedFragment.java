/*
 * Shows a feed of up to 20 contributions, newest first, always read from the local Realm database.
 * Going to the foreground rebuilds the action bar with a contribute button and starts a network
 * sync. The sync inserts or updates each downloaded contribution in Realm, then rereads the list
 * from there. Coming back from ContributeActivity starts another sync. onCreateView must run
 * first, because the sync callback and refreshContributions use the realm and adapter it creates.
 */
package za.co.caldatix.alvitix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alvitix.native_app.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.caldatix.alvitix.activity.ContributeActivity;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.ContributionService;
import za.co.caldatix.alvitix.api.response.Contributions;
import za.co.caldatix.alvitix.api.response.dto.Contribution;
import za.co.caldatix.alvitix.database.RealmOrchestrator;
import za.co.caldatix.alvitix.database.model.ContributionDto;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.view.DialogUtils;
import za.co.caldatix.alvitix.view.adapter.FeedListAdapter;

public final class FeedFragment extends BaseFragment {

    /**
     * Matched in onActivityResult to recognise the return from ContributeActivity.
     */
    private static final int REQUEST_ADD_CONTRIBUTION = 8921;
    @Bind(R.id.list)
    ListView contributionsList;

    private FeedListAdapter contributionsListAdapter;
    private List<ContributionDto> contributions;
    /**
     * Set just before a request is queued and cleared in both callbacks, so only one fetch is ever
     * in flight.
     */
    private boolean fetchingContributions = false;
    private Realm realm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ButterKnife.bind(this, layout);
        realm = RealmOrchestrator.getInstance(getActivity());

        contributionsListAdapter = new FeedListAdapter(getActivity());
        contributionsList.setAdapter(contributionsListAdapter);

        // Shows whatever is already stored before any network result arrives, so the list is
        // filled at once on cached data.
        refreshContributions();

        return layout;
    }

    @Override
    protected void onForeground() {
        super.onForeground();
        invalidateView();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        configureActionBar(
                new ActionBarConfiguration.Builder()
                        .title("FEED")
                        .contributeConfig(
                                new ActionBarButtonConfiguration.Builder()
                                        .visible(true)
                                        .clickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                final Intent i = new Intent(getActivity(), ContributeActivity.class);
                                                startActivityForResult(i, REQUEST_ADD_CONTRIBUTION);
                                            }
                                        }).build()

                        ).build());

        // Every move to the foreground asks for a sync, but the call is dropped if a fetch is
        // still running.
        syncContributionsAsync();
    }

    private void syncContributionsAsync() {
        if (!fetchingContributions) {
            // The progress dialog is shown only in the foreground. refreshContributions or
            // onFailure dismisses it later.
            if (isForeground()) {
                DialogUtils.showProgressDialog(getActivity(), false);
            }
            fetchingContributions = true;
            // Passes 0 and 20 along with the session's city code; the 20 matches the cap that
            // refreshContributions applies.
            EtnServiceGenerator.createService(ContributionService.class, AppSession.getToken())
                    .getContributions(AppSession.getCity().getCode().toString(), 0, 20)
                    .enqueue(new Callback<Contributions>() {
                        @Override
                        public void onResponse(final Call<Contributions> call, final Response<Contributions> response) {
                            fetchingContributions = false;
                            // A failed status, an empty body or a missing list all go down the
                            // same error path as a network failure.
                            if (response.isSuccessful() && response.body() != null && response.body().getContributions() != null) {
                                final Contributions feed = response.body();
                                for (Contribution contribution : feed.getContributions()) {
                                    // An upsert by id: an existing object is updated in place and
                                    // a new one is created only when none matches, so repeated
                                    // syncs never duplicate a contribution. Each contribution gets
                                    // its own transaction.
                                    ContributionDto contributionDto = realm.where(ContributionDto.class).equalTo("id", contribution.getId()).findFirst();

                                    realm.beginTransaction();
                                    if (contributionDto == null) {
                                        contributionDto = realm.createObject(ContributionDto.class);
                                    }

                                    contributionDto.populate(contribution);
                                    realm.commitTransaction();
                                }

                                // Rereads from Realm rather than using the response, so the screen
                                // always shows the stored, sorted data. Its final dismiss also
                                // closes the sync's progress dialog.
                                refreshContributions();
                            } else {
                                onFailure(call, new Throwable());
                            }
                        }

                        @Override
                        public void onFailure(final Call<Contributions> call, final Throwable t) {
                            DialogUtils.dismissDialog();
                            DialogUtils.showErrorDialog(
                                    getActivity(),
                                    "Something's up with our server, but we're on it. Please try again in a few minutes.",
                                    "Try Again",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            // The flag is cleared just below, long before the user
                                            // can press Try Again, so the retry is never dropped.
                                            syncContributionsAsync();
                                        }
                                    }
                            );
                            fetchingContributions = false;
                        }
                    });

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sync runs whatever the result code is, even if the user cancelled the contribution
        // screen.
        if (requestCode == REQUEST_ADD_CONTRIBUTION) {
            syncContributionsAsync();
        }
    }

    private void refreshContributions() {
        DialogUtils.showProgressDialog(getActivity(), false);
        final RealmResults<ContributionDto> feed = realm.where(ContributionDto.class).findAllSorted("date_posted", Sort.DESCENDING);
        // Caps the list at 20: for example, 7 stored items give subList(0, 7), and 35 give the
        // newest 20.
        if (feed.size() < 20) {
            contributions = feed.subList(0, feed.size());
        } else {
            contributions = feed.subList(0, 20);
        }

        contributionsListAdapter.setContributions(contributions);
        contributionsListAdapter.notifyDataSetChanged();
        contributionsList.invalidate();

        DialogUtils.dismissDialog();
    }
}
