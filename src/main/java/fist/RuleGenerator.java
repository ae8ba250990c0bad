/*
 * Turns one generator and its closed itemset into an association rule when the confidence is high
 * enough, and writes it twice: once with item numbers and once with nominal names.
 */
package fist;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Vector;

public class RuleGenerator {
    public void generateRule(ArrayList fci, ArrayList objectSet, ArrayList gen,
                             ArrayList obj_gen, BufferedWriter fileRuleOut, BufferedWriter fileRuleNomOut,
                             Vector tabAlias, Vector tabAliaSort, float minConfidence, Short classItem) throws Exception {

        // Confidence is the closed set's object count over the generator's: 3 objects against 4
        // gives 0.75. An empty obj_gen gives Infinity, or NaN when objectSet is also empty, and
        // NaN fails the threshold.
        float conf = (float) objectSet.size() / (float) obj_gen.size();

        if (conf >= minConfidence) {
            setOperation s = new setOperation();
            // DIFFERENCE OPERATOR TO PRODUCE THE CONSEQUENT
            ArrayList diff = s.difference(fci, gen);
            // WITH A CLASS ATTRIBUTE, ONLY THE RULES WHOSE CONSEQUENT HOLDS ITS ITEM ARE WRITTEN
            if (classItem != null && !diff.contains(classItem)) {
                return;
            }
            // Tab-separated columns: antecedent, consequent, support count, confidence and object
            // list.
            fileRuleOut.write(gen + "\t" + diff + "\t" + objectSet.size() + "\t" + conf + "\t" + objectSet);
            fileRuleOut.newLine();

            fileRuleNomOut.write("[");
            for (int i = 0; i < gen.size(); i++) {
                Short antiold = (Short) gen.get(i);
                // Each item is mapped back twice: tabAliaSort turns the sorted number into the
                // original one, and tabAlias turns that into its name. Both tables must cover the
                // item, or elementAt throws.
                Short antiOriginal = (Short) tabAliaSort.elementAt(antiold.shortValue());
                String antiNominal = (String) tabAlias.elementAt(antiOriginal.shortValue());
                fileRuleNomOut.write(antiNominal, 0, antiNominal.length());
                if (i < gen.size() - 1) {
                    fileRuleNomOut.write(", ");
                }
            }
  fileRuleNomOut.write("]" + "\t" + "[");
            for (int i = 0; i < diff.size(); i++) {
                Short consold = (Short) diff.get(i);
                Short consOriginal = (Short) tabAliaSort.elementAt(consold.shortValue());
                String consNominal = (String) tabAlias.elementAt(consOriginal.shortValue());
                fileRuleNomOut.write(consNominal, 0, consNominal.length());
                if (i < diff.size() - 1) {
                    fileRuleNomOut.write(", ");
                }
            }
            fileRuleNomOut.write("]" + "\t" + objectSet.size() + "\t" + conf + "\t" + objectSet);
            fileRuleNomOut.newLine();
        }
    }
}
