package oz;

/**
 * State of one viewer run, one per thread: how the viewer was started and what the run hands
 * back to its caller.
 */
public class ApiContext {
   /**
    * The calling thread's context, created on first use.
    */
   public static ApiContext getInstance() {
      return CURRENT.get();
   }

   private static final ThreadLocal<ApiContext> CURRENT = ThreadLocal.withInitial(ApiContext::new);

   /** how the run was started; 0 unless the starter sets another mode */
   public int runMode;
}
