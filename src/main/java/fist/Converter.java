/*
 * Turns a delimited text dataset into numbered item files, then filters those files by minimum
 * support. convertCsvFile gives each distinct cell text a short number in order of first
 * appearance. It writes each line as a 0-terminated run of shorts in .data and the number-to-text
 * pairs in .alias. frequentData needs that .data file: it reads it back, counts every item and
 * keeps the items whose count reaches the threshold. It renumbers them by decreasing count and
 * writes the filtered objects twice, once with their original numbers and once with the new
 * numbers sorted. The two methods share nothing but these files.
 */
package fist;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.list.array.TShortArrayList;
import gnu.trove.map.hash.TObjectShortHashMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Converts a .csv dataset into the item files read by the FIST algorithm (steps -g and -f of TFIST).
 */
public class Converter {

    /**
     * Writes the .data (binary: the item numbers of each object, then 0) and .alias (number;text) files,
     * and with generateUncompressed the .udata text file.
     */
    public static void convertCsvFile(String fileName, String newDir, String dataDirectory, boolean ignoreFirstAttribute,
                                      boolean tabulationOnly, boolean generateUncompressed, boolean verboseAll, boolean executeTime) throws Exception {
        long start = System.currentTimeMillis();
        // The .csv is read from dataDirectory, but every output goes to newDir, which is where
        // frequentData later looks for .data.
        BufferedReader fileCsvIn = new BufferedReader(new FileReader(new File(dataDirectory + File.separator + fileName + ".csv")));
        DataOutputStream fileDataOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(newDir + File.separator + fileName + ".data")));
        BufferedWriter fileAliasOut = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".alias")));
        BufferedWriter fileUdataOut = null;
        if (generateUncompressed) {
            fileUdataOut = new BufferedWriter(new FileWriter(new File(newDir + File.separator + fileName + ".udata")));
        }

        // ITEM NUMBER OF EACH CELL TEXT, 0 WHEN NOT SEEN YET
        TObjectShortHashMap items = new TObjectShortHashMap();
        int nbrObjects = 0;
        String line;
        while ((line = fileCsvIn.readLine()) != null) {
            // StringTokenizer merges runs of delimiters and skips them at line ends, so "A,,B"
            // gives two cells and an empty line gives none. With tabulationOnly a space stays
            // inside a cell, as in "x y".
            StringTokenizer st = new StringTokenizer(line, tabulationOnly ? "\t" : " ,;\t");
            // The first token is dropped before numbering, so it never receives an item number; on
            // an empty line there is nothing to drop.
            if (ignoreFirstAttribute && st.hasMoreTokens()) {
                st.nextToken();
            }
            TShortArrayList object = new TShortArrayList();
            while (st.hasMoreTokens()) {
                String cell = st.nextToken();
                short item = items.get(cell);
                if (item == 0) {
                    // New numbers follow the map size, so the Nth distinct text gets N: "A C D"
                    // then "C B" give A=1, C=2, D=3, B=4. The alias line is written at that
                    // moment, so .alias stays in number order.
                    item = (short) (items.size() + 1);
                    items.put(cell, item);
                    fileAliasOut.write(item + ";" + cell);
                    fileAliasOut.newLine();
                }
                // A text repeated in the same line is written once, so in "A C D A" the second A
                // is skipped; otherwise frequentData would count it twice for that object.
                if (!object.contains(item)) {
                    object.add(item);
                    fileDataOut.writeShort(item);
                    if (generateUncompressed) {
                        fileUdataOut.write(cell + "\t");
                    }
                }
            }
            // Numbers start at 1, so 0 never names an item and can close the object; an empty line
            // still produces a lone 0, an object with no items.
            fileDataOut.writeShort(0);
            if (generateUncompressed) {
                fileUdataOut.newLine();
            }
            nbrObjects++;
        }
        fileCsvIn.close();
        fileDataOut.close();
        fileAliasOut.close();
        if (generateUncompressed) {
            fileUdataOut.close();
        }

        if (verboseAll) {
            System.out.println("Number of objects read     : " + nbrObjects);
            System.out.println("Number of items read       : " + items.size());
            printWriteFunctions.printData(fileName, newDir);
        }
        if (verboseAll || executeTime) {
            System.out.println("Total time to generate the .data and .alias files is (" + (System.currentTimeMillis() - start) + " ms).");
        }
    }

    /**
     * Writes the .count, .aliasort, .fdata and .sfdata files of the items whose support reaches minSupport,
     * and with generateUncompressed the .ufdata and .usfdata text files.
     */
    public static void frequentData(String fileName, String newDir, float minSupport, boolean generateUncompressed,
                                    boolean verboseAll, boolean executeTime) throws Exception {
        long start = System.currentTimeMillis();
        String msPrefix = newDir + File.separator + fileName + ".ms=" + minSupport;

        // READ THE OBJECTS AND COUNT THE SUPPORT OF EACH ITEM
        File dataFile = new File(newDir + File.separator + fileName + ".data");
        // The file holds only 2-byte values, so its length over two is exactly the number of reads
        // the loop makes.
        DataInputStream fileDataIn = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
        ArrayList objects = new ArrayList();
        TShortArrayList object = new TShortArrayList();
        TIntArrayList counts = new TIntArrayList();
        for (long n = dataFile.length() / 2; n > 0; n--) {
            short item = fileDataIn.readShort();
            // A 0 closes the current object, which keeps its items in file order; items after the
            // last 0 would belong to no stored object, and convertCsvFile ends every object with
            // 0.
            if (item == 0) {
                objects.add(object);
                object = new TShortArrayList();
            } else {
                // counts grows on demand so any item number can index it; index 0 stays 0 and is
                // never reported.
                while (counts.size() <= item) {
                    counts.add(0);
                }
                counts.set(item, counts.get(item) + 1);
                object.add(item);
            }
        }
        fileDataIn.close();
        // SMALLEST COUNT WHOSE SUPPORT REACHES minSupport, IN DECIMAL SO THAT A FLOAT ERROR DOES NOT MOVE IT
        int minCount = new BigDecimal(Float.toString(minSupport)).multiply(new BigDecimal(objects.size())).setScale(0, RoundingMode.CEILING).intValue();

        // FREQUENT ITEMS BY DECREASING COUNT (THE SORT IS STABLE: TIES KEEP THE SMALLER ITEM FIRST)
        BufferedWriter fileCountOut = new BufferedWriter(new FileWriter(new File(msPrefix + ".count")));
        fileCountOut.write("Item;Count");
        fileCountOut.newLine();
        ArrayList<Integer> frequentItems = new ArrayList<Integer>();
        // .count lists every item, frequent or not, with its raw count; in a five-object example
        // with minCount 2, an item seen once is listed but not kept.
        for (int item = 1; item < counts.size(); item++) {
            fileCountOut.write(item + ";" + counts.get(item));
            fileCountOut.newLine();
            if (counts.get(item) >= minCount) {
                frequentItems.add(item);
            }
        }
        fileCountOut.close();
        // Counts 3, 4, 1, 4, 4 for items 1 to 5 with minCount 2 give the order 2, 4, 5 (count 4,
        // still in item order) then 1 (count 3).
        frequentItems.sort((a, b) -> counts.get(b) - counts.get(a));

        BufferedWriter fileAliaSortOut = new BufferedWriter(new FileWriter(new File(msPrefix + ".aliasort")));
        fileAliaSortOut.write("SortedItem;Item");
        fileAliaSortOut.newLine();
        // newNumber maps an original item to its rank from 1 and stays 0 for infrequent items,
        // which is the test used when filtering below; the example above gives newNumber[2]=1,
        // [4]=2, [5]=3, [1]=4.
        short[] newNumber = new short[counts.size()];
        for (int i = 0; i < frequentItems.size(); i++) {
            newNumber[frequentItems.get(i)] = (short) (i + 1);
            fileAliaSortOut.write((i + 1) + ";" + frequentItems.get(i));
            fileAliaSortOut.newLine();
        }
        fileAliaSortOut.close();

        // WRITE THE OBJECTS WITHOUT THEIR INFREQUENT ITEMS
        Vector tabAlias = null;
        BufferedWriter fileUfdataOut = null;
        BufferedWriter fileUsfdataOut = null;
        if (generateUncompressed) {
            // The alias table is looked up by original item number in both text outputs below.
            tabAlias = new ReadFile().readAlias(newDir, fileName, minSupport);
            fileUfdataOut = new BufferedWriter(new FileWriter(new File(msPrefix + ".ufdata")));
            fileUsfdataOut = new BufferedWriter(new FileWriter(new File(msPrefix + ".usfdata")));
        }
        DataOutputStream fileFdataOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(msPrefix + ".fdata")));
        BufferedWriter fileSfdataOut = new BufferedWriter(new FileWriter(new File(msPrefix + ".sfdata")));
        for (int o = 0; o < objects.size(); o++) {
            object = (TShortArrayList) objects.get(o);
            TShortArrayList sortedObject = new TShortArrayList();
            for (int i = 0; i < object.size(); i++) {
                short item = object.get(i);
                if (newNumber[item] != 0) {
                    fileFdataOut.writeShort(item);
                    sortedObject.add(newNumber[item]);
                    if (generateUncompressed) {
                        fileUfdataOut.write(tabAlias.elementAt(item) + "\t");
                    }
                }
            }
            fileFdataOut.writeShort(0);
            // sortedObject holds new ranks, sorted ascending for .sfdata; an object with no
            // frequent item still ends with 0 in .fdata and gives an empty line in .sfdata.
            sortedObject.sort();
            for (int i = 0; i < sortedObject.size(); i++) {
                fileSfdataOut.write((i > 0 ? " " : "") + sortedObject.get(i));
                if (generateUncompressed) {
                    // Rank n maps back to its original item at frequentItems[n-1] before the alias
                    // lookup, so the rank-1 item prints first on every line that holds it.
                    fileUsfdataOut.write(tabAlias.elementAt(frequentItems.get(sortedObject.get(i) - 1)) + "\t");
                }
            }
            fileSfdataOut.newLine();
            if (generateUncompressed) {
                fileUfdataOut.newLine();
                fileUsfdataOut.newLine();
            }
        }
        fileFdataOut.close();
        fileSfdataOut.close();
        if (generateUncompressed) {
            fileUfdataOut.close();
            fileUsfdataOut.close();
        }

        if (verboseAll) {
            System.out.println("Number of objects          : " + objects.size());
            System.out.println("Minimum support count      : " + minCount);
            System.out.println("Number of frequent items   : " + frequentItems.size());
        }
        if (verboseAll || executeTime) {
            System.out.println("Total time to generate the frequent data files is (" + (System.currentTimeMillis() - start) + " ms).");
        }
    }
}
