/*
 * Keeps the top level of the prefix tree as a hash table from an item to the HNode that starts
 * that branch, and drives each whole-tree pass over it. insert builds the branches, and
 * edgeIntersection repeats the intersection walk on each branch until a pass makes no change.
 * edgePrune drops weakly backed itemsets and, through edgeTestInclusion, clears lists covered by a
 * larger itemset with the same objects. traverseEdge writes what remains to two output files. Each
 * pass visits branches in ascending item order, each with a fresh empty path list.
 */
package fist;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.list.array.TShortArrayList;
import gnu.trove.map.hash.TShortObjectHashMap;
import gnu.trove.set.TShortSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class HTree
{
    private static final int ROOT_HTABLE_SIZE = 50;
    /**
     * Maps each first item to its branch root; it starts with room for 50 entries.
     */
    protected TShortObjectHashMap root;

    //CONSTRUCTOR
    HTree()
    {
        root = new TShortObjectHashMap(ROOT_HTABLE_SIZE);
    }

    // THIS METHOD IS USED TO INSERT A SUFFIX ONTO THETRIE
    public void insert(TShortArrayList oneSuffix, int oid, int minItem) throws Exception
    {


        // THE LENGTH OF THE ITEMSET MUST BE AT LEAST X
        if (oneSuffix.size() >= minItem)
        {
            // The first item picks the branch, and the rest go to the branch root's insert from
            // index 1. A suffix shorter than minItem is dropped: with minItem 2, [4] is ignored
            // while [4, 9] goes into branch 4 as node 9.
            HNode rootNode = (HNode) root.get(oneSuffix.get(0));
            if (rootNode == null)
            {
                Short nodeItem = oneSuffix.get(0);
                // Only a one-item suffix marks the root itself, so a new root for a longer suffix
                // starts with no objects.
                if (oneSuffix.size() == 1)
                {
                    rootNode = new HNode(nodeItem);
                    rootNode.objects = new TIntArrayList();
                    rootNode.objects.add(oid);
                }
                else
                {
                    rootNode = new HNode(nodeItem);
                }
                root.put(oneSuffix.get(0), rootNode);
            }
            else if (oneSuffix.size() == 1)
            {
                if (rootNode.objects != null)
                {
                    if (!rootNode.objects.contains(oid))
                    {
                        rootNode.objects.add(oid);
                    } //end if(!rootNode.objects.contains(oid))
                }//end if(rootNode.objects!=null)
                else
                {
                    rootNode.objects = new TIntArrayList();
                    rootNode.objects.add(oid);
                }
            }

            if (oneSuffix.size() > 1)
            {
                // HNode.insert reads this table without a check, so it is created here first.
                if (rootNode.htable == null)
                {
                    rootNode.htable = new TShortObjectHashMap(HNode.DEFAULT_HTABLE_SIZE);
                }
                rootNode.insert(oneSuffix, 1, oid);
            }
        }
        //FINISH THE INSERTION OF A SUFFIX ONTO THE TREE

    } // end insert

    public void edgeIntersection() throws Exception
    {
        TShortSet keys = root.keySet();
        TShortArrayList myList = new TShortArrayList(keys);
        myList.sort();

        for (int i = 0; i < myList.size(); i++)
        {
            Short key = myList.get(i);
            TShortArrayList prefix = new TShortArrayList();
            HNode rootNode = (HNode) root.get(key);
            // Each branch repeats until a full pass leaves Global.change false; the first branch
            // runs only if the flag is already true on entry.
            while (Global.change)
            {
                Global.change = false;
                rootNode.edgeIntersection(prefix, rootNode);
            }

            // Set again so the next branch's loop runs at least once.
            Global.change = true;
        }
    }


    // THIS METHOD PERFORMS A PRUNING OPERATION
    public void edgePrune(int minCount, HTree rootTree) throws Exception
    {
        TShortSet keys = root.keySet();
        TShortArrayList myList = new TShortArrayList(keys);
        myList.sort();

        for (int i = 0; i < myList.size(); i++)
        {
            Short key = myList.get(i);
            TShortArrayList prefix = new TShortArrayList();
            HNode rootNode = (HNode) root.get(key);
            rootNode.edgePrune(prefix, rootTree, minCount);
        }
    }// end edgePrune

    /**
     * Only branches whose root item is equal to or above the itemset's first item are tested. An
     * equal root uses edgeTestInclusion, a larger one edgeTestInclusion2, and a smaller one is
     * skipped. itemset must be nonempty for get(0).
     */
    public void edgeTestInclusion(TShortArrayList itemset, TIntArrayList objectList) throws Exception
    {
        TShortSet keys = root.keySet();
        TShortArrayList myList = new TShortArrayList(keys);
        myList.sort();
        for (int i = 0; i < myList.size(); i++)
        {
            Short key = myList.get(i);
            TShortArrayList prefix = new TShortArrayList();
            HNode rootNode = (HNode) root.get(key);
            short rootItem = rootNode.getItem();
            short firstItem = itemset.get(0);
            if (rootItem == firstItem)
            {
                rootNode.edgeTestInclusion(prefix, itemset, objectList);
            } //end if
            else if (rootItem > firstItem)
            {
                rootNode.edgeTestInclusion2(prefix, itemset, objectList);
            }
        }
    }


    void traverseEdge(String newDir, String fileName, float minSupport, int minItemCount, boolean verboseAll) throws Exception
    {
        if (!root.isEmpty())
        {
            int i = 1;
            // WRITE THE FILE CONTAINING THE CLOSEDSETS
            BufferedWriter fileFciOut = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".fci")));
            BufferedWriter fileFciNomOut = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".fci.txt")));

            printWriteFunctions pwf = new printWriteFunctions();
            fileFciOut.write("ClosedSet \t Support \t Object List");
            fileFciOut.newLine();
            fileFciNomOut.write("ClosedSet \t Support \t Object List");
            fileFciNomOut.newLine();

            ReadFile rf = new ReadFile();
            // The alias files must already exist for this fileName and minSupport; FileReader
            // throws if one is missing.
            Vector tabAlias = rf.readAlias(newDir, fileName, minSupport);
            Vector tabAliaSort = rf.readAliaSort(newDir, fileName, minSupport);

            // TRAVERSE THE TREE
            TShortSet keys = root.keySet();
            TShortArrayList myList = new TShortArrayList(keys);
            myList.sort();

            for (int x = 0; x < myList.size(); x++)
            {

                Short key = myList.get(x);
                TShortArrayList prefix = new TShortArrayList();
                HNode next = (HNode) root.get(key);
                next.traverseEdge(prefix, fileFciOut, fileFciNomOut, minItemCount, pwf, tabAlias, tabAliaSort);
                if (verboseAll)
                {
                    // With verboseAll, progress is printed after branch 25, 50 and every further
                    // 25.
                    if (i % 25 == 0) System.out.println(i + "th Branch");
                    i++;
                }
            }
            fileFciOut.close();
            fileFciNomOut.close();

        }
        else
        {
            System.out.println("\n The tree is empty \n");
        }
    }//end traverseEdge()...


    public void extractConceptUncom(BufferedWriter fileOut) throws Exception
    {
        TShortSet keys = root.keySet();
        TShortArrayList myList = new TShortArrayList(keys);
        myList.sort();


        for (int i = 0; i < myList.size(); i++)
        {
            Short key = myList.get(i);
            HNode next = (HNode) root.get(key);
            TShortArrayList prefix = new TShortArrayList();
            next.examine2Uncom(prefix, fileOut);
        }
    }


    // THIS METHOD PRINTS THE TREE
    void print() throws Exception
    {
        System.out.println("-----------------------------------------------------------------------------------------");
        System.out.println("Branch                                                                Object IDs");
        TShortSet keys = root.keySet();
        TShortArrayList myList = new TShortArrayList(keys);
        myList.sort();
        for (int i = 0; i < myList.size(); i++)
        {
            Short key = myList.get(i);
            HNode next = (HNode) root.get(key);
            TShortArrayList prefix = new TShortArrayList();
            next.print(prefix);  //invoked with empty prefix
        }//end for(int i=0; i<myList.size();i++)
        System.out.println("-----------------------------------------------------------------------------------------");
    }


} // end class HTree
