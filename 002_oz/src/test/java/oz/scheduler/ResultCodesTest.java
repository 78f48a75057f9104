/*
 * Checks that ResultCodes turns each known result message into its numeric code, and turns text it
 * does not know into -1.
 */
package oz.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ResultCodesTest {

    @Test
    void messageGivesItsCodeAndUnknownGivesMinusOne() {
        assertEquals(400001, ResultCodes.getCode("Succeeded"));
        assertEquals(200001, ResultCodes.getCode("Exporting Failed"));
        assertEquals(500001, ResultCodes.getCode("Failed"));
        assertEquals(-1, ResultCodes.getCode("No such message"));
    }
}
