package oz.scheduler.cp.message;

/**
 * A login request; the account is the message's ServerInfo.
 */
public class OZSCHDRequestUser extends OZSCHDMessage {
}
