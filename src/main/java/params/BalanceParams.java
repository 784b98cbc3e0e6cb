package params;

/** The caller is known by the token, so there is nothing more to send. */
public class BalanceParams {
    public static BalanceParams create() {
        return new BalanceParams();
    }
}
