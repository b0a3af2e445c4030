// Stand-in for the Bukkit API type PermissionDefault, for the stand-in server; not the real API.
package org.bukkit.permissions;

import java.util.Locale;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        return this == TRUE || (this == OP && op) || (this == NOT_OP && !op);
    }

    /** Reads a plugin.yml "default:" value: true, false, op, not op (and their usual spellings). */
    public static PermissionDefault getByName(String name) {
        switch (name.toLowerCase(Locale.ROOT).replaceAll("[^a-z!]", "")) {
            case "true": return TRUE;
            case "false": return FALSE;
            case "op": case "isop": case "operator": case "isoperator": case "admin": case "isadmin": return OP;
            case "notop": case "!op": case "notoperator": case "!operator": case "notadmin": case "!admin": return NOT_OP;
            default: return null;
        }
    }
}
