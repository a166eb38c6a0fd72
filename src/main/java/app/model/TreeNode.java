package app.model;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    public static final int NODE_CATEGORY = 0;
    public static final int NODE_STATION  = 1;

    public String name;
    public String imageUrl;
    public List<TreeNode> children = new ArrayList<>();
    /**
     * Fixed by the constructor used: category nodes carry name and imageUrl, station leaves carry
     * only item.
     */
    public final int kind;
    public Station item;

    // Category node
    public TreeNode(String name, String imageUrl) {
        this.kind = NODE_CATEGORY;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    // Station leaf
    public TreeNode(Station item) {
        this.kind = NODE_STATION;
        this.item = item;
    }
}
