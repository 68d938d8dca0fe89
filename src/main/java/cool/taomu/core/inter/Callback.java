/*
 * A single-method hook that is handed one value of type T.
 */
package cool.taomu.core.inter;

public interface Callback<T> {
    void execute(T t);
}
