package oz.runtime;

import java.io.IOException;
import java.io.InputStream;

import oz.scheduler.SchedulerException;

/**
 * @brief OZProcessBuilder
 */
public class OZProcessBuilder{
	Process child	= null;

	/**
	 * @brief exec
	 *
	 * @param param String[]
	 * @return InputStream
	 * @throws SchedulerException
	 */
	public InputStream exec(String[] param) throws SchedulerException{
		InputStream _is	= null;
		try {
			// The process is kept so waitFor can block on it; calling waitFor before exec throws
			// NullPointerException.
			child = Runtime.getRuntime().exec(param);
			_is = child.getInputStream();
		} catch (IOException e) {
			// Only the IOException message is carried over.
			throw new SchedulerException(e.getMessage());
		}
		return _is;
	}

	/**
	 * @brief waitFor
	 * @return int
	 * @throws InterruptedException
	 */
	public int waitFor() throws InterruptedException{
		return child.waitFor();
	}
}
