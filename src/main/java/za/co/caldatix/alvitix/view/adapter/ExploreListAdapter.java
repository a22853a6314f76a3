/*
 * Presents events and venues in one list, all events first and then all venues, each row drawn
 * from the item_explore layout. getCount adds both list sizes. getItem and getView treat a
 * position below events.size() as an index into events, and any other position as an index into
 * venues at position minus that size. Each setter, and the add method, calls notifyDataSetChanged
 * so the list view redraws. Rows are recycled through a ViewHolder kept as the row view's tag.
 */
package za.co.caldatix.alvitix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvito.view.TypefaceTextView;
import com.alvitix.native_app.R;

import java.util.ArrayList;
import java.util.List;

import za.co.caldatix.alvitix.database.model.EventDto;
import za.co.caldatix.alvitix.database.model.VenueDto;

public class ExploreListAdapter extends BaseAdapter {

    private Context context;

    private List<VenueDto> venues;
    private List<EventDto> events;

    public ExploreListAdapter(Context context) {
        this.context = context;
        this.venues = new ArrayList<>();
        this.events = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself rather than a copy, so addVenue later appends to that same
     * list.
     */
    public void setVenues(List<VenueDto> venues) {
        this.venues = venues;
        this.notifyDataSetChanged();
    }

    public void setEvents(List<EventDto> events) {
        // Null is swapped for an empty list, so getItem and getView can call events.size() without
        // a check.
        this.events = events == null ? new ArrayList<EventDto>() : events;
        this.notifyDataSetChanged();
    }

    public void addVenue(VenueDto venue) {
        this.venues.add(venue);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        count += venues == null ? 0 : venues.size();
        count += events == null ? 0 : events.size();
        return count;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever the events list changes
        // size.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // With 3 events and 5 venues, position 2 gives events.get(2), and position 3 gives
        // venues.get(0) because 3 > 3 - 1.
        return position > events.size() - 1 ? venues.get(position - events.size()) : events.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder saved as the tag. Otherwise the holder saved earlier is reused and no views are
        // looked up again.
        if (convertView == null) {
            // create layout from XML by which we can fetch reference to its views
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_explore, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // Same split as getItem. Events get a fixed event badge and event background, and venues
        // get a badge chosen from their type name.
        if (position < events.size()){
            EventDto event = (EventDto) getItem(position);
            holder.title.setText(event.getName());
            holder.address.setText(event.getVenueAddress());
            holder.rating.setImageResource(R.drawable.ic_badge_event);
            holder.background.setBackgroundResource(R.drawable.dashboard_item_bg_event);
        }
        else {
            VenueDto venue = (VenueDto) getItem(position);
            holder.title.setText(venue.getName());
            holder.address.setText(venue.getAddress());
            holder.rating.setImageResource(getTypeBadgeResource(venue.getVenue_type().getVenueType()));
            holder.background.setBackgroundResource(R.drawable.dashboard_item_bg);
        }

        return convertView;
    }

    // hack a simple way to discover res for type
    private int getTypeBadgeResource(String venue_type) {
        // Example: "Sushi Restaurant" becomes "sushi_restaurant", then "ic_sushi_chow_spots".
        // "Chow Spot" becomes "chow_spot", and the end-anchored regex turns it into
        // "ic_chow_spots".
        String resource = "ic_" + venue_type.toLowerCase().replace(' ', '_').replace("restaurant", "chow_spots").replaceAll("chow_spot$", "chow_spots");
        // getIdentifier returns 0 when no drawable has that name, and in that case ic_bar is used
        // instead.
        int res = context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
        if (res == 0)
            res = context.getResources().getIdentifier("ic_bar", "drawable", context.getPackageName());
        return res;
    }

    /**
     * Caches a row's views so getView can refill a recycled row without searching its view tree.
     * ButterKnife.bind fills the annotated fields from the given row view.
     */
    static class ViewHolder {
        @Bind(R.id.txtExploreTitle) TypefaceTextView title;
        @Bind(R.id.txtExploreLocation) TypefaceTextView address;
        @Bind(R.id.imgExploreRating) ImageView rating;
        @Bind(R.id.layoutItem) View background;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
