/*
 * Maps a gun type string to minimum, preferred and maximum ranges by substring checks in a fixed
 * order, where the first match wins. The order matters: "smg" would also match "mg", and
 * "machine_pistol" would also match "pistol", so the earlier branches keep those types from
 * falling into the wrong band. A null type becomes the empty string and gets the default band.
 */
package compat.humancompanions.tacz.combat;

import java.util.Locale;

public record WeaponProfile(
        double minimumRange,
        double preferredRange,
        double maximumRange,
        boolean explosive
) {
    public static WeaponProfile fromType(String type, boolean explosiveProjectile, float explosionRadius) {
        String id = type == null ? "" : type.toLowerCase(Locale.ROOT);
        // Explosive profiles scale with the blast radius. Radius 3 gives minimum max(10, 8) = 10
        // and preferred 24. Radius 20 gives minimum 25 and preferred 33.
        if (explosiveProjectile || containsAny(id, "rpg", "launcher", "rocket", "grenade")) {
            double minimum = Math.max(10.0, explosionRadius + 5.0);
            return new WeaponProfile(minimum, Math.max(24.0, minimum + 8.0), 48.0, true);
        }
        if (containsAny(id, "sniper", "marksman", "dmr")) {
            return new WeaponProfile(12.0, 28.0, 48.0, false);
        }
        if (containsAny(id, "shotgun")) {
            return new WeaponProfile(4.0, 8.0, 16.0, false);
        }
        if (containsAny(id, "smg", "machine_pistol")) {
            return new WeaponProfile(5.0, 13.0, 26.0, false);
        }
        if (containsAny(id, "pistol", "revolver")) {
            return new WeaponProfile(5.0, 12.0, 24.0, false);
        }
        if (containsAny(id, "mg", "machine_gun", "lmg")) {
            return new WeaponProfile(8.0, 20.0, 38.0, false);
        }
        return new WeaponProfile(7.0, 18.0, 36.0, false);
    }

    /**
     * The match is case-sensitive, which is why fromType lowercases the type first.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }
}
