package app.model;

public class Catalog {
    public String code;
    public String label;
    /**
     * Starts empty rather than null, so callers can iterate or add without a null check.
     */
    public ItemList items = new ItemList();
}
