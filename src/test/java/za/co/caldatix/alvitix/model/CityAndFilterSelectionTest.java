/*
 * Checks two model rules through their static calls: City.getCityCode turns a city code string
 * into a City.Code whatever its case, or null for one it does not know. FilterSelection is the
 * default only with empty type and music arrays, events on and 20 km, and two selections with the
 * same contents are equal.
 */
package za.co.caldatix.alvitix.model;

import org.junit.Test;

import host.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 19: city codes and the filter selection's default. */
public class CityAndFilterSelectionTest extends AppTest {

    @Test
    public void cityCodesIgnoreCaseAndUnknownCitiesHaveNone() {
        assertEquals(City.Code.CPT, City.getCityCode("cpt"));
        assertEquals(City.Code.JHB, City.getCityCode("Jhb"));
        assertEquals(City.Code.DBN, City.getCityCode("DBN"));
        // A code outside the three known ones gives null rather than some other code.
        assertNull(City.getCityCode("pta"));
    }

    @Test
    public void aSelectionIsTheDefaultOnlyWithNoTypesNoMusicEventsOnAnd20Km() {
        String[] none = {};
        assertTrue(FilterSelection.getDefault().isDefault());
        assertTrue(new FilterSelection(new String[]{}, new String[]{}, true, 20).isDefault());
        assertFalse(new FilterSelection(none, none, true, 30).isDefault());
        assertFalse(new FilterSelection(none, none, false, 20).isDefault());
        assertFalse(new FilterSelection(new String[]{"Bar"}, none, true, 20).isDefault());
        // Null arrays are not taken as empty ones, so this selection is not the default.
        assertFalse(new FilterSelection(null, null, true, 20).isDefault());
        assertEquals(new FilterSelection(new String[]{"Bar", "Club"}, new String[]{"House"}, true, 5),
                new FilterSelection(new String[]{"Bar", "Club"}, new String[]{"House"}, true, 5));
        // Comparing with an object of another type must give false rather than throw.
        assertFalse(FilterSelection.getDefault().equals("default"));
    }
}
