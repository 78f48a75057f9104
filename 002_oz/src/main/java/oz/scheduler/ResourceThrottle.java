package oz.scheduler;

import com.forcs.log4oz.OZLog;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A basic resource throttling class. It is actually a counting semaphore
 * limiting the number of concurrent holders. Uses the concurrency
 * Semaphore class when it is available, otherwise uses an internal counting
 * mechanism.
 *
 */
public class ResourceThrottle {

    private static int defaultLimit;

    private static Hashtable registry = new Hashtable();

    private static final Object[] emptyArgs = new Object[0];

    private final int limit;
    private volatile int inUse;
    private volatile int waiting;
    private Object semaphore = null;

    private static Method acquireMethod = null;
    private static Method releaseMethod = null;
    private static Method availablePermitsMethod = null;
    private static Method queueLengthMethod = null;

    /**
     * Arguments passed to the reflectively invoked semaphore methods.
     */
    private static final Object[] noArgs = new Object[0];

    private ResourceThrottle() {
        this(defaultLimit);
    }

    /**
     * Create a <code>ResourceThrottle</code> that supports <b>limit</b>
     * concurrent holders of the lock.
     *
     * @param limit the number of concurrent holders to allow.
     */
    public ResourceThrottle(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Value must be bigger than 0. (" + limit + ")");
        }
        this.limit = limit;
        inUse = 0;

        // Method lookup runs only while acquireMethod is still null, so later instances reuse the
        // cached Methods. If the lookup fails, all of them stay null and every instance falls back
        // to the internal counter.
        if (acquireMethod == null) {
            try {
                Class semaphoreClass = Class.forName("java.util.concurrent.Semaphore");
                if (semaphoreClass != null) {
                    acquireMethod = semaphoreClass.getMethod("acquire");
                    releaseMethod = semaphoreClass.getMethod("release");
                    availablePermitsMethod = semaphoreClass.getMethod("availablePermits");
                    queueLengthMethod = semaphoreClass.getMethod("getQueueLength");
                }
            } catch (Exception e) {
                // NOOP;
            }
        }

        if (acquireMethod != null) {
            try {
                // The second argument true makes the semaphore fair, so waiters get permits in
                // arrival order. If construction fails, semaphore stays null and this instance
                // uses the internal counter.
                semaphore = Class.forName("java.util.concurrent.Semaphore").getDeclaredConstructor(new Class[]{Integer.TYPE, Boolean.TYPE}).newInstance(new Object[]{new Integer(this.limit), new Boolean(true)});
            } catch (Exception e) {
                // NOOP
            }
        }
    }

    /**
     * Release a concurrent connection holder from some code.
     */
    private synchronized void releaseInternal(int permits) {
        inUse -= permits;
        if (inUse < limit) {
            // Each release frees permits for one waiter, so notify() wakes only one thread.
            notify();
        }
    }

    private synchronized void acquireInternal(int permits) {
        waiting++;
        // The condition is rechecked after every wake-up because wait() can return without a
        // release. Interrupts are swallowed, so the thread keeps waiting.
        while (inUse >= limit) {
            try {
                wait();
            } catch (InterruptedException ex) {
                // NOOP
            }
        }
        waiting--;
        inUse += permits;
    }

    public void acquire() {
        if (semaphore != null) {
            try {
                ((Semaphore) semaphore).acquireUninterruptibly();
            } catch (Exception e) {
            }
        } else {
            acquireInternal(1);
        }
    }

    /**
     * The timeout is in seconds. Returns false when it expires or the call throws. Without the
     * semaphore, this blocks until a permit is free and always returns true.
     */
    public boolean tryAcquire2(int timeout) {
        if (semaphore != null) {
            boolean waitOk = false;
            try {
                waitOk = ((Semaphore) semaphore).tryAcquire(timeout, TimeUnit.SECONDS);
            } catch (Exception e) {
            }
            return waitOk;
        } else {
            acquireInternal(1);
            return true;
        }
    }

    /**
     * 현재 JVM에서 사용중인 메모리(heap사이즈)가 전체 메모리 사이즈에서 파라미터로 넘어온 사용여부 이하 퍼센티지가
     * 될때까지 리턴되지 않고 대기한다. 대기시간은 200밀리초 이후 다시 재검사하고 1분이 지나면 가비지컬렉션을 실행시킨다.
     *
     * @param limit 현재 JVM의 메모리사이즈 전체 대비 몇퍼센트 이하가 되어야 리턴할지 결정하기 위한 값
     */
    public synchronized void acquireUnderMemoryLimit(OZLog log,
            int limit) {
        // The method is synchronized, so only one thread at a time runs this memory wait on a
        // given throttle.
        int checkTimes = 0;
        for (;;) {
            double totalSize
                    = Runtime.getRuntime().totalMemory();
            // Used heap as a percentage of the current total heap. For example, a total of 512 MB
            // with 128 MB free gives 75.0. The int cast truncates, so 79.9 passes a limit of 80.
            double memUseRate
                    = ((totalSize
                    - Runtime.getRuntime().freeMemory())
                    / totalSize) * 100.0;

            if ((int) memUseRate < limit) {
                if (semaphore != null) {
                    try {
                        ((Semaphore) semaphore).acquireUninterruptibly();
                    } catch (Exception e) {
                    }
                } else {
                    acquireInternal(1);
                }

                return;
            }

            // A warning is logged only when checkTimes is 0, which is on the first pass and again
            // after each garbage collection, so roughly once a minute while waiting.
            if (getInUseCount() == 0) {
                if (checkTimes == 0) {
                    log.warn(
                    "Heap Memory use exceed set limit, the viewer is waiting to be executed. The viewer is running 0.");
                }
            } else {
                if (checkTimes == 0) {
                    log.warn(
                    "Heap Memory use exceed set limit, the viewer is waiting to be executed.");
                }
            }

            try {
                Thread.sleep(200);
                checkTimes++;
            } catch (InterruptedException ex) {
                // NOOP
            }

            // Only sleeps that are not interrupted are counted. After 300 of them (about 60 s), a
            // collection is requested and the count restarts.
            if (checkTimes == 300) { // 300 x 200ms => 1분
                checkTimes = 0;
                Runtime.getRuntime().gc();
            }
        }
    }

    /**
     * 위 acquireUnderMemoryLimit 메소드와 동일하나, 메모리 사용량이 리미트 이하가 된 뒤
     * 세마포어 획득을 timeout(초)까지만 기다리고, 획득하지 못하면 false를 리턴한다.
     *
     * @param limit 현재 JVM의 메모리사이즈 전체 대비 몇퍼센트 이하가 되어야 리턴할지 결정하기 위한 값
     * @param timeout 세마포어 획득 대기시간(초)
     */
    public boolean tryAcquireUnderMemoryLimit(
            OZLog log,
            int limit,
            int timeout) {
        int checkTimes = 0;
        boolean waitOk = false;

        for (;;) {
            double totalSize
                    = Runtime.getRuntime().totalMemory();
            double memUseRate
                    = ((totalSize
                    - Runtime.getRuntime().freeMemory())
                    / totalSize) * 100.0;

            // The memory check happens only before acquiring. Once the rate is under the limit,
            // the semaphore wait is bounded by timeout but memory is not rechecked.
            if ((int) memUseRate < limit) {
                if (semaphore != null) {
                    waitOk = false;
                    try {
                        waitOk = ((Semaphore) semaphore).tryAcquire(timeout, TimeUnit.SECONDS);
                    } catch (Exception e) {
                    }
                } else {
                    acquireInternal(1);
                    waitOk = true;
                }

                return waitOk;
            }

            if (getInUseCount() == 0) {
                if (checkTimes == 0) {
                    log.warn(
                    "Heap Memory use exceed set limit, the viewer is waiting to be executed. The viewer is running 0.");
                }
            } else {
                if (checkTimes == 0) {
                    log.warn(
                    "Heap Memory use exceed set limit, the viewer is waiting to be executed.");
                }
            }

            try {
                Thread.sleep(200);
                checkTimes++;
            } catch (InterruptedException ex) {
                // NOOP
            }

            if (checkTimes == 300) { // 300 x 200ms => 1분
                checkTimes = 0;
                Runtime.getRuntime().gc();
            }
        }
    }

    /**
     * Release a concurrent connection holder from some code.
     */
    public void release() {
        if (semaphore != null) {
            try {
                releaseMethod.invoke(semaphore, noArgs);
            } catch (Exception e) {
            }
        } else {
            releaseInternal(1);
        }
    }

    /**
     * 현재 사용중인 Connection의 갯수(nonblocking)
     */
    public int getInUseCount() {
        if (semaphore != null) {
            try {
                // Holders are the limit minus the free permits. For example, a limit of 5 with 2
                // available gives 3.
                return limit - ((Integer) availablePermitsMethod.invoke(semaphore, noArgs)).intValue();
            } catch (Exception e) {
            }
        }
        return inUse;
    }

    /**
     * 현재 블락되어 connection획득 대기중인 Thread 수
     */
    public int getQueueLength() {
        if (semaphore != null) {
            try {
                // Without the semaphore, this is the count of threads inside acquireInternal.
                return ((Integer) queueLengthMethod.invoke(semaphore, noArgs)).intValue();

            } catch (Exception e) {
            }
        }
        return waiting;
    }

    public int getLimit() {
        return limit;
    }

}
