package callback;

/**
 * Result of an IM login.
 */
public interface LoginCallback {
    void onSuccess();

    void onFailed(int stateCode);

    void onException(Throwable tr);
}
