/*
 * Maps an answer to the name of an icon. The answer is lowercased and looked up in a fixed table,
 * which is built once when the class loads. An answer the table lacks gets an icon picked at
 * random from the table's values. Both methods only read the same static map, and nothing changes
 * it after the static block, so they can be called in any order.
 */
package za.co.caldatix.alvitix.utility;

import java.util.HashMap;
import java.util.Locale;

public class QAUtility {
    /**
     * Keys are lowercase answer words joined by underscores, and values are icon names, many of
     * them shared by several keys. HashMap.put replaces an existing value, so a key put more than
     * once keeps only its last value: "swag" ends as "icon_ready", "pumping" as "icon_jam_packed"
     * and "tearing_it_up" as "icon_dance_floor".
     */
    private static final HashMap<String, String> answerIcons = new HashMap<>();
    static {
        answerIcons.put("swag", "icon_swag");
        answerIcons.put("high_heels", "icon_high");
        answerIcons.put("skinnies", "icon_hipster");
        answerIcons.put("blinged_up", "icon_swag");
        answerIcons.put("sexy", "icon_babe");
        answerIcons.put("on_steroids", "icon_muscle");
        answerIcons.put("sick_beats", "icon_sick");
        answerIcons.put("local_talent", "icon_local");
        answerIcons.put("retro_cheese", "icon_retro");
        answerIcons.put("phat_bass", "icon_phat");
        answerIcons.put("babes", "icon_babe");
        answerIcons.put("the_chow", "icon_chow");
        answerIcons.put("the_view", "icon_view");
        answerIcons.put("crazy", "icon_crazy");
        answerIcons.put("chilled", "icon_chilled");
        answerIcons.put("heating_up", "icon_warm");
        answerIcons.put("pumping", "icon_pump");
        answerIcons.put("on_fire", "icon_fire");
        answerIcons.put("on_fire_at", "icon_fire");
        answerIcons.put("babes", "icon_babe");
        answerIcons.put("boys", "icon_man");
        answerIcons.put("high_heels", "icon_high");
        answerIcons.put("hipsters", "icon_hipster");
        answerIcons.put("hot_girls", "icon_babe");
        answerIcons.put("man_candy", "icon_man");
        answerIcons.put("sick_beats", "icon_sick");
        answerIcons.put("free_entry", "icon_entry");
        answerIcons.put("long_queue", "icon_long");
        answerIcons.put("chilled_vibes", "icon_chilled");
        answerIcons.put("classy", "icon_joint");
        // This key uses a typographic apostrophe and the next key has none. The
        // straight-apostrophe spelling is added further down, so all three spellings map to
        // "icon_bar".
        answerIcons.put("a_bangin’_bar", "icon_bar");
        answerIcons.put("a_bangin_bar", "icon_bar");
        answerIcons.put("pumping", "icon_pump");
        answerIcons.put("free_entry", "icon_entry");
        answerIcons.put("open_tables", "icon_entry");
        answerIcons.put("chilled_vibes", "icon_chilled");
        answerIcons.put("pool", "icon_pool");
        answerIcons.put("an_all-nighter", "icon_nighter");
        answerIcons.put("foosball", "icon_foosball");
        answerIcons.put("chow", "icon_chow");
        answerIcons.put("pumping_jams", "icon_phat");
        answerIcons.put("swag_central", "icon_swag");
        answerIcons.put("hipster_heaven", "icon_hipster");
        answerIcons.put("view", "icon_view");
        answerIcons.put("lit", "icon_lit");
        answerIcons.put("banging", "icon_lit");
        answerIcons.put("super_chilled_vibes", "icon_lit");
        answerIcons.put("hip_hop", "icon_music");
        answerIcons.put("house", "icon_music");
        answerIcons.put("rock", "icon_music");
        answerIcons.put("live_band", "icon_music");
        answerIcons.put("edm", "icon_music");
        answerIcons.put("soul", "icon_music");
        answerIcons.put("delicious", "icon_food");
        answerIcons.put("unbelievable", "icon_food");
        answerIcons.put("exquisite", "icon_food");
        answerIcons.put("popping_off", "icon_popping_off");
        answerIcons.put("jumping", "icon_popping_off");
        answerIcons.put("1_to_2", "icon_girls_ratio");
        answerIcons.put("1_to_3", "icon_girls_ratio");
        answerIcons.put("1_to_4", "icon_girls_ratio");
        answerIcons.put("dope", "icon_dope_turn_up");
        answerIcons.put("a_turn_up", "icon_dope_turn_up");
        answerIcons.put("tearing_it_up", "icon_dropping_heat");
        answerIcons.put("going_bananas", "icon_dropping_heat");
        answerIcons.put("dropping_heat", "icon_dropping_heat");
        answerIcons.put("great", "icon_epic_amazing");
        answerIcons.put("epic", "icon_epic_amazing");
        answerIcons.put("amazing", "icon_epic_amazing");
        answerIcons.put("turn_up", "icon_party_hard");
        answerIcons.put("party_hard", "icon_party_hard");
        answerIcons.put("have_a_good_time", "icon_party_hard");
        answerIcons.put("flames", "icon_on_fleek");
        answerIcons.put("on_fleek", "icon_on_fleek");
        answerIcons.put("gorgeous", "icon_on_fleek");
        // Replaces the "icon_fire" set earlier for this key, while "on_fire_at" keeps "icon_fire".
        answerIcons.put("on_fire", "icon_right_here_right_now");
        answerIcons.put("jam_packed_with_hotties", "icon_right_here_right_now");
        answerIcons.put("off_the_hinges", "icon_right_here_right_now");
        answerIcons.put("tearing_it_up", "icon_dance_floor");
        answerIcons.put("with_crazy_moves", "icon_dance_floor");
        answerIcons.put("making_the_club_jump", "icon_dance_floor");
        answerIcons.put("fly", "icon_dressed_swag");
        answerIcons.put("dressed_to_kill", "icon_dressed_swag");
        answerIcons.put("to_show_out", "icon_dressed_swag");
        answerIcons.put("going_down", "icon_missing_out");
        answerIcons.put("the_squad", "icon_squad");
        answerIcons.put("the_crew", "icon_squad");
        answerIcons.put("the_fam", "icon_squad");
        answerIcons.put("my_boys", "icon_squad");
        answerIcons.put("my_girls", "icon_ready");
        answerIcons.put("pumping", "icon_jam_packed"); //again repeated
        answerIcons.put("swag", "icon_ready"); //repeated
        answerIcons.put("high_heels", "icon_ready"); //again repeated
        answerIcons.put("skinnies", "icon_ready"); //again repeated
        answerIcons.put("blinged_up", "icon_blinged_up");
        answerIcons.put("sexy", "icon_blinged_up"); //repeated
        answerIcons.put("on_steroids", "icon_blinged_up"); //again repeated
        answerIcons.put("sick_beats", "icon_sick_beats"); //repeated
        answerIcons.put("local_talent", "icon_sick_beats"); //again repeated
        answerIcons.put("retro_cheese", "icon_sick_beats"); //again repeated
        answerIcons.put("babes", "icon_scoping_out");
        answerIcons.put("the_view", "icon_scoping_out"); //repeated
        answerIcons.put("the_chow", "icon_scoping_out"); //again repeated
        answerIcons.put("dressed_to_kill", "icon_dressed_swag"); //repeated
        answerIcons.put("to_show_out", "icon_dressed_swag"); //again repeated
        answerIcons.put("free_entry", "icon_entry"); //repeated
        answerIcons.put("man_candy", "icon_muscle");
        answerIcons.put("happy_hour", "icon_heating_up");
        answerIcons.put("classy", "icon_dressed_swag"); //repeated
        answerIcons.put("a_bangin'_bar", "icon_bar");
        answerIcons.put("a_bangin_bar", "icon_bar"); //again repeated
        answerIcons.put("hot_girls", "icon_high"); //again repeated
        answerIcons.put("man_candy", "icon_muscle"); //again repeated
        answerIcons.put("girls", "icon_high");
        answerIcons.put("guys", "icon_muscle");
        answerIcons.put("people", "icon_heating_up");
        answerIcons.put("waitresses", "icon_heating_up");
        answerIcons.put("barmen", "icon_bar");
        answerIcons.put("bar_ladies", "icon_heating_up");
    }

    /**
     * Returns null only if the map held a null value, which it never does, so a non-null answer
     * always gets an icon. A null answer throws NullPointerException at toLowerCase.
     */
    public static String getAnswerIcon(String answer){
        // Lowered with the root locale, so an uppercase "I" gives the key's "i" in any locale.
        String s=answer.toLowerCase(Locale.ROOT);
        // The match is exact after lowercasing, and spaces are not turned into underscores. So
        // "Sick Beats" misses the "sick_beats" key and falls through to a random icon.
        String res=answerIcons.get(s);
        if(res==null)
            res=getRandomAnswerIcon();
        return res;
    }

    /**
     * Picks uniformly among the map's values, not among distinct icons, so an icon held by several
     * keys is more likely: "icon_music" has six keys and "icon_nighter" has one, making the first
     * six times as likely. Math.random() lies in [0, 1), so the cast product stays in 0 to size-1;
     * with a size of 100, 0.999 gives index 99. Each call copies the values into a new array.
     */
    public static String getRandomAnswerIcon(){
        return (String)answerIcons.values().toArray()[(int)(Math.random() * answerIcons.size())];
    }
}
