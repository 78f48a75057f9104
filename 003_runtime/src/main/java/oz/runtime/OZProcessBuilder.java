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
	 * The command of a Sun1.3 viewer as separate entries: the words of head, then the quoted
	 * parameter file, "/token", the quoted separator and "/runToScheduler".
	 */
	static String[] splitCommand(String head, String file, String separator) {
		String[] words = head.trim().split("\\s+");
		String[] command = new String[words.length + 4];
		System.arraycopy(words, 0, command, 0, words.length);
		System.arraycopy(new String[] {"\"" + file + "\"", "/token", "\"" + separator + "\"", "/runToScheduler"}, 0, command, words.length, 4);
		return command;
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
