/*
 * Turns the frequent closed itemsets and their object lists into generators and minimal
 * non-redundant association rules, written as paired coded and named files. generateMmeMma loads
 * the closed sets and item aliases, reorders the sets by size and finds their generators. It then
 * writes exact rules (generator to its own closure) to ".mme", and rules from a generator to other
 * closed sets containing it to ".mmas". Rules between nested pairs of closed sets go to ".mmap".
 * The last two are each skipped by a flag. mapRuleFciOID then rewrites the named ".txt" outputs,
 * replacing numeric object ids with object names read from a ".map.txt" file under dataDir.
 */
package fist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * *
 * This class generates minimal non-redundant association rules.
 */
public class findRule {
    private String fileName;
    private String dataDir;
    private String newDir;
    private float minSupport;
    private float minConfidence;
    private boolean verboseAll;
    /**
     * Name of a class attribute whose item is looked up once and passed to every rule generation;
     * null means none was given.
     */
    private String classAttribute;
    /**
     * When true, no ".mmas" writers are opened and their variables stay null; every use of them
     * checks this same flag.
     */
    private boolean noStructuralBasis;
    private boolean noProperBasis;

    /** Creates a new instance of findRule */
    public findRule(String fileNameParam, float minsupport, float minconfidence, String newDirParam, boolean verboseAll, String classAttribute, boolean noStructuralBasis, boolean noProperBasis) {
        this.fileName = fileNameParam;
        this.minSupport = minsupport;
        this.minConfidence = minconfidence;
        this.newDir = newDirParam;
        this.verboseAll = verboseAll;
        this.classAttribute = classAttribute;
        this.noStructuralBasis = noStructuralBasis;
        this.noProperBasis = noProperBasis;
    }

    /**
     * The only constructor that sets dataDir, which mapRuleFciOID needs to find the ".map.txt"
     * file; it leaves the class attribute null and both basis flags false.
     */
    public findRule(String dataDirParam, String newDirParam, String fileNameParam, float minsupport, float minconfidence) {
        this.dataDir = dataDirParam;
        this.newDir = newDirParam;
        this.fileName = fileNameParam;
        this.minSupport = minsupport;
        this.minConfidence = minconfidence;

    }

    /**
     * Writes the generator file and the exact rule files first and in all cases. The ".mmas" and
     * ".mmap" files are opened, written and closed only under their flags, so the same flag test
     * guards them at each of the three points.
     */
    public void generateMmeMma() throws Exception {
        BufferedWriter fileGenOut = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".gen")));
        BufferedWriter fileGenNomOut =
            new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                      ".gen.txt")));

        BufferedWriter fileMmeOut = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".mme")));

        BufferedWriter fileMmeNomOut =
            new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                      ".mme.txt")));

        BufferedWriter fileMmasOut = null;
        BufferedWriter fileMmasNomOut = null;

        if (!noStructuralBasis) {
            fileMmasOut =
                new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmas")));

            fileMmasNomOut =
                new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmas.txt")));

        }
        BufferedWriter fileMmapOut = null;
        BufferedWriter fileMmapNomOut = null;
        if (!noProperBasis) {
            fileMmapOut =
                new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmap")));

            fileMmapNomOut =
                new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmap.txt")));

        }
        // Each rule file starts with a one-line header; mapRuleFciOID skips exactly one line
        // before parsing, so it relies on this header being present.
        fileMmeOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
        fileMmeOut.newLine();
        fileMmeNomOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
        fileMmeNomOut.newLine();

        if (!noStructuralBasis) {
            fileMmasOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
            fileMmasOut.newLine();
            fileMmasNomOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
            fileMmasNomOut.newLine();
        }
        if (!noProperBasis) {
            fileMmapOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
            fileMmapOut.newLine();
            fileMmapNomOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
            fileMmapNomOut.newLine();
        }
        fileGenOut.write("Generator \t Closure");
        fileGenOut.newLine();
        fileGenNomOut.write("Generator \t Closure");
        fileGenNomOut.newLine();
        readFCI rf = new readFCI();

        // Element 0 holds the closed itemsets and element 2 their object lists, in parallel order,
        // so index m in one list matches index m in the other.
        ArrayList returnFCI = rf.readingFCI(newDir, fileName, minSupport);
        ArrayList<ArrayList> fciClosureListFinal = (ArrayList) returnFCI.get(0);
        ArrayList<ArrayList> fciObjectListFinal = (ArrayList) returnFCI.get(2);

        ReadFile rf1 = new ReadFile();
        Vector tabAlias = rf1.readAlias(newDir, fileName, minSupport);

        Vector tabAliaSort = rf1.readAliaSort(newDir, fileName, minSupport);
        // SORTED NUMBER OF THE CLASS ATTRIBUTE'S ITEM (-1 WHEN NOT FREQUENT), LOOKED UP ONCE FOR ALL THE RULES
        Short classItem = classAttribute == null ? null : (short) tabAliaSort.indexOf((short) tabAlias.indexOf(classAttribute));

        ArrayList fciTableClosure = new ArrayList();
        ArrayList fciTableObject = new ArrayList();
        ArrayList fciTableSupport = new ArrayList();


        //******************************************************
        //      Sort the Frequent closed sets by their size
        //******************************************************
        int sortSize = 1;
        // Moves every closed set of size 1, then size 2 and so on into the three tables, keeping
        // input order within a size: sets of sizes [2,1,2] come out as the second, the first, then
        // the third. The loop ends only when the input list is empty, so every closed set must
        // hold at least one item.
        while (fciClosureListFinal.size() != 0) {
            for (int m = 0; m < fciClosureListFinal.size(); m++) {
                ArrayList closedSet = fciClosureListFinal.get(m);
                if (closedSet.size() == sortSize) {
                    ArrayList objectSet = fciObjectListFinal.get(m);

                    // Sorts the items in place, because ArrayList.equals and indexOf below compare
                    // element by element in order, and closures from findGenerator must match
                    // these entries.
                    Collections.sort(closedSet);
                    fciTableClosure.add(closedSet);
                    fciTableObject.add(objectSet);
                    // A closed set's support is the count of its objects, stored as an Integer
                    // next to it.
                    fciTableSupport.add(objectSet.size());

                    // Removes the entry from both lists so they stay aligned, and steps m back so
                    // the element that slides into slot m is not skipped.
                    fciClosureListFinal.remove(m);
                    fciObjectListFinal.remove(m);
                    m--;
                }

            }
            sortSize++;
        }

        //******************************************************
        //            Start Generating the Generators
        //******************************************************
        generateGenerator gg = new generateGenerator();
        // Returns two parallel lists: generatorList.get(i) is a generator whose closure is
        // closureList.get(i).
        ArrayList returnGenerator = gg.findGenerator(fciTableClosure);
        ArrayList generatorList = (ArrayList) returnGenerator.get(0);
        ArrayList closureList = (ArrayList) returnGenerator.get(1);
        printWriteFunctions pwf = new printWriteFunctions();
        pwf.writeGenerator(tabAlias, tabAliaSort, generatorList, closureList, fileGenOut, fileGenNomOut);
        //******************************************************
        //      End Generators Generation
        //******************************************************

        //******************************************************
        //        Start Minimal Non-Redundant generation
        //******************************************************

        for (int i = 0; i < generatorList.size(); i++) {
            ArrayList gen = (ArrayList) generatorList.get(i);

            ArrayList fci_gen = (ArrayList) closureList.get(i);

            // Finds the generator's closure among the sorted sets to borrow its object list; a
            // closure not equal to any table entry gives -1 and the get below throws.
            int index = fciTableClosure.indexOf(fci_gen);
            ArrayList obj_gen = (ArrayList) fciTableObject.get(index);

            for (int j = 0; j < fciTableClosure.size(); j++) {
                ArrayList fci = (ArrayList) fciTableClosure.get(j);
                ArrayList objectSet = (ArrayList) fciTableObject.get(j);

                // The generator's own closure yields an exact rule into ".mme"; a generator equal
                // to its closure is skipped because the consequent would be empty.
                if (fci_gen.equals(fci)) {
                    if (!fci.equals(gen)) {
                        RuleGenerator rg = new RuleGenerator();
                        rg.generateRule(fci, objectSet, gen, obj_gen, fileMmeOut, fileMmeNomOut, tabAlias, tabAliaSort, minConfidence, classItem);
                    }
                }

                else {
                    // Any other closed set that holds every item of the generator yields a rule
                    // into ".mmas", using that set's object list with the generator's.
                    if (!this.noStructuralBasis) {
                        if (fci.containsAll(gen)) {
                            RuleGenerator rg = new RuleGenerator();
                            rg.generateRule(fci, objectSet, gen, obj_gen, fileMmasOut, fileMmasNomOut, tabAlias, tabAliaSort, minConfidence, classItem);
                        }
                    }
                }
            }

        }


        // Tries every ordered pair of distinct positions, so the work grows with the square of the
        // number of closed sets.
        if (!this.noProperBasis) {
            for (int i = 0; i < fciTableClosure.size(); i++) {
                ArrayList fci1 = (ArrayList) fciTableClosure.get(i);
                ArrayList obj_fci1 = (ArrayList) fciTableObject.get(i);

                for (int j = 0; j < fciTableClosure.size(); j++) {
                    ArrayList fci2 = (ArrayList) fciTableClosure.get(j);
                    ArrayList obj_fci2 = (ArrayList) fciTableObject.get(j);

                    // Only pairs where fci2 contains all of fci1 produce a rule, with fci1 on the
                    // antecedent side: [a] and [a,b] give a rule from [a] adding b.
                    if (fci2.containsAll(fci1)) {
                        if (i != j) {
                            setOperation so = new setOperation();
                            ArrayList diff = so.difference(fci2, fci1);
                            // The difference test drops pairs whose sets are equal though stored
                            // at different positions, since such a rule would have nothing to add.
                            if (diff.size() != 0) {
                                RuleGenerator rg = new RuleGenerator();
                                rg.generateRule(fci2, obj_fci2, fci1, obj_fci1, fileMmapOut, fileMmapNomOut, tabAlias, tabAliaSort, minConfidence, classItem);
                            }
                        }
                    }

                }
            }
        }

        // Flushes and closes the writers; those skipped by the flags are still null and are closed
        // only under the same tests.
        fileGenOut.close();
        fileGenNomOut.close();
        fileMmeOut.close();
        fileMmeNomOut.close();
        if (!this.noStructuralBasis) {
            fileMmasOut.close();
            fileMmasNomOut.close();
        }
        if (!this.noProperBasis) {
            fileMmapOut.close();
            fileMmapNomOut.close();
        }

    }

    //Insert the nominal value of object
    public void mapRuleFciOID() throws Exception {
        // Reads dataDir, which only the five-argument constructor sets. It rebuilds the named FCI
        // file and each named rule file, with every numeric object id replaced by the object name
        // mapped to it. The ".mmas" and ".mmap" rewrites happen only if their ".txt" files exist.
        Vector<String> tabId = new Vector();

        /*****Recuperating the nominal names of objects******/
        String sLine = "";
        StringTokenizer st;
        BufferedReader fileMapIn =
            new BufferedReader(new FileReader(new File(dataDir + File.separator + fileName + ".map.txt")));
        // Slot 0 is filled so that the row ids, which start at 1, land at their own index in the
        // Vector.
        tabId.add(0, "Error: 0 is an unused value");
        //Read Header
        fileMapIn.readLine();
        while ((sLine = fileMapIn.readLine()) != null) {
            // Commas and spaces are not separators here, so an object name may contain them; only
            // the first two tokens, id and name, are read.
            st = new StringTokenizer(sLine, ";{}\"\t"); //separator list
            int rowId = Integer.parseInt(st.nextToken());
            String objectName = st.nextToken();
            // Vector.add at an index inserts there, so rows must come in order 1, 2, 3 and so on:
            // after 3, a row 5 throws ArrayIndexOutOfBoundsException, and a repeated id shifts the
            // earlier names up by one.
            tabId.add(rowId, objectName);
        }
        fileMapIn.close();

        /****FCIs****/
        BufferedWriter fileFciMapOut =
            new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                      ".fci.map.txt")));
        //Write Header
        fileFciMapOut.write("Itemset \t Support \t Object Id");
        fileFciMapOut.newLine();
        BufferedReader fileFciIn =
            new BufferedReader(new FileReader(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                      ".fci.txt")));

        //Read the header
        fileFciIn.readLine();


        String itemset;
        String support;
        String objectIdList;
        int len;
        String objectList;
        StringTokenizer stList;
        int token;
        String idNominal;
        // Each FCI line is read as itemset, support and bracketed object list; braces act as
        // separators and are never part of a token.
        while ((sLine = fileFciIn.readLine()) != null) {
            st = new StringTokenizer(sLine, ";{}\"\t"); //separator list

            itemset = st.nextToken();
            support = st.nextToken();

            //store into file
            fileFciMapOut.write(itemset + "\t" + support + "\t [");

            //Recuperate the object Id list
            objectIdList = st.nextToken();
            len = objectIdList.length();
            // Drops the first and last character, the enclosing brackets: "[4, 7]" becomes "4, 7",
            // which splits into ids 4 and 7. A token shorter than two characters makes substring
            // throw.
            objectList = objectIdList.substring(1, len - 1);
            stList = new StringTokenizer(objectList, ",; {}\"\t"); //separator list

            while (stList.hasMoreTokens()) {
                token = Integer.parseInt(stList.nextToken());
                // Each id must be within the mapped rows, or elementAt throws
                // ArrayIndexOutOfBoundsException.
                idNominal = tabId.elementAt(token);
                fileFciMapOut.write(idNominal, 0, idNominal.length());
                // A separator is written only between names, so the list closes with "]" and no
                // trailing comma.
                if (stList.hasMoreTokens()) {
                    fileFciMapOut.write(", ");
                }
            }
            fileFciMapOut.write("]");
            fileFciMapOut.newLine();

        }

        fileFciIn.close();
        fileFciMapOut.close();

        /***MME*****/
        BufferedWriter fileMmeMapOut =
            new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                      ".mc=" + minConfidence + ".mme.map.txt")));
        //Write Header
        fileMmeMapOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
        fileMmeMapOut.newLine();
        // Reads the ".mme.txt" name, which has no confidence part, but the output name includes
        // it.
        BufferedReader fileMmeNomIn =
            new BufferedReader(new FileReader(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                      ".mme.txt")));

        //Read the header
        fileMmeNomIn.readLine();

        String antecedent;
        String consequent;
        String confidence;

        // Each rule line gives antecedent, consequent, support, confidence and the object list, in
        // that order, and is rewritten with names in place of ids just as FCI lines are.
        while ((sLine = fileMmeNomIn.readLine()) != null) {
            st = new StringTokenizer(sLine, ";{}\"\t"); //separator list

            antecedent = st.nextToken();
            consequent = st.nextToken();
            support = st.nextToken();
            confidence = st.nextToken();

            fileMmeMapOut.write(antecedent + "\t" + consequent + "\t" + support + "\t" + confidence + "\t [");


            //Recuperate the object Id list
            objectIdList = st.nextToken();
            len = objectIdList.length();
            objectList = objectIdList.substring(1, len - 1);
            stList = new StringTokenizer(objectList, ",; {}\"\t"); //separator list


            while (stList.hasMoreTokens()) {
                token = Integer.parseInt(stList.nextToken());
                idNominal = tabId.elementAt(token);
                fileMmeMapOut.write(idNominal, 0, idNominal.length());
                if (stList.hasMoreTokens()) {
                    fileMmeMapOut.write(", ");
                }
            }
            fileMmeMapOut.write("]");
            fileMmeMapOut.newLine();
        }

        fileMmeNomIn.close();
        fileMmeMapOut.close();

        /***MMAS*****/

        File mmasFile = new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".mc=" +
                                 minConfidence + ".mmas.txt");

        // The ".mmas.txt" file is written only when the structural basis is enabled, so its
        // existence decides whether a named copy is made.
        if (mmasFile.exists()) {
            BufferedWriter fileMmasMapOut =
                new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmas.map.txt")));
            //Write Header
            fileMmasMapOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
            fileMmasMapOut.newLine();
            BufferedReader fileMmasNomIn =
                new BufferedReader(new FileReader(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmas.txt")));

            //Read the header
            fileMmasNomIn.readLine();


            while ((sLine = fileMmasNomIn.readLine()) != null) {
                st = new StringTokenizer(sLine, ";{}\"\t"); //separator list

                antecedent = st.nextToken();
                consequent = st.nextToken();
                support = st.nextToken();
                confidence = st.nextToken();

                fileMmasMapOut.write(antecedent + "\t" + consequent + "\t" + support + "\t" + confidence + "\t [");


                //Recuperate the object Id list
                objectIdList = st.nextToken();
                len = objectIdList.length();
                objectList = objectIdList.substring(1, len - 1);
                stList = new StringTokenizer(objectList, ",; {}\"\t"); //separator list


                while (stList.hasMoreTokens()) {
                    token = Integer.parseInt(stList.nextToken());
                    idNominal = tabId.elementAt(token);
                    fileMmasMapOut.write(idNominal, 0, idNominal.length());
                    if (stList.hasMoreTokens()) {
                        fileMmasMapOut.write(", ");
                    }
                }
                fileMmasMapOut.write("]");
                fileMmasMapOut.newLine();
            }

            fileMmasNomIn.close();
            fileMmasMapOut.close();

        }

        /***MMAP*****/

        File mmapFile = new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".mc=" +
                                 minConfidence + ".mmap.txt");

        // Same existence check for the proper basis output, with the same column layout as the
        // other rule files.
        if (mmapFile.exists()) {
            BufferedWriter fileMmapMapOut =
                new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmap.map.txt")));
            //Write Header
            fileMmapMapOut.write("Anticedent \t Consequent \t Support \t Confidence \t Object List");
            fileMmapMapOut.newLine();
            BufferedReader fileMmapNomIn =
                new BufferedReader(new FileReader(new File(newDir + File.separator + fileName + ".ms=" + minSupport +
                                                          ".mc=" + minConfidence + ".mmap.txt")));

            //Read the header
            fileMmapNomIn.readLine();


            while ((sLine = fileMmapNomIn.readLine()) != null) {
                st = new StringTokenizer(sLine, ";{}\"\t"); //separator list

                antecedent = st.nextToken();
                consequent = st.nextToken();
                support = st.nextToken();
                confidence = st.nextToken();

                fileMmapMapOut.write(antecedent + "\t" + consequent + "\t" + support + "\t" + confidence + "\t [");


                //Recuperate the object Id list
                objectIdList = st.nextToken();
                len = objectIdList.length();
                objectList = objectIdList.substring(1, len - 1);
                stList = new StringTokenizer(objectList, ",; {}\"\t"); //separator list


                while (stList.hasMoreTokens()) {
                    token = Integer.parseInt(stList.nextToken());
                    idNominal = tabId.elementAt(token);
                    fileMmapMapOut.write(idNominal, 0, idNominal.length());
                    if (stList.hasMoreTokens()) {
                        fileMmapMapOut.write(", ");
                    }
                }
                fileMmapMapOut.write("]");
                fileMmapMapOut.newLine();
            }

            fileMmapNomIn.close();
            fileMmapMapOut.close();
        }
    }

}
