/*
 * Feeds an autocomplete drop-down with place predictions: whenever the field filters, the
 * anonymous Filter requests predictions for the typed text on its worker thread, then swaps the
 * result into the shared predictions list on the UI thread and notifies observers. Row labels and
 * the text written back into the field both come from a prediction's full text. Bounds and the
 * place filter are fixed at construction and sent with every request.
 */
package za.co.caldatix.alvitix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests places for the text typed into an autocomplete field: the filter asks the Places API
 * for predictions of the text within the bounds, and each row shows a prediction's full text.
 * getItem gives the prediction, whose place id the caller resolves to the place.
 */
public class GooglePlacesAutocompleteAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private GoogleApiClient googleApiClient;
    private LatLngBounds bounds;
    private AutocompleteFilter placeFilter;

    /**
     * Replaced, never edited in place, by publishResults; it starts empty, so getCount is 0 before
     * the first filter pass.
     */
    private List<AutocompletePrediction> predictions = new ArrayList<>();

    public GooglePlacesAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
                                           LatLngBounds bounds, AutocompleteFilter placeFilter) {
        this.context = context;
        this.googleApiClient = googleApiClient;
        this.bounds = bounds;
        this.placeFilter = placeFilter;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable across filter results.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; only its text is set for the new position.
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getFullText(null));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            /**
             * Runs on the filter's worker thread, so the request is awaited here.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at 0 and values null, which publishResults treats
                // as no predictions.
                if (constraint != null) {
                    List<AutocompletePrediction> found = getPredictions(constraint.toString());
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Example: text that yields three predictions sets count to 3, replaces the list
                // and refreshes rows; zero predictions empties the list and invalidates the data
                // set instead.
                if (results != null && results.count > 0) {
                    // The cast matches the list that performFiltering stored in values.
                    predictions = (List<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    predictions = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }

            /**
             * A picked prediction fills the field with its full text.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Passing null to getFullText asks for the plain text with no style spans.
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }

    /**
     * A failed request gives no predictions.
     */
    private List<AutocompletePrediction> getPredictions(String query) {
        List<AutocompletePrediction> found = new ArrayList<>();
        // await blocks the calling thread until the request returns, so this must not run on the
        // UI thread; performFiltering supplies the worker thread.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(googleApiClient, query, bounds, placeFilter)
                .await();
        // On a failed status the loop is skipped and an empty list is returned, while the buffer
        // is still released below.
        if (buffer.getStatus().isSuccess()) {
            for (int i = 0; i < buffer.getCount(); i++) {
                found.add(buffer.get(i));
            }
        }
        buffer.release();
        return found;
    }
}
