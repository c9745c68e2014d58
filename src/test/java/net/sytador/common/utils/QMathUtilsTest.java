/*
 * Plain JUnit tests, with no Robolectric, of QMathUtils. They check that each parser has its own
 * fallback for bad text, and that getRandomIndex picks distinct indexes bounded by the list size.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class QMathUtilsTest {

    @Test
    public void unparseableTextGivesEachParsersFallback() {
        assertEquals(12, QMathUtils.parseInt("12"));
        // The fallbacks differ by parser. parseInt, parseDouble and safeParseDouble give -1 on bad
        // text, safeParseDouble gives 0 for null, and parseLong and parseFloat give 0, so callers
        // cannot treat them alike.
        assertEquals(-1, QMathUtils.parseInt("x"));
        assertEquals(-1, QMathUtils.parseDouble("x"), 0);
        assertEquals(0, QMathUtils.safeParseDouble(null), 0);
        assertEquals(-1, QMathUtils.safeParseDouble("x"), 0);
        assertEquals(0, QMathUtils.parseLong("x"));
        assertEquals(0, QMathUtils.parseFloat("x"), 0);
    }

    @Test
    public void randomIndexesAreDistinctAndClippedToTheListSize() {
        // Asking for 5 indexes from a list of 3 cuts the result to 3. All of them lie in 0..2 and
        // are distinct, so they are a permutation.
        int[] picked = QMathUtils.getRandomIndex(3, 5);
        assertEquals(3, picked.length);
        Set<Integer> seen = new HashSet<>();
        for (int i : picked) {
            assertTrue(i >= 0 && i < 3);
            seen.add(i);
        }
        assertEquals(3, seen.size());
        // When fewer indexes are asked for than the list holds, exactly that many come back.
        assertEquals(2, QMathUtils.getRandomIndex(10, 2).length);
        seen.clear();
        // Each draw of 2 from 3 leaves out index 2 with chance 1/3, so missing it in all 100 draws
        // has chance (1/3)^100. The check shows the last index is reachable.
        for (int n = 0; n < 100; n++) {
            for (int i : QMathUtils.getRandomIndex(3, 2)) {
                seen.add(i);
            }
        }
        assertTrue(seen.contains(2));
    }
}
