/*
 * Collects numeric error codes as public int constants grouped by subsystem, plus one static
 * helper that formats a not-found message. The numbers follow a positional layout: the leading
 * digits name an area and a group inside it, the last three digits number the case, and most
 * groups open with a base code ending in 000. For example, 10102000 heads the relational database
 * group and 10102007 is its seventh case. Nothing keeps state and no call order is needed. Source
 * order differs from numeric order in several places, so check a new number against the whole
 * file, not just the line above it.
 */
package oz.framework.errorcode;

/**
 * Holds only static members, so callers write OZErrorCode.NAME without an instance. Every constant
 * is a constant expression, so it can serve as a switch case label. For the same reason, a changed
 * value reaches other classes only once they are recompiled.
 */
public class OZErrorCode {

/**
 * <h1>DMODULE</h1>
 * DocumentManager, Datamanager
 */
public static final int MDUL_DM_GENERAL = 10101000;
/**
 * General data-module cases run from 10101001 to 10101019 under the base 10101000 declared just
 * above. Each failure point has its own number, so the next general case would take 10101020.
 */
public static final int MDUL_DM_GENERAL_CREATE_MODULE = 10101001;
public static final int MDUL_DM_GENERAL_SEND_MODULE = 10101002;
public static final int MDUL_DM_GENERAL_NO_DATASET_NAME = 10101003;
public static final int MDUL_DM_GENERAL_WRONG_PARAM_SYNTAX = 10101004;
public static final int MDUL_DM_GENERAL_DYNAMIC_FIELDINFO = 10101005;
public static final int MDUL_DM_GENERAL_READ_FROM_RESULTSET = 10101006;
public static final int MDUL_DM_GENERAL_WRITE_IN_BUFFER = 10101007;
public static final int MDUL_DM_GENERAL_SCRIPT_COMPLIE = 10101008;
public static final int MDUL_DM_GENERAL_HTTP_URL_READ = 10101009;
public static final int MDUL_DM_GENERAL_HTTP_INVALID_URL = 10101010;
public static final int MDUL_DM_GENERAL_FILE_NOT_FOUND = 10101011;
public static final int MDUL_DM_GENERAL_FILE_IOERROR = 10101012;
public static final int MDUL_DM_GENERAL_NO_PARAM_VALUE = 10101013;
public static final int MDUL_DM_GENERAL_MESSAGE_SETTING = 10101014;
public static final int MDUL_DM_GENERAL_HTTP_SESSION_NOT_FOUND = 10101015;
/**
 * Input stream, output stream, reader and writer each have their own I/O case (016 to 019),
 * separate from FILE_IOERROR at 10101012. A handler can therefore tell which side of a transfer
 * failed from the code alone.
 */
public static final int MDUL_DM_GENERAL_INPUTSTREAM_IOERROR = 10101016;
public static final int MDUL_DM_GENERAL_OUTPUTSTREAM_IOERROR = 10101017;
public static final int MDUL_DM_GENERAL_READER_IOERROR = 10101018;
public static final int MDUL_DM_GENERAL_WRITER_IOERROR = 10101019;

/**
 * The two digits after the leading 101 select the group inside the data-module area. They move
 * from 01 for the general group to 02 here, so 10102001 splits as 101, 02, 001.
 */
public static final int MDUL_DM_RDB = 10102000;
public static final int MDUL_DM_RDB_CONNECTION_BY_ALIAS = 10102001;
public static final int MDUL_DM_RDB_CONNECTION_NOR = 10102002;
public static final int MDUL_DM_RDB_CONNECTION_ETC = 10102003;
public static final int MDUL_DM_RDB_CREATE_PREPARE_STMT = 10102004;
public static final int MDUL_DM_RDB_CREATE_STATEMENT = 10102005;
public static final int MDUL_DM_RDB_CREATE_PREPARED_QUERY = 10102006;
public static final int MDUL_DM_RDB_EXECUTE_QUERY = 10102007;
/**
 * NO_CONNECTION sits at 008, apart from the three connection cases 001 to 003, so a range check on
 * 001 to 003 does not catch it.
 */
public static final int MDUL_DM_RDB_NO_CONNECTION = 10102008;

/**
 * Group 03 of the data-module area numbers its cases 001 to 007 under this base.
 */
public static final int MDUL_DM_UDS = 10103000;
public static final int MDUL_DM_UDS_NO_CLASS = 10103001;
public static final int MDUL_DM_UDS_CLASS_ILACCESS = 10103002;
public static final int MDUL_DM_UDS_STORE_CREATE = 10103003;
public static final int MDUL_DM_UDS_STORE_INVOKE = 10103004;
public static final int MDUL_DM_UDS_NO_RESULTSET = 10103005;
public static final int MDUL_DM_UDS_CREATE_UDS_RESULTSET = 10103006;
public static final int MDUL_DM_UDS_NOT_INIT_YET = 10103007;

/**
 * Cases 001 to 004 here reuse the suffixes of the previous group in the same order (NO_CLASS,
 * CLASS_ILACCESS, STORE_CREATE, STORE_INVOKE). The same case number therefore marks the same stage
 * in both groups: 10103004 and 10104004 are both STORE_INVOKE.
 */
public static final int MDUL_DM_MSI = 10104000;
public static final int MDUL_DM_MSI_NO_CLASS = 10104001;
public static final int MDUL_DM_MSI_CLASS_ILACCESS = 10104002;
public static final int MDUL_DM_MSI_STORE_CREATE = 10104003;
public static final int MDUL_DM_MSI_STORE_INVOKE = 10104004;
public static final int MDUL_DM_MSI_NO_IMPL = 10104005;

/**
 * Data-module group 05, with connection, function, repository and SID failures as cases 001 to
 * 004.
 */
public static final int MDUL_DM_SAP = 10105000;
public static final int MDUL_DM_SAP_CONNECT = 10105001;
public static final int MDUL_DM_SAP_FAIL_TO_CREATE_FUNCTION = 10105002;
public static final int MDUL_DM_SAP_FAIL_TO_CREATE_REPOSITORY = 10105003;
public static final int MDUL_DM_SAP_NULL_SID = 10105004;

/**
 * Group 06 covers failures around source sets, with cases 001 to 005 under base 10106000.
 */
public static final int MDUL_DM_GROUP = 10106000;
public static final int MDUL_DM_GROUP_NO_SOURCESET = 10106001;
public static final int MDUL_DM_GROUP_READ_FROM_SOURCESET = 10106002;
public static final int MDUL_DM_GROUP_SAME_SOURCE_MASTER = 10106003;
public static final int MDUL_DM_GROUP_SOURCEFIELD_CALC = 10106004;
public static final int MDUL_DM_GROUP_SOURCESET_BIND = 10106005;

/**
 * Groups 07 and 08 each declare a single case after their base, so 10107001 and 10108001 are the
 * only specific codes in them.
 */
public static final int MDUL_DM_CONVERT = 10107000;
public static final int MDUL_DM_CONVERT_I_HC_TRANCE = 10107001;

public static final int MDUL_DM_HC = 10108000;
public static final int MDUL_DM_HC_READ_AGENT = 10108001;

/**
 * CSV_FILE_IOERROR at 10109005 is distinct from the general FILE_IOERROR at 10101012, so checks
 * for file I/O trouble must test both if both sources are of interest.
 */
public static final int MDUL_DM_CSV = 10109000;
public static final int MDUL_DM_CSV_UNSUPPORTED_ENCODE = 10109001;
public static final int MDUL_DM_CSV_READ_DATA = 10109002;
public static final int MDUL_DM_CSV_NO_FIELDINFO = 10109003;
public static final int MDUL_DM_CSV_CHECK_ERROR = 10109004;
public static final int MDUL_DM_CSV_FILE_IOERROR = 10109005;

/**
 * The group field reaches two digits at 10 here, so 10110002 splits as 101, 10, 002. It is still
 * inside the data-module area, not a new area 111.
 */
public static final int MDUL_DM_XML = 10110000;
public static final int MDUL_DM_XML_NO_ELEMENT_TO_SETNAME = 10110001;
public static final int MDUL_DM_XML_READ_DOC = 10110002;
public static final int MDUL_DM_XML_INVALID_FORMAT = 10110003;
public static final int MDUL_DM_XML_PARSE_ERROR = 10110004;
/**
 * Cases 003 to 005 of this group (INVALID_FORMAT, PARSE_ERROR, MAKE_PARSER) are matched in order
 * by the parameter-loader group below at 10120003 to 10120005.
 */
public static final int MDUL_DM_XML_MAKE_PARSER = 10110005;
public static final int MDUL_DM_XML_STORE_INIT_ERROR = 10110006;

/**
 * The group field jumps from 10 to 20 and leaves 11 to 19 unused. Later groups in this area
 * continue in steps of ten: 20, 30, 40, 50, 60 and 70.
 */
public static final int MDUL_DM_PARAMLOADER = 10120000;
public static final int MDUL_DM_PARAMLOADER_NOFILE = 10120001;
public static final int MDUL_DM_PARAMLOADER_READ = 10120002;
public static final int MDUL_DM_PARAMLOADER_INVALID_FORM = 10120003;
public static final int MDUL_DM_PARAMLOADER_PARSE_ERROR = 10120004;
public static final int MDUL_DM_PARAMLOADER_MAKE_PARSER = 10120005;

/**
 * From here to the end of the area, groups 30 through 70 declare no base constant ending in 000.
 * Their first code is case 001, as in 10130001.
 */
public static final int MODUL_DM_PARAMETER_NODATASET = 10130001;
public static final int MODUL_DM_PARAMETER_STATEEMPTY = 10130002;
public static final int MODUL_DM_PARAMETER_NOFIELD = 10130003;
public static final int MODUL_DM_PARAMETER_INVALID_TYPE = 10130004;
public static final int MODUL_DM_PARAMETER_NULL_VALUE = 10130005;

/**
 * Named without the DM part, yet numbered in the 101 area as group 40. The prefix of a name does
 * not decide the range its value falls in.
 */
public static final int MODUL_LOADER_NOFILE = 10140001;
public static final int MODUL_LOADER_FILE_IOERROR = 10140002;
public static final int MODUL_LOADER_INVALID_XML = 10140003;

public static final int MODUL_DM_NULL_DATASET = 10150001;
public static final int MODUL_DM_DATASET_NULL_FIELD = 10150002;
public static final int MODUL_DM_FIELD_VALUE_DOTPOINT = 10150003;

/**
 * Group 60 gathers configuration-file, directory, network and unknown failures as cases 001 to
 * 005.
 */
public static final int MODUL_GENERAL_WRITE_CONFFILE = 10160001;
public static final int MODUL_GENERAL_ISDIRECTORY = 10160002;
public static final int MODUL_GENERAL_DIRECTORY_CREATE = 10160003;
public static final int MODUL_GENERAL_NETWORK_IOERROR = 10160004;
public static final int MODUL_GENERAL_UNKNOWN_ERROR = 10160005;

/**
 * Parser-creation failures also exist as XML_MAKE_PARSER (10110005) and PARAMLOADER_MAKE_PARSER
 * (10120005). This group at 10170 is a third, separate set.
 */
public static final int MODUL_XMLPARSER_CLASSNOTFOUND = 10170001;
public static final int MODUL_XMLPARSER_SAXERROR = 10170002;
public static final int MODUL_XMLPARSER_DOMERROR = 10170003;
/**
 * ****************************************************************************
 * <h1>MANAGER</h1>
 */
public static final int MNGR_CONNPOOL_CONFIG = 10201000;
/**
 * In the manager section the area field itself changes per manager: 102 connection pool, 103
 * cache, 104 monitor, 105 log, 106 repository, 107 security. So 10201001 splits as 102, 01, 001.
 */
public static final int MNGR_CONNPOOL_CONFIG_SAVE = 10201001;
public static final int MNGR_CONNPOOL_CONFIG_ADDPOOL = 10201002;
public static final int MNGR_CONNPOOL_CONFIG_REMOVEPOOL = 10201003;
public static final int MNGR_CONNPOOL_CONFIG_DBTMPL = 10201004;

public static final int MNGR_CACHE_GENERAL = 10301000;
/**
 * The cache cases go 001, 002 and then 004, so no constant here takes 10301003.
 */
public static final int MNGR_CACHE_GENERAL_NOFILE = 10301001;
public static final int MNGR_CACHE_GENERAL_READ_CONFFILE = 10301002;
public static final int MNGR_CACHE_GENERAL_CONFIGURE = 10301004;
public static final int MNGR_CACHE_GENERAL_MAKE_CACHEFIlE = 10301005;
public static final int MNGR_CACHE_GENERAL_NO_CACHEFILE = 10301006;
public static final int MNGR_CACHE_GENERAL_READ_CACHEFILE = 10301007;

/**
 * Monitor area 104 splits log-file and configuration-file failures into a missing case and a read
 * case each (001 to 004).
 */
public static final int MNGR_MONITOR_GENERAL = 10401000;
public static final int MNGR_MONITOR_GENERAL_NO_LOGFILE = 10401001;
public static final int MNGR_MONITOR_GENERAL_READ_LOGFILE = 10401002;
public static final int MNGR_MONITOR_GENERAL_NO_CONFILE = 10401003;
public static final int MNGR_MONITOR_GENERAL_READ_CONFILE = 10401004;

public static final int MNGR_LOG_GENERAL = 10501000;
/**
 * Log area 105 repeats the same split for its configuration file (001 and 002) and log file (004
 * and 005), with saving the configuration at 003.
 */
public static final int MNGR_LOG_GENERAL_READ_CONF_FILE = 10501001;
public static final int MNGR_LOG_GENERAL_READ_CONFIGRATION = 10501002;
public static final int MNGR_LOG_GENERAL_SAVE_CONF_FILE = 10501003;
public static final int MNGR_LOG_GENERAL_NO_LOGFILE = 10501004;
public static final int MNGR_LOG_GENERAL_READ_LOGFILE = 10501005;

/**
 * Repository area 106 is divided into eleven groups by the middle two digits: 01 data handle, 02
 * DB, 03 file, 04 group, 05 user, 06 item, 07 category, 08 autho, 09 crypto, 10 config and 11.
 */
public static final int MNGR_REPOSITORY_DATAHANDLE = 10601000;
public static final int MNGR_REPOSITORY_DATAHANDLE_INT_VALUE = 10601001;
public static final int MNGR_REPOSITORY_DATAHANDLE_CLOSE_STMT = 10601002;
public static final int MNGR_REPOSITORY_DB = 10602000;
public static final int MNGR_REPOSITORY_DB_INSERT = 10602001;
public static final int MNGR_REPOSITORY_DB_DELETE = 10602002;
public static final int MNGR_REPOSITORY_DB_UPDATE = 10602003;
public static final int MNGR_REPOSITORY_DB_EMPTY_ALIAS = 10602004;
public static final int MNGR_REPOSITORY_DB_FAIL_TO_CONN = 10602005;
/**
 * The file group declares only its base 10603000 and no specific cases.
 */
public static final int MNGR_REPOSITORY_FILE = 10603000;
public static final int MNGR_REPOSITORY_GROUP = 10604000;
public static final int MNGR_REPOSITORY_GROUP_GETID = 10604001;
public static final int MNGR_REPOSITORY_GROUP_CREATE = 10604002;
public static final int MNGR_REPOSITORY_GROUP_DELETE = 10604003;
public static final int MNGR_REPOSITORY_GROUP_UPDATENAME = 10604004;
public static final int MNGR_REPOSITORY_GROUP_UPDATEADMIN = 10604005;
public static final int MNGR_REPOSITORY_GROUP_UPDATE_PARENT = 10604006;
public static final int MNGR_REPOSITORY_GROUP_REMOVE_ADMIN=10604007;
public static final int MNGR_REPOSITORY_GROUP_GET_INFO=10604008;
public static final int MNGR_REPOSITORY_GROUP_GET_CHILD_INFO=10604009;
public static final int MNGR_REPOSITORY_GROUP_GET_PARENT_INFO=10604010;
public static final int MNGR_REPOSITORY_GROUP_GET_LIST_AUTH_TO_CATEGORY=10604011;
public static final int MNGR_REPOSITORY_GROUP_GET_LIST_AUTH_TO_ITEM=10604012;

/**
 * The user group is the largest, with cases numbered 001 through 042 under 10605000.
 */
public static final int MNGR_REPOSITORY_USER = 10605000;
public static final int MNGR_REPOSITORY_USER_CREATE = 10605001;
public static final int MNGR_REPOSITORY_USER_NO_PWD = 10605002;
public static final int MNGR_REPOSITORY_USER_PWD_SHORT = 10605003;
public static final int MNGR_REPOSITORY_USER_NO_NAME = 10605004;
public static final int MNGR_REPOSITORY_USER_EXIST_NAME = 10605005;
public static final int MNGR_REPOSITORY_USER_FAIL_SAME = 10605006;
/**
 * These names lack USER, yet their values fall in the user group at 10605007 and 10605008.
 * Likewise, the guest and move-group codes below sit at 021 to 024 and 038.
 */
public static final int MNGR_REPOSITORY_DELETE = 10605007;
public static final int MNGR_REPOSITORY_DELETE_ADMIN = 10605008;
public static final int MNGR_REPOSITORY_USER_SESSIONID = 10605009;
public static final int MNGR_REPOSITORY_USER_UPDATENAME = 10605010;
public static final int MNGR_REPOSITORY_USER_UPDATEPWD = 10605011;
public static final int MNGR_REPOSITORY_USER_CHECKPWD = 10605012;
public static final int MNGR_REPOSITORY_USER_LOGOUT = 10605013;
public static final int MNGR_REPOSITORY_USER_LOGIN = 10605014;
public static final int MNGR_REPOSITORY_USER_CHECK_LOGIN = 10605015;
public static final int MNGR_REPOSITORY_USER_ENABLELOGIN = 10605016;
public static final int MNGR_REPOSITORY_USER_DISABLELOGIN = 10605017;
public static final int MNGR_REPOSITORY_USER_CHANG_DESC = 10605018;
public static final int MNGR_REPOSITORY_USER_GET_DESC = 10605019;
public static final int MNGR_REPOSITORY_USER_IS_CHECKOUT = 10605020;
public static final int MNGR_REPOSITORY_DELETE_GUEST = 10605021;
public static final int MNGR_REPOSITORY_MOVE_GROUP_GUEST = 10605022;
public static final int MNGR_REPOSITORY_MOVE_GROUP_ADMIN = 10605023;
public static final int MNGR_REPOSITORY_DST_GROUP_NOT_EXISTS = 10605024;
public static final int MNGR_REPOSITORY_USER_NOT_EXISTS = 10605025;
/**
 * USER_DELETE (10605026) and DELETE (10605007) are different values, so a handler matching one
 * will not match the other.
 */
public static final int MNGR_REPOSITORY_USER_DELETE = 10605026;
public static final int MNGR_REPOSITORY_USER_ADD_GROUP = 10605027;
public static final int MNGR_REPOSITORY_USER_REMOVE_GROUP = 10605028;
public static final int MNGR_REPOSITORY_USER_GET_INFO = 10605029;
/**
 * USER_CHECK_PWD (030) and USER_CHECKPWD (012) differ only in an underscore but carry different
 * numbers, so the exact name must be used.
 */
public static final int MNGR_REPOSITORY_USER_CHECK_PWD = 10605030;
public static final int MNGR_REPOSITORY_USER_LIST_IN_GROUP = 10605031;
public static final int MNGR_REPOSITORY_USER_GET_ID = 10605032;
public static final int MNGR_REPOSITORY_USER_GET_LIST_AUTH_CATEGORY = 10605033;
public static final int MNGR_REPOSITORY_USER_GET_LIST_AUTH_ITEM = 10605034;
public static final int MNGR_REPOSITORY_USER_GET_IS_GROUP_ADMIN = 10605035;
public static final int MNGR_REPOSITORY_USER_GET_IS_CATEGORY_ADMIN = 10605036;
public static final int MNGR_REPOSITORY_USER_GET_IS_ITEM_ADMIN = 10605037;
public static final int MNGR_REPOSITORY_MOVE_GROUP_EVERYBODY = 10605038;
public static final int MNGR_REPOSITORY_USER_CHANG_IP = 10605039;
public static final int MNGR_REPOSITORY_USER_ADD_ADMIN = 10605040;
public static final int MNGR_REPOSITORY_USER_REMOVE_ADMIN = 10605041;
public static final int MNGR_REPOSITORY_USER_HISTORY_LIST = 10605042;

public static final int MNGR_REPOSITORY_XXX = 0;
/**
 * The item group at 10606 runs from case 001 to 034. FAIL_TO_DISTRIBUTE and ITEMPATH_ERROR near
 * the end omit ITEM from the name but belong to this group.
 */
public static final int MNGR_REPOSITORY_ITEM = 10606000;
public static final int MNGR_REPOSITORY_ITEM_CREATE = 10606001;
public static final int MNGR_REPOSITORY_ITEM_DELETE = 10606002;
public static final int MNGR_REPOSITORY_ITEM_DIRECT = 10606003;
public static final int MNGR_REPOSITORY_ITEM_GET = 10606004;
public static final int MNGR_REPOSITORY_ITEM_EXIST_CHECK = 10606005;
public static final int MNGR_REPOSITORY_ITEM_UPDATE = 10606006;
public static final int MNGR_REPOSITORY_ITEM_UPDATE_DIRECT = 10606007;
public static final int MNGR_REPOSITORY_ITEM_UPDATENAME = 10606008;
public static final int MNGR_REPOSITORY_ITEM_GETID = 10606009;
public static final int MNGR_REPOSITORY_ITEM_CHANGE_CATEGORY = 10606010;
public static final int MNGR_REPOSITORY_ITEM_CHECKIN = 10606011;
public static final int MNGR_REPOSITORY_ITEM_CHECKOUT = 10606012;
public static final int MNGR_REPOSITORY_ITEM_UNDO_CHECKOUT = 10606013;
public static final int MNGR_REPOSITORY_ITEM_ROLLBACK = 10606014;
public static final int MNGR_REPOSITORY_ITEM_SPEC_VER = 10606015;
public static final int MNGR_REPOSITORY_ITEM_CLR_HISTORY = 10606016;
public static final int MNGR_REPOSITORY_ITEM_HISTORY_LIST = 10606017;
public static final int MNGR_REPOSITORY_ITEM_LINK_ALREADY_EXISTS = 10606018;
public static final int MNGR_REPOSITORY_ITEM_MOVE_ORG_ITEM_NOT_EXISTS = 10606019;
public static final int MNGR_REPOSITORY_ITEM_LINK_TO_CATEGORY = 10606020;
public static final int MNGR_REPOSITORY_ITEM_REMOVE_FROM_CATEGORY = 10606021;
public static final int MNGR_REPOSITORY_ITEM_GET_LIST_AUTH_USER = 10606022;
public static final int MNGR_REPOSITORY_ITEM_GET_LIST_AUTH_GROUP = 10606023;
public static final int MNGR_REPOSITORY_ITEM_ADD_ADMIN = 10606024;
public static final int MNGR_REPOSITORY_ITEM_REMOVE_ADMIN = 10606025;
public static final int MNGR_REPOSITORY_ITEM_UPDATE_DESCRIPTION = 10606026;
public static final int MNGR_REPOSITORY_ITEM_GET_BY_VERSION = 10606027;
public static final int MNGR_REPOSITORY_ITEM_GET_INFO = 10606028;
public static final int MNGR_REPOSITORY_ITEM_GET_ODI_OBJ = 10606029;
public static final int MNGR_REPOSITORY_ITEM_NOT_ACCEPTABLE = 10606030;
public static final int MNGR_REPOSITORY_FAIL_TO_DISTRIBUTE = 10606031;
public static final int MNGR_REPOSITORY_ITEM_NOT_FOUND = 10606032;
public static final int MNGR_REPOSITORY_ITEM_IO_ERROR = 10606033;
public static final int MNGR_REPOSITORY_ITEMPATH_ERROR = 10606034;

/**
 * The category group at 10607 runs from case 001 to 017. Cases 014 and 015 list authorised users
 * and groups, in the same order as the item group's 022 and 023.
 */
public static final int MNGR_REPOSITORY_CATEGORY = 10607000;
public static final int MNGR_REPOSITORY_CATEGORY_CREATE = 10607001;
public static final int MNGR_REPOSITORY_CATEGORY_DELETE = 10607002;
public static final int MNGR_REPOSITORY_CATEGORY_GETID = 10607003;
public static final int MNGR_REPOSITORY_CATEGORY_CHANGE_CATEGORY = 10607004;
public static final int MNGR_REPOSITORY_CATEGORY_EXIST_CHECK = 10607005;
public static final int MNGR_REPOSITORY_CATEGORY_UPDATENAME = 10607006;
public static final int MNGR_REPOSITORY_CATEGORY_OVER_VIEW = 10607007;
public static final int MNGR_REPOSITORY_CATEGORY_PARENT_NOT_EXISTS = 10607008;
public static final int MNGR_REPOSITORY_CATEGORY_ALREADY_EXISTS = 10607009;
public static final int MNGR_REPOSITORY_CATEGORY_ADD_ADMIN = 10607010;
public static final int MNGR_REPOSITORY_CATEGORY_REMOVE_ADMIN = 10607011;
public static final int MNGR_REPOSITORY_CATEGORY_GET_CHILD = 10607012;
public static final int MNGR_REPOSITORY_CATEGORY_GET_INFO = 10607013;
public static final int MNGR_REPOSITORY_CATEGORY_GET_LIST_AUTH_USER = 10607014;
public static final int MNGR_REPOSITORY_CATEGORY_GET_LIST_AUTH_GROUP = 10607015;
public static final int MNGR_REPOSITORY_CATEGORY_GET_ITEM_LIST = 10607016;
public static final int MNGR_REPOSITORY_CATEGORY_GET_ITEM_COUNT = 10607017;

/**
 * The autho group uses every case from 001 to 011 exactly once. USER_TO_GROUP is declared between
 * 004 and 005 but holds 011.
 */
public static final int MNGR_REPOSITORY_AUTHO = 10608000;
public static final int MNGR_REPOSITORY_AUTHO_USER_TO_ITEM = 10608001;
public static final int MNGR_REPOSITORY_AUTHO_GROUP_TO_ITEM = 10608002;
public static final int MNGR_REPOSITORY_AUTHO_USER_TO_CATEGORY = 10608003;
public static final int MNGR_REPOSITORY_AUTHO_GROUP_TO_CATEGORY = 10608004;
/**
 * Placed here in source, but its value 10608011 follows 10608010 numerically. Anything that relies
 * on declaration order instead of value sees it out of place.
 */
public static final int MNGR_REPOSITORY_AUTHO_USER_TO_GROUP = 10608011;
public static final int MNGR_REPOSITORY_AUTHO_GET_USER_ITEM = 10608005;
public static final int MNGR_REPOSITORY_AUTHO_GET_GROUP_ITEM = 10608006;
public static final int MNGR_REPOSITORY_AUTHO_GET_USER_CATEGORY = 10608007;
public static final int MNGR_REPOSITORY_AUTHO_GET_GROUP_CATEGORY = 10608008;
public static final int MNGR_REPOSITORY_AUTHO_ITEMS_IN_CATEOGRY_USER=10608009;
public static final int MNGR_REPOSITORY_AUTHO_ITEMS_IN_CATEOGRY_GROUP=10608010;

/**
 * Crypto group 09 separates missing and unreadable key files (001, 002) from the algorithm,
 * padding, provider, key and failure cases (003 to 007).
 */
public static final int MNGR_REPOSITORY_CRYPTO = 10609000;
public static final int MNGR_REPOSITORY_CRYPTO_NO_KEY_FILE = 10609001;
public static final int MNGR_REPOSITORY_CRYPTO_READ_KEY_FILE = 10609002;
public static final int MNGR_REPOSITORY_CRYPTO_NO_ALGORITHM = 10609003;
public static final int MNGR_REPOSITORY_CRYPTO_NO_PADDIN = 10609004;
public static final int MNGR_REPOSITORY_CRYPTO_NO_PROVIDER = 10609005;
public static final int MNGR_REPOSITORY_CRYPTO_INVALID_KEY = 10609006;
public static final int MNGR_REPOSITORY_CRYPTO_FAILED_CODE = 10609007;

/**
 * Config group 10 holds configuration-file cases 001 to 003, and FAIL_TO_INIT at 004.
 */
public static final int MNGR_REPOSITORY_CONFIG = 10610000;
public static final int MNGR_REPOSITORY_CONFIG_NO_CONFILE = 10610001;
public static final int MNGR_REPOSITORY_CONFIG_READ_CONFILE = 10610002;
public static final int MNGR_REPOSITORY_CONFIG_INVALID_SETTING = 10610003;
public static final int MNGR_REPOSITORY_FAIL_TO_INIT = 10610004;

/**
 * Group 11 gives its 000 slot to a specific case, not a general one. Its GENERAL code comes last
 * at 10611002, unlike the groups above where the general code is the base.
 */
public static final int MNGR_REPOSITORY_LOCAL_NOT_SUPPORT = 10611000;
public static final int MNGR_REPOSITORY_NOT_SUPPORT = 10611001;
public static final int MNGR_REPOSITORY_GENERAL = 10611002;

/**
 * Security area 107: group 01 covers sessions, client access and the client information file, with
 * cases 001 to 009.
 */
public static final int MNGR_SECURITY_GENERAL = 10701000;
public static final int MNGR_SECURITY_GENERAL_INVALID_SESSION = 10701001;
public static final int MNGR_SECURITY_GENERAL_TIME_CONTROL = 10701002;
public static final int MNGR_SECURITY_GENERAL_FORCE_LOGOUT = 10701003;
public static final int MNGR_SECURITY_GENERAL_NO_CONFILE = 10701004;
public static final int MNGR_SECURITY_GENERAL_READ_CONFILE = 10701005;
public static final int MNGR_SECURITY_GENERAL_SESSION_TIMEOUT = 10701006;
public static final int MNGR_SECURITY_GENERAL_DENY_CLIENT = 10701007;
public static final int MNGR_SECURITY_GENERAL_CIF_DIRECTORY = 10701008;
public static final int MNGR_SECURITY_GENERAL_CIF_CREATE = 10701009; // CIF : Client
																		// Information
																		// File

public static final int MNGR_SECURITY_PERM = 10702000;
/**
 * CATEGORY and ITEM each take three consecutive cases with the same V, R and W suffixes. So
 * 10702004 and 10702007 are the matching first members, and each pair differs by 3.
 */
public static final int MNGR_SECURITY_PERM_ADMINONLY = 10702001;
public static final int MNGR_SECURITY_PERM_GROUPADMIN = 10702002;
public static final int MNGR_SECURITY_PERM_USER_SELF = 10702003;
public static final int MNGR_SECURITY_PERM_CATEGORY_V = 10702004;
public static final int MNGR_SECURITY_PERM_CATEGORY_R = 10702005;
public static final int MNGR_SECURITY_PERM_CATEGORY_W = 10702006;
public static final int MNGR_SECURITY_PERM_ITEM_V = 10702007;
public static final int MNGR_SECURITY_PERM_ITEM_R = 10702008;
public static final int MNGR_SECURITY_PERM_ITEM_W = 10702009;
public static final int MNGR_SECURITY_PERM_CATEGORY_MOVE = 10702010;
public static final int MNGR_SECURITY_PERM_CATEGORYADMIN = 10702011;
public static final int MNGR_SECURITY_PERM_ITEMADMIN = 10702012;
/**
 * Lacks PERM in its name but sits in the permission group at 10702013.
 */
public static final int MNGR_SECURITY_ADMIN_GROUP_RESTRICTION = 10702013;

/**
 ***************************************************************************
 * <h1>COMMON_PROTOCOL_SERVER</h1>
 */
public static final int COMMON_PROTOCOL_SERVER = 10901000;
/**
 * Protocol area 109: server at group 01, client at 02, and an unknown service as the bare base
 * 10903000 with no cases.
 */
public static final int COMMON_PROTOCOL_SERVER_FORCE_LOGOUT = 10901001;
public static final int COMMON_PROTOCOL_CLIENT = 10902000;
public static final int COMMON_PROTOCOL_CLIENT_READDATAINFO = 10902001;
public static final int COMMON_PROTOCOL_UNKNOWN_SERVICE = 10903000;

/******************************************************************************
 * <h1> MANAGER USL</h1>
 */
public static final int MNGR_USL_GENERAL = 11101000;
/**
 * Area 111 has three specific cases, 001 to 003, under its general base.
 */
public static final int MNGR_USL_CANT_USE_BOTH_VER25_VER30 = 11101001;
public static final int MNGR_USL_CLIENT_VER25_BUT_SERVER_VER30 = 11101002;
public static final int MNGR_USL_NON_USL_REQUEST_TO_USL_SERVER = 11101003;

/*****************************************************************************
 * <h1>XServer Repository</h1>
 */

public static final int REPOSITORY_AGENT_GENERAL = 12001000;
/**
 * Area 120 keeps the same three-part layout, so 12001005 splits as 120, 01, 005.
 */
public static final int REPOSITORY_AGENT_INVALID_OZURL = 12001001;
public static final int REPOSITORY_AGENT_LOCAL_ODI = 12001002;
public static final int REPOSITORY_AGENT_SRC_TYPE = 12001003;
public static final int REPOSITORY_AGENT_NO_FILE = 12001004;
public static final int REPOSITORY_AGENT_FAIL_CONNECTION = 12001005;
public static final int REPOSITORY_AGENT_READ_DATA = 12001006;

/**
 ***************************************************************************
 * <h1> MANAGER LICENSE </h1>
 */
public static final int MNGR_LICENSE_GENERAL = 13001000;
/**
 * License area 130 lists cases 001 to 010 under 13001000.
 */
public static final int MNGR_LICENSE_UNKNOWN_PRODUCT = 13001001;
public static final int MNGR_LICENSE_RESOURCE_LOCATION_LOAD_FAIL = 13001002;
public static final int MNGR_LICENSE_FAIL_TO_LOAD_COMMAND = 13001003;
public static final int MNGR_LICENSE_NOT_SUPPORTED_SERVICE = 13001004;
public static final int MNGR_LICENSE_FAIL_TO_CREATE_SERVICE = 13001005;
public static final int MNGR_LICENSE_NOTFOUND = 13001006;
public static final int MNGR_LICENSE_FILE_IOERROR = 13001007;
public static final int MNGR_LICENSE_INVALID_XML = 13001008;
public static final int MNGR_LICENSE_OZ_LICENSE = 13001009;
public static final int MNGR_LICENSE_ATTRIBUTE = 13001010;

/**
 ***************************************************************************
 * <h1> RESOURCE </h1>
 */
public static final int RESOURCE_GENERAL = 14001000;
/**
 * The cases start at 002, so no constant in this group takes 14001001.
 */
public static final int RESOURCE_INCORRECT_TYPE = 14001002;

/**
 ***************************************************************************
 * <h1> MANAGER DATAMODULE </h1>
 */
public static final int MNGR_DATAMODULE_GENERAL = 15001000;
/**
 * Datamodule manager area 150, with file, support, lookup and I/O cases 001 to 005.
 */
public static final int MNGR_DATAMODULE_GENERAL_NOFILE = 15001001;
public static final int MNGR_DATAMODULE_GENERAL_READ_CONFFILE = 15001002;
public static final int MNGR_DATAMODULE_NOT_SUPPORT = 15001003;
public static final int MNGR_DATAMODULE_NOT_FOUND = 15001004;
public static final int MNGR_DATAMODULE_IO_ERROR = 15001005;
/**
 * Spelt DATAMODUL without the final E, yet numbered in the same 15001 group as the codes above
 * (006 and 007).
 */
public static final int MNGR_DATAMODUL_SDM_NULL_DATASET = 15001006;
public static final int MNGR_DATAMODUL_SDM_INVALID_INDEX = 15001007;
/*****************************************************************************
 * <h1>MANAGER SAP</h1>
 */
public static final int MNGR_SAP_GENERAL = 16001000;
/**
 * This manager area 160 is separate from the data-module SAP group at 10105000. The two share no
 * values.
 */
public static final int MNGR_SAP_GENERAL_NOFILE = 16001001;
public static final int MNGR_SAP_GENERAL_READ_CONFFILE = 16001002;
/**
 * Alias add, modify and remove take cases 003 to 005 here. The same three suffixes reappear in the
 * SVG viewer area at 27000011 to 27000013.
 */
public static final int MNGR_SAP_ALIAS_ADD_ERROR = 16001003;
public static final int MNGR_SAP_ALIAS_MODIFY_ERROR = 16001004;
public static final int MNGR_SAP_ALIAS_REMOVE_ERROR = 16001005;

/**
 ***************************************************************************
 * <h1> MANGER DBIM </h1>
 */
public static final int MNGR_DBIM_GENERAL = 17001000;
/**
 * Area 170 declares only a general base and one case.
 */
public static final int MNGR_DBIM_GENERAL_NOFILE = 17001001;
/**
 ***************************************************************************
 * <h1> COMMON RUNTIME ERROR </h1>
 * OZ 에서 발생하는 일반적인 에러 or 기록을 위한 코드
 */
public static final int COMMON_RUNTIME_ERROR = 18000000;

/*****************************************************************************
 * <h1> MANAGER CIM (ConvertInfoManager) </h1>
 */
public static final int MNGR_CIM_GENERAL = 19001000;
/**
 * Groups 01 and 02 of area 190 each declare only a base ending in 000, with no specific cases.
 */
public static final int MNGR_CIM_ADDRESS_GENERAL = 19002000;

/**
 ***************************************************************************
 * <h1> MDUL SPLITTER </h1>
 */
public static final int MDUL_SPL_FAIL_TO_INIT = 20001000;
/**
 * Splitter codes use the tens digit for the check and the units digit for its reason. 010 is the
 * service check with reasons 011 to 013, 020 the connection check with none, and 030 the check
 * with reasons 031 to 033. Integer division by ten groups them: 20001013 / 10 = 2000101, the same
 * as 20001010 / 10.
 */
public static final int MDUL_SPL_FAIL_TO_CONFIRM_SERVICE = 20001010;
public static final int MDUL_SPL_FAIL_TO_CS_DISALLOWED_IP = 20001011;
public static final int MDUL_SPL_FAIL_TO_CS_NOT_SUPPORTED_SERVICE = 20001012;
public static final int MDUL_SPL_FAIL_TO_CS_MAX_CONCURRENT_SERVICE_EXEED = 20001013;
public static final int MDUL_SPL_FAIL_TO_CONFIRM_CONNECTION = 20001020;
public static final int MDUL_SPL_FAIL_TO_CONFIRM_UDS = 20001030;
public static final int MDUL_SPL_FAIL_TO_CU_DISALLOWED_CLASS = 20001031;
public static final int MDUL_SPL_FAIL_TO_CU_TEMPORARILY_DISABLED = 20001032;
public static final int MDUL_SPL_FAIL_TO_CU_EXPIRED = 20001033;

/**
 ***************************************************************************
 * <h1> MDUL ItemEncryptor </h1>
 */
public static final int MDUL_ITEMENC_INVALID_PASSWORD = 21001001;

/**
 ***************************************************************************
 * <h1> WEBSVERICE </h1>
 */
public static final int WEBSERVICE_GENERAL_ERROR = 22001000;
/**
 * Web service cases step by ten (010, 020, 030). The units digit is left free, as in the splitter
 * layout above.
 */
public static final int WEBSERVICE_PARSER_ERROR = 22001010;
public static final int WEBSERVICE_NOT_SERVICE = 22001020;
public static final int WEBSERVICE_USER_ERROR = 22001030;

/**
 ***************************************************************************
 * <h1> JAVASCRIPT </h1>
 */
public static final int MDUL_DM_JAVASCRIPT_RUNTIME_ERROR = 25001000;
/**
 * Area 250 is declared before area 240 below, so declaration order in this file does not follow
 * numeric order.
 */
public static final int MDUL_DM_JAVASCRIPT_INVALID_ERROR = 25001001;

/**
 ***************************************************************************
 * <h1> MANAGER DATASOURCE </h1>
 */
public static final int MNGR_DATASOURCE_RESOLVE_FAILURE = 24001000;
/**
 * Unlike most groups, the 000 slot here is a specific case (resolve failure), and the remaining
 * cases follow at 001 to 004.
 */
public static final int MNGR_DATASOURCE_INVALID_VENDOR_TYPE = 24001001;
public static final int MNGR_DATASOURCE_ALIAS_DUPLICATED = 24001002;
public static final int MNGR_DATASOURCE_ALIAS_NOT_EXIST = 24001003;
public static final int MNGR_DATASOURCE_FILE_IO_ERROR = 24001004;

/*****************************************************************************
 * <h1>MANAGER Transaction</h1>
 */
public static final int OZTRANSACTION_GENERAL = 26000000;
/**
 * Transaction codes use a group field of 00, so 26000003 splits as 260, 00, 003.
 */
public static final int OZTRANSACTION_ITEM_NOT_FOUND = 26000001;
public static final int OZTRANSACTION_ITEM_ERROR = 26000002;
public static final int OZTRANSACTION_EXEC_ERROR = 26000003;
public static final int OZTRANSACTION_LICENSE_FAIL = 26000004;
/*****************************************************************************
 * <h1>SVGViewer</h1>
 */
public static final int SVGVIEWER_GENERAL = 27000000;
/**
 * SVG viewer area 270 numbers its cases 001 to 013 without a group field, in the same way as the
 * transaction area.
 */
public static final int SVGVIEWER_SCHEDULER_NOT_FOUND = 27000001;
public static final int SVGVIEWER_RESTFUL_IOERROR = 27000002;
public static final int SVGVIEWER_RESTFUL_NOJSONVALUE = 27000003;
public static final int SVGVIEWER_SCHEDUlER_NETWORK_IOERROR = 27000004;
public static final int SVGVIEWER_GZIP_IOERROR = 27000005;
public static final int SVGVIEWER_RESTFUL_NOTOKENVALUE = 27000006;
/**
 * Cases 007 and 008 cover a missing session key and an expired page. Configuration-file cases
 * follow at 009 and 010.
 */
public static final int SVGVIEWER_SESSIONKEY_NOT_FOUND = 27000007;
public static final int SVGVIEWER_PAGE_EXPIRED = 27000008;
public static final int SVGVIEWER_GENERAL_NO_CONFILE = 27000009;
public static final int SVGVIEWER_GENERAL_READ_CONFILE = 27000010;
public static final int SVGVIEWER_ALIAS_ADD_ERROR = 27000011;
public static final int SVGVIEWER_ALIAS_MODIFY_ERROR = 27000012;
public static final int SVGVIEWER_ALIAS_REMOVE_ERROR = 27000013;

/********************************************************************************
 * <h1> WEBCONSOLE </h1>
 */
public static final int WEBCONSOLE_GENERAL = 28000000;
/**
 * Web console area 280 uses group 00, while the NoSQL codes below take group 01 of the same area.
 */
public static final int WEBCONSOLE_GENERAL_NOFILE = 28000001;

/********************************************************************************
 * <h1> NOSQL </h1>
 */
public static final int MDUL_DM_NOSQL = 28001000;
/**
 * MDUL_ and MNGR_ names share the one group 28001. The NoSQL manager cases at 004 to 008 repeat
 * the datasource suffixes from 24001000 to 24001004 in the same order, shifted up by four.
 */
public static final int MDUL_DM_NOSQL_CONNECT = 28001001;
public static final int MNGR_NOSQL_GENERAL_NOFILE = 28001002;
public static final int MNGR_NOSQL_GENERAL_READ_CONFFILE = 28001003;
public static final int MNGR_NOSQL_RESOLVE_FAILURE = 28001004;
public static final int MNGR_NOSQL_INVALID_VENDOR_TYPE = 28001005;
public static final int MNGR_NOSQL_ALIAS_DUPLICATED = 28001006;
public static final int MNGR_NOSQL_ALIAS_NOT_EXIST = 28001007;
public static final int MNGR_NOSQL_FILE_IO_ERROR = 28001008;

/**
 * Builds a message of the form: Can not find target which has attribute 'value'. Only the value is
 * wrapped in single quotes, and none of the parts is escaped.
 */
public static String makeMsgCannotFindAhasB(String target, String attribute, String value) {
    // With target "dataset", attribute "name" and value "sales" the result is: Can not find
    // dataset which has name 'sales'. Java string concatenation turns a null argument into the
    // text null, so a null value gives 'null' rather than an exception.
    return "Can not find " + target + " which has " + attribute + " '" + value + "'";
}
}
