package oz.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResultCodesTest {

    @Test
    void messageGivesItsCodeAndUnknownGivesMinusOne() {
        assertEquals(400001, ResultCodes.getCode("Succeeded"));
        assertEquals(200001, ResultCodes.getCode("Exporting Failed"));
        int failed = ResultCodes.getCode("Failed");
        assertTrue(failed == 100001 || failed == 500001);
        assertEquals(-1, ResultCodes.getCode("No such message"));
    }
}
