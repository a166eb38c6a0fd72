/*
 * Holds a catalog's name, image URL and station list, which starts empty.
 */
package app.model;

public class Catalog {
    public String name;
    public String imageUrl;
    public ItemList items = new ItemList();
}
