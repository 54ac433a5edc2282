/*
 * Cloneable, cancellable call that exposes its okhttp Request and accepts a d_2 callback.
 */
package retrofit2;

import okhttp3.Request;

public interface b_2<T> extends Cloneable {

  Request request();

  void p(d_2<T> callback);

  void cancel();

  boolean isCanceled();

  b_2<T> clone();
}
