/*
 * Shows a list of contributions, one item_feed row each, with a title, venue name, formatted share
 * text and a badge image. setContributions replaces the list and redraws it. Until then the list
 * is null and getCount reports zero. Rows are recycled through a ViewHolder stored as the row
 * view's tag. The badge is found by turning the contribution's image name into a drawable resource
 * name.
 */
package za.co.caldatix.alvitix.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvito.view.TypefaceTextView;
import com.alvitix.native_app.R;

import java.util.List;

import za.co.caldatix.alvitix.database.model.ContributionDto;

public class FeedListAdapter extends BaseAdapter {

    private Context context;
    private List<ContributionDto> contributions;

    public FeedListAdapter(Context context) {
        this.context = context;
    }

    public void setContributions(List<ContributionDto> contributions) {
        this.contributions = contributions;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero, so no rows are requested before data
        // arrives.
        return contributions != null && !contributions.isEmpty() ? contributions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contributions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The contribution's own id serves as the row id, rather than its position.
        return contributions.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // No recycled row means a new one is inflated and tagged with its holder. Otherwise the
        // stored holder is reused.
        if (convertView == null) {
            // create layout from XML by which we can fetch reference to its views
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_feed, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        ContributionDto contribution = (ContributionDto) getItem(position);
        holder.title.setText(contribution.getTitle());
        holder.place.setText(contribution.getVenue_name());
        holder.text.setText(contribution.getFormattedShareText());
        holder.venueType.setImageResource(getTypeBadgeResource(contribution.getImage()));

        return convertView;
    }

    // hack a simple way to discover res for type
    private int getTypeBadgeResource(String venue_type) {
        Log.e("FEED", "GETTING IMAGE FOR'" + venue_type + "'");
        // Example: "Icon High Heels" becomes "icon_high_heels", then "badge_high_heels", then
        // "badge_high", and the suffix makes it "badge_high_b".
        String resource = venue_type.toLowerCase().replace(' ', '_').replace("icon", "badge").replace("high_heels", "high").replace("the_view", "view").replace("babes", "babe");
        resource +="_b";
        int res = context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
        Log.e("FEED", "GOT: '" + resource + "'");
        // getIdentifier returns 0 for an unknown name. The same name is then tried without the
        // "_b" suffix, and badge_bar_b is the final fallback.
        if (res == 0) {
            resource = venue_type.toLowerCase().replace(' ', '_').replace("icon", "badge").replace("high_heels", "high").replace("the_view", "view").replace("babes", "babe");
            res = context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
            Log.e("FEED", "RETRY: '" + resource + "'");

            if (res == 0) {
                res = context.getResources().getIdentifier("badge_bar_b", "drawable", context.getPackageName());
            }
        }
        return res;
    }

    /**
     * Keeps a feed row's views, filled once by ButterKnife, so recycled rows are refilled without
     * new lookups.
     */
    static class ViewHolder {
        @Bind(R.id.txtFeedTitle) TypefaceTextView title;
        @Bind(R.id.txtFeedLocation) TypefaceTextView place;
        @Bind(R.id.txtFeedContent) TypefaceTextView text;
        @Bind(R.id.imgFeedType) ImageView venueType;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
