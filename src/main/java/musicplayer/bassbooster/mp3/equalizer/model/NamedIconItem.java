/*
 * Holds an icon, a name and a summary for display in a list. compareByName orders items by name
 * and treats a missing name on either side as equal (0), so such items keep no defined order.
 */
package musicplayer.bassbooster.mp3.equalizer.model;

import android.graphics.drawable.Drawable;

public class NamedIconItem {
    private Drawable icon;
    private String name;
    private String summary;

    public NamedIconItem(Drawable icon, String name, String summary) {
        this.icon = icon;
        this.name = name;
        this.summary = summary;
    }

    public int compareByName(NamedIconItem other) {
        String otherName = other.getName();
        String ownName = this.name;
        if (ownName == null || otherName == null) {
            return 0;
        }
        return ownName.compareTo(otherName);
    }

    public String getName() {
        return this.name;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getSummary() {
        return this.summary;
    }
}
