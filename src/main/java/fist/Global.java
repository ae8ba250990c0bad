package fist;

/**
 * State shared by the nodes of the suffix tree while its branches are intersected.
 */
public class Global {
    // SET WHEN AN INTERSECTION ADDS OBJECTS OR NODES TO THE TREE
    public static boolean change = true;
}
