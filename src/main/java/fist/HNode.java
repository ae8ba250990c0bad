/*
 * Holds one item of a prefix tree whose children sit in a hash table keyed by item, and whose
 * optional object-id list marks the path from a branch root down to this node as a stored itemset.
 * Itemsets enter through insert, which walks or creates one node per item. edgeIntersection,
 * edgePrune and the inclusion tests then rewrite object lists across the tree, while traverseEdge,
 * examine2Uncom and print read them out. Each recursive walk shares one caller-owned item list:
 * every node appends its item on entry, visits its children in ascending key order, and removes
 * the item before returning. The intersection passes report changes through the static flag
 * Global.change.
 */
package fist;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.list.array.TShortArrayList;
import gnu.trove.map.hash.TShortObjectHashMap;
import gnu.trove.set.TShortSet;

import java.io.BufferedWriter;
import java.util.Vector;

// IMPLEMENTATION OF A NODE FOR THE TREE
public class HNode
{

    // INITIAL HASH TABLE SIZE OF A CHILD NODE
    static final int DEFAULT_HTABLE_SIZE = 10;
    /**
     * The item this node stands for; a branch's itemset is the items from its root down to here.
     */
    private short item;
    /**
     * Null means the path to this node is not itself a stored itemset; otherwise it holds that
     * itemset's object ids.
     */
    public TIntArrayList objects; // OBJECTS IF NODE DENOTES ITEM
    /**
     * Null on a node that has never had a child; maps an item to the child HNode. The callers of
     * insert and searchInsertIntersect create it first, since both read it without a null check.
     */
    public TShortObjectHashMap htable; // HASH TABLE OF CHILD NODES

    public short getItem()
    {
        return item;
    }//end method getItem()

    // CONSTRUCTOR
    HNode(short itemValue)
    {
        item = itemValue;
        objects = null;
        htable = null;
    }//end HNode()

    // THIS METHOD IS USED TO INSERT A SUFFIX ONTO THE TREE
    public void insert(TShortArrayList suffix, int startPos, int oid) throws Exception
    {

        // Places the suffix items from startPos on beneath this node, one level per item, and
        // records oid on the node for the last item. For suffix [3, 5, 7] from startPos 1 on a
        // node for 3 with no children, it makes node 5 with an empty table, recurses with startPos
        // 2, and makes leaf 7 whose objects are [4] when oid is 4.
        int suffixSize = suffix.size();
        HNode nextNodeAvailable = (HNode) htable.get(suffix.get(startPos));
        if (nextNodeAvailable != null)
        {
            if (startPos == suffixSize - 1)
            {
                if (nextNodeAvailable.objects != null)
                {
                    // The contains check keeps the list duplicate-free, so inserting the same
                    // suffix twice with one oid leaves a single entry.
                    if (!nextNodeAvailable.objects.contains(oid))
                    {
                        // INSERT OID
                        nextNodeAvailable.objects.add(oid);
                    } //end if(!nextNodeAvailable.objects.contains(oid))
                }//end if(nextNodeAvailable.objects!=null)
                else
                {
                    nextNodeAvailable.objects = new TIntArrayList();
                    nextNodeAvailable.objects.add(oid);
                }
            }//end if(startPos==suffixSize-1)
            else
            {
                // A node first made as a leaf has no table yet; it gets one only when a longer
                // suffix passes through it.
                if (nextNodeAvailable.htable == null)
                {
                    nextNodeAvailable.htable = new TShortObjectHashMap(DEFAULT_HTABLE_SIZE);
                }
                nextNodeAvailable.insert(suffix, startPos + 1, oid);
            }
        } // end if(nextNodeAvailable!=null)
        else
        { // // THERE IS NO CHILD NODE
            HNode newNode = new HNode(suffix.get(startPos));
            if (startPos == suffixSize - 1)
            { // LEAF NODE
                newNode.objects = new TIntArrayList();
                newNode.objects.add(oid);
                // A leaf gets no table, so its htable stays null until a longer suffix reaches it.
                htable.put(suffix.get(startPos), newNode);
            } // end if(startPos==suffixSize-1)
            else
            {
                htable.put(suffix.get(startPos), newNode);
                // The table is created before recursing because the recursive call reads it at
                // once.
                newNode.htable = new TShortObjectHashMap(DEFAULT_HTABLE_SIZE);
                newNode.insert(suffix, startPos + 1, oid);

            }
        } // end else
    } // end insert

    // THIS METHOD PERFORMS AN INTERSECTION OPERATION
    public void edgeIntersection(TShortArrayList prefix, HNode rootNode) throws Exception
    {

        // Walks the branch depth first; for every node carrying objects it starts a second walk
        // over the whole branch from rootNode, using this node's path as the itemset and its
        // objects as the object list.
        prefix.add(this.item);


        if (objects != null)
        {
            // A fresh list is needed because the second walk builds its own path while prefix
            // still holds this one.
            TShortArrayList current = new TShortArrayList();
            rootNode.edgeIntersection(current, prefix, objects, rootNode);
        } //end if(objects!=null)

        if (htable != null)
        {
            TShortSet keys = htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (int i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) htable.get(key);
                next.edgeIntersection(prefix, rootNode);
            } //end for(int i=0; i<myList.size();i++)
        } // end if(htable!=null)

        prefix.remove(this.item);
    }

    public void edgeIntersection(TShortArrayList current, TShortArrayList itemset, TIntArrayList objectList, HNode rootNode) throws Exception
    {
        // For each node in the branch that has objects and whose path passes greaterThanStrictly
        // against itemset, the intersection of both paths is compared with each path. If it equals
        // current, the union of both object lists is merged into this node. If it equals itemset,
        // the union is merged at an existing path under rootNode. Any other nonempty intersection
        // is merged at a path that may be created.
        current.add(this.item);


        setOperation s = new setOperation();
        if (objects != null && s.greaterThanStrictly(current, itemset))
        {
            TShortArrayList itemsetIntersect = s.intersection(current, itemset);

            TIntArrayList objectUnion = s.union(objects, objectList);
            // Sorting the union keeps any list built from it in ascending order.
            objectUnion.sort();

            if (itemsetIntersect.equals(current))
            {
                if (objects != null)
                {
                    // Only ids missing from objects are appended, then the list is re-sorted, so
                    // it stays duplicate-free and ascending.
                    for (int i = 0; i < objectUnion.size(); i++)
                    {
                        if (!objects.contains(objectUnion.get(i)))
                        {
                            objects.add(objectUnion.get(i));
                        }
                    }
                    objects.sort();
                }
                else
                {
                    objects = new TIntArrayList();
                    for (int i = 0; i < objectUnion.size(); i++)
                    {
                        objects.add(objectUnion.get(i));
                    }
                }
            }
            else if (itemsetIntersect.equals(itemset))
            {
                if (itemsetIntersect.size() > 0)
                {
                    // startPos 1 skips element 0 of the intersection, which this code treats as
                    // rootNode's own item; a one-item intersection is therefore merged straight
                    // into rootNode.objects.
                    int startPos = 1;
                    if (itemsetIntersect.size() > 1)
                    {
                        rootNode.searchUpdateIntersect(itemsetIntersect, objectUnion, startPos);
                    }
                    else
                    {
                        if (rootNode.objects != null)
                        {
                            for (int i = 0; i < objectUnion.size(); i++)
                            {
                                if (!rootNode.objects.contains(objectUnion.get(i)))
                                {
                                    rootNode.objects.add(objectUnion.get(i));
                                }
                            }
                            rootNode.objects.sort();
                        }
                        else
                        {
                            rootNode.objects = new TIntArrayList();
                            for (int i = 0; i < objectUnion.size(); i++)
                            {
                                rootNode.objects.add(objectUnion.get(i));
                            }
                        }
                    }
                }
            }
            else if (itemsetIntersect.size() > 0)
            {
                // Same split as the case above, but searchInsertIntersect builds any nodes the
                // intersected itemset lacks.
                int startPos = 1;
                if (itemsetIntersect.size() > 1)
                {
                    rootNode.searchInsertIntersect(itemsetIntersect, objectUnion, startPos);
                }
                else
                {
                    if (rootNode.objects != null)
                    {
                        for (int i = 0; i < objectUnion.size(); i++)
                        {
                            if (!rootNode.objects.contains(objectUnion.get(i)))
                            {
                                rootNode.objects.add(objectUnion.get(i));
                            }
                        }
                        rootNode.objects.sort();
                    }
                    else
                    {
                        rootNode.objects = new TIntArrayList();
                        for (int i = 0; i < objectUnion.size(); i++)
                        {
                            rootNode.objects.add(objectUnion.get(i));
                        }
                    }
                }
            }
        }


        // Children are visited even when this node's own test fails, so the comparison reaches
        // every node below rootNode.
        if (this.htable != null)
        {
            TShortSet keys = this.htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (int i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) this.htable.get(key);
                next.edgeIntersection(current, itemset, objectList, rootNode);
            } //end for(int i=0; i<myList.size();i++)
        } // end if(htable!=null)

        current.remove(this.item);

    }

    public void searchInsertIntersect(TShortArrayList suffix, TIntArrayList objectList, int startPos) throws Exception
    {

        // Follows the suffix from startPos down from this node as insert does, creating nodes as
        // needed, and merges objectList into the last node's objects. Global.change is set when a
        // node is made, when an object list is created, or when an id is added. A call that only
        // finds ids already present leaves the flag as it was. For suffix [2, 4] from startPos 1,
        // with node 4 holding [1, 3] and objectList [1, 5], it appends 5, sorts to [1, 3, 5] and
        // sets the flag.
        int suffixSize = suffix.size();
        HNode nextNodeAvailable = (HNode) htable.get(suffix.get(startPos));

        if (nextNodeAvailable != null)
        {
            if (startPos == suffixSize - 1)
            {
                if (nextNodeAvailable.objects != null)
                {
                    for (int i = 0; i < objectList.size(); i++)
                    {
                        if (!nextNodeAvailable.objects.contains(objectList.get(i)))
                        {
                            Global.change = true;
                            // INSERT OID
                            nextNodeAvailable.objects.add(objectList.get(i));
                        } //end if(!nextNodeAvailable.objects.contains(oid))
                    }//end for(int i=0; i<objectList.size(); i++)

                    nextNodeAvailable.objects.sort();
                }//end if(nextNodeAvailable.objects!=null)
                else
                {
                    Global.change = true;
                    nextNodeAvailable.objects = new TIntArrayList();
                    for (int i = 0; i < objectList.size(); i++)
                    {
                        nextNodeAvailable.objects.add(objectList.get(i));

                    }
                }
            }//end if(startPos==suffixSize-1)
            else
            {
                // An existing leaf on the way gets a table here, because the recursive call reads
                // it.
                if (nextNodeAvailable.htable == null)
                {
                    nextNodeAvailable.htable = new TShortObjectHashMap(DEFAULT_HTABLE_SIZE);
                }
                nextNodeAvailable.searchInsertIntersect(suffix, objectList, startPos + 1);
            }
        } // end if(nextNodeAvailable!=null)
        else
        { //// THERE IS NO CHILD NODE
            Global.change = true;
            HNode newNode = new HNode(suffix.get(startPos));

            if (startPos == suffixSize - 1)
            { // LEAF NODE
                newNode.objects = new TIntArrayList();
                for (int i = 0; i < objectList.size(); i++)
                {
                    newNode.objects.add(objectList.get(i));
                }
                htable.put(suffix.get(startPos), newNode);
            } // end if(startPos==suffixSize-1)
            else
            {
                htable.put(suffix.get(startPos), newNode);
                newNode.htable = new TShortObjectHashMap(DEFAULT_HTABLE_SIZE);
                newNode.searchInsertIntersect(suffix, objectList, startPos + 1);
            }
        } // end else
    } // end searchInsertIntersect

    public void searchUpdateIntersect(TShortArrayList suffix, TIntArrayList objectList, int startPos) throws Exception
    {

        // Handles the last node like searchInsertIntersect but builds nothing. Every item from
        // startPos on must already be a child along the path; otherwise nextNodeAvailable is null
        // and the call throws NullPointerException.
        int suffixSize = suffix.size();
        HNode nextNodeAvailable = (HNode) htable.get(suffix.get(startPos));
        if (startPos == suffixSize - 1)
        {
            if (nextNodeAvailable.objects != null)
            {
                for (int i = 0; i < objectList.size(); i++)
                {
                    if (!nextNodeAvailable.objects.contains(objectList.get(i)))
                    {
                        Global.change = true;
                        // INSERT OID
                        nextNodeAvailable.objects.add(objectList.get(i));
                    } //end if(!nextNodeAvailable.objects.contains(oid))
                }//end for(int i=0; i<objectList.size(); i++)

                nextNodeAvailable.objects.sort();
            }//end if(nextNodeAvailable.objects!=null)
            else
            {
                Global.change = true;
                nextNodeAvailable.objects = new TIntArrayList();
                for (int i = 0; i < objectList.size(); i++)
                {
                    nextNodeAvailable.objects.add(objectList.get(i));
                }
            }
        }//end if(startPos==suffixSize-1)
        else
        {
            nextNodeAvailable.searchUpdateIntersect(suffix, objectList, startPos + 1);
        }


    } // end searchUpdateIntersect

    // THIS METHOD PERFORMS AN PRUNING OPERATION
    public void edgePrune(TShortArrayList prefix, HTree rootTree, int minCount) throws Exception
    {

        // Drops the object list of any node backed by fewer than minCount objects. With minCount
        // 3, a node holding [2, 7] loses its list while one holding [2, 7, 9] keeps it. For each
        // list kept, it asks rootTree to clear other nodes whose path lies within this one and
        // whose object list is the same.
        prefix.add(this.item);
        if (objects != null)
        {
            if (objects.size() < minCount)
            {
                objects = null;
            }
            else
            {
                rootTree.edgeTestInclusion(prefix, objects);
            }
        }

        if (htable != null)
        {
            TShortSet keys = htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (int i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) htable.get(key);
                next.edgePrune(prefix, rootTree, minCount);
            } //end for(int i=0; i<myList.size();i++)
        } // end if(htable!=null)


        if (objects == null && htable != null)
        {
            if (htable.size() == 0)
            {
                htable.remove(this.item);
            }
        }
        prefix.remove(this.item);
    }

    // THIS METHOD PERFORMS TEST OF INCLUSION OPERATION
    public void edgeTestInclusion(TShortArrayList current, TShortArrayList itemset, TIntArrayList objectList) throws Exception
    {

        // Clears objects on each node in this branch that meets all three tests. Its path must
        // pass greaterThanStrictly against itemset and lie wholly inside itemset, and its object
        // list must equal objectList. TIntArrayList equality compares element by element in order,
        // so both lists are compared as sorted.
        current.add(this.item);

        setOperation s = new setOperation();
        if (objects != null && s.greaterThanStrictly(current, itemset)
                && itemset.containsAll(current) && objects.equals(objectList))
        {
            // TEST OF INCLUSION CONDITIONS
            objects = null;

        } //end if(objects!=null)


        if (htable != null)
        {
            TShortSet keys = htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (int i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) htable.get(key);
                next.edgeTestInclusion(current, itemset, objectList);
            } //end for(int i=0; i<myList.size();i++)
        } // end if(htable!=null)


        if (objects == null && htable != null)
        {
            if (htable.size() == 0)
            {
                htable.remove(this.item);
            }
        }

        current.remove(this.item);
    }

    // THIS METHOD PERFORMS A TEST OF INCLUSION OPERATION
    public void edgeTestInclusion2(TShortArrayList current, TShortArrayList itemset, TIntArrayList objectList) throws Exception
    {
        current.add(this.item);

        // Same test without greaterThanStrictly; HTree uses this variant for branches whose root
        // item is above the itemset's first item.
        if (objects != null
                && itemset.containsAll(current) && objects.equals(objectList))
        {
            objects = null;
        } //end if(objects!=null)

        if (htable != null)
        {
            TShortSet keys = htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (int i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) htable.get(key);
                next.edgeTestInclusion2(current, itemset, objectList);
            } //end for(int i=0; i<myList.size();i++)
        } // end if(htable!=null)


        if (objects == null && htable != null)
        {
            if (htable.size() == 0)
            {
                htable.remove(this.item);
            }
        }

        current.remove(this.item);
    }

    // THIS METHOD PERFORMS A GRAPH TRAVERSAL OPERATION
    public void traverseEdge(TShortArrayList prefix, BufferedWriter fileFciOut,
                             BufferedWriter fileFciNomOut, int minItemCount, printWriteFunctions pwf, Vector tabAlias, Vector tabAliaSort) throws Exception
    {
        prefix.add(this.item);
        if (objects != null)
        {
            // The copy handed to writeFCInew is never touched again, so the later appends and
            // removals on prefix during this walk do not reach it.
            TShortArrayList newPrefix = new TShortArrayList();
            for (int i = 0; i < prefix.size(); i++)
            {
                newPrefix.add(prefix.get(i));
            }
            printWriteFunctions.writeFCInew(newPrefix, objects, fileFciOut, fileFciNomOut, minItemCount, tabAlias, tabAliaSort);
        }

        if (htable != null)
        {
            TShortSet keys = htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (int i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) htable.get(key);
                next.traverseEdge(prefix, fileFciOut, fileFciNomOut, minItemCount, pwf, tabAlias, tabAliaSort);
            } //end for(int i=0; i<myList.size();i++)
        } // end if(htable!=null)
        prefix.remove(this.item);
    }

    public void examine2Uncom(TShortArrayList prefix, BufferedWriter fileOut) throws Exception
    {
        // Writes one line per node with objects: the path items, each followed by a comma, then
        // the object ids in list order.
        prefix.add(item);
        if (objects != null)
        {
            fileOut.write("item :: ");

            for (int i = 0; i < prefix.size(); i++)
            {
                Short itemTemp = prefix.get(i);
                fileOut.write(itemTemp.toString());
                fileOut.write(", ");
            }
            fileOut.write(" <===> Object :: ");
            for (int i = 0; i < objects.size(); i++)
            {
                Integer object = objects.get(i);
                fileOut.write(object.toString());
                fileOut.write(", ");
            }
            fileOut.newLine();
        }
        if (htable != null)
        {
            TShortSet keys = htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (int i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) htable.get(key);
                next.examine2Uncom(prefix, fileOut);
            }
            prefix.remove(item);
        }
        prefix.remove(item);
    }


    // THIS METHOD IS USED TO TRAVERSE THE TREE
    void print(TShortArrayList prefix) throws Exception
    {
        prefix.add(this.item);

        String separator_1 = "";

        // Pads the path to 70 characters so the object lists line up under the header HTree.print
        // writes. A path whose text is 10 characters gets 60 spaces, and one of 70 or more gets
        // none.
        int i = 70 - prefix.toString().length();
        for (; i > 0; i--)
        {
            separator_1 = separator_1 + " ";
        }


        if (objects != null)
        {
            System.out.println(prefix + separator_1 + objects);
        }


        if (htable != null)
        {
            TShortSet keys = htable.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();
            for (i = 0; i < myList.size(); i++)
            {
                Short key = myList.get(i);
                HNode next = (HNode) htable.get(key);
                next.print(prefix);
            }//end for(int i=0; i<myList.size();i++)
            prefix.remove(this.item);
        }
        else
        {
            prefix.remove(this.item);
        }//end else
    }
} // end HNode
