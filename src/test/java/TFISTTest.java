/*
 * End-to-end tests that run TFIST.main on a five-line dataset in a temporary folder, capture what
 * it prints and check the files it writes. Each test starts from the ex.csv written before it.
 * Later runs in the same test that omit -g or -f reuse the files that earlier runs left in place.
 * Outputs are read from the ex subfolder, text files as strings and binary files as big-endian
 * shorts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TFISTTest {

    /**
     * TemporaryFolder gives each test a new empty folder, so no file carries over from one test to
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    @Before
    public void writeExample() throws Exception {
        dir = tmp.getRoot();
        // Items number A=1, C=2, D=3, B=4, E=5 by first appearance, and over the five objects the
        // counts are A 3, C 4, D 1, B 4, E 4.
        write("ex.csv", "A C D\nB C E\nA B C E\nB E\nA B C E\n");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes());
    }

    private File out(String name) {
        // Outputs sit in a subfolder named after the dataset, each file name starting with "ex".
        return new File(dir, "ex" + File.separator + "ex" + name);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(out(name).toPath()));
    }

    private List<Short> shorts(String name) throws Exception {
        List<Short> values = new ArrayList<Short>();
        DataInputStream in = new DataInputStream(new FileInputStream(out(name)));
        // available() counts the bytes left in the file, so every 2-byte value is read up to the
        // end.
        while (in.available() > 0) {
            values.add(in.readShort());
        }
        in.close();
        return values;
    }

    /** Runs TFIST on ex.csv with the given options and returns what it printed. */
    private String run(String... options) throws Exception {
        String[] args = new String[options.length + 2];
        // The folder and data file name come first, then the options.
        args[0] = dir.getPath();
        args[1] = "ex.csv";
        System.arraycopy(options, 0, args, 2, options.length);
        return main(args);
    }

    private static String main(String... args) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream flushes on each println, and System.out is restored in finally, so a run that
        // throws does not leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            TFIST.main(args);
        } finally {
            System.setOut(console);
        }
        return printed.toString();
    }

    private static List<Short> list(int... values) {
        List<Short> list = new ArrayList<Short>();
        for (int v : values) {
            list.add((short) v);
        }
        return list;
    }

    @Test
    public void convertNumbersEachCellTextOnceByFirstAppearance() throws Exception {
        // Commas, semicolons and spaces all split cells, the repeated A is written once, and the
        // blank line becomes a lone 0 in .data and an empty line in .udata.
        write("ex.csv", "A,C;D A\n\nC\tB\n");
        run("-g", "-s=0.4", "-c=0.5", "-u");
        assertEquals("1;A\n2;C\n3;D\n4;B\n", read(".alias"));
        assertEquals(list(1, 2, 3, 0, 0, 2, 4, 0), shorts(".data"));
        assertEquals("A\tC\tD\t\n\nC\tB\t\n", read(".udata"));

        // With -t only tabs split, so "x y" stays one cell, and -i drops the leading 7 and 8
        // before numbering.
        write("ex.csv", "7\tx y\tz\n8\tz\n");
        run("-g", "-i", "-t", "-s=0.4", "-c=0.5");
        assertEquals("1;x y\n2;z\n", read(".alias"));
        assertEquals(list(1, 2, 0, 2, 0), shorts(".data"));
    }

    @Test
    public void frequentDataKeepsFrequentItemsRenumberedByDecreasingCount() throws Exception {
        run("-g", "-f", "-s=0.4", "-c=0.5", "-u");
        // At 0.4 the threshold is 2 of 5, so among the raw counts only item 3, D with 1, falls
        // short.
        assertEquals("Item;Count\n1;3\n2;4\n3;1\n4;4\n5;4\n", read(".ms=0.4.count"));
        // Items 2, 4 and 5 tie at count 4 and keep their item order ahead of item 1 with count 3.
        assertEquals("SortedItem;Item\n1;2\n2;4\n3;5\n4;1\n", read(".ms=0.4.aliasort"));
        // .fdata keeps original numbers in line order, while .sfdata and .usfdata use the sorted
        // ranks, so C, rank 1, leads every line that holds it.
        assertEquals(list(1, 2, 0, 4, 2, 5, 0, 1, 4, 2, 5, 0, 4, 5, 0, 1, 4, 2, 5, 0), shorts(".ms=0.4.fdata"));
        assertEquals("1 4\n1 2 3\n1 2 3 4\n2 3\n1 2 3 4\n", read(".ms=0.4.sfdata"));
        assertEquals("C\tA\t\nC\tB\tE\t\nC\tB\tE\tA\t\nB\tE\t\nC\tB\tE\tA\t\n", read(".ms=0.4.usfdata"));
    }

    @Test
    public void closedItemsetsAreMinedWithTheirObjects() throws Exception {
        run("-g", "-f", "-s=0.4", "-c=0.5");
        // Closed sets use the new ranks: [1] is C in objects 1, 2, 3 and 5, and [2, 3] is B with E
        // at support 4.
        assertEquals("ClosedSet \t Support \t Object List\n"
                + "[1]\t4\t[1, 2, 3, 5]\n[1, 2, 3]\t3\t[2, 3, 5]\n[1, 2, 3, 4]\t2\t[3, 5]\n"
                + "[1, 4]\t3\t[1, 3, 5]\n[2, 3]\t4\t[2, 3, 4, 5]\n", read(".ms=0.4.fci"));

        // This reuses the frequent files just written, and the expected output keeps only the
        // closed sets of three or more items.
        run("-s=0.4", "-c=0.5", "-a=3");
        assertEquals("ClosedSet \t Support \t Object List\n[1, 2, 3]\t3\t[2, 3, 5]\n[1, 2, 3, 4]\t2\t[3, 5]\n",
                read(".ms=0.4.fci"));

        // 0.7 OF 5 OBJECTS ASKS FOR A SUPPORT OF 4: A (3) AND THE SETS OF SUPPORT 3 ARE NOT FREQUENT
        run("-f", "-s=0.7", "-c=0.5");
        assertEquals("SortedItem;Item\n1;2\n2;4\n3;5\n", read(".ms=0.7.aliasort"));
        assertEquals("ClosedSet \t Support \t Object List\n[1]\t4\t[1, 2, 3, 5]\n[2, 3]\t4\t[2, 3, 4, 5]\n", read(".ms=0.7.fci"));
    }

    /**
     * Each rule in this basis has confidence 1.0; three tests compare against it.
     */
    private static final String MME = "Anticedent \t Consequent \t Support \t Confidence \t Object List\n"
            + "[A]\t[C]\t3\t1.0\t[1, 3, 5]\n[B]\t[E]\t4\t1.0\t[2, 3, 4, 5]\n[E]\t[B]\t4\t1.0\t[2, 3, 4, 5]\n"
            + "[C, B]\t[E]\t3\t1.0\t[2, 3, 5]\n[C, E]\t[B]\t3\t1.0\t[2, 3, 5]\n"
            + "[B, A]\t[C, E]\t2\t1.0\t[3, 5]\n[E, A]\t[C, B]\t2\t1.0\t[3, 5]\n";

    @Test
    public void rulesGiveTheExactAndApproximateBases() throws Exception {
        run("-g", "-f", "-s=0.4", "-c=0.5", "-r", "-sb", "-pb");
        assertEquals(MME, read(".ms=0.4.mme.txt"));
        assertFalse(out(".ms=0.4.mc=0.5.mmas").exists());
        assertFalse(out(".ms=0.4.mc=0.5.mmap").exists());

        run("-s=0.4", "-c=0.5", "-r");
        assertEquals("Generator \t Closure\n[C]\t[C]\n[A]\t[C, A]\n[B]\t[B, E]\n[E]\t[B, E]\n[C, B]\t[C, B, E]\n"
                + "[C, E]\t[C, B, E]\n[B, A]\t[C, B, E, A]\n[E, A]\t[C, B, E, A]\n", read(".ms=0.4.gen.txt"));
        String mmas = read(".ms=0.4.mc=0.5.mmas.txt");
        // A appears in objects 1, 3 and 5, and C, B, E join it in 3 and 5, so the confidence 2/3
        // prints as the float 0.6666667.
        assertTrue(mmas.contains("[A]\t[C, B, E]\t2\t0.6666667\t[3, 5]\n"));
        // split drops the trailing empty string, so 11 is the header plus ten rules, and the 8
        // below is the header plus seven.
        assertEquals(11, mmas.split("\n").length);
        String mmap = read(".ms=0.4.mc=0.5.mmap.txt");
        assertTrue(mmap.contains("[C, A]\t[B, E]\t2\t0.6666667\t[3, 5]\n"));
        assertEquals(8, mmap.split("\n").length);
    }

    @Test
    public void onlyRulesReadsTheExistingClosedSets() throws Exception {
        run("-g", "-f", "-s=0.4", "-c=0.5");
        assertFalse(out(".ms=0.4.mme.txt").exists());
        // Deleting ex.csv shows that -or works from the files the first run left.
        new File(dir, "ex.csv").delete();
        run("-s=0.4", "-c=0.5", "-or");
        assertEquals(MME, read(".ms=0.4.mme.txt"));
        assertTrue(out(".ms=0.4.mc=0.5.mmap.txt").exists());
    }

    @Test
    public void deleteTemporaryFilesKeepsTheResults() throws Exception {
        run("-g", "-f", "-s=0.4", "-c=0.5", "-r", "-u", "-k");
        for (String temporary : new String[] {".data", ".alias", ".udata", ".tree", ".intersectree", ".ms=0.4.aliasort",
                ".ms=0.4.count", ".ms=0.4.fdata", ".ms=0.4.sfdata", ".ms=0.4.ufdata", ".ms=0.4.usfdata", ".ms=0.4.prunetree"}) {
            assertFalse(temporary, out(temporary).exists());
        }
        assertEquals(MME, read(".ms=0.4.mme.txt"));
    }

    @Test
    public void inputErrorsAreReported() throws Exception {
        // No -c option is given here.
        assertTrue(run("-g", "-f", "-s=0.4").contains("Error: minsupport or minconfiance parameters undefined"));
        // The fresh folder has no .data yet, so -f without -g fails.
        String printed = run("-f", "-s=0.4", "-c=0.5");
        assertTrue(printed.contains("Error: .data or .alias either file is missing"));
        assertTrue(printed.contains("Error: Required data file not found."));
        // -r without -f finds no frequent data file, and no .fci is written.
        printed = run("-g", "-s=0.4", "-c=0.5", "-r");
        assertTrue(printed.contains("Error: Frequent data file not found"));
        assertTrue(printed.contains("Error: Required data file not found."));
        assertFalse(out(".ms=0.4.fci").exists());

        // main is called directly because run always passes ex.csv.
        assertTrue(main(dir.getPath(), "ex.txt", "-g", "-s=0.4", "-c=0.5").contains("Error: unknown data file extension"));
    }

    @Test
    public void mappingNamesEveryObject() throws Exception {
        // -m needs ex.map.txt beside the csv; without it the mapped output is not written.
        assertTrue(run("-g", "-f", "-s=0.4", "-c=0.5", "-r", "-m").contains("Required filename.map.txt file is missing."));
        assertFalse(out(".ms=0.4.fci.map.txt").exists());

        write("ex.map.txt", "Id;Name\n1;o1\n2;o2\n3;o3\n4;o4\n5;o5\n");
        // Both -r and -or must write the mapped files; the old output is deleted first so each run
        // has to produce it again.
        for (String[] options : new String[][] {{"-r", "-m"}, {"-or", "-m"}}) {
            out(".ms=0.4.fci.map.txt").delete();
            run(options[0], options[1], "-s=0.4", "-c=0.5");
            assertEquals("Itemset \t Support \t Object Id\n[C]\t4\t [o1, o2, o3, o5]\n[C, B, E]\t3\t [o2, o3, o5]\n"
                    + "[C, B, E, A]\t2\t [o3, o5]\n[C, A]\t3\t [o1, o3, o5]\n[B, E]\t4\t [o2, o3, o4, o5]\n",
                    read(".ms=0.4.fci.map.txt"));
            assertTrue(read(".ms=0.4.mc=0.5.mme.map.txt").contains("[B]\t[E]\t4\t1.0\t [o2, o3, o4, o5]\n"));
            assertTrue(read(".ms=0.4.mc=0.5.mmas.map.txt").contains("[C]\t[A]\t3\t0.75\t [o1, o3, o5]\n"));
            assertTrue(read(".ms=0.4.mc=0.5.mmap.map.txt").contains("[B, E]\t[C, A]\t2\t0.5\t [o3, o5]\n"));
        }

        // SUPPORTS AND OBJECT IDS BEYOND 32767
        StringBuilder csv = new StringBuilder();
        StringBuilder map = new StringBuilder("Id;Name\n");
        // 32768 lines of A make [A] the only closed set, with support 32768 and an object list
        // that runs past the short range.
        for (int i = 1; i <= 32768; i++) {
            csv.append("A\n");
            map.append(i + ";o" + i + "\n");
        }
        write("ex.csv", csv.toString());
        write("ex.map.txt", map.toString());
        run("-g", "-f", "-s=0.4", "-c=0.5", "-r", "-m");
        assertTrue(read(".ms=0.4.fci.map.txt").endsWith("o32767, o32768]\n"));
    }

    @Test
    public void classAttributeKeepsTheRulesThatConcludeIt() throws Exception {
        // -cl=E keeps only the rules whose consequent holds E: three of the seven exact rules.
        run("-g", "-f", "-s=0.4", "-c=0.5", "-r", "-cl=E");
        assertEquals("Anticedent \t Consequent \t Support \t Confidence \t Object List\n[B]\t[E]\t4\t1.0\t[2, 3, 4, 5]\n"
                + "[C, B]\t[E]\t3\t1.0\t[2, 3, 5]\n[B, A]\t[C, E]\t2\t1.0\t[3, 5]\n", read(".ms=0.4.mme.txt"));
        // The .mme file without .txt holds one more line than its three rules.
        assertEquals(3, read(".ms=0.4.mme").split("\n").length - 1);
        for (String basis : new String[] {".ms=0.4.mc=0.5.mmas.txt", ".ms=0.4.mc=0.5.mmap.txt"}) {
            String[] rules = read(basis).split("\n");
            // After the first line, every rule names E in its second, consequent column.
            assertEquals(basis, basis.contains("mmas") ? 7 : 4, rules.length);
            for (int i = 1; i < rules.length; i++) {
                assertTrue(rules[i], rules[i].split("\t")[1].contains("E"));
            }
        }
        // The generator file keeps the same nine lines as without -cl, header included.
        assertEquals(9, read(".ms=0.4.gen.txt").split("\n").length);
    }
}
