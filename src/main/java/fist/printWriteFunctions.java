/*
 * Prints a binary data file to the console and writes closed itemsets and generator-closure pairs
 * to text files. The writers fill two files in step, one with raw item numbers and one with item
 * names, where each number is looked up in tabAliaSort and that result then indexes tabAlias.
 */
package fist;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.list.array.TShortArrayList;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Vector;

public class printWriteFunctions {

    /**
     * print the data file
     */
    public static void printData(String file, String newDir) throws IOException {
        // The file is read as a stream of big-endian shorts: a non-zero short is a value of the
        // current object and a zero ends that object, so 3 7 0 5 0 prints two rows and counts two
        // objects and three values.
        RandomAccessFile fileIn = new RandomAccessFile(newDir + File.separator + file + ".data", "r");
        short n = 0;
        int nbrValeurs = 0;
        int nbrObjects = 0;
        int fileSize = (int) fileIn.length();

        System.out.println("\n================================================================================================");
        System.out.println("fGIST.printData : print the data file");
        System.out.println("--------------------------------------------------------------------------------------------------");
        while (fileSize > 0) {
            n = fileIn.readShort();
            fileSize -= 2;
            if (n != 0) {
                nbrValeurs++;
                System.out.print(n + " \t");
            } else {
                System.out.println();
                nbrObjects++;
            }
        }
        System.out.println("--------------------------------------------------------------------------------------------------");
        System.out.println("# objects \t: " + nbrObjects);
        System.out.println("# values \t: " + nbrValeurs);
        System.out.println("==================================================================================================");
        fileIn.close();
    }

    /**
     * Writes only closures with at least minItemCount items; the raw line is the closure, a tab,
     * the object count, a tab and the object list, and the nominal line repeats this with names in
     * place of items.
     */
    public static void writeFCInew(TShortArrayList tmpclo, TIntArrayList tmpobj, BufferedWriter fileFciOut, BufferedWriter fileFciNomOut, int minItemCount, Vector tabAlias, Vector tabAliaSort) throws Exception {
        int len = tmpclo.size();
        if (len >= minItemCount) {
            int len1 = tmpobj.size();
            fileFciOut.write(tmpclo + "\t" + len1 + "\t" + tmpobj);
            fileFciOut.newLine();
            //nominal file
            fileFciNomOut.write("[");
            // All items but the last are written with a trailing separator and the last is written
            // after the loop, so the closure must hold at least one item.
            for (int j = 0; j < len - 1; j++) {
                Short item = tmpclo.get(j);
                Short actualItem = (Short) tabAliaSort.elementAt(item);
                String itemNominal = (String) tabAlias.elementAt(actualItem);
                fileFciNomOut.write(itemNominal, 0, itemNominal.length());
                if (j != len - 1) {
                    fileFciNomOut.write(", ");
                }
            }
            Short item = tmpclo.get(len - 1);
            Short actualItem = (Short) tabAliaSort.elementAt(item);
            String itemNominal = (String) tabAlias.elementAt(actualItem);
            fileFciNomOut.write(itemNominal, 0, itemNominal.length());
            // Braces in the object list's text form are replaced by square brackets in the nominal
            // file only, so the raw file keeps the list's own format.
            fileFciNomOut.write("]\t" + len1 + "\t" + tmpobj.toString().replace('{', '[').replace('}', ']'));
            fileFciNomOut.newLine();
        }
    }

/**
 * writes to text files the final generator sets and their closures
 */
    public static void writeGenerator(Vector tabAlias, Vector tabAliaSort, ArrayList generatorList, ArrayList closureList, BufferedWriter fileGenOut, BufferedWriter fileGenNomOut) throws Exception {
        // generatorList and closureList are read by the same index, so they must have equal
        // length, and every generator and closure needs at least one item because its last item is
        // written outside the loop.
        for (int i = 0; i < generatorList.size(); i++) {
            fileGenNomOut.write("[");
            ArrayList generator = (ArrayList) generatorList.get(i);
            fileGenOut.write("" + generator);
            for (int d = 0; d < generator.size() - 1; d++) {
                Short genOldItem = (Short) generator.get(d);
                Short genActualItem = (Short) tabAliaSort.elementAt(genOldItem);
                String itemNominal = (String) tabAlias.elementAt(genActualItem);
                fileGenNomOut.write(itemNominal, 0, itemNominal.length());
                fileGenNomOut.write(", ");
            }
            Short genOldItem = (Short) generator.get(generator.size() - 1);
            Short genActualItem = (Short) tabAliaSort.elementAt(genOldItem);
            String itemNominal = (String) tabAlias.elementAt(genActualItem);
            fileGenNomOut.write(itemNominal, 0, itemNominal.length());
            fileGenNomOut.write("]\t[");

            //closure
            ArrayList closureOne = (ArrayList) closureList.get(i);
            // The closure follows its generator after a tab in both files, giving lines such as
            // [a, b]\t[a, b, c] in the nominal file.
            fileGenOut.write("\t" + closureOne);
            for (int d = 0; d < closureOne.size() - 1; d++) {
                Short cloOldItem = (Short) closureOne.get(d);
                Short cloActualItem = (Short) tabAliaSort.elementAt(cloOldItem);
                String cloNominal = (String) tabAlias.elementAt(cloActualItem);
                fileGenNomOut.write(cloNominal, 0, cloNominal.length());
                fileGenNomOut.write(", ");
            }
            Short cloOldItem = (Short) closureOne.get(closureOne.size() - 1);
            Short cloActualItem = (Short) tabAliaSort.elementAt(cloOldItem);
            String cloNominal = (String) tabAlias.elementAt(cloActualItem);
            fileGenNomOut.write(cloNominal, 0, cloNominal.length());
            fileGenNomOut.write("]");

            //end-line
            fileGenOut.newLine();
            fileGenNomOut.newLine();
        }
    }
}
