/*
 * Callback that the store managers call once a batch save or refresh has run.
 */
package app.data.store;

public interface DoneListener {
    void onDone();
}
