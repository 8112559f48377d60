// Stand-in for the OAID helper's callback: onOaid(id) on success, onError(error) on failure.
package oaid;

public interface OaidCallback {
    void onOaid(String id);

    void onError(Throwable throwable);
}
