/*
 * Holds the fixed catalogue of selectable capes and looks entries up by id. Each CapeEntry builds
 * its resource paths from strings: cape paths from its own id and elytra paths from elytraParent,
 * so several capes can share one set of elytra textures. getCape maps a stored id, such as the
 * selected cape in the config, back to its entry.
 */
package br.com.alremex.elytraandcapes.client.cape;

import java.util.List;

public class CapeManager {
    /**
     * elytraParent names the folder the elytra textures come from. It differs from id only for
     * entries built with the three-argument constructor.
     */
    public record CapeEntry(String id, String name, String elytraParent) {
        /** Creates an entry that owns its own elytra textures (parent id == id). */
        public CapeEntry(String id, String name) {
            this(id, name, id);
        }

        public String getCapeTexturePath() {
            return "textures/capes/" + id + "/cape.png";
        }

        /**
         * Unlike the other paths, this one has no textures/ prefix and no .png suffix; for id
         * copper it yields capes/copper/cape.
         */
        public String getSkinCapeAssetPath() {
            return "capes/" + id + "/cape";
        }

        /**
         * For translator_japanese this yields textures/capes/translator/elytra.png, while
         * getCapeTexturePath yields textures/capes/translator_japanese/cape.png.
         */
        public String getElytraTexturePath() {
            return "textures/capes/" + elytraParent + "/elytra.png";
        }

        public String getBrokenElytraTexturePath() {
            return "textures/capes/" + elytraParent + "/elytra_broken.png";
        }
    }

    /**
     * The list is immutable, and its order is the order getCape searches in. Ids are expected to
     * be unique, since a lookup returns the first match. The two translator variants pass
     * translator as their parent, so they reuse its elytra textures.
     */
    public static final List<CapeEntry> CAPES = List.of(
            new CapeEntry("moonlight_trail", "Moonlight Trail"),
            new CapeEntry("builder", "Builder"),
            new CapeEntry("crafter", "Crafter"),
            new CapeEntry("zombie_horse", "Zombie Horse"),
            new CapeEntry("copper", "Copper"),
            new CapeEntry("mojang_office", "Mojang Office"),
            new CapeEntry("yearn", "Yearn"),
            new CapeEntry("menace", "Menace"),
            new CapeEntry("home", "Home"),
            new CapeEntry("minecraft_experience", "Minecraft Experience"),
            new CapeEntry("mcc_15th_year", "MCC 15th Year"),
            new CapeEntry("15th_anniversary", "15th Anniversary"),
            new CapeEntry("pan", "Pan"),
            new CapeEntry("founders", "Founder’s"),
            new CapeEntry("followers", "Follower’s"),
            new CapeEntry("purple_heart", "Purple Heart"),
            new CapeEntry("cherry_blossom", "Cherry Blossom"),
            new CapeEntry("common", "Common"),
            new CapeEntry("vanilla", "Vanilla"),
            new CapeEntry("migrator", "Migrator"),
            new CapeEntry("mojang_studios", "Mojang Studios"),
            new CapeEntry("mojira_moderator", "Mojira Moderator"),
            new CapeEntry("realms_mapmaker", "Realms Mapmaker"),
            new CapeEntry("minecon_2016", "MineCon 2016"),
            new CapeEntry("minecon_2015", "MineCon 2015"),
            new CapeEntry("minecon_2013", "MineCon 2013"),
            new CapeEntry("minecon_2012", "MineCon 2012"),
            new CapeEntry("minecon_2011", "MineCon 2011"),
            new CapeEntry("translator", "Translator"),
            new CapeEntry("translator_chinese", "Translator (Chinese)", "translator"),
            new CapeEntry("translator_japanese", "Translator (Japanese)", "translator"),
            new CapeEntry("mojang_classic", "Mojang (Classic)"),
            new CapeEntry("mojang", "Mojang"),
            new CapeEntry("scrolls", "Scrolls"),
            new CapeEntry("cobalt", "Cobalt"),
            new CapeEntry("turtle", "Turtle"),
            new CapeEntry("prismarine", "Prismarine"),
            new CapeEntry("spade", "Spade"),
            new CapeEntry("snowman", "Snowman"),
            new CapeEntry("oxeye", "Oxeye"),
            new CapeEntry("document", "Document"),
            new CapeEntry("db", "dB"),
            new CapeEntry("birthday", "Birthday"),
            new CapeEntry("valentine", "Valentine"),
            new CapeEntry("millionth_customer", "Millionth Customer"),
            new CapeEntry("test", "Test")
    );

    /**
     * Scans CAPES in order and compares ids exactly, case included. It returns null for a null,
     * blank or unknown id, so callers must handle null, for example when the config holds an id
     * that is not in the list.
     */
    public static CapeEntry getCape(String id) {
        if (id == null || id.isBlank()) return null;
        for (CapeEntry cape : CAPES) {
            if (cape.id().equals(id)) return cape;
        }
        return null;
    }
}
