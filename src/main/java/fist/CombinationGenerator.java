/*
 * Steps through r-of-n index combinations by rewriting one array in place, so each getNext result
 * is overwritten by the next call; check hasMore first.
 */
package fist;

/**
 * Enumerates, in lexicographic order, the combinations of r indices out of 0..n-1.
 */
public class CombinationGenerator {
    private int n;
    private int[] indices;
    private boolean first = true;

    public CombinationGenerator(int n, int r) {
        this.n = n;
        indices = new int[r];
        for (int i = 0; i < r; i++) {
            indices[i] = i;
        }
    }

    public boolean hasMore() {
        if (first) {
            // Before the first call, r = 0 gives one empty combination and r > n gives none.
            return indices.length <= n;
        }
        // THE LAST COMBINATION IS {n-r, ..., n-1}
        return indices.length > 0 && indices[0] < n - indices.length;
    }

    public int[] getNext() {
        if (first) {
            first = false;
            return indices;
        }
        int r = indices.length;
        int i = r - 1;
        // Finds the rightmost index below its maximum n-r+i; with n=5, r=3, {0,3,4} becomes
        // {1,2,3}.
        while (indices[i] == n - r + i) {
            i--;
        }
        indices[i]++;
        for (int j = i + 1; j < r; j++) {
            indices[j] = indices[j - 1] + 1;
        }
        return indices;
    }
}
