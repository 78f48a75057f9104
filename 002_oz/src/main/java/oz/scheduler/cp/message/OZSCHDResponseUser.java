package oz.scheduler.cp.message;

/**
 * The reply to a login request.
 */
public class OZSCHDResponseUser extends OZSCHDMessage {

    private boolean isLogin;

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
