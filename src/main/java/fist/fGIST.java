/*
 * Builds a tree from the rows of the support-filtered ".sfdata" file, transforms it in stages and
 * ends with an ".fci" result file. generateGist counts the rows to turn the support ratio into an
 * absolute count, then inserts every suffix of every row into the shared HTree, keyed by row
 * number. It then calls edgeIntersection, edgePrune and traverseEdge on that same tree, in that
 * order. When generateUncompressed is set, it dumps the tree to a file after each of the first
 * three stages. Finally replaceInFile rewrites the ".fci" file, and countObjects is the helper
 * that sizes the input.
 */
package fist;

import gnu.trove.list.array.TShortArrayList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.StringTokenizer;

public class fGIST {

    //instances ; no of datalines
    private int nbrLines = 0;

    //atttributes ; no of columns
    private int nbrAttributes = 0;
    protected String fileName;
    protected String newDir;
    protected float minSupport;
    protected float minConfidence;
    protected int minItem;
    /**
     * Absolute support threshold in rows, filled by generateGist from minSupport and the row count
     * and later handed to edgePrune; it stays 0 until generateGist runs.
     */
    protected int minCount = 0;
    /**
     * One tree shared by every stage of generateGist: each call below works on the state the
     * previous one left, so the stage order cannot be changed.
     */
    protected HTree tree = new HTree();
    protected boolean verboseAll;
    protected boolean generateUncompressed;
    protected boolean executeTime;

    /** Creates a new instance of fGIST */
    public fGIST(String fileName, float minSupport, float minConfidence, int minItem, String newDir, boolean generateUncompressed, boolean verboseAll, boolean executeTime) {
        this.fileName = fileName;
        this.minSupport = minSupport;
        this.minConfidence = minConfidence;
        this.minItem = minItem;
        this.newDir = newDir;
        this.verboseAll = verboseAll;
        this.generateUncompressed = generateUncompressed;
        this.executeTime = executeTime;
    }

    /**
     * Runs the whole pipeline on one input file; every stage writes into or rewrites the single
     * tree field, so calling this twice on one instance would insert the rows into an already
     * processed tree.
     */
    public void generateGist() throws Exception {

        long start = System.currentTimeMillis();

        // Counts every line, empty ones included, so nbrLines matches the row numbers oId reaches
        // below.
        nbrLines = countObjects(newDir + File.separator + fileName + ".ms=" + minSupport + ".sfdata");
        // Goes through Float.toString so the ratio is exact in decimal: 0.3f via its double value
        // is slightly above 0.3, and times 10 it would round up to 4 instead of 3. Ceiling means a
        // fractional count rounds up: 0.25 × 10 = 2.5 gives minCount 3.
        minCount = new BigDecimal(Float.toString(minSupport)).multiply(new BigDecimal(nbrLines)).setScale(0, RoundingMode.CEILING).intValue();

        if (verboseAll) {
            System.out.println("Execution parameters");
            System.out.println("--------------------");
            System.out.println("Number of data lines       : " + nbrLines);
            System.out.println("Minimum support            : " + minSupport);
            System.out.println("Minimum support count      : " + minCount);
            System.out.println("Minimum confidence         : " + minConfidence);
            System.out.println("Number of attributes       : " + nbrAttributes);
            System.out.println("Minimum item               : " + minItem);
            System.out.println("Iterations : Row  by  row.");
            System.out.println("--------------------------");

            System.out.println("Scanning dataline ........");
        }
        BufferedReader fileIn = new BufferedReader(new FileReader(new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".sfdata")));
        int oId = 1;
        String line;
        TShortArrayList dataLine = new TShortArrayList();
        while ((line = fileIn.readLine()) != null) {
            // Commas, semicolons, spaces, braces, quotes and tabs all separate items, so "{3,
            // 5;7}" yields the items 3, 5 and 7.
            StringTokenizer st = new StringTokenizer(line, ",; {}\"\t");
                while (st.hasMoreTokens()) {
                            // Every token must be a number within the short range, or parseShort
                            // throws NumberFormatException and stops the scan with the file still
                            // open.
                            dataLine.add(Short.parseShort(st.nextToken()));

                }

            // Inserts each suffix of the row under the same row id: a row 3,5,7 with oId 4 inserts
            // [3,5,7], [5,7] and [7], each tagged 4. A blank line inserts nothing but still uses
            // up a row number.
            if (!dataLine.isEmpty()) {
                for (int i = 0; i < dataLine.size(); i++) {
                   TShortArrayList dtLine = new TShortArrayList();
                    for (int k = i; k < dataLine.size(); k++) {
                        dtLine.add(dataLine.get(k));
                    }
                    tree.insert(dtLine, oId, minItem);

                }

            }

            if (verboseAll == true) {
                if (oId % 500 == 0)
                {
                    System.out.println("Scan line number : " + oId);
                }
            }
            // Row ids start at 1 and advance on every line, so each id equals the 1-based line
            // number in the ".sfdata" file.
            oId++;
            // dataLine is reused across rows, so it must be emptied here or the next row would be
            // appended to this one's items.
            dataLine.clear();
        }

        if (verboseAll == true) {
            System.out.println("Scan Complete.......");
        }

        fileIn.close();
        if (verboseAll == true || executeTime == true) {
            System.out.println("Total time to build the GIST is :: (" + (System.currentTimeMillis() - start) + "ms)");
        }

        // These dumps only write the current tree to a file for inspection; the tree stages below
        // run whether or not this flag is set.
        if (generateUncompressed) {
            if (verboseAll == true) {
                // The FileWriter below truncates an existing file in any case, so this deletion
                // mostly serves to print the notice.
                File treeFile = new File(newDir + File.separator + fileName + ".tree");
                if (treeFile.exists()) {
                    System.out.println("\nDeleting existing closure list file .tree");
                    treeFile.delete();
                }
            }
            if (verboseAll == true || executeTime == true) {
                start = System.currentTimeMillis();
            }
            BufferedWriter filetree = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".tree")));
            tree.extractConceptUncom(filetree);
            filetree.close();
            if (verboseAll == true || executeTime == true) {
                System.out.println("Total time to write the GIST is :: (" + (System.currentTimeMillis() - start) + "ms)");
            }
        }

        if (verboseAll == true) {
            System.out.println("Going to prune the edge");
        }
        if (verboseAll == true || executeTime == true) {
            start = System.currentTimeMillis();
        }

        // Must follow all insertions; its result is what the ".intersectree" dump and then
        // edgePrune see.
        tree.edgeIntersection();

        if (verboseAll == true || executeTime == true) {
            System.out.println("Total time to update and intersect the branches in GIST is :: (" + (System.currentTimeMillis() - start) + "ms)");
        }

        if (generateUncompressed) {
            if (verboseAll == true) {
                File treeFile = new File(newDir + File.separator + fileName + ".intersectree");
                if (treeFile.exists()) {
                    System.out.println("\nDeleting existing closure list file .intersectree");
                    treeFile.delete();
                }
            }
            if (verboseAll == true || executeTime == true) {
                start = System.currentTimeMillis();
            }
            BufferedWriter filetree = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".intersectree")));
            tree.extractConceptUncom(filetree);
            filetree.close();
            if (verboseAll == true || executeTime == true) {
                System.out.println("Total time to write the GIST is :: (" + (System.currentTimeMillis() - start) + "ms)");
            }
        }
        if (verboseAll == true) {
            System.out.println("Going to prune the edge");

        }
        if (verboseAll == true || executeTime == true) {

            start = System.currentTimeMillis();
        }

        // Runs after the intersection step, with the ceiling row count from above as its
        // threshold.
        tree.edgePrune(minCount, tree);

        if (verboseAll == true || executeTime == true) {

            System.out.println("Total time to prune the branches in GIST is :: (" + (System.currentTimeMillis() - start) + "ms)");
        }


        if (generateUncompressed) {
            if (verboseAll == true) {
                File treeFile = new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".prunetree");
                if (treeFile.exists()) {
                    System.out.println("\nDeleting existing closure list file .prunetree");
                    treeFile.delete();
                }
            }
            if (verboseAll == true || executeTime == true) {
                start = System.currentTimeMillis();
            }
            BufferedWriter filetree = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".prunetree")));
            tree.extractConceptUncom(filetree);
            filetree.close();
            if (verboseAll == true || executeTime == true) {
                System.out.println("Total time to write the GIST is :: (" + (System.currentTimeMillis() - start) + "ms)");
            }
        }
        if (verboseAll == true) {
            System.out.println("Finding the FCI list");
        }
        if (verboseAll == true || executeTime == true) {
            start = System.currentTimeMillis();
        }


        // Gets the same directory, file name and support that replaceInFile uses next to build the
        // ".fci" path, so the two calls address the same file.
        tree.traverseEdge(newDir, fileName, minSupport, minItem, verboseAll);

        if (verboseAll == true || executeTime == true) {
            System.out.println("Total time to find the FCI list is :: (" + (System.currentTimeMillis() - start) + "ms)");
        }

        // Needs the ".fci" file to exist by now, or its FileReader throws FileNotFoundException.
        replaceInFile(newDir, fileName, minSupport);

        if (verboseAll) {
            System.out.println("The suffix tree \n \n");
            tree.print();
        }

    }

    /**
     * Copies the ".fci" file line by line into a ".fci1" file with every "{" turned into "[" and
     * every "}" into "]". It then deletes the original and renames the copy to the original name.
     * Each line is ended with "\n" whatever the platform separator is. For example "{1 2}" becomes
     * "[1 2]".
     */
    public void replaceInFile(final String newDir, final String fileName, final float minSupport) throws IOException {

        File file = new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".fci"); // Pointer to file
        BufferedReader br = new BufferedReader(new FileReader(file)); // Streams to read file
        File tempFile = new File(newDir + File.separator + fileName + ".ms=" + minSupport + ".fci1");
        FileWriter fw = new FileWriter(tempFile); // Streams to write to file
        String line = null; // For reading file
        while ((line = br.readLine()) != null) {
            line = line.replace("{", "["); // Replace if find
            line = line.replace("}", "]"); // Replace if find
            fw.write(line + "\n"); // Write line (modified or not)
        }


        fw.close(); // Close
        br.close(); // Close

        // Both streams are closed first because an open file may block delete or rename on some
        // platforms.
        file.delete(); // Delete existing file
        tempFile.renameTo(file); // Rename temporary file to old name

    }

    /**
     * *
     * This method counts the number of objects of an input file.
     *
     */
    public static int countObjects(final String file) throws IOException {
        // Reads the file once just to count its lines; an empty file returns 0, which makes
        // minCount 0 as well.
        BufferedReader fileIn = new BufferedReader(new FileReader(new File(file)));
        int nbrObjects = 0;

        while (fileIn.readLine() != null) {
            nbrObjects++;
        }
        fileIn.close();

        return (nbrObjects);

    }
}
