/*
 * Finds, for each closed itemset in a list, its smallest subsets that no earlier closed itemset
 * contains and that were not already taken, trying sizes from one item upward with index arrays
 * from CombinationGenerator. A closed itemset with no such proper subset becomes its own
 * generator. Returns two parallel lists, generators then their closures.
 */
package fist;

import java.util.ArrayList;
import java.util.Collections;

public class generateGenerator {
    /**
     * Input order matters: with [2] listed before [2, 5], subset [2] is rejected for [2, 5] and
     * [5] becomes its generator. Accepted subsets are sorted in place, and a closed set used as
     * its own generator is sorted inside the input list itself.
     */
    public ArrayList findGenerator(ArrayList fciTableClosure) throws Exception {
        ArrayList closureList = new ArrayList();
        ArrayList generatorList = new ArrayList();
        ArrayList returnList = new ArrayList();
        for (int closureIndex = 0; closureIndex < fciTableClosure.size(); closureIndex++) {
            ArrayList closedSet = (ArrayList) fciTableClosure.get(closureIndex);
            int size_ClosedSet = closedSet.size();

            boolean found_generator = false;
            // Sizes stop below the closed set's own size, so a one-item closed set tries no
            // subsets and falls to the own-generator case.
            for (int size_subset_closedSet = 1; !found_generator && size_subset_closedSet < size_ClosedSet; size_subset_closedSet++) {
                //generator loop for each closedset
                ArrayList set = new ArrayList();
                CombinationGenerator x = new CombinationGenerator(closedSet.size(), size_subset_closedSet);
                while (x.hasMore()) {
                    ArrayList combination = new ArrayList();
                    int[] indices = x.getNext();
                    for (int i = 0; i < indices.length; i++) {
                        combination.add(closedSet.get(indices[i]));
                    }
                    set.add(combination);
                }

                // Every subset of the current size is still tested after one is accepted, so
                // several generators of equal size can share one closure.
                for (int generatorIndex = 0; generatorIndex < set.size(); generatorIndex++) {
                    boolean not_generator = false;
                    ArrayList gen = (ArrayList) set.get(generatorIndex);

                    /*
                     * check if already found generator
                     */
                    int indexInGenerator = generatorList.indexOf(gen);
                    if (indexInGenerator != -1) {
                        not_generator = true;
                    }
                    
                    if (!not_generator) {
                        //check if found generator of smaller closedsets
                        for (int previousIndex = 0; previousIndex < closureIndex; previousIndex++) {
                            ArrayList closedSet_gen = (ArrayList) fciTableClosure.get(previousIndex);
                            if (closedSet_gen.containsAll(gen)) {
                                not_generator = true;
                            }
                        }
                    }
                    
                    if (!not_generator) {
                        Collections.sort(gen);
                        generatorList.add(gen);
                        closureList.add(closedSet);
                        found_generator = true;
                    }
                }
            }
            
            if (!found_generator) {
                //closedset is its own generator, no subset of closed set is generator
                Collections.sort(closedSet);
                generatorList.add(closedSet);
                closureList.add(closedSet);
            }
        }
        
        returnList.add(generatorList);
        returnList.add(closureList);
        return returnList;
    }
}
