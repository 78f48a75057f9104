/*
 * Tests ResourceThrottle's counting limit and its heap-use wait. One test fills a limit of two,
 * parks a third thread in acquire and checks that a single release passes the freed slot straight
 * to it. Another rejects a zero limit. The last drives the memory-limited acquires through an
 * OZLog subclass that records warnings instead of writing them.
 */
package oz.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.forcs.log4oz.OZLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

class ResourceThrottleTest {

    /**
     * Polls up to 100 times at 20 ms intervals, about two seconds, and returns either way, so the
     * assertion after each call reports a timeout.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    void limitBlocksTheNextHolderUntilARelease() throws Exception {
        ResourceThrottle throttle = new ResourceThrottle(2);
        throttle.acquire();
        throttle.acquire();
        assertEquals(2, throttle.getInUseCount());
        assertFalse(throttle.tryAcquire2(0));

        Thread third = new Thread(throttle::acquire);
        third.start();
        waitUntil(() -> throttle.getQueueLength() == 1);
        assertEquals(1, throttle.getQueueLength());

        throttle.release();
        third.join(2000);
        assertFalse(third.isAlive());
        assertEquals(0, throttle.getQueueLength());
        // Still 2 after one release: the freed slot went to the third thread, which now holds it.
        assertEquals(2, throttle.getInUseCount());
    }

    @Test
    void limitMustBePositive() {
        assertThrows(IllegalArgumentException.class, () -> new ResourceThrottle(0));
    }

    @Test
    void memoryWaitHoldsTheCallerWhileHeapUseIsOverTheLimit() throws Exception {
        List<Object> warnings = new CopyOnWriteArrayList<>();
        OZLog log = new OZLog(Logger.getLogger("test")) {
            public void warn(Object message) {
                warnings.add(message);
            }
        };
        ResourceThrottle throttle = new ResourceThrottle(1);
        // Both calls pass 101, and only the last argument differs: 1 is expected to acquire and 0
        // to fail.
        assertTrue(throttle.tryAcquireUnderMemoryLimit(log, 101, 1));
        assertFalse(throttle.tryAcquireUnderMemoryLimit(log, 101, 0));

        ResourceThrottle other = new ResourceThrottle(1);
        Thread waiter = new Thread(() -> other.acquireUnderMemoryLimit(log, 0));
        // Daemon, because a 0 argument is expected to keep this thread waiting, and it must not
        // hold the test JVM open.
        waiter.setDaemon(true);
        waiter.start();
        waitUntil(() -> !warnings.isEmpty());
        assertTrue(waiter.isAlive());
        // The waiting thread has warned but holds no slot yet.
        assertEquals(0, other.getInUseCount());
        assertTrue(warnings.get(0).toString().contains("the viewer is waiting to be executed"));
    }
}
