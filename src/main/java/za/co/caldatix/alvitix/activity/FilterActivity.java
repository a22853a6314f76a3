/*
 * Shows a filter screen with two multi-select spinners filled from the Realm music and venue
 * types, a show/hide events spinner and a 0–40 KM radius bar. Each control writes straight into a
 * FilterSelection loaded from the session. onCreate binds the views, opens Realm and loads the
 * selection before initializeView runs, because the controls and their listeners read that
 * selection. initializeView fills the controls, attaches the listeners and only then restores the
 * stored values, so the radius listener sees the restored value. The action-bar text button runs
 * finishWithResult, which saves the selection to AppSession, returns it as JSON with RESULT_OK and
 * sends analytics. Back does neither.
 */
package za.co.caldatix.alvitix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvito.view.TypefaceTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.alvitix.native_app.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.database.RealmOrchestrator;
import za.co.caldatix.alvitix.database.model.MusicTypeDto;
import za.co.caldatix.alvitix.database.model.VenueTypeDto;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.FilterSelection;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.GsonUtils;
import za.co.caldatix.alvitix.view.widget.MultiSelectionSpinner;

public class FilterActivity extends BaseActivity {
    /**
     * Extra key under which the result intent carries the selection as JSON.
     */
    public static final String TAG_FILTER_SELECTION = "filter_selection";
    public static final int REQUEST_FILTER = 5101;
    @Bind(R.id.spinMusic)
    MultiSelectionSpinner spinMusic;
    @Bind(R.id.spinType)
    MultiSelectionSpinner spinType;
    @Bind(R.id.spinEvent)
    Spinner spinEvent;
    @Bind(R.id.seekRadius)
    SeekBar seekRadius;
    @Bind(R.id.txtRadius)
    TypefaceTextView txtRadius;
    private List<MusicTypeDto> musicTypes;
    private List<VenueTypeDto> venueTypes;
    private Realm realm;
    private boolean defined = false;
    private FilterSelection selection;
    /**
     * Order matters: onItemSelected maps index 0 to showing events and index 1 to hiding them.
     */
    private List<String> events = new ArrayList<>(Arrays.asList("Show Events", "Hide Events"));

    /**
     * hideActionBar is cleared before onCreate so the action bar configured in initializeView is
     * shown.
     */
    public FilterActivity() {
        hideActionBar = false;
    }

    /**
     * Tasks to be completed during Activity creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Binding must precede initializeView, which dereferences every bound view.
        ButterKnife.bind(this);
        realm = RealmOrchestrator.getInstance(this);
        // The session's selection is rebuilt from its JSON form. Edits go to this object and reach
        // AppSession only in finishWithResult.
        selection = GsonUtils.fromJson(GsonUtils.toJson(AppSession.getFilterSelection()), FilterSelection.class);
        initializeView();
    }

    private void initializeView() {
        setUpActionBar(new ActionBarConfiguration.Builder()
                .title("FILTER")
                .backButtonConfig(new ActionBarButtonConfiguration.Builder()
                        .visible(true)
                        .clickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        }).build())
                .actionTextConfig(new ActionBarButtonConfiguration.Builder()
                        .visible(true)
                        .clickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishWithResult();
                            }
                        })
                        .build())
                .build());

        // Must run before the setItems calls below, which read musicTypes and venueTypes.
        populateLists();

        spinMusic.setItems(toStringList(musicTypes));
        spinMusic.setTag("Music");
        spinMusic.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {

            }

            @Override
            public void selectedStrings(List<String> strings) {
                Log.e("SELECT", "MusicType Selection=[" + TextUtils.join(", ", strings) + "]");
                // Replaces the whole music selection with the currently selected strings each time
                // the spinner reports.
                selection.setMusicSelection(strings.toArray(new String[0]));
            }
        });
        spinType.setItems(toStringList(venueTypes));
        spinType.setTag("Venue Types");
        spinType.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {

            }

            @Override
            public void selectedStrings(List<String> strings) {
                Log.e("SELECT", "VenueType Selection=[" + TextUtils.join(", ", strings) + "]");
                selection.setTypeSelection(strings.toArray(new String[0]));

            }
        });

        ArrayAdapter<String> eventAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, events);

        spinEvent.setAdapter(eventAdapter);

        spinEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0, "Show Events", gives true and position 1 gives false.
                selection.setEvent(position == 0 ? true : false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Radius range is 0–40. The progress is set to 20 before the listener exists, so this
        // first change updates neither the label nor the selection.
        seekRadius.setMax(40);
        seekRadius.setProgress(20);
        seekRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtRadius.setText(progress + "KM");
                selection.setRadius(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        spinMusic.setSelection(selection.getMusicSelection());
        spinType.setSelection(selection.getTypeSelection());
        // Inverse of the mapping in onItemSelected: true selects index 0 and false selects index
        // 1.
        spinEvent.setSelection(selection.isEvent() ? 0 : 1);
        seekRadius.setProgress(selection.getRadius());
        // A stored radius equal to the starting 20 fires no change, so the label is set here too.
        txtRadius.setText(seekRadius.getProgress() + "KM");

    }

    /**
     * Linear scan returning the index of the first adapter item equal to selection, or -1 if none
     * matches. Null and empty items are skipped, so an empty selection string always gives -1.
     */
    private int findSelectionPosition(ArrayAdapter<String> list, String selection) {
        for (int i = 0; i < list.getCount(); i++) {
            String e = list.getItem(i);
            if (e != null && !e.isEmpty() && e.equals(selection))
                return i;
        }
        return -1;
    }

    /**
     * Stores the selection in AppSession first so the session and the returned JSON hold the same
     * values. It then sends one Heatmap event per filter part and finishes with RESULT_OK.
     */
    private void finishWithResult() {
        AppSession.setFilterSelection(selection);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(TAG_FILTER_SELECTION, GsonUtils.toJson(selection));
        //ANALYTICS======================================================
        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Heatmap")
                .setAction("Music Type Selection")
                .setLabel(TextUtils.join(", ", selection.getMusicSelection()))
                .build());
        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Heatmap")
                .setAction("Venue Type Selection")
                .setLabel(TextUtils.join(", ", selection.getTypeSelection()))
                .build());
        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Heatmap")
                .setAction("Event Selection")
                .setLabel(selection.isEvent() ? "Show Events" : "Hide Events")
                .build());
        // Radius goes as the event value rather than a label. For example, 25 KM sends value 25.
        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Heatmap")
                .setAction("Average Radius")
                .setValue(selection.getRadius())
                .build());


        //ANALYTICS END======================================================
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Loads every stored music and venue type with no sorting, so list order is whatever Realm
     * returns.
     */
    private void populateLists() {
        musicTypes = realm.where(MusicTypeDto.class)
                .findAll();
        venueTypes = realm.where(VenueTypeDto.class)
                .findAll();
    }

    /**
     * Puts allTitle at index 0, shifting each element by one. For example, [A, B] with "All" gives
     * ["All", "A", "B"].
     */
    private List<String> toStringList(List list, String allTitle) {
        List<String> strings = new ArrayList<>();
        strings.add(allTitle);
        for (Object obj : list)
            strings.add(obj.toString());
        return strings;
    }

    /**
     * One toString entry per element in list order. An empty list gives an empty list.
     */
    private List<String> toStringList(List list) {
        List<String> strings = new ArrayList<>();
        for (Object obj : list)
            strings.add(obj.toString());
        return strings;
    }

    /**
     * Both the system back key and the action-bar back button end here, leaving without setting a
     * result or touching AppSession.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
