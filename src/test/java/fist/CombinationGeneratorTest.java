/*
 * Checks that CombinationGenerator, stepped with hasMore and getNext, lists each r-element
 * combination of 0 to n-1 once, in lexicographic order.
 */
package fist;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CombinationGeneratorTest {

    private static String all(int n, int r) {
        StringBuilder combinations = new StringBuilder();
        CombinationGenerator x = new CombinationGenerator(n, r);
        while (x.hasMore()) {
            combinations.append(Arrays.toString(x.getNext()));
        }
        return combinations.toString();
    }

    @Test
    public void eachCombinationOnceInLexicographicOrder() {
        assertEquals("[0, 1][0, 2][0, 3][1, 2][1, 3][2, 3]", all(4, 2));
        assertEquals("[0, 1, 2]", all(3, 3));
        // Choosing three of two yields no combination at all.
        assertEquals("", all(2, 3));
    }
}
