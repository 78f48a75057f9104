/*
 * Checks that makeMsgCannotFindAhasB puts the target, the attribute and the quoted value into one
 * sentence, in that order.
 */
package oz.framework.errorcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OZErrorCodeTest {

    @Test
    void makeMsgCannotFindAhasBNamesTargetAttributeAndValue() {
        assertEquals("Can not find user which has id 'admin'",
                OZErrorCode.makeMsgCannotFindAhasB("user", "id", "admin"));
    }
}
