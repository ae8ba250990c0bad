/*
 * Static helpers over lists of item numbers, each set operation building a new list sorted
 * ascending, plus two lexicographic-style comparisons of itemsets. Membership is found by linear
 * contains calls, so each operation costs time quadratic in the list sizes.
 */
package fist;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.list.array.TShortArrayList;

import java.util.ArrayList;
import java.util.Collections;

public class setOperation {
/**
 * Keeps each element of a not found in b, duplicates included; elements must be Short, as each is
 * cast before the test.
 */
public static ArrayList difference (ArrayList a, ArrayList b) throws Exception {
        ArrayList aDifferenceB = new ArrayList();

        for (int i = 0 ; i < a.size() ; i++) {
            Short aItem = (Short) a.get(i);

            if (b.contains(aItem) == true) {
                //do nothing
            }
            else{
                aDifferenceB.add(aItem);
            }

        }

        Collections.sort(aDifferenceB);
        return aDifferenceB;
    }

/**
 * Keeps duplicates from a: a = {2, 2, 5} and b = {2} give {2, 2}.
 */
public static TShortArrayList intersection (TShortArrayList a, TShortArrayList b) throws Exception {
        TShortArrayList aIntersectionB = new TShortArrayList();

        for (int i = 0 ; i < a.size() ; i++) {
            if (b.contains(a.get(i)) == true) {
                aIntersectionB.add(a.get(i));
            }
        }
        aIntersectionB.sort();
        return aIntersectionB;
    }

/**
 * Each candidate is checked against the result built so far, so duplicates from either list appear
 * once: a = {3, 1} and b = {1, 2} give {1, 2, 3}.
 */
public static TIntArrayList union (TIntArrayList a, TIntArrayList b) throws Exception {
        TIntArrayList aUnionB = new TIntArrayList();

        for (int i = 0 ; i < a.size() ; i++) {
            if (aUnionB.contains(a.get(i)) == false) {
                aUnionB.add(a.get(i));
            }
        }

        for (int i = 0 ; i < b.size() ; i++) {
            if (aUnionB.contains(b.get(i)) == false) {
                aUnionB.add(b.get(i));
            }

        }
        aUnionB.sort();
        return aUnionB;
    }

/**
 * The first differing position decides; if one list is a prefix of the other, the longer one is
 * greater, so [1, 3] beats [1, 2] and [1, 2] beats [1], while equal lists give false.
 */
public static boolean greaterThanStrictly (TShortArrayList current, TShortArrayList itemset) throws Exception {
            if (current.equals(itemset)){
                return false;
            }
            boolean greater=true;
            boolean stop=false;
            for (int i = 0 ; !stop && i < current.size() && i < itemset.size() ; i++) {
                if (current.get(i) < itemset.get(i)) {
                    stop = true;
                    greater=false;
                }
                else if (current.get(i) > itemset.get(i)) {
                    stop = true;
                    greater=true;
                }
            }

            if (!stop && current.size()<itemset.size()) {
                greater=false;
            }

            return greater;
        }

public static boolean greaterThan (ArrayList current, ArrayList itemset) throws Exception {
            if (current.equals(itemset)){
                return false;
            }
            boolean greater=true;
            boolean stop=false;
            int j;
            for (int i = 0 ; !stop && i < current.size() && i < itemset.size() ; i++) {
                // When current is smaller at the first differing position, any later item of
                // current above itemset's item at that position still makes it greater: [1, 5]
                // against [2, 3] gives true, [1, 2] against [2, 3] gives false.
                if (((Short) current.get(i)).shortValue() < ((Short) itemset.get(i)).shortValue()) {
                    j=i;//no need to check until i, as previous was the same
                    for ( ; i < current.size(); i++) {
                        if (((Short) current.get(i)).shortValue() > ((Short) itemset.get(j)).shortValue()) {
                            return true;
                        }
                    }
                    if (i==current.size()){//all items checked in current array
                        stop = true;
                        greater=false;
                    }
                }
                else if (((Short) current.get(i)).shortValue() > ((Short) itemset.get(i)).shortValue()) {
                    stop = true;
                    greater=true;
                }
                else{
                    // Reaching current's last item with every item equal returns true, so [1]
                    // against [1, 2] gives true.
                    if (i==current.size()-1)//all items checked in current array
                        return true;
                }
            }

            if (!stop && current.size()<itemset.size()) {
                greater=false;
            }

            return greater;
        }
}
