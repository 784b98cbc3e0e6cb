/*
 * JSON body of ApiRequests.loginByAccount, which also hands both values to SessionManager.
 */
package params;

public class LoginParams {
    public String account;
    public String password;

    public LoginParams(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
