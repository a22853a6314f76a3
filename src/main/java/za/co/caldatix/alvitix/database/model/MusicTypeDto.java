package za.co.caldatix.alvitix.database.model;

import io.realm.MusicTypeDtoRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Stored music type, shared by the venues that play it. The accessors go through the
 * realmGet$/realmSet$ pair, which a managed proxy overrides.
 */
public class MusicTypeDto extends RealmObject implements MusicTypeDtoRealmProxyInterface {

    private String musicType;

    public MusicTypeDto() {
    }

    public String getMusicType() {
        return realmGet$musicType();
    }

    public void setMusicType(String musicType) {
        realmSet$musicType(musicType);
    }

    @Override
    public String realmGet$musicType() {
        return musicType;
    }

    @Override
    public void realmSet$musicType(String value) {
        this.musicType = value;
    }

    /**
     * Returns only the name, which may be null, as VenueTypeDto does.
     */
    @Override
    public String toString() {
        return realmGet$musicType();
    }
}
