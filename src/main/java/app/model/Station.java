package app.model;

import app.radio2.StationManager;

public class Station {
    public String id;
    public String title;
    public String subtitle;
    public String path;
    public String urlPath;
    public String iconPath;
    public String label;
    public String key;
    public boolean visible;
    public boolean selected;
    public boolean favorite;
    public boolean localized;
    /**
     * Sent as a Cookie with the stream request when it has two characters or more; null sends none.
     */
    public String requestHeader;

    public String getRequestHeader() {
        return requestHeader;
    }

    /**
     * The stored icon path is always passed through StationManager's unscramble before use, never
     * returned as stored.
     */
    public String resolveIconUrl() {
        return StationManager.getInstance().unscramble(iconPath);
    }

    public String resolveUrl() {
        String resolved = StationManager.getInstance().unscramble(urlPath);
        // Only localized stations get "/Locales/" swapped for "/v6/", and the swap runs on the
        // unscrambled text.
        if (localized) resolved = resolved.replace("/Locales/", "/v6/");
        return resolved;
    }
}
