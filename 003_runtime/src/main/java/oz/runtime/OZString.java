package oz.runtime;

/**
 * @brief OZString
 */
public class OZString {
	/**
	 * @brief parseInt
	 *
	 * @param pStr String
	 * @return int
	 */
	public static int parseInt(String pStr){
		int _ret	= 0;
		// Null, empty or unparsable text all give 0, so 0 can't be told apart from a failed parse.
		if (isNullOrEmpty(pStr)) return _ret;
		try{
			_ret	= Integer.parseInt(pStr);
		} catch(Exception e){
		}
		return _ret;
	}

	/**
	 * @brief parseInt
	 *
	 * @param pStr String
	 * @param pDefault int
	 * @return int
	 */
	public static int parseInt(String pStr,int pDefault){
		// Null, empty or unparsable text gives pDefault.
		if (isNullOrEmpty(pStr)) return pDefault;
		try{
			return Integer.parseInt(pStr);
		} catch(Exception e){
		}
        return pDefault;
	}

	/**
	 * @brief isNullOrEmpty
	 *
	 * @param pStr String
	 * @return boolean
	 */
	public static boolean isNullOrEmpty(String pStr){
		if (null == pStr) return true;
		if (pStr.length() == 0) return true;
		return false;
	}
}
